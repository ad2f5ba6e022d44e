// Stand-in for the host platform's source of the authorization profiles a setting can choose from.
package com.eviware.soapui.impl.AuthRepository;

import java.util.List;

public interface AuthOptionsProvider {
    /**
     * The names to choose from, "No Authorization" first.
     */
    List<String> getAuthOptions();
}
