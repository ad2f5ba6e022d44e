// Stand-in for the host platform's property expansion: each ${...} in a text is replaced by the value its
// resolver gives (${#System#name}, ${#Env#name}, ${vault:path}), or by nothing when none knows the name.
package com.eviware.soapui.model.propertyexpansion;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.propertyexpansion.resolvers.PropertyResolver;
import com.welvitro.readyapi.vault.VaultPropertyResolver;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PropertyExpander {
    private static final Pattern EXPANSION = Pattern.compile("\\$\\{([^}]*)}");
    private static final Pattern SYSTEM_OR_ENV = Pattern.compile("#(System|Env)#(.*)");
    private static final List<PropertyResolver> resolvers = List.of(PropertyExpander::resolveSystemOrEnv,
            new VaultPropertyResolver());

    public static String expandProperties(ModelItem modelItem, String content) {
        return expandProperties(new DefaultPropertyExpansionContext(modelItem), content);
    }

    /**
     * Replaces each expansion by its value; null stays null.
     */
    public static String expandProperties(PropertyExpansionContext context, String content) {
        if (content == null) {
            return null;
        }
        Matcher matcher = EXPANSION.matcher(content);
        StringBuilder result = new StringBuilder();
        while (matcher.find()) {
            matcher.appendReplacement(result, Matcher.quoteReplacement(resolve(context, matcher.group(1))));
        }
        return matcher.appendTail(result).toString();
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

    private static String resolveSystemOrEnv(PropertyExpansionContext context, String name, boolean globalOverride) {
        Matcher matcher = SYSTEM_OR_ENV.matcher(name);
        if (!matcher.matches()) {
            return null;
        }
        return matcher.group(1).equals("System") ? System.getProperty(matcher.group(2)) : System.getenv(matcher.group(2));
    }
}
