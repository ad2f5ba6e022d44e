// Stand-in for the host platform's property expander: replaces each ${name} with the first answer of its
// resolvers, or with nothing when none knows the name.
package com.eviware.soapui.model.propertyexpansion;

import com.eviware.soapui.model.propertyexpansion.resolvers.PropertyResolver;
import com.welvitro.readyapi.vault.VaultPropertyResolver;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PropertyExpander {
    private static final List<PropertyResolver> resolvers = new CopyOnWriteArrayList<>(
            List.of(new VaultPropertyResolver()));

    public static String expandProperties(PropertyExpansionContext context, String content) {
        if (content == null || !content.contains("${")) {
            return content;
        }
        StringBuilder result = new StringBuilder();
        int position = 0;
        int start;
        while ((start = content.indexOf("${", position)) >= 0) {
            int end = content.indexOf('}', start);
            if (end < 0) {
                break;
            }
            result.append(content, position, start);
            result.append(resolve(context, content.substring(start + 2, end)));
            position = end + 1;
        }
        return result.append(content.substring(position)).toString();
    }

    private static String resolve(PropertyExpansionContext context, String name) {
        for (PropertyResolver resolver : resolvers) {
            String value = resolver.resolveProperty(context, name, false);
            if (value != null) {
                return value;
            }
        }
        return "";
    }
}
