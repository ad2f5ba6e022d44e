// Stand-in for the host platform's test-property helpers: masks the values of a project's encrypted properties.
package com.eviware.soapui.model.support;

import com.eviware.soapui.config.PropertyConfig;
import com.eviware.soapui.impl.wsdl.WsdlProject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class TestPropertyUtils {
    public static final String MASKED_VALUE = "******";

    /**
     * True for the name of a property that holds a password, such as "password" or "proxyPassword".
     */
    public static boolean isPasswordProperty(String name) {
        return name != null && name.toLowerCase().contains("password");
    }

    /**
     * Replaces every occurrence of an encrypted property's value, and its URL-encoded form when
     * the text holds URL-encoded data.
     */
    public static String maskEncryptedPropertiesValue(WsdlProject project, String text) {
        return maskEncryptedPropertiesValue(project, text, false);
    }

    public static String maskEncryptedPropertiesValue(WsdlProject project, String text, boolean hasUrlEncodedData) {
        String maskedText = text;
        for (PropertyConfig property : project.getConfig().getPropertyList()) {
            String value = property.getValue();
            if (property.getEncrypted() && value != null && !value.isEmpty()) {
                maskedText = maskedText.replace(value, MASKED_VALUE);
                if (hasUrlEncodedData) {
                    maskedText = maskedText.replace(URLEncoder.encode(value, StandardCharsets.UTF_8), MASKED_VALUE);
                }
            }
        }
        return maskedText;
    }
}
