/*
 * Represents the coverage report choice for one model item. Its form folder field is saved under
 * the "GeneratableJUnitReport@Folder" settings key, and generate hands that folder and the model
 * item to CoverageReportEngine.createReport.
 */
package com.eviware.soapui.reporting.engine.coverage;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.settings.Settings;
import com.eviware.soapui.reporting.GeneratableReport;
import com.eviware.soapui.reporting.engine.junit.GeneratableJUnitReport;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.x.form.XForm;
import com.eviware.x.impl.swing.SwingXFormImpl;
import com.jgoodies.forms.layout.FormLayout;

import javax.swing.JComponent;

public class GeneratableCoverageReport implements GeneratableReport {
    private static final MessageSupport messages = MessageSupport.getMessages(GeneratableReport.class);
    /**
     * The key is "GeneratableJUnitReport@Folder", built from that class's simple name.
     */
    private static final String FOLDER_SETTING = GeneratableJUnitReport.class.getSimpleName() + "@Folder";
    private ModelItem modelItem;

    private SwingXFormImpl form;

    public GeneratableCoverageReport(ModelItem modelItem) {
        this.modelItem = modelItem;
    }

    @Override
    public String generate(Settings settings) throws Exception {
        // When the form exists, its folder value replaces the stored setting before it is read.
        if (form != null) {
            settings.setString(FOLDER_SETTING, form.getComponentValue("Folder"));
        }

        String folder = settings.getString(FOLDER_SETTING, "");

        return CoverageReportEngine.createReport(folder, modelItem);
    }

    @Override
    public String[] generate(Settings settings, String[] jrFormats, String folder) throws Exception {
        // This variant produces no report and returns null.
        return null;
    }

    @Override
    public JComponent getConfigurationComponent(Settings settings) {
        if (form == null) {
            // The layout has a zero-width first column, a label column, a 5px gap and a growing
            // field column.
            form = new SwingXFormImpl("Config", new FormLayout("0px, left:pref, 5px, fill:default:grow"));
            form.addTextField("Folder", "Where to create report", XForm.FieldType.FOLDER);
        }

        // The field is refreshed from the stored folder each time the component is requested.
        form.setComponentValue("Folder", settings.getString(FOLDER_SETTING, ""));
        return form.getPanel();
    }

    @Override
    public String getName() {
        return messages.get("GeneratableCoverageReport.Name");
    }

    @Override
    public String toString() {
        return getName();
    }

    @Override
    public void release() {
        // Drops the model item and form; a later configuration request builds a new form.
        modelItem = null;
        form = null;
    }
}
