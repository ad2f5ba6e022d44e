// Stand-in for the query-builder component's SQL text of the query a builder draws, with notice of its changes.
package com.adbs.querybuilder;

import java.util.ArrayList;
import java.util.List;

public class PlainTextSQLBuilder {
    private final List<SQLUpdatedEventListener> listeners = new ArrayList<>();
    private QueryBuilder queryBuilder;

    public void setQueryBuilder(QueryBuilder queryBuilder) {
        this.queryBuilder = queryBuilder;
        queryBuilder.addSQLBuilder(this);
    }

    public String getSQL() {
        return queryBuilder.getSQL();
    }

    public void addSQLUpdatedEventListener(SQLUpdatedEventListener listener) {
        listeners.add(listener);
    }

    void fireSQLUpdated(QueryBuilder source) {
        SQLUpdatedEvent event = new SQLUpdatedEvent(source);
        listeners.forEach(listener -> listener.sqlUpdatedEventOccurred(event));
    }
}
