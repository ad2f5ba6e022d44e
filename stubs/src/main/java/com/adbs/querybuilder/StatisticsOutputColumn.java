// Stand-in for the query-builder component's output column of a query: its expression and alias.
package com.adbs.querybuilder;

public class StatisticsOutputColumn {
    private final String expression;
    private final String expressionAlias;

    public StatisticsOutputColumn(String expression, String expressionAlias) {
        this.expression = expression;
        this.expressionAlias = expressionAlias;
    }

    public String getExpression() {
        return expression;
    }

    public String getExpressionAlias() {
        return expressionAlias;
    }
}
