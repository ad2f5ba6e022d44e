/*
 * Edits a webhook step through one path field, which writes every edit straight to the step, and
 * adds toolbar actions to run or cancel that step. Run starts the webhook server, then runs the
 * step on a new thread with a MockTestRunner. That thread shows any error or messages, stops the
 * server and re-enables the controls on the Swing thread. Cancel cancels the step and stops the
 * server. While a run is in progress, Run is disabled, Cancel is enabled and the path cannot be
 * edited.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.impl.wsdl.panels.support.MockTestRunContext;
import com.eviware.soapui.impl.wsdl.panels.support.MockTestRunner;
import com.eviware.soapui.impl.wsdl.support.WebhookServer;
import com.eviware.soapui.impl.wsdl.teststeps.WebhookTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStepResult;
import com.eviware.soapui.support.DocumentListenerAdapter;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.support.components.ListStyleForm;
import com.eviware.soapui.support.components.SimpleForm;
import com.eviware.soapui.support.icons.ImagePath;
import com.eviware.soapui.support.propertyexpansion.PropertyExpansionUI;
import com.eviware.soapui.ui.support.ModelItemHeaderDesktopPanel;
import com.welvitro.ready.core.Logging;
import com.welvitro.ready.monitor.ReadyApiMonitorRunType;
import com.welvitro.ready.ui.components.designkit.textfield.SBTextField;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.annotation.Nullable;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.text.Document;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.springframework.util.StringUtils;

public class WebhookTestStepDesktopPanel  extends ModelItemHeaderDesktopPanel<WebhookTestStep>  {

	 private static final Logger log = LogManager.getLogger(WebhookTestStepDesktopPanel.class);

	private static final String PATH_LABEL = "Path";
	private static final String PATH_TOOLTIP = "Enter the path expected by this webhook";

	private final int SPACE = 5;

	private WebhookTestStep webhookTestStep;
	private SimpleForm form;
	/**
	 * The same size is also set as the minimum and maximum, so the field keeps a fixed width,
	 * which is wider on macOS.
	 */
	private Dimension preferredSize = UISupport.isMac() ? new Dimension(425, 22) : new Dimension(400, 22);
	private Object lockedObject = null;
	private SBTextField pathTextField;
	private Action runAction;
	private Action cancelAction;


	public WebhookTestStepDesktopPanel(WebhookTestStep webhookTestStep) {
		super(webhookTestStep);
		this.webhookTestStep = webhookTestStep;
		try {
			buildDesktopPanelUI();
		} catch (Exception e) {
			Logging.logError(e);
		}
	}

	/**
	 * The actions are created here and kept in fields, so getRunAction and getCancelAction return
	 * null until the toolbar is built.
	 */
	protected Component buildToolbar() {
		JXToolBar toolbar = UISupport.createToolbar();
		toolbar.add( UISupport.createToolbarButton(runAction = new RunAction() ));
		toolbar.add( UISupport.createToolbarButton(cancelAction = new CancelRunTestCaseAction(), false ));
		return  toolbar;
	}

	@Override
	protected Component buildViewContainer() {
		form = new ListStyleForm();
		form.addSpace(10);
		addPathField();
		return form.getPanel();
	}

	private void addPathField() {
		pathTextField = form.appendTextField(PATH_LABEL, PATH_TOOLTIP);
		pathTextField.setPreferredSize(preferredSize);
		pathTextField.setMinimumSize(preferredSize);
		pathTextField.setMaximumSize(preferredSize);
		pathTextField.setEditable(true);
		// Every edit in the document, including the initial setText, updates the step's path.
		pathTextField.getDocument().addDocumentListener(new DocumentListenerAdapter() {
			public void update(Document document) {
				webhookTestStep.setPath(pathTextField.getText());
			}
		});
		setPath(webhookTestStep.getPath());
		// The field is placed on a panel together with a get-data button built for this step, and
		// that panel is added to the form.
		JPanel panelWithGetDataButton = PropertyExpansionUI.createPanelWithGetDataButtonWithAppend(pathTextField, webhookTestStep);
		form.addSpace(SPACE);
		form.addComponent(panelWithGetDataButton);
	}

	@Nullable
	public Action getRunAction() {
		return runAction;
	}

	@org.jetbrains.annotations.Nullable
	public Action getCancelAction() {
		return cancelAction;
	}

	private void setPath(String value) {
		pathTextField.setText(value);
	}
	private class RunAction extends AbstractAction {

		public RunAction() {

			putValue(SMALL_ICON, ImagePath.themed("/start.svg"));
			putValue(Action.SHORT_DESCRIPTION, "Run");
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			Analytics.trackAction(ReadyApiActions.RUN_TEST_STEP, new String[]{"Type", "RunTestCase", "RunTestStepType", "RunTestCase"});
			// The buttons are switched on the Swing thread, so that only Cancel is usable while
			// the run is active.
			SwingUtilities.invokeLater(()-> {
				runAction.setEnabled(false);
				cancelAction.setEnabled(true);
			});

			UISupport.notifyOfTestStarted(getModelItem());
			// The path is locked so it cannot change while the step runs; the finally block
			// unlocks it.
			pathTextField.setEditable(false);


			// The step runs on its own thread, so the Swing thread is not blocked while the
			// webhook waits.
			new Thread(() -> {

				try {

					WebhookServer.start(ReadyApiMonitorRunType.TEST_STEP);

					// The runner and context are built around this step and its test case, so the
					// step can run from the editor.
					MockTestRunner mockTestRunner =
							new MockTestRunner(webhookTestStep.getTestCase(), Logging.ensureGroovyLog());


					WsdlTestStepResult result = (WsdlTestStepResult)
							webhookTestStep.run(mockTestRunner, new MockTestRunContext(mockTestRunner, webhookTestStep));

					WebhookServer.stop(ReadyApiMonitorRunType.TEST_STEP );
					Throwable er = result.getError();
					if (er != null ) {
						UISupport.showErrorMessage(er.toString());
					}
					// Messages are joined with commas. If there are no messages, the text is empty
					// and no dialog is shown.
					String messages = String.join(",", result.getMessages());
					if (StringUtils.hasLength(messages)) {
						UISupport.showInfoMessage(messages);
					}


				} catch (Throwable t) {
					UISupport.showErrorMessage(t);
				} finally {
					// The server is stopped here as well, so it stops even when starting it or
					// running the step throws.
					WebhookServer.stop(ReadyApiMonitorRunType.TEST_STEP);
					SwingUtilities.invokeLater(()-> {
						runAction.setEnabled(true);
						cancelAction.setEnabled(false);
						pathTextField.setEditable(true);
					});
					UISupport.notifyOfTestStopped(getModelItem());
				}
			}).start();
		}
	}

	public class CancelRunTestCaseAction extends AbstractAction {
		public CancelRunTestCaseAction() {
			putValue(SMALL_ICON, ImagePath.themed("/stop.svg"));
			putValue(SHORT_DESCRIPTION, "Cancel");
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			runAction.setEnabled(false);
			cancelAction.setEnabled(false);
			// Cancelling disables both buttons at once. The run thread's finally enables Run again
			// when it ends.
			UISupport.notifyOfTestStopped(webhookTestStep);
			// Cancels the step, then unlocks the path and stops the webhook server.
			webhookTestStep.cancel();
			pathTextField.setEditable(true);
			WebhookServer.stop(ReadyApiMonitorRunType.TEST_STEP);

		}
	}
}
