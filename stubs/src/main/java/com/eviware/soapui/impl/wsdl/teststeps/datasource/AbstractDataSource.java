// Stand-in for the host platform's base data source: keeps its config element and the step it belongs to.
package com.eviware.soapui.impl.wsdl.teststeps.datasource;

import com.eviware.soapui.impl.wsdl.support.ExternalDependency;
import com.eviware.soapui.impl.wsdl.teststeps.AbstractDataStepPart;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansion;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.support.DocumentListenerAdapter;
import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.support.resolver.ResolveContext;

import java.util.List;
import java.util.function.Consumer;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.text.Document;

import net.miginfocom.swing.MigLayout;

public abstract class AbstractDataSource extends AbstractDataStepPart<DataSourceContainer> implements DataSource {
    protected AbstractDataSource(String type, String description) {
        super(type, description);
    }

    public DataSourceContainer getDataSourceContainer() {
        return getStep();
    }

    @Override
    public void load(TestCaseRunner testRunner, TestCaseRunContext context, List<String> properties) throws Exception {
    }

    @Override
    public JComponent getPreparedProperties() {
        return null;
    }

    @Override
    public PropertyExpansion[] getPropertyExpansions() {
        return new PropertyExpansion[0];
    }

    @Override
    public void resolve(ResolveContext<?> context) {
    }

    @Override
    public void addExternalDependency(List<ExternalDependency> dependencies) {
    }

    /**
     * The settings form of a source's editor: a label and a field a row.
     */
    protected static JComponent createSettingsPanel() {
        return new SBPanel(new MigLayout("wrap 2", "[][grow, fill]"));
    }

    /**
     * A labelled field of the source's editor that saves the setting on each change.
     */
    protected void addField(JComponent panel, String label, String value, Consumer<String> setter) {
        JTextField field = new JTextField(value);
        field.getAccessibleContext().setAccessibleName(label);
        field.getDocument().addDocumentListener(new DocumentListenerAdapter() {
            @Override
            public void update(Document document) {
                setter.accept(field.getText());
                saveConfig();
            }
        });
        panel.add(new JLabel(label));
        panel.add(field);
    }

    protected void addCheckBox(JComponent panel, String label, boolean value, Consumer<Boolean> setter) {
        JCheckBox checkBox = new JCheckBox(label, value);
        checkBox.addItemListener(e -> {
            setter.accept(checkBox.isSelected());
            saveConfig();
        });
        panel.add(checkBox, "skip");
    }
}
