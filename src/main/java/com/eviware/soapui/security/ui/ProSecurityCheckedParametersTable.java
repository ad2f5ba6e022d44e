/*
 * Builds the parameters panel of a security scan: a toolbar of add, remove, copy, clone and
 * extract actions above the parameter table, plus a path selector whose own toolbar opens a
 * node-path dialog on a property's value. init lays out the main toolbar and table, and it creates
 * the path text area and the String cell editor. buildPathSelector then wraps the path pane with
 * the source toolbar and stores selectButton, which enablePathField needs, so it must run before
 * the path field is toggled. The nested actions share the inherited model, table, properties map
 * and securityScan.
 */
package com.eviware.soapui.security.ui;

import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.impl.wsdl.teststeps.PathLanguage;
import com.eviware.soapui.model.security.SecurityParametersTableModel;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.security.actions.CloneParametersAction;
import com.eviware.soapui.security.scan.AbstractSecurityScanWithProperties;
import com.eviware.soapui.security.scan.BoundarySecurityScan;
import com.eviware.soapui.security.scan.InvalidTypesSecurityScan;
import com.eviware.soapui.security.support.ExtractedParameter;
import com.eviware.soapui.security.support.ParameterExtractor;
import com.eviware.soapui.support.CommonJScrollPane;
import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.support.editor.views.xml.outline.support.NodePathSelectDialog;
import com.eviware.soapui.support.icons.ImageLoaderSingleton;
import com.eviware.soapui.support.icons.ImagePath;
import com.eviware.soapui.support.swing.JTableFactory;
import com.eviware.soapui.support.xml.XmlObjectTreeModel;
import com.eviware.soapui.support.xml.XmlUtils;
import com.welvitro.ready.ui.components.designkit.textfield.SBTextAreaFactory;
import com.welvitro.soapui.ui.components.toolbar.CustomJXToolbar;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.table.TableCellEditor;

import org.apache.commons.lang3.StringUtils;

public class ProSecurityCheckedParametersTable extends SecurityCheckedParametersTablePanel {
	private JButton selectButton;
	private JXToolBar sourceToolbar;

	public ProSecurityCheckedParametersTable(SecurityParametersTableModel parametersTableModel, Map<String, TestProperty> properties, AbstractSecurityScanWithProperties securityScan) {
		super(parametersTableModel, properties, securityScan);
	}

	@Override
	protected JPanel buildPathSelector() {
		// setBackground is overridden without calling super, so the colour goes only to a
		// CustomJXToolbar source toolbar; the null check covers calls that arrive before
		// createSourceToolbar has set the field.
		JPanel sourcePanel = new SBPanel(new BorderLayout()) {
			@Override
			public void setBackground(Color bg) {
				if (sourceToolbar != null && sourceToolbar instanceof CustomJXToolbar) {
					((CustomJXToolbar)sourceToolbar).setBackgroundColor(bg);
				}
			}
		};
		CommonJScrollPane pathScrollPane = new CommonJScrollPane(getPathPane());
		pathScrollPane.setBorder(BorderFactory.createEmptyBorder());

		sourcePanel.add(pathScrollPane, BorderLayout.CENTER);
		// The toolbar is created after the scroll pane but placed NORTH, so it renders above the
		// path text.
		JXToolBar toolbar = createSourceToolbar();

		sourcePanel.add(toolbar, BorderLayout.NORTH);
		sourcePanel.setBorder(BorderFactory.createEmptyBorder(0, 3, 3, 3));

		return sourcePanel;
	}

