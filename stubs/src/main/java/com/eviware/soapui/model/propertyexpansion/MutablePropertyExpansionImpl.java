// Stand-in for the host platform's property expansion found in a bean property's text, which it rewrites on update.
package com.eviware.soapui.model.propertyexpansion;

import com.eviware.soapui.model.testsuite.TestProperty;

import org.apache.commons.beanutils.PropertyUtils;

public class MutablePropertyExpansionImpl implements MutablePropertyExpansion {
    private final String scope;
    private final Object target;
    private final String propertyName;
    private TestProperty property;
    private String xpath;
    private String writtenText;

    public MutablePropertyExpansionImpl(TestProperty property, String scope, String xpath, Object target,
                                        String propertyName, String writtenText) {
        this.property = property;
        this.scope = scope;
        this.xpath = xpath;
        this.target = target;
        this.propertyName = propertyName;
        this.writtenText = writtenText;
    }

    @Override
    public TestProperty getProperty() {
        return property;
    }

    @Override
    public void setProperty(TestProperty property) {
        this.property = property;
    }

    @Override
    public String getXPath() {
        return xpath;
    }

    @Override
    public void setXPath(String xpath) {
        this.xpath = xpath;
    }

    @Override
    public String getContainerInfo() {
        return propertyName;
    }

    /**
     * Replaces the text the expansion was found as by its current text, in the target's bean property.
     */
    @Override
    public void update() throws Exception {
        String text = PropertyExpansionUtils.readText(target, propertyName);
        String newText = toString();
        if (text != null && text.contains(writtenText)) {
            PropertyUtils.setProperty(target, propertyName, text.replace(writtenText, newText));
            writtenText = newText;
        }
    }

    @Override
    public String toString() {
        return "${" + scope + "#" + property.getName() + (xpath == null ? "" : "#" + xpath) + "}";
    }
}
