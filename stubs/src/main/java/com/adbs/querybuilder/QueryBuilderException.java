// Stand-in for the query-builder component's error.
package com.adbs.querybuilder;

public class QueryBuilderException extends RuntimeException {
    public QueryBuilderException(String message) {
        super(message);
    }
}
