// Stand-in for the host platform's list of value pairs.
package com.eviware.soapui.support.types;

import java.util.ArrayList;

public class TupleList<V1, V2> extends ArrayList<TupleList.Tuple<V1, V2>> {
    public void add(V1 value1, V2 value2) {
        add(new Tuple<>(value1, value2));
    }

    public static class Tuple<V1, V2> {
        private final V1 value1;
        private final V2 value2;

        public Tuple(V1 value1, V2 value2) {
            this.value1 = value1;
            this.value2 = value2;
        }

        public V1 getValue1() {
            return value1;
        }

        public V2 getValue2() {
            return value2;
        }
    }
}
