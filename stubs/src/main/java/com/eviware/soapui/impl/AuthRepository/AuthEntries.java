// Stand-in for the host platform's authorization profile types.
package com.eviware.soapui.impl.AuthRepository;

public class AuthEntries {
    /**
     * One named authorization profile.
     */
    public static class BaseAuthEntry {
        private final String name;

        public BaseAuthEntry(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
