/*
 * Shows a single-page dialog built on SimpleDialog that adds a data-driven loop to the first test
 * case of a suite. buildContent supplies a form with a name field, a file field with a Browse
 * button and an import-properties checkbox. The OK button, labelled Add Data, goes through
 * handleOk, which checks the path and then calls createSingleDataSource. That method inserts the
 * data source step, chooses property names, moves the step in front of the first request, creates
 * the loop and binds the request parameters, removing the new steps if anything throws. Unlike the
 * multi-case wizard, its texts are literal constants and it has no test case choice.
 */
package com.eviware.soapui.ui.readydialog;

import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.impl.wsdl.actions.project.SimpleDialog;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlDataSourceLoopTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlDataSourceTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.support.CommonJScrollPane;
import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.ui.readydialog.support.DataSourceUtil;
import com.welvitro.ready.core.Logging;
import com.welvitro.ready.ui.components.designkit.buttons.SBButtonBuilder;
import com.welvitro.ready.ui.components.designkit.textfield.SBTextField;
import com.welvitro.ready.ui.help.HelpUrl;
import com.welvitro.soapui.ui.components.ButtonFactory;
import com.welvitro.soapui.ui.components.LabelFactory;
import com.welvitro.soapui.ui.components.textfield.TextFieldFactory;

import java.awt.Component;
import java.awt.Dimension;
import java.io.File;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.lang3.StringUtils;

public class CreateSingleDataSourceDialog extends SimpleDialog {

	private static final String URL_TITLE = "Learn about creating a data source";
	private static final String TITLE = "Add New Data";
	/**
	 * The %s is filled with the entered path in isSelectedFileInvalid.
	 */
	private static final String FILE_NOT_EXIST_ERROR = "The file %s does not exist.";
	private static final String FILE_NOT_SPECIFIED_ERROR = "No data file is specified.";
	private static final String UNABLE_CREATE_DATA_ERROR = "Unable to create a data source from the specified file.";
	private static final String OK_BUTTON_TEXT = "Add Data";
	private static final String DATA_SOURCE_NAME_SUBTITLE = "Data Source Name:";
	private static final String SELECT_FILE_SUBTITLE = "Select File:";
	private static final String DATA_PROPERTIES_SUBTITLE = "Data Properties:";
	private static final String DATA_PROPERTIES_TEXT = "Import property names from file";
	private static final String DATA_SOURCE_DEFAULT_NAME = "Data Source";
	/**
	 * Width hint shared by the name and file path fields.
	 */
	private static final int TEXT_FIELD_COLUMNS_COUNT = 30;

	private final WsdlTestSuite testSuite;

	private SBTextField dataSourceName;
	private SBTextField filePathField;
	private JButton browseButton;
	private JLabel fileLabel;
	private JCheckBox importProperties;
	private SelectFileAction excelAction;

	public CreateSingleDataSourceDialog(WsdlTestSuite testSuite) {
		super(TITLE, null, null);
		this.testSuite = testSuite;
		setHelpUrlObject(new HelpUrl("/testing/data-driven/tutorials/files/index.html", URL_TITLE));
		setOkButtonLabel(OK_BUTTON_TEXT);
	}

	/**
	 * This is where the form fields are created, so handleOk and createSingleDataSource rely on it
	 * having run first.
	 */
	@Override
	protected Component buildContent() {
		JPanel contentPanel = new SBPanel(new MigLayout("", "20[]8[]20", "20[]8[]8"));

		dataSourceName = TextFieldFactory.createTextField(TEXT_FIELD_COLUMNS_COUNT).withText("");
		contentPanel.add(LabelFactory.createSubTitle(DATA_SOURCE_NAME_SUBTITLE));
		contentPanel.add(dataSourceName, "wrap");

		fileLabel = LabelFactory.createSubTitle(SELECT_FILE_SUBTITLE);
		filePathField = TextFieldFactory.createTextField(TEXT_FIELD_COLUMNS_COUNT).withText("");

		excelAction = new SelectFileAction(filePathField);
		browseButton = SBButtonBuilder.createSecondaryButton().setAction(excelAction).build();
		contentPanel.add(fileLabel);
		// "split 2" puts the path field and the Browse button in one cell, so the grid stays two
		// columns wide.
		contentPanel.add(filePathField, "split 2");
		contentPanel.add(browseButton, "wrap");

		importProperties = ButtonFactory.createCheckBox(DATA_PROPERTIES_TEXT);
		// Checked by default, so property names come from the file unless the user clears it.
		importProperties.setSelected(true);
		contentPanel.add(LabelFactory.createSubTitle(DATA_PROPERTIES_SUBTITLE));
		contentPanel.add(importProperties, "wrap");

		CommonJScrollPane scrollPane = new CommonJScrollPane(contentPanel);
		scrollPane.setBorder(BorderFactory.createEmptyBorder());
		// Fixes the preferred size of the form area.
		scrollPane.setPreferredSize(new Dimension(684, 387));
		return scrollPane;
	}

