// Stand-in for the host platform's XPath reference that reads and writes the XPath as a bean property of its owner.
package com.eviware.soapui.model.support;

import com.eviware.soapui.model.testsuite.TestProperty;

import java.lang.reflect.InvocationTargetException;

import org.apache.commons.beanutils.PropertyUtils;

public class XPathReferenceImpl implements XPathReference {
    private final TestProperty property;
    private final Object target;
    private final String xpathPropertyName;

    /**
     * The label names the reference in the host's refactoring dialog, which the stand-in does not have.
     */
    public XPathReferenceImpl(String label, TestProperty property, Object target, String xpathPropertyName) {
        this.property = property;
        this.target = target;
        this.xpathPropertyName = xpathPropertyName;
    }

    @Override
    public TestProperty getProperty() {
        return property;
    }

    @Override
    public String getXPath() {
        try {
            return (String) PropertyUtils.getProperty(target, xpathPropertyName);
        } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void setXPath(String xpath) {
        try {
            PropertyUtils.setProperty(target, xpathPropertyName, xpath);
        } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
            throw new IllegalStateException(e);
        }
    }
}
