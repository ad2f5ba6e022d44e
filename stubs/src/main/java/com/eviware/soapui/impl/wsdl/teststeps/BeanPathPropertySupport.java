// Stand-in for the host platform's accessor of one config property of a model item, read by bean path.
package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.impl.wsdl.AbstractWsdlModelItem;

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

    public void setConfig(XmlObject config) {
        this.config = config;
    }
}
