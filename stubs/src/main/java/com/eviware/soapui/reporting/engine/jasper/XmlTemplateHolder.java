// Stand-in for the host platform's holder of the XML templates a project's reports can use: the project's own
// ones, then the global ones read from disk.
package com.eviware.soapui.reporting.engine.jasper;

import com.eviware.soapui.config.XmlTemplatesTypeConfig;
import com.eviware.soapui.impl.wsdl.MutableTestPropertyHolder;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.model.testsuite.TestPropertyListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class XmlTemplateHolder implements MutableTestPropertyHolder {
    private final WsdlProjectPro project;
    private final List<XmlTemplate> templates = new ArrayList<>();
    private final List<TestPropertyListener> listeners = new CopyOnWriteArrayList<>();

    public XmlTemplateHolder(WsdlProjectPro project, List<XmlTemplatesTypeConfig> projectTemplates) {
        this.project = project;
        for (XmlTemplatesTypeConfig config : projectTemplates) {
            templates.add(new XmlTemplate(config, this));
        }
        addGlobalTemplates();
    }

    private void addGlobalTemplates() {
        for (XmlTemplatesTypeConfig config : SoapUIJasperReportManager.getInstance().getGlobalXmlTemplates()) {
            if (!hasProperty(config.getName())) {
                templates.add(new XmlTemplate(config, this));
            }
        }
    }

    public void clear() {
        templates.clear();
    }

    /**
     * Fills the holder again from the project file and the global templates.
     */
    public void populate() {
        for (XmlTemplatesTypeConfig config : project.getXmlTemplatesList()) {
            templates.add(new XmlTemplate(config, this));
        }
        addGlobalTemplates();
    }

    public int getIndex(XmlTemplateInterface template) {
        return templates.indexOf(template);
    }

    @Override
    public String[] getPropertyNames() {
        return templates.stream().map(XmlTemplate::getName).toArray(String[]::new);
    }

    @Override
    public XmlTemplate getProperty(String name) {
        for (XmlTemplate template : templates) {
            if (template.getName().equals(name)) {
                return template;
            }
        }
        return null;
    }

    @Override
    public XmlTemplate getPropertyAt(int index) {
        return templates.get(index);
    }

    @Override
    public List<TestProperty> getPropertyList() {
        return new ArrayList<>(templates);
    }

    @Override
    public boolean hasProperty(String name) {
        return getProperty(name) != null;
    }

    @Override
    public ModelItem getModelItem() {
        return project;
    }

    @Override
    public XmlTemplate addProperty(String name) {
        XmlTemplatesTypeConfig config = project.getReporting().addNewXmlTemplate();
        config.setName(name);
        XmlTemplate template = new XmlTemplate(config, this);
        templates.add(template);
        for (TestPropertyListener listener : listeners) {
            listener.propertyAdded(name);
        }
        return template;
    }

    @Override
    public XmlTemplate removeProperty(String name) {
        XmlTemplate template = getProperty(name);
        if (template != null) {
            templates.remove(template);
            project.getReporting().removeXmlTemplate(template.getConfig());
            for (TestPropertyListener listener : listeners) {
                listener.propertyRemoved(name);
            }
        }
        return template;
    }

    /**
     * Fails when the name is taken by another template.
     */
    @Override
    public boolean renameProperty(String name, String newName) {
        XmlTemplate template = getProperty(name);
        if (template == null || (hasProperty(newName) && !name.equals(newName))) {
            return false;
        }
        template.setName(newName);
        for (TestPropertyListener listener : listeners) {
            listener.propertyRenamed(name, newName);
        }
        return true;
    }

    void fireValueChanged(String name, String oldValue, String newValue) {
        for (TestPropertyListener listener : listeners) {
            listener.propertyValueChanged(name, oldValue, newValue);
        }
    }

    @Override
    public void addTestPropertyListener(TestPropertyListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeTestPropertyListener(TestPropertyListener listener) {
        listeners.remove(listener);
    }
}
