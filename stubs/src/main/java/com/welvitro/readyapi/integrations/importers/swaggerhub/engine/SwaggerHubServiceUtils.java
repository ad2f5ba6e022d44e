// Stand-in for the host platform's API-catalogue helpers: tells the public cloud from an on-premise server.
package com.welvitro.readyapi.integrations.importers.swaggerhub.engine;

import com.eviware.soapui.impl.support.HttpUtils;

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
}
