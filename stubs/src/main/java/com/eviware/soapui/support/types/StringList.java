// Stand-in for the host platform's list of strings.
package com.eviware.soapui.support.types;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

public class StringList extends ArrayList<String> {
    public StringList() {
    }

    public StringList(int initialCapacity) {
        super(initialCapacity);
    }

    public StringList(String[] strings) {
        super(Arrays.asList(strings));
    }

    public StringList(Collection<String> strings) {
        super(strings);
    }

    public String[] toStringArray() {
        return toArray(new String[0]);
    }
}
