// Stand-in for the host platform's property expansion helpers; among them, it finds ${scope#name} references to
// test properties in a bean property of an object and renames a property with every reference to it.
package com.eviware.soapui.model.propertyexpansion;

import com.eviware.soapui.config.ProjectConfig;
import com.eviware.soapui.config.PropertyConfig;
import com.eviware.soapui.impl.wsdl.AbstractTestPropertyHolderWsdlModelItem;
import com.eviware.soapui.impl.wsdl.MutableTestPropertyHolder;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.TestPropertyHolder;
import com.eviware.soapui.model.support.DefaultTestStepProperty;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.model.testsuite.TestSuite;
import com.welvitro.ready.core.Logging;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.beanutils.PropertyUtils;

public class PropertyExpansionUtils {
    private static final AbstractTestPropertyHolderWsdlModelItem<ProjectConfig> GLOBAL_PROPERTIES =
            new AbstractTestPropertyHolderWsdlModelItem<>(ProjectConfig.Factory.newInstance(), null, null) {
                @Override
                protected List<PropertyConfig> getPropertyConfigList() {
                    return getConfig().getPropertyList();
                }

                @Override
                protected PropertyConfig addNewPropertyConfig() {
                    return getConfig().addNewProperty();
                }
            };
    private static final Pattern EXPANSION = Pattern.compile("\\$\\{(#?[^#}]*)#([^#}]+)(?:#([^}]*))?}");

    /**
     * The references in the text of the target's bean property that name a property of a holder reachable from the
     * model item: "#TestCase", "#TestSuite", "#Project" or a step of the item's test case by name.
     */
    public static List<MutablePropertyExpansion> extractPropertyExpansions(ModelItem modelItem, Object target,
                                                                        String propertyName) {
        List<MutablePropertyExpansion> result = new ArrayList<>();
        String text = readText(target, propertyName);
        if (text == null) {
            return result;
        }
        Matcher matcher = EXPANSION.matcher(text);
        while (matcher.find()) {
            TestPropertyHolder holder = findHolder(modelItem, matcher.group(1));
            TestProperty property = holder == null ? null : holder.getProperty(matcher.group(2));
            if (property != null) {
                result.add(new MutablePropertyExpansionImpl(property, matcher.group(1), matcher.group(3), target,
                        propertyName, matcher.group()));
            }
        }
        return result;
    }

    /**
     * Gives the property its new name and rewrites every reference to it in the expansion containers at and
     * below the model item.
     */
    public static void renameProperty(DefaultTestStepProperty property, String newName, ModelItem modelItem) {
        List<MutablePropertyExpansion> expansions = new ArrayList<>();
        collectExpansions(modelItem, property, expansions);
        property.setName(newName);
        for (MutablePropertyExpansion expansion : expansions) {
            try {
                expansion.update();
            } catch (Exception e) {
                Logging.logError(e);
            }
        }
    }

    private static void collectExpansions(ModelItem modelItem, TestProperty property,
                                          List<MutablePropertyExpansion> expansions) {
        if (modelItem instanceof PropertyExpansionContainer container && container.getPropertyExpansions() != null) {
            for (PropertyExpansion expansion : container.getPropertyExpansions()) {
                if (expansion.getProperty() == property && expansion instanceof MutablePropertyExpansion mutable) {
                    expansions.add(mutable);
                }
            }
        }
        for (ModelItem child : modelItem.getChildren()) {
            collectExpansions(child, property, expansions);
        }
    }

    /**
     * The global properties, kept while the program runs.
     */
    public static MutableTestPropertyHolder getGlobalProperties() {
        return GLOBAL_PROPERTIES;
    }

    private static TestPropertyHolder findHolder(ModelItem modelItem, String scope) {
        for (ModelItem item = modelItem; item != null; item = item.getParent()) {
            boolean inScope = switch (scope) {
                case "#TestCase" -> item instanceof TestCase;
                case "#TestSuite" -> item instanceof TestSuite;
                case "#Project" -> item instanceof Project;
                default -> false;
            };
            if (inScope) {
                return item instanceof TestPropertyHolder holder ? holder : null;
            }
            if (!scope.startsWith("#") && item instanceof TestCase testCase) {
                for (ModelItem step : testCase.getTestStepList()) {
                    if (step.getName().equals(scope) && step instanceof TestPropertyHolder holder) {
                        return holder;
                    }
                }
                return null;
            }
        }
        return null;
    }

    /**
     * The XPath is kept whole: the stand-in does not declare namespaces to shorten it with.
     */
    public static String shortenXPathForPropertyExpansion(String xpath, String value) {
        return xpath;
    }

    /**
     * A property can be expanded in an item when it belongs to that item or to one of its parents.
     */
    /**
     * True when the text holds a ${...} expansion.
     */
    public static boolean containsPropertyExpansion(String text) {
        int start = text == null ? -1 : text.indexOf("${");
        return start >= 0 && text.indexOf('}', start + 2) > 0;
    }

    public static boolean canExpandProperty(ModelItem target, TestProperty property) {
        for (ModelItem item = target; item != null; item = item.getParent()) {
            if (item == property.getModelItem()) {
                return true;
            }
        }
        return false;
    }

    static String readText(Object target, String propertyName) {
        try {
            Object value = PropertyUtils.getProperty(target, propertyName);
            return value == null ? null : value.toString();
        } catch (ReflectiveOperationException e) {
            Logging.logError(e);
            return null;
        }
    }
}
