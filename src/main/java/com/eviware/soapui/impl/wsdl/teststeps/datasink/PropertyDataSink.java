/*
 * Collects one row of step property values per save call, expands the content template for each
 * row and appends the result to a buffer. It then writes prefix, buffer and suffix into a chosen
 * property of the data sink step. The prefix, content, suffix and target name are persisted
 * through load and save and edited in a lazily built form. Each text area and the combo box write
 * their value back to these fields and call saveConfig on every change. prepare must run before
 * save, since it creates the buffer that save appends to.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasink;

import com.eviware.soapui.impl.wsdl.support.ExternalDependency;
import com.eviware.soapui.model.propertyexpansion.DefaultPropertyExpansionContext;
import com.eviware.soapui.model.propertyexpansion.PropertyExpander;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansion;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionUtils;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestPropertyListener;
import com.eviware.soapui.support.CommonJScrollPane;
import com.eviware.soapui.support.DocumentListenerAdapter;
import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.support.components.ListStyleForm;
import com.eviware.soapui.support.components.SimpleForm;
import com.eviware.soapui.support.propertyexpansion.PropertyExpansionUI;
import com.eviware.soapui.support.types.StringToStringMap;
import com.eviware.soapui.support.xml.XmlObjectConfigurationBuilder;
import com.eviware.soapui.support.xml.XmlObjectConfigurationReader;
import com.welvitro.ready.ui.components.designkit.combobox.SBComboBoxFactory;
import com.welvitro.ready.ui.components.designkit.textfield.SBTextArea;
import com.welvitro.ready.ui.components.designkit.textfield.SBTextAreaFactory;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.text.Document;

import org.apache.commons.lang3.StringUtils;

public class PropertyDataSink extends AbstractDataSink {
    private static final String PREFIX_FIELD = "Prefix";
    private static final String CONTENT_FILED = "Content";
    private static final String SUFFIX_FIELD = "Suffix";
    private static final String PROPERTY_FIELD = "Result Property";
    public static final String TYPE = "Property";
    private static final String PREFIX_ELEMENT = "prefix";
    private static final String CONTENT_ELEMENT = "content";
    private static final String SUFFIX_ELEMENT = "suffix";
    private static final String PROPERTY_ELEMENT = "property";
    /**
     * Configuration values: load sets each to an empty string when its element is absent, save
     * writes them back, and the editor keeps them in step with the UI.
     */
    private String prefix;

    private String content;
    private String suffix;
    private String targetProperty;

    private JPanel panel;
    private SimpleForm form;

    /**
     * Holds the expanded content of every row saved since the last prepare; save reads its whole
     * text each time to rebuild the target value.
     */
    private Writer out;

    private SBTextArea prefixArea;
    private SBTextArea contentArea;
    private SBTextArea suffixArea;
    private JComboBox targetCombo;
    private PropertyComboBoxModel propertyComboBoxModel;

    public PropertyDataSink() {
        super("Property", "Saves property values to an aggregate property");
    }

    @Override
    protected void load(XmlObjectConfigurationReader reader) {
        prefix = reader.readString(PREFIX_ELEMENT, "");
        content = reader.readString(CONTENT_ELEMENT, "");
        suffix = reader.readString(SUFFIX_ELEMENT, "");
        targetProperty = reader.readString(PROPERTY_ELEMENT, "");
    }

    @Override
    protected void save(XmlObjectConfigurationBuilder builder) {
        builder.add(PREFIX_ELEMENT, prefix);
        builder.add(CONTENT_ELEMENT, content);
        builder.add(SUFFIX_ELEMENT, suffix);
        builder.add(PROPERTY_ELEMENT, targetProperty);
    }

    /**
     * After the base class's work, blanks the target property's value; an empty or null target
     * name means there is no property to reset.
     */
    @Override
    public void beforeSave() {
        super.beforeSave();

        // reset target property
        if (StringUtils.isNotEmpty(targetProperty)) {
            getDataSinkStep().setPropertyValue(targetProperty, "");
        }
    }

    /**
     * Builds the editor once and caches it in panel, so later calls return the same component and
     * every listener below is registered only once.
     */
    public JComponent getComponent() {
        if (panel == null) {
            panel = new SBPanel(new BorderLayout());
            form = new ListStyleForm();
            form.addSpace(8);

            propertyComboBoxModel = new PropertyComboBoxModel();
            // Registering the model on the step keeps the combo list in line with property
            // additions, removals, renames and moves; release unregisters it.
            getDataSinkStep().addTestPropertyListener(propertyComboBoxModel);
            targetCombo = SBComboBoxFactory.small()
                    .model(propertyComboBoxModel)
                    .accessibleName(PROPERTY_FIELD)
                    .actionListener(this::handleTargetPropertySelection)
                    .build();

            form.append(PROPERTY_FIELD, targetCombo);

            prefixArea = SBTextAreaFactory.createTextArea().build();
            prefixArea.getAccessibleContext().setAccessibleName(PREFIX_FIELD);

            PropertyExpansionUI.addGetDataMenuItem(prefixArea, getDataSinkStep());

            // The text is set before the document listener is added, so filling the area from the
            // loaded value does not call saveConfig.
            prefixArea.setText(prefix);
            CommonJScrollPane scrollPane = new CommonJScrollPane(prefixArea);
            scrollPane.setPreferredSize(new Dimension(400, 80));
            form.append(PREFIX_FIELD, scrollPane);

            // Every edit copies the whole text into prefix and persists the configuration;
            // setPrefix relies on this when the area exists.
            prefixArea.getDocument().addDocumentListener(new DocumentListenerAdapter() {
                @Override
                public void update(Document document) {
                    prefix = prefixArea.getText();
                    saveConfig();
                }
            });


            contentArea = SBTextAreaFactory.createTextArea().build();
            PropertyExpansionUI.addGetDataMenuItem(contentArea, getDataSinkStep());
            contentArea.getAccessibleContext().setAccessibleName(CONTENT_FILED);

            contentArea.setText(content);
            scrollPane = new CommonJScrollPane(contentArea);
            scrollPane.setPreferredSize(new Dimension(400, 80));
            form.append(CONTENT_FILED, scrollPane);

            contentArea.getDocument().addDocumentListener(new DocumentListenerAdapter() {
                @Override
                public void update(Document document) {
                    content = contentArea.getText();
                    saveConfig();
                }
            });

            suffixArea = SBTextAreaFactory.createTextArea().build();
            suffixArea.getAccessibleContext().setAccessibleName(SUFFIX_FIELD);

            PropertyExpansionUI.addGetDataMenuItem(suffixArea, getDataSinkStep());

            suffixArea.setText(suffix);
            scrollPane = new CommonJScrollPane(suffixArea);
            scrollPane.setPreferredSize(new Dimension(400, 80));
            form.append(SUFFIX_FIELD, scrollPane);

            suffixArea.getDocument().addDocumentListener(new DocumentListenerAdapter() {
                @Override
                public void update(Document document) {
                    suffix = suffixArea.getText();
                    saveConfig();
                }
            });

            panel.add(new CommonJScrollPane(form.getPanel()));
        }

        return panel;
    }

    /**
     * Stores the chosen name taken from the combo itself and persists it.
     */
    private void handleTargetPropertySelection(ActionEvent e) {
        targetProperty = (String) ((JComboBox) e.getSource()).getSelectedItem();
        saveConfig();
    }

    @Override
    public void release() {
        super.release();

        // The model exists only once getComponent has run, so a sink whose editor was never built
        // has no listener to remove.
        if (propertyComboBoxModel != null) {
            getDataSinkStep().removeTestPropertyListener(propertyComboBoxModel);
        }

    }

    /**
     * Starts a fresh buffer and, when a target is set, gives it the expansion of prefix followed
     * directly by suffix, so the property holds the empty frame before any row arrives.
     */
    public void prepare(TestCaseRunner testRunner, TestCaseRunContext context) throws Exception {
        out = new StringWriter();

        // set content based on prefix + suffix
        if (StringUtils.isNotEmpty(targetProperty)) {
            String text = prefix + suffix;
            String value = PropertyExpander.expandProperties(context, text);

            getDataSinkStep().setPropertyValue(targetProperty, value);
        }
    }

    public boolean save(TestCaseRunner testRunner, TestCaseRunContext context, StringToStringMap properties)
            throws Exception {
        // create expansion map
        String[] names = getDataSinkStep().getPropertyNames();
        // The context starts from the run context's properties, then each step property name is
        // set to that name's value in the current row map.
        DefaultPropertyExpansionContext ctxt = new DefaultPropertyExpansionContext(getDataSinkStep());
        ctxt.setProperties(context);
        for (String name : names) {
            ctxt.setProperty(name, properties.get(name));
        }

        // write content
        out.write(PropertyExpander.expandProperties(ctxt, content));

        // set content based on prefix + result + suffix
        if (StringUtils.isNotEmpty(targetProperty)) {
            // The whole buffer goes between prefix and suffix and is expanded again, now against
            // the run context; if two rows' content expands to A and B, the target gets the
            // expansion of prefix + AB + suffix.
            String text = prefix + out.toString() + suffix;
            String value = PropertyExpander.expandProperties(context, text);

            getDataSinkStep().setPropertyValue(targetProperty, value);
        }

        return true;
    }

    /**
     * Gathers the expansions found in the prefix, content and suffix elements, in that order; the
     * target property name is not scanned.
     */
    public PropertyExpansion[] getPropertyExpansions() {
        List<PropertyExpansion> result = new ArrayList<PropertyExpansion>();

        result.addAll(PropertyExpansionUtils.extractPropertyExpansions(getDataSinkStep(), this, PREFIX_ELEMENT));
        result.addAll(PropertyExpansionUtils.extractPropertyExpansions(getDataSinkStep(), this, CONTENT_ELEMENT));
        result.addAll(PropertyExpansionUtils.extractPropertyExpansions(getDataSinkStep(), this, SUFFIX_ELEMENT));

        return result.toArray(new PropertyExpansion[result.size()]);
    }

    public String getPrefix() {
        return prefix;
    }

    /**
     * With an editor open, setting the area's text lets its document listener update the field and
     * save; without one, the field is set and saved here.
     */
    public void setPrefix(String prefix) {
        if (prefixArea != null) {
            prefixArea.setText(prefix);
        } else {
            this.prefix = prefix;
            saveConfig();
        }
    }

    public String getContent() {
        return content;
    }

    /**
     * Routed like setPrefix: through the content area when it exists, otherwise directly.
     */
    public void setContent(String content) {
        if (contentArea != null) {
            contentArea.setText(content);
        } else {
            this.content = content;
            saveConfig();
        }
    }

    public String getSuffix() {
        return suffix;
    }

    /**
     * Routed like setPrefix: through the suffix area when it exists, otherwise directly.
     */
    public void setSuffix(String suffix) {
        if (suffixArea != null) {
            suffixArea.setText(suffix);
        } else {
            this.suffix = suffix;
            saveConfig();
        }
    }

    /**
     * Combo model whose selection is targetProperty itself and whose entries are read from the
     * step's properties by index, so it keeps no list of its own.
     */
    private class PropertyComboBoxModel extends AbstractListModel implements ComboBoxModel, TestPropertyListener {

        @Override
        public Object getSelectedItem() {
            return targetProperty;
        }

        @Override
        public void setSelectedItem(Object anItem) {
            targetProperty = (String) anItem;
            saveConfig();
        }

        @Override
        public Object getElementAt(int index) {
            return getDataSinkStep().getPropertyAt(index).getName();
        }

        @Override
        public int getSize() {
            return getDataSinkStep().getPropertyCount();
        }

        @Override
        public void propertyAdded(String name) {
            // Reports the new name at the last index of the list.
            fireIntervalAdded(this, getSize() - 1, getSize() - 1);
        }

        @Override
        public void propertyRemoved(String name) {
            // Removing the property that receives the result clears the target and all three
            // templates and saves, then empties any open text areas, whose listeners save again.
            if (name.equals(targetProperty)) {
                targetProperty = "";
                prefix = "";
                content = "";
                suffix = "";
                saveConfig();

                if (prefixArea != null) {
                    prefixArea.setText("");
                }
                if (contentArea != null) {
                    contentArea.setText("");
                }
                if (suffixArea != null) {
                    suffixArea.setText("");
                }
            }

            // Announces a removal at the index equal to the current size, then a change across the
            // whole list so the combo refreshes every entry.
            fireIntervalRemoved(this, getSize(), getSize());
            fireContentsChanged(this, 0, getSize() - 1);
        }

        @Override
        public void propertyRenamed(String oldName, String newName) {
            // A renamed target follows its new name, so the sink keeps writing to the same
            // property.
            if (oldName.equals(targetProperty)) {
                targetProperty = newName;
                saveConfig();
            }

            fireContentsChanged(this, 0, getSize() - 1);
        }

        @Override
        public void propertyValueChanged(String name, String oldValue, String newValue) {
        }

        @Override
        public void propertyMoved(String name, int oldIndex, int newIndex) {
            // Entries are read by index, so a move only needs the whole list to be refreshed.
            fireContentsChanged(this, 0, getSize() - 1);
        }

    }

    @Override
    public void addExternalDependency(List<ExternalDependency> externalDependencies) {
    }
}
