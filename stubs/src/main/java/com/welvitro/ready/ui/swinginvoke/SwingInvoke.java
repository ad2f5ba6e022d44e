// Stand-in for the host platform's marker of methods that must run on the Swing event thread.
package com.welvitro.ready.ui.swinginvoke;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface SwingInvoke {
}
