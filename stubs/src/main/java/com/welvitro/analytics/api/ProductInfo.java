// Stand-in for the host platform's product facts that analytics report.
package com.welvitro.analytics.api;

public interface ProductInfo {
    String getVersion();
}
