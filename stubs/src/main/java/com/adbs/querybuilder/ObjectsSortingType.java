// Stand-in for the query-builder component's sorting of its metadata tree.
package com.adbs.querybuilder;

public enum ObjectsSortingType {
    SchemaTypeName
}
