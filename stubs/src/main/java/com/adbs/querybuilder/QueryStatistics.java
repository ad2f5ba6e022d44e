// Stand-in for the query-builder component's facts about the query: its output columns.
package com.adbs.querybuilder;

public class QueryStatistics {
    private final StatisticsOutputColumnList outputColumns;

    public QueryStatistics(StatisticsOutputColumnList outputColumns) {
        this.outputColumns = outputColumns;
    }

    public StatisticsOutputColumnList getOutputColumns() {
        return outputColumns;
    }
}