	@Override
	protected void init() {
		setLayout( new BorderLayout());

		toolbar = UISupport.createToolbar();

		toolbar.add(UISupport.createToolbarButton(new AddNewParameterAction(this)));
		toolbar.addSpace(4);
		toolbar.add(UISupport.createToolbarButton(new RemoveParameterAction(this)));
		toolbar.addSpace(4);
		toolbar.add( UISupport.createToolbarButton(new CopyParameterAction(this)));
		toolbar.addSpace(4);
		// The clone and extract actions go through scaleActionIcon, so their icons are forced to
		// 20x20 pixels before the buttons are created.
		toolbar.add( UISupport.createToolbarButton( scaleActionIcon((new CloneParametersAction(securityScan)))));
		toolbar.addSpace(4);
		toolbar.add( UISupport.createToolbarButton(scaleActionIcon(new ExtractParameterAction())));
		toolbar.addGlue();
		add(toolbar, BorderLayout.NORTH);

		// The table is built over the inherited model, and this panel listens to its row
		// selection.
		table = JTableFactory.getInstance().makeJXTable(model);

		table.getSelectionModel().addListSelectionListener(this);
		TableCellEditor editor = getDefaultCellEditor();

		table.setDefaultEditor( String.class, editor);
		// The state is refreshed right after wrapping, so the call-to-action view matches the
		// model before any action runs.
		callToActionPanelHelper = initCallToActionPanelHelper(new CommonJScrollPane(table));
		updateCallToActionState();
		add(callToActionPanelHelper.getComponent(), BorderLayout.CENTER);

		pathPane = SBTextAreaFactory.createTextArea().build();

		// Boundary and invalid-types scans get refreshRestrictionLabel(-1) once the table exists;
		// other scan types skip this.
		if (securityScan instanceof BoundarySecurityScan) {
			((BoundarySecurityScan) securityScan).refreshRestrictionLabel(-1);
		}


		if (securityScan instanceof InvalidTypesSecurityScan) {
			((InvalidTypesSecurityScan) securityScan).refreshRestrictionLabel(-1);
		}
	}

	/**
	 * Stores both the toolbar and its select button in fields: setBackground reads sourceToolbar,
	 * and enablePathField reads selectButton.
	 */
	private JXToolBar createSourceToolbar() {
		sourceToolbar = UISupport.createToolbar();

		sourceToolbar.addRelatedGap();

		SelectSourceXPathAction selectSourceXPathAction = new SelectSourceXPathAction();
		selectButton = sourceToolbar.addFixed(UISupport.createToolbarButton(selectSourceXPathAction));

		return sourceToolbar;
	}

	private class SelectSourceXPathAction extends AbstractAction {
		public SelectSourceXPathAction() {
			putValue(Action.SMALL_ICON, ImagePath.themed("/select_xpath.gif"));
			putValue(Action.SHORT_DESCRIPTION, "Prompts to select the source XPath expression if the specified property holds an XML Value");
		}

		/**
		 * The property is named by the dialog's "Parameter" field; an unknown name makes the click
		 * do nothing.
		 */
		@Override public void actionPerformed(ActionEvent e) {
			String propertyName = getDialog().getValue("Parameter");
			if (properties.get(propertyName) != null) {
				TestProperty sourceProperty = properties.get(propertyName);
				String value = sourceProperty.getValue();
				// A blank current value falls back to the default value, which is used only if it
				// is non-blank and the user confirms.
				if (StringUtils.isBlank(value)) {
					value = sourceProperty.getDefaultValue();
					if (StringUtils.isBlank(value)) {
						UISupport.showErrorMessage("Missing property value to select from");
						return;
					}
					if (!UISupport.confirm("Use default property value for selection instead?", "Missing Property Value")) {
						return;
					}
				}

				try {
					// forContent picks the path language from the value itself; a null result
					// skips the dialog silently.
					PathLanguage pathLanguage = PathLanguage.forContent(value);
					if (pathLanguage != null) {
						Analytics.trackAction(ReadyApiActions.NODE_PATH_SELECT_DIALOG_OPENED_SECURE_MODULE_FROM_INSPECTOR,
								"PathLanguage", pathLanguage.toString(), "Source", "SecurityCheckedParametersTable");

						String targetXPathRaw = NodePathSelectDialog.selectNodePath("Select " + pathLanguage,
								"Select nodes to insert mutations into", value, null, pathLanguage);

						// A null result from the dialog leaves both the path and the label
						// untouched.
						if (targetXPathRaw != null) {
							getPathPane().setText(targetXPathRaw);
							// The label is only filled in when it is currently blank, so a name
							// the user typed is kept.
							if (!StringUtils.isNotBlank(getLabel().getText())) {
								String name = "";

								// For XPath the name is the first matched node without its prefix,
								// e.g. "soap:Body" becomes "Body"; if nothing matches, the name
								// stays "". Other languages use the property name plus the path,
								// e.g. "Request $.id".
								if (pathLanguage == PathLanguage.XPATH) {
									XmlObjectTreeModel treeModel = new XmlObjectTreeModel(
											XmlUtils.createXmlObject(value));
									XmlObjectTreeModel.XmlTreeNode treeNodes[] = treeModel
											.selectTreeNodes(targetXPathRaw);
									if (treeNodes.length > 0) {
										name = treeNodes[0].getNodeName();
										if (name.contains(":")) {
											name = treeNodes[0].getNodeName().substring(name.indexOf(":") + 1);
										}
										if (getLabel().getText() == null || getLabel().getText().trim().isEmpty()) {
											getLabel().setText(name);
										}
									}
								} else {
									name = propertyName + " " + targetXPathRaw;
								}

								// This runs in both branches, so the computed name, even an empty
								// one, always ends up as the label.
								getLabel().setText(name);
							}
						}
					}
				} catch (Exception e1) {
					UISupport.showErrorMessage("Failed to select XPath for source property value [" + value + "]");
				}
			}
		}
	}

