// Stand-in for the Mixpanel analytics service: its providers send nothing anywhere and drop every event.
package com.welvitro.analytics.impl;

import com.welvitro.analytics.ActionDescription;
import com.welvitro.analytics.api.AnalyticsProvider;
import com.welvitro.analytics.api.AnalyticsProviderFactory;
import com.welvitro.analytics.api.ProductInfo;
import com.welvitro.analytics.api.UserIdentificationInformation;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReadyApiMixpanelProviderFactory implements AnalyticsProviderFactory {
    private static final Logger log = LoggerFactory.getLogger(ReadyApiMixpanelProviderFactory.class);

    private final String token;
    private final ProductInfo productInfo;
    private final UserIdentificationInformation userIdentification;
    private final HandleType handleType;

    public ReadyApiMixpanelProviderFactory(String token, ProductInfo productInfo, UserIdentificationInformation userIdentification,
                                           HandleType handleType) {
        this.token = token;
        this.productInfo = productInfo;
        this.userIdentification = userIdentification;
        this.handleType = handleType;
    }

    @Override
    public String getName() {
        return "Mixpanel";
    }

    @Override
    public String getDescription() {
        return "Usage analytics service (not connected: events are dropped)";
    }

    @Override
    public AnalyticsProvider allocateProvider() {
        return new DroppingProvider(productInfo);
    }

    private static class DroppingProvider extends BaseAnalyticsProvider {
        DroppingProvider(ProductInfo productInfo) {
            super(productInfo);
        }

        @Override
        public void trackAction(ActionDescription actionDescription) {
            log.debug("Analytics event dropped: {}", actionDescription);
        }
    }
}
