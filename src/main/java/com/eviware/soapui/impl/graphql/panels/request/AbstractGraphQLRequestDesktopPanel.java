/*
 * Builds the shared Swing panel for a GraphQL request: the method and endpoint toolbar controls, a
 * request editor with content and raw views plus auth and header inspectors, a response editor,
 * and submission. Subclasses build a MigLayout toolbar and call addMethodPanel and
 * addEndpointPanel on it. Column 0 holds the method and column 1 the endpoint, with labels in row
 * 0 and controls in row 1. The method combo box is created only when the request is a query, and
 * each selection is written straight back to the request; for any other request a fixed POST label
 * is shown and the combo box field stays null.
 */
package com.eviware.soapui.impl.graphql.panels.request;

import com.eviware.soapui.config.GraphQLBaseRequestConfig;
import com.eviware.soapui.impl.graphql.GraphQLRequest;
import com.eviware.soapui.impl.graphql.GraphQLRequestInterface;
import com.eviware.soapui.impl.graphql.utils.GraphQLUtils;
import com.eviware.soapui.impl.rest.RestRequestInterface;
import com.eviware.soapui.impl.rest.panels.request.views.content.BaseGraphQLRequestContentView;
import com.eviware.soapui.impl.support.components.ModelItemXmlEditor;
import com.eviware.soapui.impl.support.panels.AbstractHttpXmlRequestDesktopPanel;
import com.eviware.soapui.impl.wsdl.WsdlSubmitContext;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.iface.Request;
import com.eviware.soapui.model.iface.Submit;
import com.eviware.soapui.support.IncorrectEndpointException;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.MissedEndpointException;
import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.editor.EditorView;
import com.eviware.soapui.support.editor.inspectors.auth.AuthInspectorFactory;
import com.eviware.soapui.support.editor.inspectors.httpheaders.HttpHeadersProInspectorFactory;
import com.eviware.soapui.support.editor.views.xml.raw.RawXmlEditorFactory;
import com.eviware.soapui.support.editor.xml.XmlDocument;
import com.eviware.soapui.support.editor.xml.support.DefaultXmlDocument;
import com.welvitro.ready.ui.components.designkit.combobox.SBComboBox;
import com.welvitro.ready.ui.components.designkit.combobox.SBComboBoxFactory;
import com.welvitro.ready.ui.components.designkit.labels.SBLabel;
import com.welvitro.ready.ui.components.designkit.labels.SBLabelFactory;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.ready.util.RoundedCornerBorder;
import com.welvitro.ready.util.ScreenHelper;

import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.CompoundBorder;

import net.miginfocom.swing.MigLayout;

