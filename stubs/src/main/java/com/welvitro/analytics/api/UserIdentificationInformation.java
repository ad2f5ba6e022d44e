// Stand-in for the host platform's identity of the user that analytics report under.
package com.welvitro.analytics.api;

public interface UserIdentificationInformation {
    String getUserId();
}
