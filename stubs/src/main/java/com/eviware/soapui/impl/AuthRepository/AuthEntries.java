// Stand-in for the host platform's authorization profile types.
package com.eviware.soapui.impl.AuthRepository;

import com.eviware.soapui.config.AuthEntryTypeConfig;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionContainer;

import java.util.List;

public class AuthEntries {
    /**
     * One named authorization profile.
     */
    public static class BaseAuthEntry {
        private final String name;
        private final AuthEntryTypeConfig.Enum type;

        public BaseAuthEntry(String name) {
            this(name, null);
        }

        public BaseAuthEntry(String name, AuthEntryTypeConfig.Enum type) {
            this.name = name;
            this.type = type;
        }

        public String getName() {
            return name;
        }

        public AuthEntryTypeConfig.Enum getType() {
            return type;
        }
    }

    /**
     * A profile of type Basic: a user name and password.
     */
    public static class BasicAuthEntry extends BaseAuthEntry {
        private final String username;
        private final String password;

        public BasicAuthEntry(String name, String username, String password) {
            super(name, AuthEntryTypeConfig.BASIC);
            this.username = username;
            this.password = password;
        }

        public String getUsername() {
            return username;
        }

        public String getPassword() {
            return password;
        }
    }

    /**
     * A profile of type AWS Signature (version 4): keys, region, service, session token and the headers to sign.
     */
    public interface AwsSignatureAuthEntry extends PropertyExpansionContainer {
        String getAccessKey();

        void setAccessKey(String accessKey);

        String getSecretAccessKey();

        void setSecretAccessKey(String secretAccessKey);

        String getRegion();

        void setRegion(String region);

        String getServiceName();

        void setServiceName(String serviceName);

        String getSecurityToken();

        void setSecurityToken(String securityToken);

        List<String> getHeadersToSign();

        void setHeadersToSign(List<String> headersToSign);
    }

    /**
     * A profile of type OAuth 2.0 (Azure): the Azure AD resource, response mode, prompt and hints.
     */
    public interface OAuth20AzureAuthEntry {
        String getResponseMode();

        void setResponseMode(String responseMode);

        String getResource();

        void setResource(String resource);

        String getPrompt();

        void setPrompt(String prompt);

        String getLoginHint();

        void setLoginHint(String loginHint);

        String getDomainHint();

        void setDomainHint(String domainHint);
    }
}
