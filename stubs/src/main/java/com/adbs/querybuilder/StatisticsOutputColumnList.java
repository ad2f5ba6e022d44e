// Stand-in for the query-builder component's list of output columns.
package com.adbs.querybuilder;

import java.util.List;

public class StatisticsOutputColumnList {
    private final List<StatisticsOutputColumn> columns;

    public StatisticsOutputColumnList(List<StatisticsOutputColumn> columns) {
        this.columns = columns;
    }

    public int getCount() {
        return columns.size();
    }

    public StatisticsOutputColumn get(int index) {
        return columns.get(index);
    }
}
