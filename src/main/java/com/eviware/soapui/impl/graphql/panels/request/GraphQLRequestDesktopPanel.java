/*
 * Concrete panel for a standalone GraphQL request. It lays out a three-column toolbar from the
 * inherited method and endpoint builders plus the run and extra buttons. It also adds an
 * add-to-test-case button to the header toolbar, which records an analytics event and then runs
 * the shared action. It swaps the base content view for GraphQLRequestContentView.
 */
package com.eviware.soapui.impl.graphql.panels.request;

import com.eviware.soapui.impl.graphql.GraphQLRequestInterface;
import com.eviware.soapui.impl.rest.panels.request.views.content.GraphQLRequestContentView;
import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.swing.SwingActionDelegate;
import com.eviware.soapui.support.editor.EditorView;
import com.eviware.soapui.ui.readydialog.support.EditorType;
import com.welvitro.analytics.Analytics;
import com.welvitro.analytics.impl.events.editor.graphql.AddGraphQLRequestToTestCaseEvent;
import com.welvitro.ready.ui.components.designkit.buttons.SBButtonBuilder;

import java.awt.Component;

import javax.swing.JButton;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class GraphQLRequestDesktopPanel extends AbstractGraphQLRequestDesktopPanelWithEnv {

	protected JButton addToTestCaseButton;

	public GraphQLRequestDesktopPanel(GraphQLRequestInterface graphQLRequest) {
		super(graphQLRequest.getModelItem(), graphQLRequest);
	}

	@Override
	protected Component buildToolbar() {
		// Column 0 is 250 wide for the method, column 1 grows to take the endpoint, and column 2
		// holds buttons; row 0 carries labels and row 1 the controls.
		MigLayout layout = new MigLayout("", "0[fill,250]5[fill, grow]5[]0", "0[]4[grow,fill]0");
		JPanel toolbar = new SBPanel(layout);
		addMethodPanel(toolbar);
		addEndpointPanel(toolbar);
		toolbar.add(getRunButton());
		insertButtons(toolbar);
		return toolbar;
	}

	@Override
	protected JPanel buildHeaderToolbar() {
		JPanel panel = super.buildHeaderToolbar();
		// The action is looked up by its identifier and bound to this request; the button takes
		// its text from the action's name.
		SwingActionDelegate addToTestCaseAction = SwingActionDelegate
				.createDelegate("AddGraphQLRequestToTestCaseAction", getRequest(), null);
		addToTestCaseButton = SBButtonBuilder.createSecondaryButton()
				.setText(addToTestCaseAction.getAction().getName()).build();
		// The analytics event is sent first and the delegate action runs afterwards, so every
		// click is counted.
		addToTestCaseButton.addActionListener(event -> {
			Analytics.getAnalyticsManager().trackEvent(new AddGraphQLRequestToTestCaseEvent());
			addToTestCaseAction.actionPerformed(event);
		});
		// The button goes into cell 2 of row 0, and on macOS its height is also fixed at 25.
		panel.add(addToTestCaseButton, "cell 2 0" + (UISupport.isMac() ? ", h 25!" : ""));

		return panel;
	}

	@Override
	protected EditorView getRequestEditorView(AbstractGraphQLRequestDesktopPanel.GraphQLRequestMessageEditor editor, GraphQLRequestInterface graphQLRequest) {
		return new GraphQLRequestContentView(editor, graphQLRequest);
	}

	@Override
	protected String getHelpUrl() {
		// A help path relative to the documentation root, not a full URL.
		return "/requests/graphql.html";
	}

	@Override
	protected EditorType getEditorType() {
		return EditorType.ApiRequest;
	}
}