	/**
	 * Performs the same sequence as the multi-case wizard, but always on the suite's first test
	 * case.
	 */
	private void createSingleDataSource() throws Exception {
		WsdlTestCase testCase = null;
		WsdlDataSourceTestStep dataSourceTestStep = null;
		WsdlDataSourceLoopTestStep dataSourceLoopTestStep = null;
		try {
			String dataSourceFilePath = filePathField.getText();
			testCase = testSuite.getTestCaseAt(0);
			// The request is captured before the insert at index 0, which shifts it to index 1.
			WsdlTestStep request = testCase.getTestStepAt(0);
			String requestName = request.getName();
			String dataName = StringUtils.isBlank(dataSourceName.getText())
					? DATA_SOURCE_DEFAULT_NAME : dataSourceName.getText();

			// Inserted at the top. The later move places it by name in front of the request.
			dataSourceTestStep = (WsdlDataSourceTestStep) testCase.insertTestStep("datasource", dataName, 0);

			// Reads parameters from the saved request reference; getTestStepAt(0) would now return
			// the new data source.
			List<String> requestProperties = AddDataSourceHelper.getParamsFromRequest(request);
			List<String> propertyNames;
			// The checkbox wins. Otherwise the request's parameter names are used when present,
			// and if there are none, names are read from the file.
			if (importProperties.isSelected()) {
				propertyNames = DataSourceUtil.importDataSourcePropertiesNames(dataSourceTestStep, dataSourceFilePath);
			} else if (requestProperties != null) {
				DataSourceUtil.initDataSourceByFileExtension(dataSourceTestStep,
						dataSourceFilePath);
				propertyNames = requestProperties;
			} else {
				propertyNames = DataSourceUtil.importDataSourcePropertiesNames(dataSourceTestStep, dataSourceFilePath);
			}
			dataSourceTestStep.addProperties(propertyNames);
			UISupport.selectAndShow(dataSourceTestStep);
			DataSourceUtil.exportPropertiesValues(dataSourceTestStep);
			DataSourceUtil.moveDataSourceBeforeTestStep(dataSourceTestStep, requestName);
			dataSourceLoopTestStep = DataSourceUtil.createAndConfigureDataSourceLoopTestStep(dataSourceTestStep,
					requestName);
			AddDataSourceHelper.fillRequestPropertiesFromDataSource(request, requestProperties, dataSourceTestStep,
					true,
					false);
		} catch (Exception exception) {
			// Rolls back the partial creation, removing the loop step and the data source only if
			// each exists.
			if (dataSourceLoopTestStep != null) {
				testCase.removeTestStep(dataSourceLoopTestStep);
			}
			if (dataSourceTestStep != null) {
				testCase.removeTestStep(dataSourceTestStep);
			}
			throw exception;
		} finally {
			// Selects the test case after success and after failure alike.
			UISupport.selectAndShow(testCase);
		}

	}

	/**
	 * Returns false after showing an error, when the path is invalid or creation throws. Returns
	 * true only after creation succeeds and the dialog is hidden.
	 */
	protected boolean handleOk() {
		if (isSelectedFileInvalid()) {
			return false;
		}

		try {
			createSingleDataSource();
			setVisible(false);
		} catch (Exception exception) {
			Logging.logError(exception);
			UISupport.showErrorMessage(UNABLE_CREATE_DATA_ERROR);
			return false;
		}

		return true;
	}

	/**
	 * Returns true after showing an error when the path is blank or whitespace, or does not exist
	 * on disk. Only existence is checked, so a directory passes.
	 */
	private boolean isSelectedFileInvalid() {
		String dataSourceFilePath = filePathField.getText();
        if (StringUtils.isBlank(dataSourceFilePath)) {
            UISupport.showErrorMessage(FILE_NOT_SPECIFIED_ERROR);
            return true;
        }

        File selectedFile = new File(dataSourceFilePath);

        if (!selectedFile.exists()) {
			String errorDescription = String.format(FILE_NOT_EXIST_ERROR, dataSourceFilePath);
            UISupport.showErrorMessage(errorDescription);
            return true;
        }

        return false;
	}

}
