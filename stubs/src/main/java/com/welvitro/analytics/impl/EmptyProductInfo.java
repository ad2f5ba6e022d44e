// Stand-in for the host platform's product info that carries no facts.
package com.welvitro.analytics.impl;

import com.welvitro.analytics.api.ProductInfo;

public class EmptyProductInfo implements ProductInfo {
    @Override
    public String getVersion() {
        return "";
    }
}
