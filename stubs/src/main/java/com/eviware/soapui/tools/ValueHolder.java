// Stand-in for the host platform's holder of one string value that can be read and replaced.
package com.eviware.soapui.tools;

public interface ValueHolder {
    String getValue();

    void setValue(String value);
}
