// Stand-in for the host platform's accessor of one config property of a model item, read by bean path.
package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.impl.wsdl.AbstractWsdlModelItem;

import com.eviware.soapui.support.resolver.ResolveContext;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.xmlbeans.XmlObject;

public class BeanPathPropertySupport {
    private final String propertyPath;
    private XmlObject config;

    public BeanPathPropertySupport(AbstractWsdlModelItem<?> modelItem, String propertyPath) {
        this.config = modelItem.getConfig();
        this.propertyPath = propertyPath;
    }

    public String get() {
        try {
            Object value = PropertyUtils.getProperty(config, propertyPath);
            return value == null ? null : value.toString();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No property " + propertyPath + " in " + config.schemaType(), e);
        }
    }

    /**
     * Writes the value into the config; notify is kept for the callers' sake, as no listener watches the path.
     */
    public void set(String value, boolean notify) {
        try {
            PropertyUtils.setProperty(config, propertyPath, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No property " + propertyPath + " in " + config.schemaType(), e);
        }
    }

    /**
     * A path that is set and names no existing file is reported to the context.
     */
    public void resolveFile(ResolveContext<?> context, String errorDescription) {
        String path = get();
        if (path != null && !path.isEmpty() && !new java.io.File(path).exists()) {
            context.addProblem(errorDescription + ": " + path);
        }
    }

    public void setConfig(XmlObject config) {
        this.config = config;
    }
}
