// Stand-in for the host platform's statement with named parameters (":name"), bound by name, run as a JDBC
// prepared or callable statement.
package com.eviware.soapui.impl.wsdl.panels.teststeps.support;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NamedParameterStatement {
    private final PreparedStatement statement;
    private final Map<String, List<Integer>> indexes = new HashMap<>();

    /**
     * A name is a colon followed by a Java identifier, outside quotes; "::" (a cast) is left as it is.
     */
    public NamedParameterStatement(Connection connection, String query, boolean callable) throws SQLException {
        String sql = parse(query);
        statement = callable ? connection.prepareCall(sql) : connection.prepareStatement(sql);
    }

    private String parse(String query) {
        StringBuilder sql = new StringBuilder();
        char quote = 0;
        int index = 1;
        for (int i = 0; i < query.length(); i++) {
            char c = query.charAt(i);
            if (quote != 0) {
                quote = c == quote ? 0 : quote;
            } else if (c == '\'' || c == '"') {
                quote = c;
            } else if (c == ':' && i + 1 < query.length() && query.charAt(i + 1) == ':') {
                sql.append("::");
                i++;
                continue;
            } else if (c == ':' && i + 1 < query.length() && Character.isJavaIdentifierStart(query.charAt(i + 1))) {
                int end = i + 2;
                while (end < query.length() && Character.isJavaIdentifierPart(query.charAt(end))) {
                    end++;
                }
                indexes.computeIfAbsent(query.substring(i + 1, end), name -> new ArrayList<>()).add(index++);
                sql.append('?');
                i = end - 1;
                continue;
            } else if (c == '?') {
                index++;
            }
            sql.append(c);
        }
        return sql.toString();
    }

    public boolean hasParameter(String name) {
        return indexes.containsKey(name);
    }

    /**
     * Binds the value to each place of the name; a name the query doesn't have is refused.
     */
    public void setString(String name, String value) throws SQLException {
        List<Integer> places = indexes.get(name);
        if (places == null) {
            throw new IllegalArgumentException("The query has no parameter :" + name);
        }
        for (int place : places) {
            statement.setString(place, value);
        }
    }

    public PreparedStatement getStatement() {
        return statement;
    }
}
