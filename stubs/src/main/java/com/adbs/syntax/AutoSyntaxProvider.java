// Stand-in for the query-builder component's dialect taken from the connected database.
package com.adbs.syntax;

public class AutoSyntaxProvider extends BaseSyntaxProvider {
}
