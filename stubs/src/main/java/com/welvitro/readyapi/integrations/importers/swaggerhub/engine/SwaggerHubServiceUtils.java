// Stand-in for the host platform's API-catalogue helpers: tells the public cloud from an on-premise server.
package com.welvitro.readyapi.integrations.importers.swaggerhub.engine;

import com.eviware.soapui.impl.support.HttpUtils;

import java.net.URI;

import org.apache.commons.lang3.StringUtils;

public class SwaggerHubServiceUtils {
    private static final String CLOUD_DOMAIN = "swaggerhub.com";

    /**
     * Any host other than the public cloud (api. or app.swaggerhub.com) is an on-premise server. A
     * blank URL means the cloud default.
     */
    public static boolean isOnPremise(String url) {
        if (StringUtils.isBlank(url)) {
            return false;
        }
        String host = HttpUtils.extractHost(url);
        if (StringUtils.isBlank(host)) {
            return false;
        }
        host = host.toLowerCase();
        return !(host.equals(CLOUD_DOMAIN) || host.endsWith("." + CLOUD_DOMAIN));
    }

    /**
     * Points the builder at the protocol and host (with its port) of the account's URL; a blank URL
     * leaves the builder's default host.
     */
    public static void normalizeBuilderParameters(String url, SwaggerHubServiceManager.Builder builder) {
        if (StringUtils.isBlank(url)) {
            return;
        }
        URI uri = URI.create(url.trim());
        if (uri.getHost() == null) {
            builder.host(url.trim());
            return;
        }
        builder.protocol(uri.getScheme());
        builder.host(uri.getPort() < 0 ? uri.getHost() : uri.getHost() + ":" + uri.getPort());
    }

    public static void initializeServiceManagerBuilder(SwaggerHubServiceManager.Builder builder, String apiKey,
                                                       SwaggerHubURLHolder urlHolder) {
        builder.apiKey(apiKey);
        normalizeBuilderParameters(urlHolder.getSwaggerHubUrlValue(), builder);
    }
}