public abstract class AbstractGraphQLRequestDesktopPanel<T extends ModelItem, T2 extends GraphQLRequestInterface<? extends GraphQLBaseRequestConfig>>
		extends AbstractHttpXmlRequestDesktopPanel<T, T2> {
	private static final MessageSupport messages = MessageSupport.getMessages(AbstractGraphQLRequestDesktopPanel.class);
	/**
	 * These are the only two choices the method combo box offers.
	 */
	protected static final RestRequestInterface.HttpMethod[] graphQLMethods = new RestRequestInterface.HttpMethod[] { RestRequestInterface.HttpMethod.GET,
			RestRequestInterface.HttpMethod.POST };
	/**
	 * Scaled minimum size for the fixed POST label, so it keeps a usable width on high-density
	 * screens.
	 */
	protected static final Dimension METHOD_FIELD_MIN_SIZE = ScreenHelper.getScaledDimension(60,16);

	/**
	 * Assigned only in the query branch of addMethodPanel; otherwise it stays null, and
	 * getMethodComboBox returns that null.
	 */
	private SBComboBox<RestRequestInterface.HttpMethod> methodComboBox;

	public AbstractGraphQLRequestDesktopPanel(T modelItem, T2 requestItem) {
		super(modelItem, requestItem);
	}

	/**
	 * The cast assumes the request is a concrete GraphQLRequest; any other implementation of the
	 * interface throws ClassCastException here.
	 */
	protected boolean needShowMethodComboBox(){
		GraphQLRequest request = (GraphQLRequest)getRequest();
		return GraphQLUtils.isQuery(request);
	}

	/**
	 * The endpoint panel is always built, but the label and panel go into column 1 only when
	 * endpointComponent is non-null after that build.
	 */
	protected void addEndpointPanel(JPanel toolbar) {
		JPanel endpointPanel = buildEndpointPanel();

		// On macOS the panel's layout is replaced with one that uses tighter insets.
		if (UISupport.isMac()) {
			endpointPanel.setLayout(new MigLayout("", "3[grow,fill]2", "3[]3"));
		}

		if (endpointComponent != null) {
			SBLabel endpointLabel = SBLabelFactory.createDefaultLabel("Endpoint").build();
			endpointLabel.setForeground(LABEL_COLOR);
			toolbar.add(endpointLabel, "cell 1 0");

			toolbar.add(endpointPanel, "cell 1 1");
		}
	}

	protected void addMethodPanel(JPanel toolbar) {
		// The label always goes in row 0, whichever control ends up below it in row 1.
		SBLabel methodLabel = SBLabelFactory.createDefaultLabel("Method").build();
		methodLabel.setForeground(LABEL_COLOR);
		toolbar.add(methodLabel, "cell 0 0");
		if(needShowMethodComboBox()){
			// The selection starts at the request's current method, and the listener calls
			// setMethod with the new item, so the model changes immediately with no separate apply
			// step.
			methodComboBox = SBComboBoxFactory
					.medium()
					.items(graphQLMethods)
					.selectedItem(((GraphQLRequestInterface<?>) getRequest()).getMethod())
					.accessibleName("MethodComboBox")
					.actionListener(e -> ((GraphQLRequestInterface<?>) getRequest())
							.setMethod((RestRequestInterface.HttpMethod) ((SBComboBox<?>) e.getSource()).getSelectedItem()))
					.build();
			// Only the minimum width is raised to 100; the combo box keeps its own minimum height.
			methodComboBox.setMinimumSize(new Dimension(100, methodComboBox.getMinimumSize().height));
			JComponent methodControl;
			// On macOS the combo box gets a rounded border and is wrapped in a padded panel that
			// fixes its width at 65.
			if (UISupport.isMac()) {
				methodComboBox.setBorder(
						new RoundedCornerBorder(GlobalStyles.Borders.ENABLED_COLOR, GlobalStyles.defaultBorderArc()));
				JPanel methodPanel = new SBPanel(new MigLayout("", "4[]0", "2[]4"));
				methodPanel.add(methodComboBox, "w 65!");
				methodControl = methodPanel;
			} else {
				methodControl = methodComboBox;
			}
			toolbar.add(methodControl, "cell 0 1");
		}
		else{
			// For a non-query request the method is shown as a read-only POST label with a rounded
			// border and 8 pixels of left padding.
			SBLabel methodName = SBLabelFactory.createDefaultLabel(RestRequestInterface.HttpMethod.POST.name()).build();
			methodName.setBorder(new CompoundBorder(
					new RoundedCornerBorder(GlobalStyles.Borders.ENABLED_COLOR, GlobalStyles.defaultBorderArc()),
					BorderFactory.createEmptyBorder(0, 8, 0,0)));
			methodName.setMinimumSize(METHOD_FIELD_MIN_SIZE);
			toolbar.add(methodName, "cell 0 1");
		}

	}

	/**
	 * The runFromToolbar flag does not affect the result: every call submits with a new
	 * WsdlSubmitContext built from the model item and passes true as the second argument.
	 */
	@Override
	protected Submit doSubmit(boolean runFromToolbar) throws Request.SubmitException, MissedEndpointException, IncorrectEndpointException {
		return ((GraphQLRequestInterface) getRequest()).submit(new WsdlSubmitContext(getModelItem()), true);
	}

	/**
	 * Override point for the main content view; by default it returns the base GraphQL content
	 * view.
	 */
	protected EditorView getRequestEditorView(GraphQLRequestMessageEditor editor, GraphQLRequestInterface graphQLRequest) {
		return new BaseGraphQLRequestContentView(editor, graphQLRequest);
	}

	/**
	 * Views are added before inspectors, with the content view first and the raw XML view second.
	 */
	@Override
	protected ModelItemXmlEditor<?, ?> buildRequestEditor() {
		GraphQLRequestMessageEditor graphQLRequestMessageEditor = new GraphQLRequestMessageEditor((GraphQLRequestInterface) getRequest());
		graphQLRequestMessageEditor.addEditorView(getRequestEditorView(graphQLRequestMessageEditor, (GraphQLRequestInterface) getRequest()));
		RawXmlEditorFactory rawXmlEditorFactory = new RawXmlEditorFactory();
		graphQLRequestMessageEditor.addEditorView(rawXmlEditorFactory.createRequestEditorView(graphQLRequestMessageEditor, getRequest()));

		AuthInspectorFactory authInspectorFactory = new AuthInspectorFactory();
		HttpHeadersProInspectorFactory httpHeadersInspectorFactory = new HttpHeadersProInspectorFactory();

		graphQLRequestMessageEditor.addInspector(authInspectorFactory.createRequestInspector(graphQLRequestMessageEditor, getRequest()));
		graphQLRequestMessageEditor.addInspector(httpHeadersInspectorFactory.createRequestInspector(graphQLRequestMessageEditor, getRequest()));

		return graphQLRequestMessageEditor;
	}

	@Override
	protected ModelItemXmlEditor<?, ?> buildResponseEditor() {
		return new GraphQLResponseMessageEditor((GraphQLRequestInterface) getRequest());
	}

	/**
	 * Backed by a new, empty DefaultXmlDocument rather than one taken from the request, and
	 * labelled with the Request header.
	 */
	public class GraphQLRequestMessageEditor extends ModelItemXmlEditor<GraphQLRequestInterface, XmlDocument> {
		public GraphQLRequestMessageEditor(GraphQLRequestInterface modelItem){
			super(new DefaultXmlDocument(), modelItem);
			setEditorHeader("Request");
		}
	}

	/**
	 * Adds nothing to HttpResponseMessageEditor; it only narrows the constructor to a GraphQL
	 * request.
	 */
	public class GraphQLResponseMessageEditor extends HttpResponseMessageEditor{

		public GraphQLResponseMessageEditor(GraphQLRequestInterface modelItem) {
			super(modelItem);
		}
	}

	/**
	 * Returns null when the request was not a query at the time addMethodPanel ran.
	 */
	protected JComboBox getMethodComboBox() {
		return methodComboBox;
	}
}
