// Stand-in for the host platform's provider of an H2 data source for a JDBC URL and login.
package com.welvitro.ready.db.h2;

import javax.sql.DataSource;

import org.h2.jdbcx.JdbcDataSource;

public class H2DataSourceProvider {
    private final String user;
    private final String password;
    private final String url;

    public H2DataSourceProvider(String user, String password, String url) {
        this.user = user;
        this.password = password;
        this.url = url;
    }

    public DataSource get() {
        JdbcDataSource dataSource = new JdbcDataSource();
        dataSource.setURL(url);
        dataSource.setUser(user);
        dataSource.setPassword(password);
        return dataSource;
    }
}
