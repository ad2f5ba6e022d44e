/*
 * Shows an editor for an FTP test step: a toolbar with run and cancel buttons, and a form whose
 * fields write every edit straight into the step. Each text field pushes its text into the model
 * on document change. The SFTP checkbox sets the step's mode and enables or disables the private
 * key field and its browse button. Running submits the step to a thread pool, disables run and
 * enables cancel, then restores both buttons on the Swing event thread once the step returns.
 * Cancel asks the step to stop and forgets the stored task.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.wsdl.testcase.WsdlTestRunContext;
import com.eviware.soapui.impl.wsdl.teststeps.FTPTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStepResult;
import com.eviware.soapui.support.DocumentListenerAdapter;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.support.icons.ImagePath;
import com.eviware.soapui.support.propertyexpansion.PropertyExpansionUI;
import com.eviware.soapui.ui.support.ModelItemHeaderDesktopPanel;
import com.welvitro.ready.core.EventBus;
import com.welvitro.ready.core.ThreadPools;
import com.welvitro.ready.core.event.bus.ReadyApiEventBus;
import com.welvitro.ready.ui.components.designkit.buttons.SBButtonBuilder;
import com.welvitro.ready.ui.components.designkit.labels.SBLabel;
import com.welvitro.ready.ui.components.designkit.labels.SBLabelFactory;
import com.welvitro.ready.ui.components.designkit.textfield.SBTextField;
import com.welvitro.ready.util.ui.BoundedTextField;
import com.welvitro.soapui.ui.components.ButtonFactory;
import com.welvitro.soapui.ui.components.textfield.PasswordField;
import com.welvitro.soapui.ui.components.textfield.TextField;
import com.welvitro.soapui.ui.components.textfield.TextFieldFactory;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Collections;
import java.util.concurrent.Future;

import javax.annotation.Nullable;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.text.Document;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.lang3.StringUtils;

public class FTPTestStepDesktopPanel extends ModelItemHeaderDesktopPanel<FTPTestStep> {
	private static final MessageSupport messages = MessageSupport.getMessages(FTPTestStepDesktopPanel.class);
	private final ReadyApiEventBus eventBus;
	/**
	 * Handle of the run submitted by RunAction; null before any run and after a cancel, which is
	 * the only place it is cleared.
	 */
	private Future<?> future;
	private JButton cancelButton;
	private JButton runButton;
	private CancelAction cancelAction;
	private RunAction runAction;

	public FTPTestStepDesktopPanel(FTPTestStep modelItem) {
		super(modelItem);
		this.eventBus = EventBus.getEventBus();
		buildDesktopPanelUI();
	}

	@Override
	protected Component buildToolbar() {
		JPanel panel = new SBPanel(new BorderLayout());
		JXToolBar toolbar = UISupport.createToolbar();
		toolbar.setBorder(BorderFactory.createEmptyBorder());
		addToolbarComponents(toolbar);

		panel.add(toolbar, BorderLayout.SOUTH);
		return panel;
	}

	/**
	 * The action and button fields are assigned here, and RunAction toggles both buttons, so this
	 * must run before either button can be pressed.
	 */
	private void addToolbarComponents(JXToolBar toolbar) {
		runAction = new RunAction();
		runButton = createActionButton(runAction, true);
		toolbar.add(runButton);

		cancelAction = new CancelAction();
		cancelButton = createActionButton(cancelAction, false);
		toolbar.add(cancelButton);
	}

	/**
	 * Null until the toolbar has been built, because runAction is only assigned in
	 * addToolbarComponents.
	 */
	@Nullable
	public Action getRunAction() {
		return runAction;
	}

	@Nullable
	public Action getCancelAction() {
		return cancelAction;
	}

	@Override
	protected Component buildViewContainer() {
		// "wrap" with three column constraints ends a row after three cells: label, 200px field,
		// browse button. Fields without a button use "span 2" so each row still holds exactly one
		// label and one field.
		JPanel contentPanel = new SBPanel(new MigLayout("wrap", "[]30[]10[]", "10[]10"));

		SBLabel hostnameLabel = SBLabelFactory.createDefaultLabel(messages.get("FTPTestStepDesktopPanel.HostName.Label")).build();
		// The field is given the model item and host property name; every document change writes
		// the current text back through setHost.
		TextField hostnameTextField = new BoundedTextField(getModelItem().getHost(), FTPTestStep.HOST_NAME_PROPERTY, getModelItem()) {
			@Override
			public void onDocumentUpdate(Document document) {
				getModelItem().setHost(getText());
			}
		};
		PropertyExpansionUI.addGetDataMenuItem(hostnameTextField, getModelItem());
		contentPanel.add(hostnameLabel);
		contentPanel.add(hostnameTextField, "width 200px!, span 2");

		SBLabel portLabel = SBLabelFactory.createDefaultLabel(messages.get("FTPTestStepDesktopPanel.Port.Label")).build();
		TextField portTextField = new BoundedTextField(getModelItem().getPort(), FTPTestStep.PORT_PROPERTY, getModelItem()) {
			@Override
			public void onDocumentUpdate(Document document) {
				try {
					// Blank or whitespace-only input is stored as "0", so clearing the field gives
					// the step port "0" rather than an empty string.
					getModelItem().setPort(StringUtils.isBlank(getText()) ? "0" : getText());
				} catch (Exception e) {
				}
			}
		};

		contentPanel.add(portLabel);
		contentPanel.add(portTextField, "width 200px!, span 2");

		SBLabel userLabel = SBLabelFactory.createDefaultLabel(messages.get("FTPTestStepDesktopPanel.User.Label")).build();
		TextField userTextField = TextFieldFactory.createTextField().withText(getModelItem().getUser());
		PropertyExpansionUI.addGetDataMenuItem(userTextField, getModelItem());
		// User name uses a plain text field, so the model is updated by this listener rather than
		// by an onDocumentUpdate override.
		userTextField.getDocument().addDocumentListener(new DocumentListenerAdapter() {
			@Override
			public void update(Document document) {
				getModelItem().setUser(userTextField.getText());
			}
		});

		contentPanel.add(userLabel);
		contentPanel.add(userTextField, "width 200px!, span 2");

		SBLabel passwordLabel = SBLabelFactory.createDefaultLabel(messages.get("FTPTestStepDesktopPanel.Password.Label")).build();
		PasswordField passwordTextField = TextFieldFactory.createPasswordTextField().withText(getModelItem().getPassword());
		PropertyExpansionUI.addGetDataMenuItem(passwordTextField, getModelItem());
		passwordTextField.getDocument().addDocumentListener(new DocumentListenerAdapter() {
			@Override
			public void update(Document document) {
				// getPassword returns a char array, which String.valueOf turns into the string
				// stored on the step.
				getModelItem().setPassword(String.valueOf(passwordTextField.getPassword()));
			}
		});

		contentPanel.add(passwordLabel);
		contentPanel.add(passwordTextField, "width 200px!, span 2");

		SBLabel sourceFileLabel = SBLabelFactory.createDefaultLabel(messages.get("FTPTestStepDesktopPanel.SourceFile.Label")).build();
		TextField sourceFileTextField = new BoundedTextField(getModelItem().getLocalPath(),
				FTPTestStep.LOCAL_PATH_PROPERTY, getModelItem()) {
			@Override
			public void onDocumentUpdate(Document document) {
				getModelItem().setLocalPath(getText());
			}
		};
		PropertyExpansionUI.addGetDataMenuItem(sourceFileTextField, getModelItem());
		JButton browseButton = SBButtonBuilder.createSecondaryButton().setText(messages.get("FTPTestStepDesktopPanel" +
				".SelectFile.Label")).build();
		// A cancelled dialog returns null and leaves the field and the step unchanged. setText
		// already fires the field's document update, so the following setLocalPath stores the same
		// path a second time.
		browseButton.addActionListener(e -> {
			File file = UISupport.getFileDialogs().openFile(this,
					messages.get("FTPTestStepDesktopPanel.SelectFile.Title"), Collections.emptyMap(), "", "");
			if (file != null) {
				sourceFileTextField.setText(file.getAbsolutePath());
				getModelItem().setLocalPath(sourceFileTextField.getText());
			}
		});

		contentPanel.add(sourceFileLabel);
		// No span here, so the browse button takes the third column of this row.
		contentPanel.add(sourceFileTextField, "width 200px!");
		contentPanel.add(browseButton);

		SBLabel remoteDirectoryLabel = SBLabelFactory.createDefaultLabel(messages.get("FTPTestStepDesktopPanel" +
				".RemoteDirectory.Label")).build();
		TextField remoteDirectoryTextField = new BoundedTextField(getModelItem().getServerPath(),
				FTPTestStep.SERVER_PATH_PROPERTY, getModelItem()) {
			@Override
			public void onDocumentUpdate(Document document) {
				getModelItem().setServerPath(getText());
			}
		};
		PropertyExpansionUI.addGetDataMenuItem(remoteDirectoryTextField, getModelItem());
		contentPanel.add(remoteDirectoryLabel);
		contentPanel.add(remoteDirectoryTextField, "width 200px!, span 2");

		SBLabel fileNameLabel = SBLabelFactory.createDefaultLabel(messages.get("FTPTestStepDesktopPanel.FileName" +
				".Label")).build();
		SBTextField fileNameTextField = new BoundedTextField(getModelItem().getFileName(),
				FTPTestStep.FILE_NAME_PROPERTY, getModelItem()) {
			@Override
			public void onDocumentUpdate(Document document) {
				getModelItem().setFileName(getText());
			}
		};
		PropertyExpansionUI.addGetDataMenuItem(fileNameTextField, getModelItem());

		contentPanel.add(fileNameLabel);
		contentPanel.add(fileNameTextField, "width 200px!, span 2");

		// Starts from the step's stored mode; the key field and its button below read the same
		// flag for their initial enabled state.
		JCheckBox sftpCheckBox = ButtonFactory.createCheckBox(messages.get("FTPTestStepDesktopPanel.SFTP.Label"));
		sftpCheckBox.setSelected(getModelItem().isSftpMode());
		contentPanel.add(sftpCheckBox, "span 3");

		SBLabel privateKeyLabel = SBLabelFactory.createDefaultLabel(messages.get("FTPTestStepDesktopPanel" +
				".PrivateKey.Label")).build();
		TextField privateKeyTextField = TextFieldFactory.createTextField().withText(getModelItem().getPrivateKey());
		privateKeyTextField.getDocument().addDocumentListener(new DocumentListenerAdapter() {
			@Override
			public void update(Document document) {
				getModelItem().setPrivateKey(privateKeyTextField.getText());
			}
		});
		privateKeyTextField.setEnabled(getModelItem().isSftpMode());
		JButton browsePrivateKeyButton = SBButtonBuilder.createSecondaryButton().
				setText(messages.get("FTPTestStepDesktopPanel.SelectFile.Label"))
				.setEnabled(getModelItem().isSftpMode()).
				build();
		// Same pattern as the source file browse: null from the dialog means no change, otherwise
		// the absolute path goes into the field and the step.
		browsePrivateKeyButton.addActionListener(e -> {
			File file = UISupport.getFileDialogs().openFile(this, messages.get("FTPTestStepDesktopPanel" +
							".SelectFile.Title"),
					Collections.emptyMap(), "", "");
			if (file != null) {
				privateKeyTextField.setText(file.getAbsolutePath());
				getModelItem().setPrivateKey(privateKeyTextField.getText());
			}
		});

		contentPanel.add(privateKeyLabel);
		contentPanel.add(privateKeyTextField, "width 200px!");
		contentPanel.add(browsePrivateKeyButton);

		// Registered after the key field and button exist so the listener can reach them; keeps
		// the step's mode and their enabled state in step with the checkbox.
		sftpCheckBox.addActionListener(e -> {
			boolean selected = sftpCheckBox.isSelected();
			getModelItem().setSftpMode(selected);
			privateKeyTextField.setEnabled(selected);
			browsePrivateKeyButton.setEnabled(selected);
		});

		contentPanel.setBorder(createViewContainerBorder());
		return contentPanel;

	}

	/**
	 * Runs the step once from the editor without blocking the UI; its button state changes pair
	 * with the ones in CancelAction's caller.
	 */
	private class RunAction extends AbstractAction {

		RunAction() {
			putValue(SMALL_ICON, ImagePath.themed("/start.svg"));
			putValue(SHORT_DESCRIPTION,
					messages.get("FTPTestStepDesktopPanel.SubmitAction.Tooltip"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Buttons are swapped before the task is submitted, so run cannot be pressed again
			// while this run is in flight.
			runButton.setEnabled(false);
			cancelButton.setEnabled(true);

			// Runs on a pool thread with a fresh context for this step and a null runner; the
			// context is marked with "runFromUI" before running.
			future = ThreadPools.getThreadPool().submit(() -> {
						try {
							UISupport.notifyOfTestStarted(getModelItem());
							WsdlTestRunContext context = new WsdlTestRunContext(getModelItem());
							context.put("runFromUI", true);
							WsdlTestStepResult result = (WsdlTestStepResult) getModelItem().run(null, context);
						} finally {
							UISupport.notifyOfTestStopped(getModelItem());
							SwingUtilities.invokeLater(() -> {
								runButton.setEnabled(true);
								cancelButton.setEnabled(false);
							});
						}
					}
			);
		}
	}

	/**
	 * Stops a run started by RunAction; the buttons are restored by that run's finally block, not
	 * here.
	 */
	private class CancelAction extends AbstractAction {

		CancelAction() {
			putValue(SMALL_ICON, ImagePath.themed("/stop.svg"));
			putValue(SHORT_DESCRIPTION,
					messages.get("FTPTestStepDesktopPanel.CancelAction.Tooltip"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Acts only if a run was started; clearing future makes further presses do nothing
			// until the next run.
			if (future != null) {
				getModelItem().cancel();
				future = null;
			}
		}
	}
}
