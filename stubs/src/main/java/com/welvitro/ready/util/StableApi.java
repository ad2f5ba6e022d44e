// Stand-in for the host platform's marker of a member that plug-ins may rely on.
package com.welvitro.ready.util;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Documented
@Retention(RetentionPolicy.CLASS)
public @interface StableApi {
}
