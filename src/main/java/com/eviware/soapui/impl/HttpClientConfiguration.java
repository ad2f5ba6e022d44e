/*
 * Holds the settings of an HTTP client endpoint and converts them to and from the XML config bean.
 * getConfig and the config constructor are the two ends of that round trip: the keystore password
 * is encrypted with AESCipher on the way out and decrypted on the way in, so the bean carries the
 * encrypted form and this object the decrypted one. httpScheme is not part of the bean or the
 * eight-argument constructor; it is set only through the Builder or the setter, or derived lazily
 * from the keystore path by getOrInitializeHttpScheme.
 */
package com.eviware.soapui.impl;

import com.eviware.soapui.config.HttpClientConfigurationConfig;
import com.eviware.soapui.settings.AESCipher;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HttpClientConfiguration {

    private final static Logger log = LoggerFactory.getLogger(HttpClientConfiguration.class);

    private String name;
    private String host;
    private int port;
    private String keystorePath;
    private String keystorePassword;
    private int connectionTimeout;
    private int maxRetries;
    private int socketTimeout;
    /**
     * Not persisted by getConfig; getOrInitializeHttpScheme treats a blank value as not yet
     * chosen.
     */
    private String httpScheme;

    public HttpClientConfiguration() {
    }

    public HttpClientConfiguration(String name, String host, int port, String keystorePath,
                                   String keystorePassword, int connectionTimeout, int maxRetries, int socketTimeout) {
        this.name = name;
        this.host = host;
        this.port = port;
        this.keystorePath = keystorePath;
        this.keystorePassword = keystorePassword;
        this.connectionTimeout = connectionTimeout;
        this.maxRetries = maxRetries;
        this.socketTimeout = socketTimeout;
    }

    /**
     * A decryption failure leaves keystorePassword null rather than throwing, so a config with an
     * unreadable password still loads.
     */
    public HttpClientConfiguration(HttpClientConfigurationConfig config) {
        this.name = config.getName();
        this.host = config.getHost();
        this.port = config.getPort();
        this.keystorePath = config.getKeystorePath();
        this.keystorePassword = decodePassword(config.getKeystorePassword());
        this.connectionTimeout = config.getConnectionTimeout();
        this.maxRetries = config.getMaxRetries();
        this.socketTimeout = config.getSocketTimeout();
    }

    /**
     * Only this constructor sets httpScheme; fields the Builder was never given keep Java
     * defaults, null for strings and 0 for ints.
     */
    private HttpClientConfiguration(Builder builder) {
        this.name = builder.name;
        this.host = builder.host;
        this.port = builder.port;
        this.keystorePath = builder.keystorePath;
        this.keystorePassword = builder.keystorePassword;
        this.connectionTimeout = builder.connectionTimeout;
        this.maxRetries = builder.maxRetries;
        this.socketTimeout = builder.socketTimeout;
        this.httpScheme = builder.httpScheme;
    }

    /**
     * Builds a new bean on each call, so later changes to the bean do not flow back here.
     * httpScheme is not written, so an object rebuilt from this bean starts with it null.
     */
    public HttpClientConfigurationConfig getConfig() {
        HttpClientConfigurationConfig config = HttpClientConfigurationConfig.Factory.newInstance();
        config.setName(name);
        config.setHost(host);
        config.setPort(port);
        config.setKeystorePath(keystorePath);
        config.setKeystorePassword(encodePassword(keystorePassword));
        config.setConnectionTimeout(connectionTimeout);
        config.setMaxRetries(maxRetries);
        config.setSocketTimeout(socketTimeout);
        return config;
    }

    /**
     * Returns null for null input, and also when encryption throws after logging, so the bean then
     * receives null instead of a password.
     */
    private String encodePassword(String password) {
        if (password == null) {
            return null;
        }
        try {
            return AESCipher.encrypt(password);
        } catch (Exception e) {
            log.error("Failed to encode password", e);
        }
        return null;
    }

    /**
     * Inverse of encodePassword with the same rules: null stays null, and a failure is logged and
     * yields null.
     */
    private String decodePassword(String encodedPassword) {
        if (encodedPassword == null) {
            return null;
        }
        try {
            return AESCipher.decrypt(encodedPassword);
        } catch (Exception e) {
            log.error("Failed to decode password", e);
        }
        return null;
    }

    public String getName() {
        return name;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public String getKeystorePath() {
        return keystorePath;
    }

    public String getKeystorePassword() {
        return keystorePassword;
    }

    public int getConnectionTimeout() {
        return connectionTimeout;
    }

    public int getMaxRetries() {
        return maxRetries;
    }

    public int getSocketTimeout() {
        return socketTimeout;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setKeystorePath(String keystorePath) {
        this.keystorePath = keystorePath;
    }

    public void setKeystorePassword(String keystorePassword) {
        this.keystorePassword = keystorePassword;
    }

    public void setConnectionTimeout(int connectionTimeout) {
        this.connectionTimeout = connectionTimeout;
    }

    public void setMaxRetries(int maxRetries) {
        this.maxRetries = maxRetries;
    }

    public void setSocketTimeout(int socketTimeout) {
        this.socketTimeout = socketTimeout;
    }

    public String getHttpScheme() {
        return httpScheme;
    }

    public void setHttpScheme(String httpScheme) {
        this.httpScheme = httpScheme;
    }

    /**
     * Keeps an explicit scheme even if it disagrees with the keystore path; only a null, empty or
     * whitespace value is replaced, and the derived value is stored for later calls.
     */
    public String getOrInitializeHttpScheme() {
        if (StringUtils.isBlank(httpScheme)) {
            initHttpScheme();
        }
        return getHttpScheme();
    }

    private void initHttpScheme() {
        // Any non-blank keystore path selects https: for example, keystorePath "/certs/client.jks"
        // gives "https", while null or "  " gives "http".
        httpScheme = (StringUtils.isBlank(keystorePath)) ? "http" : "https";
    }

    /**
     * Fluent builder whose setters each return the same builder; unlike the public constructors it
     * can also set httpScheme.
     */
    public static class Builder {

        private String name;
        private String host;
        private int port;
        private String keystorePath;
        private String keystorePassword;
        private int connectionTimeout;
        private int maxRetries;
        private int socketTimeout;
        private String httpScheme;

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder host(String host) {
            this.host = host;
            return this;
        }

        public Builder port(int port) {
            this.port = port;
            return this;
        }

        public Builder keystorePath(String keystorePath) {
            this.keystorePath = keystorePath;
            return this;
        }

        public Builder keystorePassword(String keystorePassword) {
            this.keystorePassword = keystorePassword;
            return this;
        }

        public Builder connectionTimeout(int connectionTimeout) {
            this.connectionTimeout = connectionTimeout;
            return this;
        }

        public Builder maxRetries(int maxRetries) {
            this.maxRetries = maxRetries;
            return this;
        }

        public Builder socketTimeout(int socketTimeout) {
            this.socketTimeout = socketTimeout;
            return this;
        }

        public Builder httpScheme(String httpScheme) {
            this.httpScheme = httpScheme;
            return this;
        }

        /**
         * Each call creates a new configuration from the builder's current values, so one builder
         * can produce several instances.
         */
        public HttpClientConfiguration build() {
            return new HttpClientConfiguration(this);
        }
    }
}
