// Stand-in for the host platform's property expansion: ${#System#name} and ${#Env#name} in a model item's text, and
// ${name} from the properties of a run context.
package com.eviware.soapui.model.propertyexpansion;

import com.eviware.soapui.model.ModelItem;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PropertyExpander {
    private static final Pattern EXPANSION = Pattern.compile("\\$\\{#(System|Env)#([^}]*)}");
    private static final Pattern CONTEXT_EXPANSION = Pattern.compile("\\$\\{([^#}][^}]*)}");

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

    /**
     * Also replaces ${name} by the context's property of that name, or by nothing when the context has none.
     */
    public static String expandProperties(PropertyExpansionContext context, String content) {
        String expanded = expandProperties(context == null ? null : context.getModelItem(), content);
        if (expanded == null || context == null) {
            return expanded;
        }
        Matcher matcher = CONTEXT_EXPANSION.matcher(expanded);
        StringBuilder result = new StringBuilder();
        while (matcher.find()) {
            Object value = context.getProperty(matcher.group(1));
            matcher.appendReplacement(result, Matcher.quoteReplacement(value == null ? "" : value.toString()));
        }
        return matcher.appendTail(result).toString();
    }
}
