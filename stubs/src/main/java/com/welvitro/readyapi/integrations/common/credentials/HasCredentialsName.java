// Stand-in for the host platform's contract of a stored integration account that has a name.
package com.welvitro.readyapi.integrations.common.credentials;

public interface HasCredentialsName {
    String getName();
}
