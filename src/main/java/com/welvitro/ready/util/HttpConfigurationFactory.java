package com.welvitro.ready.util;

import com.eviware.soapui.support.MessageSupport;
import com.welvitro.ready.core.Logging;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.jetty.server.HttpConfiguration;

/**
 * This class manages the configuration of web server for ReadyAPI.
 * You can change a number of server's options by named system properties.
 */
public class HttpConfigurationFactory {
    // Jetty server options
    private final static String JETTY_MAX_HEADER_SIZE_OPTION = "jetty.header.size";

    private static final MessageSupport messages = MessageSupport.getMessages(HttpConfigurationFactory.class);

    /**
     * Create and configure HTTP configuration for embedded Jetty server instance.
     *
     * @return HttpConfiguration configuration to use by embedded Jetty server.
     */
    public static HttpConfiguration makeConfiguration() {
        HttpConfiguration httpConfiguration = new HttpConfiguration();

        String maxHeadersSize = System.getProperty(JETTY_MAX_HEADER_SIZE_OPTION);
        // An unset or blank property leaves Jetty's default limits in place.
        if (StringUtils.isNotBlank(maxHeadersSize)) {
            try {
                int value = Integer.parseInt(maxHeadersSize);

                // One value sets both the request and response header limits in bytes. For
                // example, -Djetty.header.size=16384 sets both to 16384.
                httpConfiguration.setRequestHeaderSize(value);
                httpConfiguration.setMaxResponseHeaderSize(value);
            } catch (NumberFormatException e) {
                // A non-numeric value is logged, and the defaults are kept.
                Logging.logError(e, messages.get("HttpConfigurationFactory.Parsing.Error"));
            }
        }

        return httpConfiguration;
    }
}
