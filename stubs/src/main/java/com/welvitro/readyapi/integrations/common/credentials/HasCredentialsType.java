// Stand-in for the host platform's contract of a stored integration account that has a type.
package com.welvitro.readyapi.integrations.common.credentials;

public interface HasCredentialsType<T> {
    T getType();
}
