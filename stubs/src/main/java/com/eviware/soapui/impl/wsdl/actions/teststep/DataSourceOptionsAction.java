// Stand-in for the host platform's options dialog of a Data Source step: rows to read, how rows are read and what
// happens when the source is empty.
package com.eviware.soapui.impl.wsdl.actions.teststep;

import com.eviware.soapui.impl.wsdl.actions.project.SimpleDialog;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlDataSourceTestStep;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;
import com.eviware.soapui.support.components.SimpleForm;
import com.welvitro.ready.ui.components.designkit.textfield.SBTextField;

import java.awt.Component;

import javax.swing.JCheckBox;

/**
 * Running the action opens a modal OptionsDialog for the step; because SimpleDialog builds its
 * content on first show, buildContent fills each field from the step's current values. handleOk
 * parses Rows per Iteration first: text that is not a number becomes 0, so "abc", "0" and "-3" all
 * show an error and return false, which keeps the dialog open. No field is written back to the
 * step until that check passes. Start and End Row are stored as typed, without any check.
 */
public class DataSourceOptionsAction extends AbstractSoapUIAction<WsdlDataSourceTestStep> {
    public static final String ID = "DataSourceOptionsAction";

    public DataSourceOptionsAction() {
        super(ID, "Options", "Sets the options of this Data Source step");
    }

    @Override
    public void perform(WsdlDataSourceTestStep step, Object param) {
        new OptionsDialog(step).setVisible(true);
    }

    private static class OptionsDialog extends SimpleDialog {
        private final WsdlDataSourceTestStep step;
        private SBTextField startRow;
        private SBTextField endRow;
        private SBTextField recordsPerIteration;
        private JCheckBox completeLastOperation;
        private JCheckBox shared;
        private JCheckBox restartShared;
        private JCheckBox stopWhenExhausted;
        private JCheckBox restartOnRun;
        private JCheckBox preload;
        private JCheckBox failOnEmpty;
        private JCheckBox gotoLoopOnEmpty;
        private JCheckBox trimValues;
        private JCheckBox entitizeValues;
        private JCheckBox expandProperties;

        OptionsDialog(WsdlDataSourceTestStep step) {
            super("Data Source Options", "Options of " + step.getName(), null, true);
            this.step = step;
        }

        @Override
        protected Component buildContent() {
            SimpleForm form = new SimpleForm();
            startRow = form.appendTextField("Start Row", "The first row to read, counted from 0");
            startRow.setText(step.getStartRow());
            endRow = form.appendTextField("End Row", "The last row to read; empty reads to the end");
            endRow.setText(step.getEndRow());
            recordsPerIteration = form.appendTextField("Rows per Iteration", "How many rows one run of the step reads");
            recordsPerIteration.setText(String.valueOf(step.getRecordsPerIteration()));
            completeLastOperation = form.appendCheckBox("", "Complete last iteration with fewer rows",
                    step.isCompleteLastOperation());
            shared = form.appendCheckBox("", "Share the data source between load test threads", step.isShared());
            restartShared = form.appendCheckBox("", "Restart a shared data source when it is exhausted",
                    step.isRestartShared());
            stopWhenExhausted = form.appendCheckBox("", "Stop load tests when the data source is exhausted",
                    step.isStopWhenExhausted());
            restartOnRun = form.appendCheckBox("", "Restart the data source on each run", step.isRestartOnRun());
            preload = form.appendCheckBox("", "Load all rows before the run", step.isPreload());
            failOnEmpty = form.appendCheckBox("", "Fail when the data source is empty", step.isFailOnEmpty());
            gotoLoopOnEmpty = form.appendCheckBox("", "Skip to the loop step when the data source is empty",
                    step.isGotoLoopOnEmpty());
            trimValues = form.appendCheckBox("", "Trim values", step.isTrimValues());
            entitizeValues = form.appendCheckBox("", "Write XML characters of values as entities",
                    step.isEntitizeValues());
            expandProperties = form.appendCheckBox("", "Expand properties in values", step.isExpandProperties());
            return form.getPanel();
        }

        @Override
        protected boolean handleOk() {
            int records;
            try {
                records = Integer.parseInt(recordsPerIteration.getText().trim());
            } catch (NumberFormatException e) {
                records = 0;
            }
            if (records <= 0) {
                UISupport.showErrorMessage("Rows per Iteration must be a whole number greater than 0");
                return false;
            }
            step.setStartRow(startRow.getText());
            step.setEndRow(endRow.getText());
            step.setRecordsPerIteration(records);
            step.setCompleteLastOperation(completeLastOperation.isSelected());
            step.setShared(shared.isSelected());
            step.setRestartShared(restartShared.isSelected());
            step.setStopWhenExhausted(stopWhenExhausted.isSelected());
            step.setRestartOnRun(restartOnRun.isSelected());
            step.setPreload(preload.isSelected());
            step.setFailOnEmpty(failOnEmpty.isSelected());
            step.setGotoLoopOnEmpty(gotoLoopOnEmpty.isSelected());
            step.setTrimValues(trimValues.isSelected());
            step.setEntitizeValues(entitizeValues.isSelected());
            step.setExpandProperties(expandProperties.isSelected());
            return true;
        }
    }
}
