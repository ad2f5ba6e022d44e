// Stand-in for the host platform's anonymous user id reported to analytics; a fresh random id per run.
package com.welvitro.ready.core;

import com.welvitro.analytics.api.UserIdentificationInformation;

import java.util.UUID;

public class UniqueUserIdentifier implements UserIdentificationInformation {
    private static final UniqueUserIdentifier instance = new UniqueUserIdentifier();

    private final String userId = UUID.randomUUID().toString();

    public static UniqueUserIdentifier getInstance() {
        return instance;
    }

    @Override
    public String getUserId() {
        return userId;
    }
}
