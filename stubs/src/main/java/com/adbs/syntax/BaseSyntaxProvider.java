// Stand-in for the query-builder component's SQL dialect.
package com.adbs.syntax;

public class BaseSyntaxProvider {
}
