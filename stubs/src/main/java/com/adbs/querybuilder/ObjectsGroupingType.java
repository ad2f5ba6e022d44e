// Stand-in for the query-builder component's grouping of its metadata tree.
package com.adbs.querybuilder;

public enum ObjectsGroupingType {
    DatabaseSchemaType
}
