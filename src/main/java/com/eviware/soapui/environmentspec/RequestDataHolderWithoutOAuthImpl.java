/*
 * A request data holder that rejects OAuth 1.0, OAuth 2.0 and Azure OAuth 2.0 profiles, whether
 * they are named repository entries of those types or the type names themselves; everything else
 * defers to the inherited check.
 */
package com.eviware.soapui.environmentspec;

import com.eviware.soapui.config.AbstractRequestConfig;
import com.eviware.soapui.config.AuthEntryTypeConfig;
import com.eviware.soapui.impl.AuthRepository.AuthEntries;
import com.eviware.soapui.impl.AuthRepository.AuthRepository;
import com.eviware.soapui.impl.support.AbstractHttpRequest;

import org.apache.commons.lang3.StringUtils;

public class RequestDataHolderWithoutOAuthImpl<
        T extends AbstractRequestConfig,
        T1 extends AbstractRequestConfigAdapter>
        extends AbstractRequestDataHolderImpl<T, T1> {
    public RequestDataHolderWithoutOAuthImpl(AbstractHttpRequest<T> request, T1 configAdapter) {
        super(request, configAdapter);
    }

    @Override
    public boolean isAuthProfileSupported(String authProfileName) {
        // Without a repository neither check runs, so the inherited answer, true, applies.
        final AuthRepository authRepository = getAuthRepository();
        if (authRepository != null) {
            final AuthEntries.BaseAuthEntry baseAuthEntry = authRepository.getEntry(authProfileName);
            // A named repository entry is rejected by its type, whatever its name.
            if (baseAuthEntry != null &&(
                    baseAuthEntry.getType() == AuthEntryTypeConfig.O_AUTH_2_0 ||
                            baseAuthEntry.getType() == AuthEntryTypeConfig.O_AUTH_2_0_AZURE ||
                            baseAuthEntry.getType() == AuthEntryTypeConfig.O_AUTH_1_0
            )){
                return false;
            }

            // A profile name equal to one of the three type names is rejected even when no
            // repository entry has that name.
            if (StringUtils.equals(authProfileName, AuthEntryTypeConfig.O_AUTH_2_0.toString()) ||
                    StringUtils.equals(authProfileName, AuthEntryTypeConfig.O_AUTH_2_0_AZURE.toString()) ||
                    StringUtils.equals(authProfileName, AuthEntryTypeConfig.O_AUTH_1_0.toString())
                    ){
                return false;
            }
        }
        // Anything not rejected above falls through to the inherited check.
        return super.isAuthProfileSupported(authProfileName);
    }
}
