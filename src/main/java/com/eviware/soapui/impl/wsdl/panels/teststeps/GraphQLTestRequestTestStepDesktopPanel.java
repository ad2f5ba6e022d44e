/*
 * Builds the desktop editor for a GraphQL test request step: the superclass content is wrapped in
 * an inspector panel that adds an assertions tab and a log tab, and a toolbar holds an HTTP method
 * combo, an editable endpoint field and the run button. The endpoint field and the request's
 * endpoint are kept in sync in both directions, with the updating flag stopping each side from
 * echoing back to the other. A test monitor listener disables the panel while the step's test case
 * runs, and setEnabled also detaches the panel as a submit listener while a load or security test
 * runs. onClose unregisters the project and monitor listeners added in the constructor and
 * releases the assertions and inspector panels.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.config.GraphQLTestRequestConfig;
import com.eviware.soapui.impl.graphql.GraphQLTestRequestInterface;
import com.eviware.soapui.impl.graphql.panels.request.AbstractGraphQLRequestDesktopPanel;
import com.eviware.soapui.impl.rest.RestRequestInterface;
import com.eviware.soapui.impl.support.EndpointsComboBoxModelPro;
import com.eviware.soapui.impl.support.components.ModelItemXmlEditor;
import com.eviware.soapui.impl.wsdl.panels.assertions.RequestAssertionsPanel;
import com.eviware.soapui.impl.wsdl.teststeps.GraphQLTestRequestStepInterface;
import com.eviware.soapui.impl.wsdl.teststeps.GraphQLTestRequestTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.actions.AddAssertionAction;
import com.eviware.soapui.model.environment.Environment;
import com.eviware.soapui.model.iface.Request;
import com.eviware.soapui.model.iface.Submit;
import com.eviware.soapui.model.iface.SubmitContext;
import com.eviware.soapui.model.project.ProjectListener;
import com.eviware.soapui.model.support.ProjectListenerAdapter;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.model.testsuite.LoadTestRunner;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.monitor.support.TestMonitorListenerAdapter;
import com.eviware.soapui.security.SecurityTestRunner;
import com.eviware.soapui.support.DateUtil;
import com.eviware.soapui.support.DocumentListenerAdapter;
import com.eviware.soapui.support.IncorrectEndpointException;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.MissedEndpointException;
import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.JComponentInspector;
import com.eviware.soapui.support.components.JInspectorPanel;
import com.eviware.soapui.support.components.JInspectorPanelFactory;
import com.eviware.soapui.support.log.JLogList;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.ui.components.designkit.buttons.SBButtonBuilder;
import com.welvitro.ready.ui.components.designkit.combobox.SBComboBox;
import com.welvitro.ready.ui.components.designkit.combobox.SBComboBoxFactory;
import com.welvitro.ready.ui.components.designkit.labels.SBLabelFactory;
import com.welvitro.ready.ui.components.designkit.textfield.SBTextField;
import com.welvitro.ready.ui.components.designkit.textfield.SBTextFieldFactory;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.text.Document;

import net.miginfocom.swing.MigLayout;

@Deprecated
public class GraphQLTestRequestTestStepDesktopPanel
		extends AbstractGraphQLRequestDesktopPanel<GraphQLTestRequestStepInterface, GraphQLTestRequestInterface<GraphQLTestRequestConfig>> {
	/**
	 * Supplies the localized endpoint label text for the toolbar.
	 */
	private final static MessageSupport messages = MessageSupport.getMessages(GraphQLTestRequestTestStepDesktopPanel.class);
	private JLogList logArea;
	private InternalTestMonitorListener testMonitorListener = new InternalTestMonitorListener();
	private JButton addAssertionButton;
	private SBTextField pathTextField;
	private AssertionsPanel assertionsPanel;
	private JComponentInspector<?> assertionInspector;
	private JInspectorPanel inspectorPanel;
	/**
	 * Set while one side of the endpoint sync writes to the other, so the resulting notification
	 * returns early instead of writing back.
	 */
	private boolean updating;
	/**
	 * Submission start time, set in beforeSubmit and stamped on every log line written by
	 * logMessages.
	 */
	private long startTime;
	private JComboBox methodCombo;
	// The endpoint follows the active environment, as in the API's GraphQL request editor.
	private final ProjectListener projectListener = new ProjectListenerAdapter() {
		// Rebuilds the endpoint choices for the new environment and re-evaluates whether the
		// endpoint field may be edited.
		@Override
		public void environmentSwitched(Environment environment) {
			endpointsModel.refresh();
			enableEndpointField();
		}
	};

	/**
	 * The listeners registered here stay attached until onClose removes them.
	 */
	public GraphQLTestRequestTestStepDesktopPanel(GraphQLTestRequestTestStep testStep) {
		super(testStep, testStep.getTestRequest());
		testStep.getProject().addProjectListener(projectListener);
		// pathTextField is dereferenced here, so the toolbar must already exist by the time the
		// super constructor returns.
		enableEndpointField();
		ApplicationEnvironment.getTestMonitor().addTestMonitorListener(testMonitorListener);
		// Starts disabled if the step's test case is already running when the editor opens.
		setEnabled(!ApplicationEnvironment.getTestMonitor().hasRunningTest(testStep.getTestCase()));
		// The run button is enabled only when no submission is pending.
		setRunButtonState(getSubmit() == null);
	}

	@Override
	public void setEndpointsModel(GraphQLTestRequestInterface<GraphQLTestRequestConfig> request) {
		// Replaces the superclass endpoint model with one built from this request; the project
		// listener refreshes it on environment switches.
		endpointsModel = new EndpointsComboBoxModelPro(request);
	}

	private void enableEndpointField() {
		// Editing is blocked only when both conditions hold: in environment mode with an
		// environment selected the field is disabled, while environment mode with none selected
		// leaves it editable.
		pathTextField.setEnabled(!(getRequest().getTestCase().getProject().isEnvironmentMode() && isEnvironmentSelected()));
	}

	public void setContent(JComponent content) {
		inspectorPanel.setContentComponent(content);
	}

	public void removeContent(JComponent content) {
		inspectorPanel.setContentComponent(null);
	}

	protected String getHelpUrl() {
		return "/soapui/steps/graphql.html";
	}

	@Override
	protected JComponent buildContent() {
		JComponent component = super.buildContent();
		// The superclass content becomes the main area of the inspector panel, and the assertion
		// and log tabs are attached beneath it.
		inspectorPanel = JInspectorPanelFactory.buildRequestInspectorPanel(component, getModelItemSimpleName());
		assertionsPanel = buildAssertionsPanel((Assertable) getRequest());
		assertionsPanel.setMinimumSize(new Dimension(0, 0));
		assertionInspector = buildAssertionsInspector(assertionsPanel, (Assertable) getRequest());
		inspectorPanel.addInspector(assertionInspector);
		logArea = buildLogPanel();
		logArea.setMinimumSize(new Dimension(0, 0));
		logInspector = buildLogInspector(logArea);
		inspectorPanel.addInspector(logInspector);
		// Assertions is made the current inspector before the status icon is set, and tab
		// selection is then cleared.
		inspectorPanel.setCurrentInspector("Assertions");
		// Shows the request's current assertion status on the Assertions tab; propertyChange
		// refreshes it when the status changes.
		updateStatusIcon(getModelItem().getTestRequest().getAssertionStatus(), assertionInspector, inspectorPanel);
		setRunButtonState(getSubmit() == null);
		inspectorPanel.clearTabSelection();
		return inspectorPanel.getComponent();
	}

	protected void addToolbarComponents(JPanel toolbar) {
		addMethodCombo(toolbar);
		pathTextField = SBTextFieldFactory.createTextField().build();
		// Keeps the field at least 300 pixels wide while retaining its natural height.
		pathTextField.setMinimumSize(new Dimension(300, pathTextField.getPreferredSize().height));
		pathTextField.setText(getRequest().getEndpoint());
		pathTextField.setToolTipText(pathTextField.getText());
		pathTextField.getDocument().addDocumentListener(new DocumentListenerAdapter() {
			public void update(Document document) {
				// Returns when the text change came from propertyChange, so a model update is not
				// written back into the request.
				if (updating) {
					return;
				}
				updating = true;
				// Setting the endpoint fires an "endpoint" property change, which propertyChange
				// ignores because updating is still true.
				getRequest().setEndpoint(pathTextField.getText());
				updating = false;
			}
		});
		pathTextField.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				// Pressing Enter in the endpoint field submits the request, just like the run
				// button.
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					onSubmit();
				}
			}
		});
		JPanel pathPanel = new SBPanel(new BorderLayout(5, 0));
		pathPanel.add(
				SBLabelFactory.createDefaultLabel(messages.get("HttpTestRequestDesktopPanel.PathPanel.Endpoint.Label"))
						.build(), BorderLayout.WEST);
		pathPanel.add(pathTextField, BorderLayout.CENTER);
		toolbar.add(pathPanel);

	}

	protected void addMethodCombo(JPanel toolbar) {
		// Each selection is written straight into the request's HTTP method; the combo starts on
		// the request's current method.
		methodCombo = SBComboBoxFactory.medium()
				.items(graphQLMethods)
				.accessibleName("GraphQL Method")
				.actionListener(e -> getRequest().setMethod((RestRequestInterface.HttpMethod) ((SBComboBox) e.getSource()).getSelectedItem()))
				.selectedItem(getRequest().getMethod())
				.build();
		// Two columns with zero outer insets, a label followed by the combo, in a single row that
		// grows to fill.
		MigLayout layout = new MigLayout("", "0[][]0", "0[grow, fill]0");
		JPanel methodPanel = new SBPanel(layout);
		methodPanel.add(SBLabelFactory.createDefaultLabel("Method").build());
		methodPanel.add(methodCombo);
		toolbar.add(methodPanel);
	}

	protected Component buildToolbar() {
		// Column layout: method panel, then the path panel that grows to take the spare width,
		// then the run button, then the inserted buttons.
		MigLayout layout = new MigLayout("", "0[]5[fill, grow]5[]5[]5", "0[fill, grow, center]0");
		JPanel toolbar = new SBPanel(layout);
		addToolbarComponents(toolbar);
		// On macOS the run button is fixed at 20 pixels high.
		toolbar.add(getRunButton(), UISupport.isMac() ? "h 20!" : "");
		insertButtons(toolbar);
		return toolbar;
	}

	@Override
	protected JPanel createButtonsPanel() {
		JPanel buttonsPanel = super.createButtonsPanel();
		// Adds a button that opens the add-assertion action for this request.
		addAssertionButton = SBButtonBuilder.createSecondaryButton()
				.setAction(new AddAssertionAction(((Assertable) getRequest()), ReadyApiActions.APPLY_ASSERTION, false)).build();
		buttonsPanel.add(addAssertionButton, UISupport.isMac() ? "h 20!" : "");
		return buttonsPanel;
	}

	@Override
	public void setEnabled(boolean enabled) {
		// A request to enable is overridden to false while a load or security test runs for this
		// test case; a request to disable is never overridden.
		if (enabled) {
			enabled = !ApplicationEnvironment.getTestMonitor().hasRunningLoadTest(getModelItem().getTestCase())
					&& !ApplicationEnvironment.getTestMonitor().hasRunningSecurityTest(getModelItem().getTestCase());
		}

		super.setEnabled(enabled);
		addAssertionButton.setEnabled(enabled);
		assertionsPanel.setEnabled(enabled);

		// Plain test-case runs do not matter here: during one the panel stays registered as a
		// submit listener even when disabled, and it is only removed during load or security
		// tests.
		if (!ApplicationEnvironment.getTestMonitor().hasRunningLoadTest(getRequest().getTestCase())
				&& !ApplicationEnvironment.getTestMonitor().hasRunningSecurityTest(getModelItem().getTestCase())) {
			getRequest().addSubmitListener(this);
		} else {
			getRequest().removeSubmitListener(this);
		}

	}

	@Override
	protected Submit doSubmit(boolean runFromToolbar) throws Request.SubmitException, MissedEndpointException, IncorrectEndpointException {
		// Analytics are recorded only when runFromToolbar is false, with the method name and
		// attachment count as attributes.
		if (!runFromToolbar) {
			Analytics.trackAction(ReadyApiActions.RUN_TEST_STEP, "Type", "GraphQL", "RunTestStepType", "GraphQL", "Method",
					getRequest().getMethod().name(),
					"NumberOfAttachments", Integer.toString(getRequest().getAttachmentCount()));
		}

		return super.doSubmit(runFromToolbar);
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Status changes refresh the assertion tab icon; endpoint changes are copied into the text
		// field.
		if (evt.getPropertyName().equals(GraphQLTestRequestInterface.STATUS_PROPERTY)) {
			updateStatusIcon(getModelItem().getTestRequest().getAssertionStatus(), assertionInspector, inspectorPanel);
		} else if (evt.getPropertyName().equals("endpoint")) {
			// Returns when the change was caused by typing in the field, which would otherwise
			// rewrite the document while it is being edited.
			if (updating) {
				return;
			}
			updating = true;
			try {
				// The property can change before the toolbar has been built, so the field may
				// still be null.
				if (pathTextField != null) {
					pathTextField.setText(String.valueOf(evt.getNewValue()));
				}
			} finally {
				updating = false;
			}
		}

		// Every event, handled here or not, is also passed to the superclass.
		super.propertyChange(evt);
	}

	@Override
	public boolean beforeSubmit(Submit submit, SubmitContext context) {
		boolean result = super.beforeSubmit(submit, context);

		// Recorded after the superclass has seen the submission, and regardless of whether it lets
		// it proceed.
		startTime = System.currentTimeMillis();
		return result;
	}

	@Override
	protected void logMessages(String message, String infoMessage) {
		super.logMessages(message, infoMessage);
		// Lines are stamped with the submission's start time rather than the time of logging, so
		// every line from one run carries the same stamp.
		logArea.addLine(DateUtil.formatExtraFull(new Date(startTime)) + " - " + message);
	}

	@Override
	protected AssertionsPanel buildAssertionsPanel(Assertable assertable) {
		return new RequestAssertionsPanel(assertable) {
			protected void selectError(com.eviware.soapui.model.testsuite.AssertionError assertionError) {
				// Selecting an assertion error focuses the response editor; the error itself is
				// not used.
				ModelItemXmlEditor<?, ?> editor = GraphQLTestRequestTestStepDesktopPanel.this.getResponseEditor();
				editor.requestFocus();
			}
		};
	}

	@Override
	public boolean onClose(boolean canCancel) {
		// Cleanup happens only when the superclass agrees to close; if it vetoes, every listener
		// stays registered and false is returned.
		if (super.onClose(canCancel)) {
			getRequest().getTestCase().getProject().removeProjectListener(projectListener);
			if (assertionsPanel != null) {
				assertionsPanel.release();
			}
			if (inspectorPanel != null) {
				inspectorPanel.release();
			}
			if (testMonitorListener != null) {
				ApplicationEnvironment.getTestMonitor().removeTestMonitorListener(testMonitorListener);
			}

			return true;
		}
		return false;
	}

	/**
	 * Each start for this step's test case disables the panel; each finish re-enables it only if
	 * the monitor reports no test still running for that test case.
	 */
	private class InternalTestMonitorListener extends TestMonitorListenerAdapter {
		public void loadTestFinished(LoadTestRunner runner) {
			setEnabled(!ApplicationEnvironment.getTestMonitor().hasRunningTest(getModelItem().getTestCase()));
		}

		public void loadTestStarted(LoadTestRunner runner) {
			// Load test runs are matched through the runner, while security and test case runs
			// compare the test case by identity.
			if (runner.isRunningTestCase(getModelItem().getTestCase())) {
				setEnabled(false);
			}
		}

		public void securityTestFinished(SecurityTestRunner runner) {
			setEnabled(!ApplicationEnvironment.getTestMonitor().hasRunningTest(getModelItem().getTestCase()));
		}

		public void securityTestStarted(SecurityTestRunner runner) {
			if (runner.getSecurityTest().getTestCase() == getModelItem().getTestCase()) {
				setEnabled(false);
			}
		}

		@Override
		public void testCaseFinished(TestCaseRunner runner) {
			setEnabled(!ApplicationEnvironment.getTestMonitor().hasRunningTest(getModelItem().getTestCase()));
		}

		public void testCaseStarted(TestCaseRunner runner) {
			if (runner.getTestCase() == getModelItem().getTestCase()) {
				setEnabled(false);
			}
		}
	}
}
