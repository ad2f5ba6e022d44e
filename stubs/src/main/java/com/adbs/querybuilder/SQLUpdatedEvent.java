// Stand-in for the query-builder component's notice that its SQL changed.
package com.adbs.querybuilder;

import java.util.EventObject;

public class SQLUpdatedEvent extends EventObject {
    public SQLUpdatedEvent(Object source) {
        super(source);
    }
}
