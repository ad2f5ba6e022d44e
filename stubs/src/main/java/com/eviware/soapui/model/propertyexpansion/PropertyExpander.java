// Stand-in for the host platform's property expansion: ${#System#name} and ${#Env#name} in a model item's text.
package com.eviware.soapui.model.propertyexpansion;

import com.eviware.soapui.model.ModelItem;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PropertyExpander {
    private static final Pattern EXPANSION = Pattern.compile("\\$\\{#(System|Env)#([^}]*)}");

    /**
     * Replaces each expansion by its value, or by nothing when the property is not set; null stays null.
     */
    public static String expandProperties(ModelItem modelItem, String content) {
        if (content == null) {
            return null;
        }
        Matcher matcher = EXPANSION.matcher(content);
        StringBuilder result = new StringBuilder();
        while (matcher.find()) {
            String value = matcher.group(1).equals("System") ? System.getProperty(matcher.group(2))
                    : System.getenv(matcher.group(2));
            matcher.appendReplacement(result, Matcher.quoteReplacement(value == null ? "" : value));
        }
        return matcher.appendTail(result).toString();
    }
}
