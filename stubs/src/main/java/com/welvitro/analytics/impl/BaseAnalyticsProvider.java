// Stand-in for the host platform's base analytics provider, which keeps the product info.
package com.welvitro.analytics.impl;

import com.welvitro.analytics.api.AnalyticsProvider;
import com.welvitro.analytics.api.ProductInfo;

public abstract class BaseAnalyticsProvider implements AnalyticsProvider {
    private final ProductInfo productInfo;

    protected BaseAnalyticsProvider(ProductInfo productInfo) {
        this.productInfo = productInfo;
    }
}
