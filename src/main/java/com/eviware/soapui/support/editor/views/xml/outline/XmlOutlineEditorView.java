/*
 * Shows the editor's current JSON or XML document as a tree table and writes edits made in that
 * table back into the document. The UI is built lazily by getComponent.
 * setOutlineTableForContentType picks a JsonObjectTree or an XmlObjectTree from the raw content
 * type and swaps tables when that type changes. contentChange, reached through documentUpdated and
 * activate, reloads the text, applies the size limit by switching cards, and enables or disables
 * the view. Two shared flags stop feedback loops: the `updating` flag between document reloads and
 * tree-model write-backs, and the `locating` flag between caret sync and selection events. The
 * "Get Data" popup is added only in REQUEST mode.
 */
package com.eviware.soapui.support.editor.views.xml.outline;

import com.eviware.soapui.SoapUIProSettings;
import com.eviware.soapui.impl.wsdl.submit.transports.http.DocumentContent;
import com.eviware.soapui.impl.wsdl.support.MessageExchangeModelItem;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansion;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.support.CommonJScrollPane;
import com.eviware.soapui.support.JsonUtil;
import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.support.dnd.JTableTestPropertyDropTarget;
import com.eviware.soapui.support.editor.Editor;
import com.eviware.soapui.support.editor.EditorDocument;
import com.eviware.soapui.support.editor.EditorLocation;
import com.eviware.soapui.support.editor.inspectors.table.TestPropertyTransferHandler;
import com.eviware.soapui.support.editor.views.AbstractXmlEditorView;
import com.eviware.soapui.support.editor.views.xml.outline.support.AbstractOutlineTreeTable;
import com.eviware.soapui.support.editor.views.xml.outline.support.JsonObjectTree;
import com.eviware.soapui.support.editor.views.xml.outline.support.NodeControlToolbarBuilder;
import com.eviware.soapui.support.editor.views.xml.outline.support.OutlineTreeNode;
import com.eviware.soapui.support.editor.views.xml.outline.support.XmlObjectTree;
import com.eviware.soapui.support.editor.views.xml.outline.support.XmlTreeTableModelEvent;
import com.eviware.soapui.support.editor.views.xml.source.XmlSourceEditorView;
import com.eviware.soapui.support.editor.xml.XmlDocument;
import com.eviware.soapui.support.editor.xml.XmlEditor;
import com.eviware.soapui.support.editor.xml.XmlLocation;
import com.eviware.soapui.support.propertyexpansion.PropertyExpansionPopupListener;
import com.eviware.soapui.support.propertyexpansion.PropertyExpansionTarget;
import com.eviware.soapui.ui.CallToActionPanelHelper;
import com.eviware.soapui.ui.StaticTextCallToActionPanel;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.ui.components.designkit.buttons.SBButtonBuilder;
import com.welvitro.ready.ui.components.designkit.labels.LabelSize;
import com.welvitro.ready.ui.components.designkit.labels.SBLabel;
import com.welvitro.ready.ui.components.designkit.labels.SBLabelFactory;
import com.welvitro.ready.ui.style.GlobalStyles;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Point;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.CaretListener;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.lang3.StringUtils;

/**
 * Implements PropertySource and PropertyExpansionTarget so that the property-expansion popup can
 * read the selected node's text and write expansions into the cell that was right-clicked.
 */
