/*
 * Renders an XML document as nested collapsible form panels, one for each element that has
 * displayable children, with leaf texts shown as read-only text areas. documentUpdated rebuilds
 * everything from the document's XML content. It checks a size limit, switches a CardLayout
 * between the overview scroll pane and a warning card, parses with line numbers, and hands the
 * model to displayFault or displayBody depending on SOAP fault detection. getPanelForTreeNode
 * recurses over the tree model and calls extendToolbar, which adds a title, a sibling index, a
 * documentation marker, and buttons that jump to the source or outline view. Subclasses supply the
 * SOAP version and the message property that enables dragging of values.
 */
package com.eviware.soapui.support.editor.views.xml.overview;

import com.eviware.soapui.SoapUIProSettings;
import com.eviware.soapui.impl.wsdl.support.soap.SoapUtils;
import com.eviware.soapui.impl.wsdl.support.soap.SoapVersion;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.model.tree.nodes.PropertyTreeNode;
import com.eviware.soapui.settings.UISettings;
import com.eviware.soapui.support.CommonJScrollPane;
import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.support.SoapUITools;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.HyperlinkLabelMouseAdapter;
import com.eviware.soapui.support.components.JCollapsiblePanel;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.support.components.SimpleForm;
import com.eviware.soapui.support.editor.EditorDocument;
import com.eviware.soapui.support.editor.inspectors.table.TestPropertyTransferHandler;
import com.eviware.soapui.support.editor.views.AbstractXmlEditorView;
import com.eviware.soapui.support.editor.views.xml.outline.XmlOutlineEditorView;
import com.eviware.soapui.support.editor.views.xml.outline.support.XmlObjectTreeModel;
import com.eviware.soapui.support.editor.views.xml.outline.support.XmlTreeNode;
import com.eviware.soapui.support.editor.views.xml.source.XmlSourceEditorView;
import com.eviware.soapui.support.editor.xml.XmlDocument;
import com.eviware.soapui.support.editor.xml.XmlEditor;
import com.eviware.soapui.support.editor.xml.XmlLocation;
import com.eviware.soapui.support.xml.XmlUtils;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.core.Logging;
import com.welvitro.ready.ui.components.designkit.buttons.SBButtonBuilder;
import com.welvitro.ready.ui.components.designkit.labels.LabelSize;
import com.welvitro.ready.ui.components.designkit.labels.SBLabel;
import com.welvitro.ready.ui.components.designkit.labels.SBLabelFactory;
import com.welvitro.ready.ui.style.GlobalStyles;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;
import javax.xml.namespace.QName;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.lang3.StringUtils;
import org.apache.xmlbeans.XmlCursor;
import org.apache.xmlbeans.XmlLineNumber;
import org.apache.xmlbeans.XmlOptions;
import org.jdesktop.swingx.VerticalLayout;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public abstract class AbstractXmlOverviewEditorView<T extends XmlDocument> extends AbstractXmlEditorView<T> {

	/**
	 * Card names used by editorPanelLayout to flip between the rendered overview and the
	 * large-document warning.
	 */
	private static final String OVERVIEW_VIEW = "OVERVIEW_VIEW";

	private static final String DISABLED_OVERVIEW_VIEW = "DISABLED_OVERVIEW_VIEW";

	/**
	 * Texts for the warning card built by buildDisabledPanel.
	 */
	private static final String LARGE_DOCUMENT_MESSAGE = "Warning: The response is too large or complex to show in the Overview editor.";

	private static final String LARGE_DOCUMENT_BUTTON = "Show in the Overview editor anyway";

	private static final String LARGE_DOCUMENT_WARNING_MESSAGE = "(Not recommended. This can cause performance problems.)";

	/**
	 * rootPanel receives the generated panels and is emptied and refilled on every documentUpdated
	 * call. scrollPane wraps it and is the OVERVIEW_VIEW card.
	 */
	private JPanel rootPanel;
	private CommonJScrollPane scrollPane;

	/**
	 * editorPanel is what getComponent returns, so callers always get the card container rather
	 * than the scroll pane itself.
	 */
	private JPanel editorPanel;
	private CardLayout editorPanelLayout;

	/**
	 * Only ever set to true, by the warning card's button, so after one opt-in every later large
	 * document is rendered as well.
	 */
	private boolean openLargeDocument = false;

	/**
	 * Both cards are added here, but neither is selected until the first documentUpdated call
	 * picks one.
	 */
	public AbstractXmlOverviewEditorView(XmlEditor<T> xmlEditor) {
		super("Overview", xmlEditor, "Overview");

		rootPanel = new SBPanel(new VerticalLayout());
		rootPanel.setOpaque(true);

		scrollPane = new CommonJScrollPane(rootPanel);
		scrollPane.getVerticalScrollBar().setUnitIncrement(20);
		scrollPane.setBorder(BorderFactory.createEmptyBorder());

		UISupport.addPreviewCorner(scrollPane, true);

		editorPanelLayout = new CardLayout();
		editorPanel = new SBPanel(editorPanelLayout);
		editorPanel.add(scrollPane, OVERVIEW_VIEW);
		editorPanel.add(buildDisabledPanel(), DISABLED_OVERVIEW_VIEW);
	}

	public void documentUpdated() {
		// Returns early while the constructor has not yet assigned scrollPane.
		if (scrollPane == null) {
			return;
		}

		// The visible area is captured before the children are removed so the scroll position can
		// be restored after the rebuild.
		Rectangle visibleRect = rootPanel.getVisibleRect();

		rootPanel.removeAll();
		rootPanel.revalidate();
		rootPanel.repaint();

		String xml = getDocument().getDocumentContent(EditorDocument.Format.XML).getContentAsString();

		// When the limit is exceeded without an opt-in, xml is nulled so the parse below is
		// skipped and only the warning card shows.
		if (isContentLimitExceeded(xml)) {
			if (openLargeDocument) {
				editorPanelLayout.show(editorPanel, OVERVIEW_VIEW);
			} else {
				xml = null;
				editorPanelLayout.show(editorPanel, DISABLED_OVERVIEW_VIEW);
			}
		} else {
			editorPanelLayout.show(editorPanel, OVERVIEW_VIEW);
		}

		// Blank content or the "<discarded>" placeholder (in any letter case) leaves rootPanel
		// empty.
		if (StringUtils.isNotBlank(xml) && !xml.equalsIgnoreCase("<discarded>")) {
			try {
				// Line numbers are loaded so tree nodes carry the XmlLineNumber that extendToolbar
				// needs for its Source and Outline buttons.
				XmlObjectTreeModel model = new XmlObjectTreeModel(getDocument().getTypeSystem(),
						XmlUtils.createXmlObject(xml, new XmlOptions().setLoadLineNumbers()));

				// Fault detection runs only when the subclass reports a SOAP version. Plain XML
				// always goes to displayBody.
				if (getSoapVersion() != null && SoapUtils.isSoapFault(xml, getSoapVersion())) {
					displayFault(model);
				} else {
					displayBody(model);
				}

				rootPanel.revalidate();

				// revalidate only queues a layout, so the restore is deferred on the event queue
				// to run after the new children have been sized.
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						rootPanel.scrollRectToVisible(visibleRect);
					}
				});
			} catch (Exception e) {
				// Any parse or build failure is only logged, and panels added before the failure
				// stay visible.
				Logging.logError(e);
			}
		}
	}

	/**
	 * The limit comes from settings and defaults to 200000 characters. A limit of zero or less
	 * disables the check. For example, a 250000-character response with the default limit returns
	 * true, while blank content and "<discarded>" never exceed it.
	 */
	private boolean isContentLimitExceeded(String content) {
		long limit = ApplicationEnvironment.getSettings().getLong(SoapUIProSettings.OUTLINE_EDITOR_LIMIT, 200000);
		if (StringUtils.isNotBlank(content) && !content.equalsIgnoreCase("<discarded>") && (limit > 0)
				&& (content.length() > limit)) {
			return true;
		}

		return false;
	}

	/**
	 * In SOAP mode, the cursor steps token by token to the Body element. A non-empty Header passed
	 * on the way gets its own panel, and the body content is then wrapped in a "Body" panel. Only
	 * the first child element below where the cursor stops gets a panel.
	 */
	private void displayBody(XmlObjectTreeModel model) {
		XmlCursor cursor = null;

		try {
			XmlTreeNode root = model.getRootNode();
			if (root == null || root.getXmlObject() == null) {
				return;
			}

			cursor = root.getXmlObject().newCursor();

			JCollapsiblePanel parentPanel = null;

			SoapVersion soapVersion = getSoapVersion();
			if (soapVersion != null) {
				QName qname = soapVersion.getBodyQName();
				// The loop also ends at the end of the document, so a message with no Body adds at
				// most the Header panel.
				while (!qname.equals(cursor.getName()) && !cursor.isEnddoc()) {
					if (soapVersion.getHeaderQName().equals(cursor.getName())) {
						XmlTreeNode xmlTreeNode = model.getXmlTreeNode(cursor.getObject());
						if (xmlTreeNode != null) {
							Node domNode = xmlTreeNode.getDomNode();
							// A Header with no attributes and no children is skipped entirely, and
							// then no Body wrapper is created either.
							if (domNode.hasAttributes() || domNode.hasChildNodes()) {
								rootPanel.add(new JCollapsiblePanel(getPanelForTreeNode(xmlTreeNode), "Header"));
								parentPanel = new JCollapsiblePanel(new SBPanel(), "Body");
							}
						}
					}

					cursor.toNextToken();
				}
			}

			if (!cursor.isEnddoc() && cursor.toFirstChild()) {
				XmlTreeNode xmlTreeNode = model.getXmlTreeNode(cursor.getObject());
				if (xmlTreeNode != null) {
					JCollapsiblePanel panel = getPanelForTreeNode(xmlTreeNode);
					// The body content is placed inside the "Body" panel only when a Header panel
					// was shown, which keeps the two at the same level.
					if (parentPanel != null) {
						parentPanel.setContentPanel(panel);
						panel = parentPanel;
					}

					rootPanel.add(panel);
				}
			}
		} finally {
			// The cursor is disposed on every exit path, including the early return and
			// exceptions.
			if (cursor != null) {
				cursor.dispose();
			}
		}
	}

	/**
	 * Faults are shown from the first child of the root without looking for Header or Body.
	 */
	private void displayFault(XmlObjectTreeModel model) {
		XmlCursor cursor = null;

		try {
			XmlTreeNode root = model.getRootNode();
			if (root == null || root.getXmlObject() == null) {
				return;
			}

			cursor = root.getXmlObject().newCursor();

			if (cursor.toFirstChild()) {
				XmlTreeNode xmlTreeNode = model.getXmlTreeNode(cursor.getObject());
				if (xmlTreeNode != null) {
					JCollapsiblePanel panelForTreeNode = getPanelForTreeNode(xmlTreeNode);
					rootPanel.add(panelForTreeNode);
				}
			}
		} finally {
			if (cursor != null) {
				cursor.dispose();
			}
		}
	}

	/**
	 * Builds one collapsible panel per node. Children with displayable children become nested
	 * panels built recursively, and each child with non-blank text becomes a labelled text row.
	 * prespace records whether a 2-pixel gap is owed before the next text row, which is at the
	 * start and after each nested panel.
	 */
	private JCollapsiblePanel getPanelForTreeNode(XmlTreeNode root) {
		SimpleForm form = new SimpleForm();
		form.setRowAlignment("top");

		boolean prespace = true;
		List<JCollapsiblePanel> childPanels = new ArrayList<>();

		for (int i = 0; i < root.getChildCount(); i++) {
			XmlTreeNode child = root.getChild(i);

			if (isSkippableAttribute(child)) {
				continue;
			}

			// There is no else here, so a child with both displayable children and non-blank text
			// gets a nested panel and also a text row.
			if (hasDisplayableChildren(child)) {
				form.addSpace(3);

				JCollapsiblePanel panel = getPanelForTreeNode(child);
				childPanels.add(panel);
				form.addComponent(panel);
				prespace = true;
			}

			String text = child.getNodeText();

			if (StringUtils.isNotBlank(text)) {
				if (prespace) {
					form.addSpace(2);
					prespace = false;
				}

				text = text == null ? "" : com.eviware.soapui.support.StringUtils.normalizeSpace(text);

				JInternalTextArea textArea = new JInternalTextArea(text, child);

				textArea.setColumns(80);

				// Dragging is enabled only when a message property exists. The mouse press selects
				// the whole value so the complete text is dragged.
				if (getMessageProperty() != null) {
					textArea.setDragEnabled(true);
					TestPropertyTransferHandler.enable(textArea);

					textArea.addMouseListener(new MouseAdapter() {
						@Override
						public void mousePressed(MouseEvent e) {
							((JTextArea) e.getSource()).setSelectionStart(0);
							((JTextArea) e.getSource()).setSelectionEnd(((JTextArea) e.getSource()).getText().length());
						}
					});
				}

				// The text starts fully selected so that the Copy action copies the whole value.
				textArea.setSelectionStart(0);
				textArea.setSelectionEnd(textArea.getText().length());

				textArea.setEditable(false);
				textArea.setLineWrap(true);
				// The caret is hidden because the area is read-only and only serves for display
				// and selection.
				textArea.getCaret().setVisible(false);

				JPopupMenu popup = new JPopupMenu();
				popup.add(new CopyAction(textArea));

				try {
					new URL(textArea.getText());
					textArea.setForeground(Color.BLUE);

					textArea.setCursor(new Cursor(Cursor.HAND_CURSOR));
					textArea.addMouseListener(new HyperlinkLabelMouseAdapter(textArea));

					popup.add(new OpenAsUrlAction(textArea));
				} catch (MalformedURLException e) {
				}

				textArea.setComponentPopupMenu(popup);
				textArea.setBorder(BorderFactory.createEmptyBorder(3, 0, 0, 0));
				textArea.setBackground(GlobalStyles.Common.BACKGROUND_COLOR);

				// Under the native look and feel, the form's label font replaces the editor font
				// set in JInternalTextArea.
				if (ApplicationEnvironment.getSettings().getBoolean(UISettings.NATIVE_LAF)) {
					textArea.setFont(form.getLabelFont());
				}

				form.append(child.getNodeName() + ":", textArea);
			}
		}

		// A trailing gap is added only when the last row added was text.
		if (!prespace) {
			form.addSpace(2);
		}

		JPanel panel = form.getPanel();

		// The panel is created without a title because extendToolbar fills its toolbar. The border
		// draws only the left and bottom edges in the toolbar's colour.
		JCollapsiblePanel collapsiblePanel = new JCollapsiblePanel(panel, null);
		collapsiblePanel.setOpaque(true);
		collapsiblePanel.setBorder(BorderFactory.createMatteBorder(0, 1, 1, 0, collapsiblePanel.getToolbar()
				.getBackground()));

		extendToolbar(collapsiblePanel.getToolbar(), root, childPanels);

		return collapsiblePanel;
	}

	protected abstract TestProperty getMessageProperty();

	/**
	 * Keeps the tree node behind a text row so that a property model item addressing that node by
	 * XPath can be built on demand.
	 */
	public class JInternalTextArea extends JTextArea {
		private PropertyTreeNode.PropertyModelItem propertyModelItem;
		private final XmlTreeNode child;

		public JInternalTextArea(String text, XmlTreeNode child) {
			super(text);

			this.setFont(UISupport.getEditorFont());
			this.child = child;
		}

		public PropertyTreeNode.PropertyModelItem getTestProperty() {
			if (getMessageProperty() == null) {
				return null;
			}

			// Built once and cached. getTestProperty returns null while no message property
			// exists.
			if (propertyModelItem == null) {
				propertyModelItem = new PropertyTreeNode.PropertyModelItem(getMessageProperty(), true);

				// Namespace declarations are removed from the generated XPath before it is stored.
				String createXPath = XmlUtils.createXPath(child.getDomNode());
				propertyModelItem.setXPath(XmlUtils.removeXPathNamespaceDeclarations(createXPath));
			}

			return propertyModelItem;
		}
	}

	/**
	 * True if any child is not a skippable attribute. A node whose only children are skippable
	 * attributes is treated as a leaf.
	 */
	private boolean hasDisplayableChildren(XmlTreeNode child) {
		for (int i = 0; i < child.getChildCount(); i++) {
			XmlTreeNode ch = child.getChild(i);
			if (!isSkippableAttribute(ch)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Only attribute nodes can be skipped. This covers attributes in the XML Schema instance
	 * namespace, the SOAP encoding namespace, or no namespace, so ordinary unprefixed attributes
	 * are hidden too.
	 */
	protected boolean isSkippableAttribute(XmlTreeNode treeNode) {
		String namespaceURI = treeNode.getDomNode().getNamespaceURI();

		if (treeNode instanceof com.eviware.soapui.support.xml.XmlObjectTreeModel.AttributeXmlTreeNode
				&& (namespaceURI == null || namespaceURI.equals("http://www.w3.org/2001/XMLSchema-instance") || namespaceURI
						.equals("http://schemas.xmlsoap.org/soap/encoding/"))) {
			return true;
		}

		return false;
	}

	/**
	 * Protected so subclasses can add further toolbar items. childPanels lists the nested panels
	 * built for this node.
	 */
	protected void extendToolbar(JXToolBar toolbar, XmlTreeNode treeNode, List<JCollapsiblePanel> childPanels) {
		String index = getNodeIndex(treeNode);
		SBLabel titleLabel = SBLabelFactory.createBoldLabel(treeNode.getNodeName() + index).build();
		toolbar.addFixed(titleLabel);

		String documentation = treeNode.getDocumentation();
		if (documentation != null) {
			SBLabel label = SBLabelFactory.createBoldLabel("?").build();
			label.setForeground(Color.GREEN.darker());
			toolbar.addSpace(5);
			toolbar.addFixed(label);
			label.setToolTipText(documentation);
		}

		// The navigation buttons appear only when the parse recorded a position for the node.
		if (treeNode.getNodeLineNumber() != null) {
			toolbar.addGlue();
			XmlLineNumber ln = treeNode.getNodeLineNumber();
			toolbar.addFixed(SBButtonBuilder.createSecondaryButton().setAction(new ShowSourceAction(ln)).build());
			toolbar.addFixed(SBButtonBuilder.createSecondaryButton().setAction(new ShowOutlineAction(ln)).build());
		}
	}

	/**
	 * Returns the node's zero-based position among sibling elements with the same namespace and
	 * local name, but only when there are several. For example, the second of three <item>
	 * siblings yields " [1]". A lone element, or one whose parent is not an element, yields "".
	 */
	private String getNodeIndex(XmlTreeNode treeNode) {
		XmlTreeNode parent = treeNode.getParent();
		if (parent.getDomNode().getNodeType() != Node.ELEMENT_NODE) {
			return "";
		}

		NodeList childElements = XmlUtils.getChildElementsByTagNameNS((Element) parent.getDomNode(), treeNode
				.getDomNode().getNamespaceURI(), treeNode.getDomNode().getLocalName());

		if (childElements.getLength() > 1) {
			for (int i = 0; i < childElements.getLength(); i++) {
				if (childElements.item(i) == treeNode.getDomNode()) {
					return " [" + i + "]";
				}
			}

			return "";
		} else
			return "";
	}

	@Override
	public JComponent getComponent() {
		return editorPanel;
	}

	@Override
	public boolean isInspectable() {
		return false;
	}

	/**
	 * The view is read-only, so there is nothing to write back and saving always reports success.
	 */
	@Override
	public boolean saveDocument(boolean validate) {
		return true;
	}

	@Override
	public void setEditable(boolean enabled) {
	}

	/**
	 * Switches the editor to the view with id "XML" and moves it to the node's recorded line and
	 * column. Nothing happens if no such view exists.
	 */
	private class ShowSourceAction extends AbstractAction {
		private final XmlLineNumber ln;

		public ShowSourceAction(XmlLineNumber ln) {
			super("XML");
			putValue(SHORT_DESCRIPTION, "Selects this element in the Source View");
			this.ln = ln;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			@SuppressWarnings("unchecked")
			XmlSourceEditorView sourceView = (XmlSourceEditorView) getEditor().getView("XML");

			if (sourceView != null) {
				getEditor().selectView(sourceView.getViewId());
				sourceView.setLocation(new XmlLocation(ln.getLine(), ln.getColumn()));
			}
		}
	}

	/**
	 * Same as ShowSourceAction, but targets the view with id "Outline".
	 */
	private class ShowOutlineAction extends AbstractAction {
		private final XmlLineNumber ln;

		public ShowOutlineAction(XmlLineNumber ln) {
			super("Tree");
			putValue(SHORT_DESCRIPTION, "Selects this element in the Outline View");
			this.ln = ln;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			@SuppressWarnings("unchecked")
			XmlOutlineEditorView outlineView = (XmlOutlineEditorView) getEditor().getView("Outline");

			if (outlineView != null) {
				getEditor().selectView(outlineView.getViewId());
				outlineView.setLocation(new XmlLocation(ln.getLine(), ln.getColumn()));
			}
		}
	}

	@Override
	public void release() {
		// Releases the preview corner that the constructor attached to scrollPane.
		super.release();

		UISupport.releasePreviewCorner(scrollPane);
	}

	/**
	 * The button sets openLargeDocument and reruns documentUpdated, which then shows the overview
	 * card for the oversized content.
	 */
	private JPanel buildDisabledPanel() {

		JPanel disabledOverviewPanel = new SBPanel(new MigLayout("wrap,center", "5[]5", "32[]16[]"));
		disabledOverviewPanel.setBorder(BorderFactory.createLineBorder(GlobalStyles.defaultBorderColor()));

		SBLabel messageLabel = SBLabelFactory.createDefaultLabelNoUppercase(LARGE_DOCUMENT_MESSAGE)
				.labelSize(LabelSize.H4).build();
		disabledOverviewPanel.add(messageLabel, "center");

		JButton showInOverviewButton = SBButtonBuilder.createSecondaryButton().setText(LARGE_DOCUMENT_BUTTON).build();
		showInOverviewButton.addActionListener(e -> {
			openLargeDocument = true;
			documentUpdated();
		});
		disabledOverviewPanel.add(showInOverviewButton, "center");

		SBLabel warning = SBLabelFactory.createDefaultLabelNoUppercase(LARGE_DOCUMENT_WARNING_MESSAGE).build();
		warning.setForeground(GlobalStyles.getSubtleInformationColor());
		disabledOverviewPanel.add(warning, "center");

		return disabledOverviewPanel;
	}

	/**
	 * Returning null means plain XML, with no Header or Body search and no fault check.
	 */
	protected abstract SoapVersion getSoapVersion();

	/**
	 * copy() copies the component's current selection, which getPanelForTreeNode initially sets to
	 * the whole text.
	 */
	private class CopyAction extends AbstractAction {
		private final JTextComponent textComponent;

		public CopyAction(JTextComponent textComponent) {
			super("Copy");
			this.textComponent = textComponent;
			putValue(SHORT_DESCRIPTION, "Copies this text to the clipboard");
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			textComponent.copy();
		}
	}

	/**
	 * Added to the popup only for text that parsed as a URL, and the text is passed as it stands
	 * to SoapUITools.openURL.
	 */
	private class OpenAsUrlAction extends AbstractAction {
		private final JTextComponent textComponent;

		public OpenAsUrlAction(JTextComponent textComponent) {
			super("Open as URL");
			this.textComponent = textComponent;
			putValue(SHORT_DESCRIPTION, "Opens this text as a URL");
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			SoapUITools.openURL(textComponent.getText());
		}
	}
}
