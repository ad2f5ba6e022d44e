// Stand-in for the host platform's fixed API-catalogue address built from a URL and an on-premise flag.
package com.welvitro.readyapi.integrations.importers.swaggerhub.engine;

import com.eviware.soapui.impl.support.HttpUtils;

public class SwaggerHubURLHolderAdapter implements SwaggerHubURLHolder {
    private final String url;
    private final boolean onPrem;

    public SwaggerHubURLHolderAdapter(String url, boolean onPrem) {
        this.url = url;
        this.onPrem = onPrem;
    }

    @Override
    public boolean isOnPrem() {
        return onPrem;
    }

    @Override
    public String getSwaggerHubUrlValue() {
        return url;
    }

    @Override
    public String getSwaggerHubHost() {
        return HttpUtils.extractHost(url);
    }
}
