// Stand-in for the query-builder component's listener to SQL changes.
package com.adbs.querybuilder;

public interface SQLUpdatedEventListener {
    void sqlUpdatedEventOccurred(SQLUpdatedEvent event);
}
