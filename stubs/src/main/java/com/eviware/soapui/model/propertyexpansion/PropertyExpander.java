// Stand-in for the host platform's property expansion in a model item's text: ${#System#name} and ${#Env#name}
// read Java system properties and environment variables; ${vault:path} reads a secret through the vault
// resolver; ${#Project#name} and ${name} read the custom property of
// that name of the item's project, or the run context's property of that name where the expansion has one;
// ${Step name#name} reads the property of a step of the item's test case. An unknown property expands to nothing.
package com.eviware.soapui.model.propertyexpansion;

import com.eviware.soapui.config.PropertyConfig;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.propertyexpansion.resolvers.PropertyResolver;
import com.eviware.soapui.model.support.ModelSupport;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.welvitro.readyapi.vault.VaultPropertyResolver;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PropertyExpander {
    private static final Pattern EXPANSION = Pattern.compile("\\$\\{(?:#(System|Env|Project)#)?([^}]*)}");
    private static final Pattern CONTEXT_EXPANSION = Pattern.compile("\\$\\{([^#}][^}]*)}");
    private static final PropertyExpander DEFAULT_EXPANDER = new PropertyExpander();
    private static final PropertyResolver VAULT_RESOLVER = new VaultPropertyResolver();
    private static final Map<String, Map<String, String>> DEBUG_EXPANSIONS = new ConcurrentHashMap<>();

    public static PropertyExpander getDefaultExpander() {
        return DEFAULT_EXPANDER;
    }

    public String expand(ModelItem context, String content) {
        return expandProperties(context, content);
    }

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
            String scope = matcher.group(1);
            String name = matcher.group(2);
            String value = "System".equals(scope) ? System.getProperty(name)
                    : "Env".equals(scope) ? System.getenv(name)
                    : "Project".equals(scope) ? projectProperty(modelItem, name) : resolve(modelItem, name);
            recordForDebugging(modelItem, matcher.group(), value);
            matcher.appendReplacement(result, Matcher.quoteReplacement(value == null ? "" : value));
        }
        return matcher.appendTail(result).toString();
    }

    /**
     * While a test case runs step by step, the expansions made within it are recorded, by test case id.
     */
    public static void setDebuggingMode(String testCaseId, boolean debugging) {
        if (debugging) {
            DEBUG_EXPANSIONS.putIfAbsent(testCaseId, Collections.synchronizedMap(new LinkedHashMap<>()));
        } else {
            DEBUG_EXPANSIONS.remove(testCaseId);
        }
    }

    public static void clearDebuggingExpandedProperties(String testCaseId) {
        Map<String, String> expansions = DEBUG_EXPANSIONS.get(testCaseId);
        if (expansions != null) {
            expansions.clear();
        }
    }

    /**
     * The expansions made since they were last cleared, each with the value it gave.
     */
    public static Map<String, String> getDebuggingExpandedProperties(String testCaseId) {
        Map<String, String> expansions = DEBUG_EXPANSIONS.get(testCaseId);
        if (expansions == null) {
            return Map.of();
        }
        synchronized (expansions) {
            return new LinkedHashMap<>(expansions);
        }
    }

    private static void recordForDebugging(ModelItem modelItem, String expansion, String value) {
        for (ModelItem item = modelItem; item != null && !DEBUG_EXPANSIONS.isEmpty(); item = item.getParent()) {
            Map<String, String> expansions = item instanceof TestCase ? DEBUG_EXPANSIONS.get(item.getId()) : null;
            if (expansions != null) {
                expansions.put(expansion, value);
            }
        }
    }

    /**
     * A ${name} that the context holds a property of is replaced by that property's value first.
     */
    public static String expandProperties(PropertyExpansionContext context, String content) {
        if (content == null || context == null) {
            return expandProperties((ModelItem) null, content);
        }
        Matcher matcher = CONTEXT_EXPANSION.matcher(content);
        StringBuilder result = new StringBuilder();
        while (matcher.find()) {
            Object value = context.getProperty(matcher.group(1));
            matcher.appendReplacement(result, Matcher.quoteReplacement(value == null ? matcher.group() : value.toString()));
        }
        return expandProperties(context.getModelItem(), matcher.appendTail(result).toString());
    }

    public static String expandProperties(String content) {
        return expandProperties((ModelItem) null, content);
    }

    private static String resolve(ModelItem modelItem, String name) {
        if (name.indexOf('#') > 0) {
            return stepProperty(modelItem, name);
        }
        String value = VAULT_RESOLVER.resolveProperty(new DefaultPropertyExpansionContext(modelItem), name, false);
        return value != null ? value : projectProperty(modelItem, name);
    }

    private static String stepProperty(ModelItem modelItem, String name) {
        WsdlTestCase testCase = modelItem instanceof WsdlTestStep step ? step.getTestCase()
                : modelItem instanceof WsdlTestCase itemTestCase ? itemTestCase : null;
        int separator = name.indexOf('#');
        WsdlTestStep step = testCase == null ? null : testCase.getTestStepByName(name.substring(0, separator));
        TestProperty property = step == null ? null : step.getProperty(name.substring(separator + 1));
        return property == null ? null : property.getValue();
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
