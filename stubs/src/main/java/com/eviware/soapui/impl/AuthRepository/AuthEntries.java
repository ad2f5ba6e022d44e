// Stand-in for the host platform's authorization profile types.
package com.eviware.soapui.impl.AuthRepository;

import com.eviware.soapui.config.AuthEntryTypeConfig;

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
}