public class XmlOutlineEditorView extends AbstractXmlEditorView<XmlDocument>
		implements
			AbstractOutlineTreeTable.PropertySource,
			PropertyExpansionTarget
{
	/**
	 * Name of the property-change event fired by setEnabled, carrying the old and new enabled
	 * values.
	 */
	public static final String ENABLED_PROPERTY = XmlOutlineEditorView.class.getSimpleName() + "@enabled";
	/**
	 * REQUEST makes the table editable, unless the model item is a MessageExchangeModelItem, and
	 * adds the "Get Data" popup. RESPONSE gives a read-only table with no popup.
	 */
	public enum Mode
	{
		REQUEST, RESPONSE
	}

	private static final String VIEW_OUTLINE_REQUEST_JSON_XML_CONTENT_MESSAGE = "View an outline of the request's JSON/XML content";
	private static final String VIEW_OUTLINE_REQUEST_JSON_XML_CONTENT_DESCRIPTION_MESSAGE = "Only available if the request contains JSON or XML data";
	private static final String VIEW_OUTLINE_RESPONSE_JSON_XML_CONTENT_MESSAGE = "View an outline of the response's JSON/XML content";
	private static final String VIEW_OUTLINE_RESPONSE_JSON_XML_CONTENT_DESCRIPTION_MESSAGE = "(Send a request to get a response)";
	/**
	 * buildDisabledPanel fills %s with "request" or "response" according to the mode.
	 */
	private static final String TOO_LARGE_ERROR_FORMAT = "Warning: The %s is too large or complex to show in the Outline editor.";
	private static final String SHOW_IN_OUTLINE_EDITOR_BUTTON_TEXT = "Show in the Outline editor anyway";
	private static final String NOT_RECOMMENDED_LABEL_TEXT = "(Not recommended. This can cause performance problems.)";

	private final ModelItem modelItem;
	protected JPopupMenu popup;

	private AbstractOutlineTreeTable outlineTable;
	private JPanel mainPanel;
	/**
	 * Set around synchronous reloads and write-backs. A document update triggered while the
	 * table's XML is being written back does not reload the table, and tree-model events raised
	 * during a write-back are not written again.
	 */
	private boolean updating;
	private InternalTreeModelListener treeModelListener = new InternalTreeModelListener();
	/**
	 * True while locationChanged moves the table selection, so InternalTreeSelectionListener does
	 * not echo that move back as fireLocationChanged.
	 */
	private boolean locating;
	private JXToolBar toolbar;
	private InternalTreeSelectionListener treeSelectionListener;
	private boolean enabled;
	private Mode mode;
	private CommonJScrollPane scrollPane;
	private CallToActionPanelHelper callToActionPanelHelper;
	/**
	 * Cell under the last popup trigger. insertPropertyExpansion and
	 * appendPropertyExpansionToField write into this cell, not into the current selection.
	 */
	private int lastPopupColumn;
	private int lastPopupRow;
	/**
	 * activateToolbar(false) skips this component. While it is null, every toolbar component is
	 * disabled.
	 */
	private JButton toolbarItemNotAffectedByDisabling = null;
	private boolean alwaysShowUpdatePropertyDialog = false;
	/**
	 * Set by the button on the too-large panel. Once true, content over the size limit is still
	 * loaded into the table. This class never resets it.
	 */
	private boolean openLargeDocument = false;
	private JPanel contentPanel;
	private CardLayout contentPanelLayout;
	/**
	 * Card names in contentPanelLayout. contentChange chooses between the scrollable table and the
	 * too-large panel.
	 */
	private static final String OUTLINE_VIEW = "OUTLINE_VIEW";
	private static final String DISABLED_OUTLINE_VIEW = "DISABLED_OUTLINE_VIEW";

	/**
	 * Stores only the mode and model item. The UI is not built until getComponent is first called.
	 */
	public XmlOutlineEditorView( XmlEditor<XmlDocument> xmlEditor, ModelItem modelItem, Mode mode )
	{
		super( "Outline", xmlEditor, "Outline" );

		this.modelItem = modelItem;
		this.mode = mode;
	}

	public XmlOutlineEditorView( XmlEditor<XmlDocument> xmlEditor, ModelItem modelItem )
	{
		this( xmlEditor, modelItem, Mode.REQUEST );
	}

	/**
	 * Order matters here. The selection listener must exist before setOutlineTableForContentType
	 * registers it. The table must exist before the scroll pane and the toolbar builder receive
	 * it. The toolbar is built last.
	 */
	protected void buildUI()
	{
		// Forwards focus requests and focus queries to the current outline table, which may be
		// replaced later.
		mainPanel = new SBPanel( new BorderLayout() )
		{
			@Override
			public void requestFocus()
			{
				if( outlineTable != null )
					outlineTable.requestFocus();
			}

			@Override
			public boolean hasFocus()
			{
				if( outlineTable != null && outlineTable.hasFocus() )
					return true;

				return false;
			}
		};

		treeSelectionListener = new InternalTreeSelectionListener();

		// scrollPane is still null here, so the new table is handed to the scroll pane constructor
		// on the next line instead of being set as its viewport.
		setOutlineTableForContentType();

		scrollPane = new CommonJScrollPane( outlineTable );
		scrollPane.setVerticalScrollBarPolicy( ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED );
		scrollPane.setHorizontalScrollBarPolicy( ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS );

		contentPanelLayout = new CardLayout();
		contentPanel = new SBPanel( contentPanelLayout );
		contentPanel.add( scrollPane, OUTLINE_VIEW );
		contentPanel.add( buildDisabledPanel(), DISABLED_OUTLINE_VIEW );

		// CallToActionPanelHelper shows this static hint instead of the content panel whenever
		// updateCTAState finds no usable document text.
		StaticTextCallToActionPanel staticTextCallToActionPanel = null;
		if( mode == Mode.REQUEST )
		{
			staticTextCallToActionPanel = new StaticTextCallToActionPanel(
					VIEW_OUTLINE_REQUEST_JSON_XML_CONTENT_MESSAGE, VIEW_OUTLINE_REQUEST_JSON_XML_CONTENT_DESCRIPTION_MESSAGE );
		}
		else if( mode == Mode.RESPONSE )
		{
			staticTextCallToActionPanel = new StaticTextCallToActionPanel(
					VIEW_OUTLINE_RESPONSE_JSON_XML_CONTENT_MESSAGE, VIEW_OUTLINE_RESPONSE_JSON_XML_CONTENT_DESCRIPTION_MESSAGE );
		}
		else
		{
			assert false : "Unknown outline editor mode";
		}

		staticTextCallToActionPanel.setBorder( BorderFactory.createMatteBorder( 1, 0, 0, 0, GlobalStyles.getDefaultBorderColor() ) );
		callToActionPanelHelper = new CallToActionPanelHelper( staticTextCallToActionPanel, contentPanel );
		updateCTAState();
		UISupport.addPreviewCorner( scrollPane, false );
		mainPanel.add( callToActionPanelHelper.getComponent(), BorderLayout.CENTER );
		mainPanel.add( buildToolbar(), BorderLayout.NORTH );
	}

	/**
	 * Shows the content panel only for non-blank raw text. A null document, an empty string or
	 * whitespace such as "  " all leave the call-to-action hint visible.
	 */
	private void updateCTAState()
	{
		boolean shouldShowContentPanel = false;
		XmlDocument document = getDocument();
		if( document != null )
		{
			String contentAsString = document.getDocumentContent( EditorDocument.Format.RAW ).getContentAsString();
			shouldShowContentPanel = StringUtils.isNotBlank( contentAsString );
		}
		callToActionPanelHelper.showContentPanel( shouldShowContentPanel );
	}

	/**
	 * Response mode returns here, so popup stays null and no mouse listener is added.
	 */
	protected void addPopupMenuTo( AbstractOutlineTreeTable treeToReturn )
	{
		if( mode != Mode.REQUEST )
		{
			return;
		}

		popup = new JPopupMenu( "Get Data" );
		PropertyExpansionPopupListener.addMenu( popup, "Get Data", modelItem, this );
		addInterceptingMouseListener( treeToReturn );
	}

	public boolean getAlwaysShowUpdatePropertyDialog()
	{
		return alwaysShowUpdatePropertyDialog;
	}

	public void setAlwaysShowUpdatePropertyDialog( boolean value )
	{
		this.alwaysShowUpdatePropertyDialog = value;
	}

	/**
	 * Both press and release are checked because MouseEvent.isPopupTrigger is true on press on
	 * some platforms and on release on others.
	 */
	protected void addInterceptingMouseListener( AbstractOutlineTreeTable treeToReturn )
	{
		treeToReturn.addMouseListener( new MouseAdapter()
		{
			@Override
			public void mouseReleased( MouseEvent e )
			{
				maybeShowPopup( e );
			}

			@Override
			public void mousePressed( MouseEvent e )
			{
				maybeShowPopup( e );
			}

			private void maybeShowPopup( MouseEvent e )
			{
				if( e.isPopupTrigger() )
				{
					int row = outlineTable.rowAtPoint( e.getPoint() );
					int column = outlineTable.columnAtPoint( e.getPoint() );
					// Opens the menu only over an editable cell while the view is enabled, so a
					// disabled or read-only view never records a target cell.
					if( isEnabled() && outlineTable.isCellEditable( row, column ) )
					{
						// remember the right-clicked cell as target for property expansions
						lastPopupRow = row;
						lastPopupColumn = column;
						popup.show( outlineTable, e.getX(), e.getY() );
					}
				}
			}
		} );
	}

	/**
	 * The editable flag is fixed when the table is created. A JSON-like raw content type gives a
	 * JsonObjectTree; any other content type gives an XmlObjectTree.
	 */
	private AbstractOutlineTreeTable createOutlineTable()
	{
		final boolean editable = isEditable();

		String contentType = determineContentType();

		final AbstractOutlineTreeTable treeToReturn = JsonUtil.seemsToBeJsonContentType( contentType ) ? new JsonObjectTree(
				editable, modelItem ) : new XmlObjectTree( editable, modelItem );

		addPopupMenuTo( treeToReturn );

		return treeToReturn;
	}

	/**
	 * A MessageExchangeModelItem is always read-only. For any other model item, only REQUEST mode
	 * is editable.
	 */
	private boolean isEditable()
	{
		if( modelItem instanceof MessageExchangeModelItem )
		{
			return false;
		}

		return mode == Mode.REQUEST;
	}

	private String determineContentType()
	{
		if( getDocument() == null )
		{
			return null;
		}
		return getDocument().getDocumentContent( EditorDocument.Format.RAW ).getContentType();
	}

	@Override
	public TestProperty getMessageProperty()
	{
		return null;
	}

	/**
	 * Reloads the document into the table before the base class activates the view, so the view
	 * shows current content.
	 */
	@Override
	public boolean activate( EditorLocation<XmlDocument> location )
	{
		documentUpdated();

		return super.activate( location );
	}

	/**
	 * Stops any cell editor that is still open, so a value being typed is committed to the table
	 * before the view is left.
	 */
	@Override
	public boolean deactivate()
	{
		if( outlineTable.getCellEditor() != null )
			outlineTable.getCellEditor().stopCellEditing();

		return super.deactivate();
	}

	/**
	 * Does nothing until buildToolbar has run, because the toolbar also signals that the UI
	 * exists. The work runs directly on the Swing event thread; from any other thread it is queued
	 * there with invokeLater.
	 */
	public void contentChange()
	{
		if( toolbar == null )
		{
			return;
		}

		final Runnable runnable = new Runnable()
		{
			@Override
			public void run()
			{
				if( getDocument() == null )
				{
					return;
				}

				String contentAsString;

				// JSON is read as raw text, while everything else is read in XML format. If the
				// current table is the wrong kind, it is replaced before the content is loaded.
				if( JsonUtil.seemsToBeJsonContentType( determineContentType() ) )
				{
					contentAsString = getDocument().getDocumentContent( EditorDocument.Format.RAW ).getContentAsString();

					if( outlineTable instanceof XmlObjectTree )
					{
						setOutlineTableForContentType();
					}
				}
				else
				{
					contentAsString = getDocument().getDocumentContent( EditorDocument.Format.XML ).getContentAsString();

					if( outlineTable instanceof JsonObjectTree )
					{
						setOutlineTableForContentType();
					}
				}

				// The limit is in characters, defaults to 200000, and is switched off by 0 or a
				// negative value. Example: 250000 characters with the default limit and
				// openLargeDocument false sets the content to null and shows the disabled card, so
				// the toolbar and the table are disabled below.
				long limit = ApplicationEnvironment.getSettings().getLong( SoapUIProSettings.OUTLINE_EDITOR_LIMIT, 200000 );
				if( contentAsString != null && limit > 0 && contentAsString.length() > limit )
				{
					if( openLargeDocument )
					{
						contentPanelLayout.show( contentPanel, OUTLINE_VIEW );
					}
					else
					{
						contentAsString = null;
						contentPanelLayout.show( contentPanel, DISABLED_OUTLINE_VIEW );
					}
				}
				else
				{
					contentPanelLayout.show( contentPanel, OUTLINE_VIEW );
				}

				activateToolbar( contentAsString != null );

				// setContent runs first on every pass, even with null, so the table is always
				// refreshed. The view is disabled if loading fails, if there is no content, or if
				// the text is the "<discarded>" marker in any case.
				if( !outlineTable.setContent( contentAsString, getDocument() ) || contentAsString == null
						|| contentAsString.equalsIgnoreCase( "<discarded>" ) )
				{
					setEnabled( false );
					outlineTable.setEnabled( false );
				}
				else
				{
					outlineTable.expandAll();
					setEnabled( true );
					outlineTable.setEnabled( true );
				}

				updateCTAState();
			}
		};

		if( SwingUtilities.isEventDispatchThread() )
		{
			runnable.run();
		}
		else
		{
			SwingUtilities.invokeLater( runnable );
		}
	}

	/**
	 * Detaches the tree-model and selection listeners and the custom buttons from the old table
	 * before attaching them to the new one, so the old table's edits can no longer reach the
	 * document. The OUTLINE_TABLE_PROPERTY event lets listeners such as the toolbar builder follow
	 * the swap. Dropped test properties are accepted as link actions when a model item exists.
	 */
	private void setOutlineTableForContentType()
	{
		AbstractOutlineTreeTable oldOutlineTable = outlineTable;

		AbstractOutlineTreeTable newOutlineTable = createOutlineTable();

		if( this.outlineTable != null )
		{
			outlineTable.getTreeTableModel().removeTreeModelListener( treeModelListener );
			outlineTable.removeTreeSelectionListener( treeSelectionListener );
			outlineTable.removeCustomButtons( toolbar );

		}

		this.outlineTable = newOutlineTable;
		outlineTable.getTreeTableModel().addTreeModelListener( treeModelListener );
		outlineTable.addTreeSelectionListener( treeSelectionListener );
		outlineTable.addCustomButtons( toolbar );

		if( scrollPane != null )
		{
			scrollPane.setViewportView( outlineTable );
		}

		// getMessageProperty returns null in this class, so drag support is set up only when a
		// subclass returns a property.
		if( this.getMessageProperty() != null )
		{
			outlineTable.setDragEnabled( true );
			TestPropertyTransferHandler.enable( this.outlineTable );
		}

		if( modelItem != null )
		{
			DropTarget dropTarget = new DropTarget( outlineTable, new JTableTestPropertyDropTarget( modelItem, outlineTable ) );
			dropTarget.setDefaultActions( DnDConstants.ACTION_LINK );
		}

		getPropertyChangeSupport().firePropertyChange( Editor.OUTLINE_TABLE_PROPERTY, oldOutlineTable, newOutlineTable );
		UISupport.configureCustomFocusForJXTreeNodeTable( outlineTable );
	}

	@Override
	public void release()
	{
		super.release();

		// Removes every caret listener from the source editor's input area. Those that are
		// SourceEditorCaretUpdater instances are also released.
		UISupport.releasePreviewCorner( scrollPane );

		XmlSourceEditorView sourceEditor = getEditor().getSourceEditor();
		if( sourceEditor != null )
		{
			if( sourceEditor.getInputArea() != null )
			{
				for( CaretListener caretListener : sourceEditor.getInputArea().getCaretListeners() )
				{
					sourceEditor.getInputArea().removeCaretListener( caretListener );
					if( caretListener instanceof SourceEditorCaretUpdater )
					{
						( ( SourceEditorCaretUpdater )caretListener ).release();
					}
				}
			}
		}

		if( outlineTable != null )
		{
			outlineTable.getTreeTableModel().removeTreeModelListener( treeModelListener );
			outlineTable.release();

			if( treeSelectionListener != null )
				outlineTable.removeTreeSelectionListener( treeSelectionListener );
		}

		PropertyExpansionPopupListener.disable( popup );
	}

	/**
	 * The builder is registered for OUTLINE_TABLE_PROPERTY, so its buttons keep working after
	 * setOutlineTableForContentType replaces the table.
	 */
	protected Component buildToolbar()
	{
		NodeControlToolbarBuilder nodeControlToolbarBuilder = new NodeControlToolbarBuilder( outlineTable );
		addPropertyChangeListener( Editor.OUTLINE_TABLE_PROPERTY, nodeControlToolbarBuilder );
		toolbar = nodeControlToolbarBuilder.buildToolbar();
		addToolbarButtons( toolbar );
		return toolbar;
	}

	protected void addToolbarButtons( JXToolBar toolbar )
	{
		outlineTable.addCustomButtons( toolbar );
	}

	public final OutlineTreeNode getSelectedTreeNode()
	{
		return outlineTable == null ? null : outlineTable.getSelectedTreeNode();
	}

	/**
	 * Calling getComponent first forces the lazy build, so the returned table exists even if the
	 * view was never shown.
	 */
	public AbstractOutlineTreeTable getOutlineTable()
	{
		getComponent();
		return outlineTable;
	}

	public int getSelectedRow()
	{
		return outlineTable == null ? -1 : outlineTable.getSelectedRow();
	}

	/**
	 * Builds the UI if needed, moves the table selection to the node at the given caret line and
	 * column, and returns the location the table then reports.
	 */
	public XmlLocation setCurrentOffset( int caretLine, int caretColumn )
	{
		getComponent();
		if( outlineTable != null )
		{
			outlineTable.setCurrentOffset( caretLine, caretColumn );
		}

		return getEditorLocation();
	}

	/**
	 * Text over the size limit only triggers a message and a deferred switch to view 0. Activation
	 * still goes ahead, and the caret position is applied only when there is both XML and a
	 * location.
	 */
	public boolean activate( XmlLocation location )
	{
		String xml = getXml();

		if( outlineTable == null )
		{
			return true;
		}

		long limit = ApplicationEnvironment.getSettings().getLong( SoapUIProSettings.OUTLINE_EDITOR_LIMIT, 200000 );
		if( xml != null && limit > 0 && xml.length() > limit )
		{
			UISupport.showInfoMessage( "Message size exceeds Outline Editor Limit (" + xml.length() + ")" );

			SwingUtilities.invokeLater( new Runnable()
			{
				public void run()
				{
					getEditor().selectView( 0 );
				}
			} );
		}

		super.activate( location );

		if( xml != null && location != null )
		{
			setCurrentOffset( location.getLine(), location.getColumn() );
		}

		return true;
	}

	@Override
	public JComponent getComponent()
	{
		if( mainPanel == null )
			buildUI();

		return mainPanel;
	}

	@Override
	public XmlLocation getEditorLocation()
	{
		return outlineTable == null ? null : outlineTable.getEditorLocation();
	}

	/**
	 * Skips the reload while a write-back is in progress; otherwise runs it with the updating flag
	 * set. The finally block clears the flag even if contentChange throws.
	 */
	public void documentUpdated()
	{
		if( !updating )
		{
			try
			{
				updating = true;
				contentChange();
			}
			finally
			{
				updating = false;
			}
		}
	}

	/**
	 * Enabling turns on every toolbar component. Disabling turns off all of them except
	 * toolbarItemNotAffectedByDisabling.
	 */
	private void activateToolbar( boolean b )
	{
		if( toolbar == null )
		{
			return;
		}

		for( int c = 0; c < toolbar.getComponentCount(); c++ )
		{
			if( b || toolbar.getComponentAtIndex( c ) != toolbarItemNotAffectedByDisabling )
			{
				toolbar.getComponentAtIndex( c ).setEnabled( b );
			}
		}
	}

	public void setEditable( boolean b )
	{
		getComponent();
		if( outlineTable != null )
		{
			outlineTable.setEditable( b );
		}
	}

	/**
	 * Sets locating around the caret sync so that the selection change it causes is not fired back
	 * to the other views.
	 */
	public void locationChanged( EditorLocation<XmlDocument> location )
	{
		if( outlineTable != null && location != null )
		{
			locating = true;
			setCurrentOffset( location.getLine(), location.getColumn() );
			locating = false;
		}
	}

	public void setLocation( EditorLocation<XmlDocument> location )
	{
		locationChanged( location );
	}

	public ModelItem getContextModelItem()
	{
		return modelItem;
	}

	public String getNameForCreation()
	{
		return null;
	}

	/**
	 * Returns the selected node's text as the value of a property created from the popup, or null
	 * when nothing is selected.
	 */
	public String getValueForCreation()
	{
		OutlineTreeNode selectedTreeNode = outlineTable.getSelectedTreeNode();
		return selectedTreeNode == null ? null : selectedTreeNode.getNodeText();
	}

	/**
	 * The drop point is ignored. The expansion text replaces the value of the cell recorded when
	 * the popup was opened.
	 */
	public void insertPropertyExpansion( PropertyExpansion expansion, Point point )
	{
		outlineTable.setValueAt( expansion.toString(), lastPopupRow, lastPopupColumn );
	}

	/**
	 * Plain concatenation written into the recorded cell, for example "a" + "${x}" becomes
	 * "a${x}".
	 */
	public String appendPropertyExpansionToField( String initialValue, String appendedValue )
	{
		String result = initialValue + appendedValue;
		outlineTable.setValueAt( result, lastPopupRow, lastPopupColumn );

		return result;
	}

	public boolean isInspectable()
	{
		return true;
	}

	/**
	 * Passes a null event, so the column check in updateDocumentContentsFromOutline is skipped and
	 * the whole table is written back. Returns true without validating.
	 */
	public boolean saveDocument( boolean validate )
	{
		updateDocumentContentsFromOutline( null );
		return true;
	}

	/**
	 * Reports user-driven selection changes as location changes, but only when a node is selected
	 * and the table can produce a location for it.
	 */
	private final class InternalTreeSelectionListener implements TreeSelectionListener
	{
		public void valueChanged( TreeSelectionEvent e )
		{
			if( locating )
			{
				return;
			}

			OutlineTreeNode tn = outlineTable.getSelectedTreeNode();
			if( tn != null )
			{
				XmlLocation editorLocation = outlineTable.getEditorLocation();
				if( editorLocation != null )
				{
					fireLocationChanged( editorLocation );
				}
			}
		}
	}

	/**
	 * Sends every model change, insert, removal and structure change through the same full
	 * write-back. Each event is cast to XmlTreeTableModelEvent.
	 */
	private final class InternalTreeModelListener implements TreeModelListener
	{
		public void treeNodesChanged( TreeModelEvent e )
		{
			onUpdate( ( XmlTreeTableModelEvent )e );
		}

		private void onUpdate( XmlTreeTableModelEvent e )
		{
			updateDocumentContentsFromOutline( e );
		}

		public void treeNodesInserted( TreeModelEvent e )
		{
			onUpdate( ( XmlTreeTableModelEvent )e );
		}

		public void treeNodesRemoved( TreeModelEvent e )
		{
			onUpdate( ( XmlTreeTableModelEvent )e );
		}

		public void treeStructureChanged( TreeModelEvent e )
		{
			onUpdate( ( XmlTreeTableModelEvent )e );
		}
	}

	/**
	 * Skips the write when there is no table or document, or when a reload or write is already
	 * running. Events with column -1 are ignored, while a null event from saveDocument passes. A
	 * null XML result leaves the document as it is.
	 */
	protected void updateDocumentContentsFromOutline( XmlTreeTableModelEvent e )
	{
		if( outlineTable == null || updating || getDocument() == null )
		{
			return;
		}

		if( e != null && e.getColumn() == -1 )
			return;

		updating = true;
		try
		{
			String xml = outlineTable.getXml();

			if( xml != null )
			{
				getDocument().setDocumentContent( new DocumentContent( null, xml ) );
			}
		}
		finally
		{
			updating = false;
		}
	}

	public boolean isEnabled()
	{
		return enabled;
	}

	/**
	 * Fires ENABLED_PROPERTY with the previous and the new value so that listeners can follow the
	 * enabled state.
	 */
	private void setEnabled( boolean b )
	{
		boolean oldEnabled = enabled;
		enabled = b;
		getPropertyChangeSupport().firePropertyChange( ENABLED_PROPERTY, oldEnabled, enabled );
	}

	private JPanel buildDisabledPanel()
	{
		// The "wrap" constraint puts the message, the button and the warning on separate centred
		// rows.
		JPanel disabledOutlinePanel = new SBPanel( new MigLayout( "wrap,center", "5[]5", "32[]16[]" ) );
		disabledOutlinePanel.setBorder( BorderFactory.createLineBorder( GlobalStyles.defaultBorderColor() ) );

		String message = String.format( TOO_LARGE_ERROR_FORMAT, ( getMode() == Mode.REQUEST ) ? "request" : "response" );
		SBLabel messageLabel = SBLabelFactory.createDefaultLabelNoUppercase( message ).labelSize( LabelSize.H4 ).build();
		disabledOutlinePanel.add( messageLabel, "center" );

		JButton showInOutlineButton = SBButtonBuilder.createSecondaryButton().setText( SHOW_IN_OUTLINE_EDITOR_BUTTON_TEXT )
				.build();
		// The button sets openLargeDocument and reruns contentChange, which then loads the
		// over-limit text and shows the outline card.
		showInOutlineButton.addActionListener( e -> {
			openLargeDocument = true;
			contentChange();
		} );
		disabledOutlinePanel.add( showInOutlineButton, "center" );

		SBLabel warning = SBLabelFactory.createDefaultLabelNoUppercase( NOT_RECOMMENDED_LABEL_TEXT ).build();
		warning.setForeground( GlobalStyles.getSubtleInformationColor() );
		disabledOutlinePanel.add( warning, "center" );

		return disabledOutlinePanel;
	}

	public Mode getMode()
	{
		return this.mode;
	}
}
