// Stand-in for the host platform's property expansion in a model item's text: ${#System#name} and ${#Env#name}
// read Java system properties and environment variables; ${vault:path} reads a secret through the vault
// resolver; ${#Project#name} and ${name} read the custom property of that name of the item's project. An unknown
// property expands to nothing.
package com.eviware.soapui.model.propertyexpansion;

import com.eviware.soapui.config.PropertyConfig;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.propertyexpansion.resolvers.PropertyResolver;
import com.eviware.soapui.model.support.ModelSupport;
import com.welvitro.readyapi.vault.VaultPropertyResolver;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PropertyExpander {
    private static final Pattern EXPANSION = Pattern.compile("\\$\\{(?:#(System|Env|Project)#)?([^}]*)}");
    private static final PropertyExpander DEFAULT_EXPANDER = new PropertyExpander();
    private static final List<PropertyResolver> resolvers = List.of(new VaultPropertyResolver());

    public static PropertyExpander getDefaultExpander() {
        return DEFAULT_EXPANDER;
    }

    public String expand(ModelItem context, String content) {
        return expandProperties(context, content);
    }

    public static String expandProperties(ModelItem modelItem, String content) {
        return expandProperties(new DefaultPropertyExpansionContext(modelItem), content);
    }

    /**
     * Replaces each expansion by its value, or by nothing when the property is not set; null stays null.
     */
    public static String expandProperties(PropertyExpansionContext context, String content) {
        if (content == null) {
            return null;
        }
        Matcher matcher = EXPANSION.matcher(content);
        StringBuilder result = new StringBuilder();
        while (matcher.find()) {
            String scope = matcher.group(1);
            String name = matcher.group(2);
            String value = "System".equals(scope) ? System.getProperty(name)
                    : "Env".equals(scope) ? System.getenv(name) : resolve(context, name);
            matcher.appendReplacement(result, Matcher.quoteReplacement(value == null ? "" : value));
        }
        return matcher.appendTail(result).toString();
    }

    public static String expandProperties(String content) {
        return expandProperties((ModelItem) null, content);
    }

    private static String resolve(PropertyExpansionContext context, String name) {
        for (PropertyResolver resolver : resolvers) {
            String value = resolver.resolveProperty(context, name, false);
            if (value != null) {
                return value;
            }
        }
        return projectProperty(context.getModelItem(), name);
    }

    private static String projectProperty(ModelItem modelItem, String name) {
        WsdlProject project = (WsdlProject) ModelSupport.getModelItemProject(modelItem);
        if (project == null) {
            return null;
        }
        return project.getConfig().getPropertyList().stream().filter(property -> name.equals(property.getName()))
                .map(PropertyConfig::getValue).findFirst().orElse(null);
    }
}
