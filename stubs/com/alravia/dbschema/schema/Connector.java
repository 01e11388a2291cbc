// Stand-in for the host application's class Connector.
package com.alravia.dbschema.schema;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Objects;
import java.util.Properties;

/**
 * How a database is reached: its DBMS, JDBC URL, user and password, JDBC driver, URL parameters, SSH
 * configuration, connection properties and time zone. The setters that answer a boolean answer whether the value changed; a
 * blank value is kept as none.
 */
public class Connector {
    private final String dbId;
    private String driverJarFileName;
    private String driverJarClassName;
    private String urlParameters;
    private String sshConfiguration;
    private String connectionProperties;
    private String timeZone;
    private String url;
    private String user;
    private String password;

    public Connector(String dbId) {
        this.dbId = dbId;
    }

    public String getDbId() { return dbId; }

    public String getDriverJarFileName() { return driverJarFileName; }

    public String getDriverJarClassName() { return driverJarClassName; }

    public String getUrlParameters() { return urlParameters; }

    public boolean setUrlParameters(String value) {
        String old = urlParameters;
        urlParameters = normalized(value);
        return !Objects.equals(old, urlParameters);
    }

    public String getSshConfiguration() { return sshConfiguration; }

    public void setSshConfiguration(String name) { sshConfiguration = normalized(name); }

    public String getConnectionProperties() { return connectionProperties; }

    public boolean setConnectionProperties(String value) {
        String old = connectionProperties;
        connectionProperties = normalized(value);
        return !Objects.equals(old, connectionProperties);
    }

    public String getTimeZone() { return timeZone; }

    public boolean setTimeZone(String value) {
        String old = timeZone;
        timeZone = normalized(value);
        return !Objects.equals(old, timeZone);
    }

    public String getUrl() { return url; }

    public void setUrl(String url) { this.url = url; }

    public String getUser() { return user; }

    public void setUser(String user) { this.user = user; }

    public void setPassword(String password) { this.password = password; }

    /** Opens a connection to the database at the URL, as the user with the password, where they are set. */
    public Connection connect() throws SQLException {
        Properties properties = new Properties();
        if (user != null) properties.setProperty("user", user);
        if (password != null) properties.setProperty("password", password);
        return DriverManager.getConnection(url, properties);
    }

    private static String normalized(String value) {
        return value == null || value.isBlank() ? null : value;
    }
}
