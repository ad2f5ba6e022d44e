/*
 * Builds a bordered hint panel that shows a feature message, a button that adds the hinted
 * requests to a test case, a close button and a "got it" check box. The panel is built once in the
 * constructor and reused. showHint swaps in the message, the setting key and the requests, then
 * makes the panel visible, while closeHint only hides it. The check box writes the inverse of its
 * state into the boolean setting named by the last hint shown, so showHint must run before the box
 * or the add button is used.
 */
package com.eviware.soapui.impl.support;

import com.eviware.soapui.SoapUIProCore;
import com.eviware.soapui.impl.rest.RestRequest;
import com.eviware.soapui.impl.rest.actions.request.AddRestRequestToTestCaseAction;
import com.eviware.soapui.impl.wsdl.WsdlRequest;
import com.eviware.soapui.impl.wsdl.actions.request.AddRequestToTestCaseAction;
import com.eviware.soapui.impl.wsdl.actions.support.AbstractAddToTestCaseAction;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.support.icons.ImageLoaderSingleton;
import com.welvitro.ready.ui.components.designkit.buttons.SBButtonBuilder;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.soapui.ui.components.ButtonFactory;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

public class RequestHintComponent implements HintComponent, ItemListener {
	private static final MessageSupport messages = MessageSupport
			.getMessages(RequestHintComponent.class);
	private static final String ICON_PATH = "/add_to_test_case.png";
	/**
	 * Applied to the close button and the check box; protected so subclasses can match it.
	 */
	protected static final Color BACKGROUND_COLOR = Color.decode("#FFFFCC");

	private JPanel hintPanel;

	private JLabel hintLabel = new JLabel();

	private final ModelItem modelItem;
	/**
	 * One action instance is shared across hints, so each showHint call replaces the requests it
	 * will add.
	 */
	private final MultiAddRequestToTestCaseAction addToTestCaseAction = new MultiAddRequestToTestCaseAction();
	private JCheckBox gotIt;
	/**
	 * Key of the boolean setting toggled by the check box, taken from the most recent hint.
	 */
	private String settingId;

	public RequestHintComponent(ModelItem modelItem) {
		this.modelItem = modelItem;

		buildUI();
	}

	protected ModelItem getModelItem() {
		return modelItem;
	}

	@Override
	public void showHint(ProFeatureHint hint, AbstractHttpRequest... requests) {
		settingId = hint.getSettingId();
		hintLabel.setText(hint.getMessage());
		addToTestCaseAction.setRequests(requests);
		hintPanel.setVisible(true);
	}

	@Override
	public void closeHint() {
		hintPanel.setVisible(false);
	}

	/**
	 * Stacks rows top to bottom: right-aligned close button, centred message, a 5-pixel gap,
	 * centred action button, right-aligned check box.
	 */
	private void buildUI() {
		hintPanel = new SBPanel();
		hintPanel.setLayout(new BoxLayout(hintPanel, BoxLayout.Y_AXIS));

		Border outsideBorder = BorderFactory.createLineBorder(GlobalStyles
				.defaultBorderColor());
		Border insideBorder = new EmptyBorder(5, 5, 5, 5);
		hintPanel.setBorder(BorderFactory.createCompoundBorder(outsideBorder,
				insideBorder));

		hintPanel.add(buildHeaderPanel());
		hintPanel.add(buildHintPanel());
		hintPanel.add(Box.createRigidArea(new Dimension(1, 5)));
		hintPanel.add(buildActionComponent());
		hintPanel.add(buildGotItComponent());

	}

	private JPanel buildHeaderPanel() {
		JButton closeButton = SBButtonBuilder.createSecondaryButton()
				.setAction(new AbstractAction("X") {
					@Override
					public void actionPerformed(ActionEvent e) {
						closeHint();
					}
				}).build();

		closeButton.setBorderPainted(false);
		closeButton.setBackground(BACKGROUND_COLOR);
		return wrapInGlue(closeButton, true, false);
	}

	private JComponent buildHintPanel() {
		// Derives a 14-point copy of the label's current font, keeping its family and style.
		hintLabel.setFont(hintLabel.getFont().deriveFont(14f));
		hintLabel.setHorizontalAlignment(SwingConstants.CENTER);
		return wrapInGlue(hintLabel, true, true);
	}

	/**
	 * Protected so subclasses can supply a different action row; the default wraps the shared
	 * add-to-test-case action in a centred button.
	 */
	protected JComponent buildActionComponent() {
		JButton createTestCaseButton = SBButtonBuilder.createSecondaryButton()
				.setAction(addToTestCaseAction).build();
		return wrapInGlue(createTestCaseButton, true, true);
	}


	private JComponent buildGotItComponent() {
		gotIt = ButtonFactory.createCheckBox(messages.get("RequestHintComponent.CheckBox.Title"),false);
		gotIt.addItemListener(this);
		gotIt.setFont(gotIt.getFont().deriveFont(12f));
		gotIt.setBackground(BACKGROUND_COLOR);
		return wrapInGlue(gotIt, true, false);
	}

	/**
	 * Glue on the left only pushes the component to the right edge; glue on both sides centres it,
	 * as wrapInGlue(hintLabel, true, true) does for the message.
	 */
	private JPanel wrapInGlue(JComponent component, boolean leftGlue,
			boolean rightGlue) {
		JPanel panel = new SBPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		if (leftGlue) {
			panel.add(Box.createHorizontalGlue());
		}
		panel.add(component);
		if (rightGlue) {
			panel.add(Box.createHorizontalGlue());
		}
		return panel;
	}

	public JComponent getComponent() {
		return hintPanel;
	}

	private class MultiAddRequestToTestCaseAction extends AbstractAction {
		private AbstractHttpRequest[] requests;

		public MultiAddRequestToTestCaseAction() {
			putValue(NAME, messages.get("RequestHintComponent.AddToTestCaseButton.Title"));
			putValue(LARGE_ICON_KEY,
					ImageLoaderSingleton.INSTANCE.load(ICON_PATH));
		}

		public void setRequests(AbstractHttpRequest[] requests) {
			this.requests = requests;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			AddRestRequestToTestCaseAction addRestAction = new AddRestRequestToTestCaseAction();
			AddRequestToTestCaseAction addWsdlAction = new AddRequestToTestCaseAction();
			// The target test case is chosen from the first request's project, so at least one
			// request is required; a null result ends the action with nothing added.
			WsdlTestCase testCase = AbstractAddToTestCaseAction
					.getTargetTestCase(requests[0].getProject());
			if (testCase == null) {
				return;
			}
			// REST and WSDL requests go through their own add actions; requests of any other type
			// are skipped.
			for (AbstractHttpRequest request : requests) {
				if (request instanceof RestRequest) {
					addRestAction.addRequest(testCase, (RestRequest) request,
							-1);
				} else if (request instanceof WsdlRequest) {
					addWsdlAction.addRequest(testCase, (WsdlRequest) request, -1);
				}
			}
		}
	}

	@Override
	public void itemStateChanged(ItemEvent e) {
		// State change 1 is ItemEvent.SELECTED and 2 is DESELECTED, so ticking the box stores
		// false and unticking it stores true for the hint's setting.
		if (e.getStateChange() == 1) {
			SoapUIProCore.getInstance().getSettings()
					.setBoolean(settingId, false);
		} else if (e.getStateChange() == 2) {
			SoapUIProCore.getInstance().getSettings()
					.setBoolean(settingId, true);
		}
	}
}
