// Stand-in for the host platform's marker of a part shown in place of a feature that the licence does not cover.
package com.eviware.soapui.ready;

public interface Unlicensed {
}