	@Override
	protected void enablePathField(boolean enabled) {
		// selectButton is set by createSourceToolbar, so this override relies on buildPathSelector
		// having run first.
		super.enablePathField(enabled);
		selectButton.setEnabled(enabled);
	}

	@Override
	protected TableCellEditor getDefaultCellEditor() {
		return new ProXPathCellEditor(properties);
	}

	/**
	 * Replaces the small icon of the given action with a copy scaled to 20x20. SVG icons given as an
	 * {@link ImagePath} are loaded to an {@link ImageIcon} first.
	 *
	 * @param action
	 */
	private static Action scaleActionIcon( Action action ) {
		// Any other kind of icon value, including none, leaves the action unchanged.
		final Object actionIcon = action.getValue( Action.SMALL_ICON );
		final ImageIcon icon;
		if ( actionIcon instanceof ImagePath ) {
			icon = ImageLoaderSingleton.INSTANCE.load( ( ImagePath )actionIcon );
		}
		else if ( actionIcon instanceof ImageIcon ) {
			icon = ( ImageIcon )actionIcon;
		}
		else {
			return action;
		}
		action.putValue( Action.SMALL_ICON, UISupport.scaleIcon( icon, 20, 20 ) );
		return action;
	}



	/**
	 * Extracts all parameters of the test step and adds them to the table.
	 */
	class ExtractParameterAction extends AbstractAction {
		public ExtractParameterAction() {
			putValue(Action.SMALL_ICON, ImagePath.themed("/extract.svg"));
			putValue(Action.SHORT_DESCRIPTION, "Extract all parameters");
		}

		@Override
		public void actionPerformed(ActionEvent event) {
			// Each extracted parameter is added with its label, name and XPath, and the
			// call-to-action state is refreshed after every add.
			List<ExtractedParameter> parameterList = ParameterExtractor.extract(securityScan.getTestStep(),
					securityScan.supportsJson());
			if (!parameterList.isEmpty()) {
				for (ExtractedParameter extractedParameter : parameterList) {
					model.addParameter(
							extractedParameter.getLabel(),
							extractedParameter.getName(),
							extractedParameter.getXPath()
					);
					updateCallToActionState();
				}
			} else {
				// With no parameters found, the user chooses between two buttons; index 0 is the
				// open button, which selects and shows the source test step.
				if (UISupport.showOptionButtons(getWarning(securityScan.getName()), "No parameters found", new String[]{
						messages.get("ProSecurityCheckedParametersTablePanel.Button.OpenInSoapUI"), "Cancel"}) == 0) {
					UISupport.selectAndShow(getSourceTestStep());
				}
			}
		}
	}

	/**
	 * Only the first part is formatted, e.g. name "Boundary Scan" gives "The Boundary Scan
	 * security scan requires parameters." followed by the fixed closing sentence.
	 */
	private static String getWarning(String name) {
		return String.format("No parameter values found.\n" +
                "The %s security scan requires parameters.\n", name) +
                "Specify parameter values in the Test Step or update the request definition. Then add or extract the parameters here.";
	}
}
