// Stand-in for the query-builder component's PostgreSQL dialect.
package com.adbs.syntax;

public class PostgreSQLSyntaxProvider extends BaseSyntaxProvider {
}
