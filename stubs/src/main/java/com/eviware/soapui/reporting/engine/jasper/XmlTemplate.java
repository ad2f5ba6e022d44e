// Stand-in for the host platform's XML template: a named XML text of project or global scope.
package com.eviware.soapui.reporting.engine.jasper;

import com.eviware.soapui.config.ScopeTypeConfig;
import com.eviware.soapui.config.XmlTemplatesTypeConfig;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.testsuite.TestProperty;

public class XmlTemplate implements TestProperty, XmlTemplateInterface {
    private final XmlTemplatesTypeConfig config;
    private final XmlTemplateHolder holder;

    public XmlTemplate(XmlTemplatesTypeConfig config, XmlTemplateHolder holder) {
        this.config = config;
        this.holder = holder;
    }

    public XmlTemplatesTypeConfig getConfig() {
        return config;
    }

    @Override
    public String getName() {
        return config.getName();
    }

    void setName(String name) {
        config.setName(name);
    }

    @Override
    public String getValue() {
        return config.getValue();
    }

    @Override
    public void setValue(String value) {
        String old = getValue();
        config.setValue(value);
        holder.fireValueChanged(getName(), old, value);
    }

    @Override
    public String getDefaultValue() {
        return null;
    }

    /**
     * Global templates are read from disk and not changed here.
     */
    @Override
    public boolean isReadOnly() {
        return ScopeTypeConfig.GLOBAL.equals(getScope());
    }

    @Override
    public ScopeTypeConfig.Enum getScope() {
        return config.getScope();
    }

    public void setScope(ScopeTypeConfig.Enum scope) {
        config.setScope(scope);
    }

    @Override
    public ModelItem getModelItem() {
        return holder.getModelItem();
    }
}
