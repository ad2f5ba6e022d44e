/*
 * A Swing panel that lists the XML report templates of an XmlTemplateHolder in a two-column table
 * of name and scope, with a toolbar to add, remove, rename, clone and save templates, and
 * drag-and-drop that turns dropped properties into property expansions. The table model keeps a
 * snapshot of the holder's template names and rebuilds it whenever the holder listener reports a
 * change. Selecting a row updates the shared `selected` template and fires a "selected" change to
 * registered listeners, and the actions then work on that template. Toolbar actions are created
 * only for a mutable holder, and release() must be called to detach the holder listener.
 */
package com.eviware.soapui.impl.wsdl.panels.reports;

import com.eviware.soapui.config.ScopeTypeConfig;
import com.eviware.soapui.impl.wsdl.MutableTestPropertyHolder;
import com.eviware.soapui.impl.wsdl.actions.project.SimpleDialog;
import com.eviware.soapui.model.TestPropertyHolder;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansion;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionImpl;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionUtils;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.model.testsuite.TestPropertyListener;
import com.eviware.soapui.model.tree.nodes.PropertyTreeNode.PropertyModelItem;
import com.eviware.soapui.reporting.engine.jasper.XmlTemplate;
import com.eviware.soapui.reporting.engine.jasper.XmlTemplateHolder;
import com.eviware.soapui.reporting.engine.jasper.XmlTemplateInterface;
import com.eviware.soapui.support.CommonJScrollPane;
import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.SimpleForm;
import com.eviware.soapui.support.icons.ImagePath;
import com.eviware.soapui.support.types.StringList;
import com.eviware.soapui.support.xml.XmlUtils;
import com.welvitro.ready.core.Logging;
import com.welvitro.ready.ui.components.designkit.buttons.SBButtonBuilder;
import com.welvitro.ready.ui.components.designkit.tables.SBTable;
import com.welvitro.ready.ui.components.designkit.tables.TableCellSize;
import com.welvitro.ready.ui.components.designkit.textfield.SBTextField;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.ready.util.RoundedCornerBorder;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Objects;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.lang3.StringUtils;

public class XmlTemplateHolderTable extends SBPanel {
    /**
     * Read once when the class loads, so a later look-and-feel change does not affect it;
     * UIManager returns null if the key is not defined.
     */
    private static final Color BORDER_COLOR = UIManager.getColor( "roundedBorder.default.border.color" );

    private final XmlTemplateHolder holder;
    private PropertiesModel propertiesModel;
    private RemovePropertyAction removePropertyAction;
    private AddPropertyAction addPropertyAction;
    private InternalTestPropertyListener testPropertyListener;
    private JTable propertiesTable;
    private SBPanel toolbar;
    /**
     * The template picked last in the table. It is updated only when a row is selected, so it
     * outlives a cleared selection, and only the remove action and clearSelection set it back to
     * null.
     */
    private XmlTemplate selected;
    /**
     * Carries only the "selected" events fired by this class, because addPropertyChangeListener
     * below routes listeners here instead of to the component's own support.
     */
    private PropertyChangeSupport pcs = new PropertyChangeSupport( this );

    /**
     * Supplies the editor text that the save action copies into the selected template.
     */
    private TemplatesReportPanel parent;
    private RenameTemplateAction renameTemplateAction;
    private CloneTemplateAction cloneTemplateAction;
    private SaveXmlTemplateAction saveTemplateAction;

    /**
     * Registers the holder listener before the table exists; release() must later remove it, or
     * the holder keeps a reference to this panel. The table is built before the toolbar, so the
     * actions are still null while the table is being set up.
     */
    public XmlTemplateHolderTable( XmlTemplateHolder holder, TemplatesReportPanel templatesReportPanel ) {
        super( new BorderLayout());
        this.holder = holder;
        this.parent = templatesReportPanel;
        testPropertyListener = new InternalTestPropertyListener();
        holder.addTestPropertyListener( testPropertyListener );
        RoundedCornerBorder tableRoundedBorder = new RoundedCornerBorder( BORDER_COLOR, 16 );
        tableRoundedBorder.setBorderInsets( 2, 2, 4, 2 );
        CommonJScrollPane scrollPane = new CommonJScrollPane( buildPropertiesTable() );
        // The outer empty border leaves a 16 pixel gap above the rounded frame, and the rounded
        // border draws the table's outline.
        scrollPane.setBorder( BorderFactory.createCompoundBorder( BorderFactory.createEmptyBorder( 16, 0, 0, 0 ),  tableRoundedBorder ));
        SBPanel upperRightScrollbarCornerPanel = new SBPanel();
        scrollPane.setCorner( JScrollPane.UPPER_RIGHT_CORNER, upperRightScrollbarCornerPanel );
        // Sets the corner panel again on every viewport change, so the corner beside the column
        // header keeps this panel whenever the scroll bars change.
        scrollPane.getViewport().addChangeListener( new ChangeListener() {
            @Override
            public void stateChanged( ChangeEvent e ) {
                scrollPane.setCorner( JScrollPane.UPPER_RIGHT_CORNER, upperRightScrollbarCornerPanel );
            }
        } );
        // A drop target is added only when the holder has a model item, since isAcceptable
        // compares model items and asks whether expansions are allowed for that item. The scroll
        // pane gets its own target so that drops on the empty area below the rows are also
        // received.
        if( getHolder().getModelItem() != null ) {
            DropTarget dropTarget = new DropTarget( scrollPane, new PropertyHolderTablePropertyExpansionDropTarget() );
            dropTarget.setDefaultActions( DnDConstants.ACTION_COPY_OR_MOVE );
        }
        add( scrollPane, BorderLayout.CENTER );
        add( buildToolbar(), BorderLayout.NORTH );
    }

    protected JTable buildPropertiesTable() {
        propertiesModel = new PropertiesModel();
        propertiesTable = new PropertiesHolderJTable();
        // Asks JTable to end a pending cell edit when focus leaves the table, so the value is not
        // left in the editor.
        propertiesTable.putClientProperty( "terminateEditOnFocusLost", Boolean.TRUE );
        // Enables the row actions only while a row is selected. The null checks are needed because
        // this listener is added before buildToolbar creates the actions, and the actions stay
        // null for a holder that is not mutable.
        propertiesTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                int selectedRow = propertiesTable.getSelectedRow();
                if (removePropertyAction != null) {
                    removePropertyAction.setEnabled(selectedRow != -1);
                }
                if (cloneTemplateAction != null) {
                    cloneTemplateAction.setEnabled(selectedRow != -1);
                }
                if (saveTemplateAction != null) {
                    saveTemplateAction.setEnabled(selectedRow != -1);
                }
                if (renameTemplateAction != null) {
                    renameTemplateAction.setEnabled(selectedRow != -1);
                }

                // Templates with global scope can still be cloned, but removing, saving and
                // renaming them stay disabled.
                if(selected != null && ScopeTypeConfig.GLOBAL.equals(selected.getScope()) ) {
                    removePropertyAction.setEnabled(false);
                    saveTemplateAction.setEnabled(false);
                    renameTemplateAction.setEnabled(false);
                }
            }
        });

        propertiesTable.setDragEnabled(true);
        // A TransferHandler built with a property name exports that bean property, so a drag reads
        // getTestProperty() of PropertiesHolderJTable below.
        propertiesTable.setTransferHandler(new TransferHandler("testProperty"));
        if( getHolder().getModelItem() != null ) {
            DropTarget dropTarget = new DropTarget( propertiesTable, new PropertyHolderTablePropertyExpansionDropTarget() );
            dropTarget.setDefaultActions( DnDConstants.ACTION_COPY_OR_MOVE );
        }

        // Keeps `selected` in step with the table. A negative selected row, as when the selection
        // is cleared, leaves `selected` unchanged.
        propertiesTable.getSelectionModel().addListSelectionListener( new ListSelectionListener() {
            @Override
            public void valueChanged( ListSelectionEvent e ) {
                if( propertiesTable.getSelectedRow() > -1 ) {
                    XmlTemplateInterface oldValue = selected;
                    selected = holder.getPropertyAt( propertiesTable.getSelectedRow() );
                    pcs.firePropertyChange( "selected", oldValue, selected );
                }
                // Selects again the row where `selected` now sits, so the table highlight follows
                // the stored template.
                int index = holder.getIndex( selected );
                propertiesTable.getSelectionModel().setSelectionInterval( index, index );
            }
        } );

        return propertiesTable;
    }

    public class PropertiesHolderJTable extends SBTable {

        public PropertiesHolderJTable() {
            // Reads the propertiesModel field, which buildPropertiesTable assigns before creating
            // this table; switching that order would pass null to the table.
            super( TableCellSize.SMALL, propertiesModel  );
            setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
        }

        /**
         * Called by the transfer handler when a drag starts. It returns null when no row is
         * selected, otherwise it wraps the selected row's property in a PropertyModelItem for the
         * drop side.
         */
        public PropertyModelItem getTestProperty() {
            int index = getSelectedRow();
            if( index == -1 ) {
                return null;
            }

            TestProperty property = propertiesModel.getPropertyAtRow( index );
            return new PropertyModelItem( property, true );
        }
    }

    private Component buildToolbar() {
        // Five fixed columns hold the five buttons, and the trailing push keeps them packed to the
        // left; rows are 32 pixels high with no outer gaps.
        toolbar = new SBPanel( new MigLayout( "fillx", "0[][][][][]push", "0[32px]0"));
        // For a holder that is not mutable the toolbar stays empty and all action fields stay
        // null.
        if( holder instanceof MutableTestPropertyHolder ) {
            removePropertyAction = new RemovePropertyAction();
            addPropertyAction = new AddPropertyAction();
            renameTemplateAction = new RenameTemplateAction();
            cloneTemplateAction = new CloneTemplateAction();
            saveTemplateAction = new SaveXmlTemplateAction();

            JButton addPropertyButton = SBButtonBuilder.createOutlineIconButton( addPropertyAction ).build();
            toolbar.add( addPropertyButton);

            JButton removePropertyButton = SBButtonBuilder.createOutlineIconButton( removePropertyAction ).build();
            toolbar.add( removePropertyButton );

            JButton renameButton = SBButtonBuilder.createOutlineIconButton( renameTemplateAction ).build();
            toolbar.add( renameButton );

            JButton cloneButton = SBButtonBuilder.createOutlineIconButton( cloneTemplateAction ).build();
            toolbar.add( cloneButton );

            JButton saveButton = SBButtonBuilder.createOutlineIconButton( saveTemplateAction ).build();
            toolbar.add( saveButton );

        }

        // A one-pixel line under the toolbar, with 16 pixels of empty space above that line.
        toolbar.setBorder( BorderFactory.createCompoundBorder(  BorderFactory.createMatteBorder( 0, 0, 1, 0, GlobalStyles.defaultBorderColor() ), BorderFactory.createEmptyBorder( 0, 0, 16, 0) ));
        return toolbar;
    }

    public SBPanel getToolbar() {
        return toolbar;
    }

    public JTable getPropertiesTable() {
        return propertiesTable;
    }

    /**
     * Stops a pending cell edit first so it finishes while the holder listener is still attached,
     * then detaches the listener.
     */
    public void release() {
        if( propertiesTable.isEditing() )
            propertiesTable.getCellEditor().stopCellEditing();

        holder.removeTestPropertyListener( testPropertyListener );
    }

    /**
     * Calls the actions directly, so it expects the actions that buildToolbar creates only for a
     * mutable holder. With the panel enabled, a row selected and a global-scope template, clone
     * stays enabled while rename, remove and save are disabled; disabling the panel disables them
     * all.
     */
    @Override
    public void setEnabled(boolean enabled) {
        addPropertyAction.setEnabled(enabled);
        boolean rowActions = enabled && propertiesTable.getSelectedRow() != -1;
        boolean editable = rowActions && !( selected != null && ScopeTypeConfig.GLOBAL.equals( selected.getScope() ) );
        removePropertyAction.setEnabled(editable);
        propertiesTable.setEnabled(enabled);
        renameTemplateAction.setEnabled(editable);
        cloneTemplateAction.setEnabled(rowActions);
        saveTemplateAction.setEnabled(editable);
        super.setEnabled(enabled);
    }

    /**
     * Answers each holder change by rebuilding the model's name snapshot and repainting the whole
     * table. The enabled flag lets events be muted while it is false.
     */
    private final class InternalTestPropertyListener implements TestPropertyListener {
        private boolean enabled = true;

        public boolean isEnabled() {
            return enabled;
        }

        public void setEnabled( boolean enabled ) {
            this.enabled = enabled;
        }

        public void propertyAdded( String name ) {
            if( enabled ) {
                propertiesModel.fireTableDataChanged();
            }
        }

        public void propertyRemoved( String name ) {
            if( enabled ) {
                propertiesModel.fireTableDataChanged();
            }
        }

        public void propertyRenamed( String oldName, String newName ) {
            if( enabled ) {
                propertiesModel.fireTableDataChanged();
            }
        }

        public void propertyValueChanged( String name, String oldValue, String newValue ) {
            if( enabled ) {
                propertiesModel.fireTableDataChanged();
            }
        }

        public void propertyMoved( String name, int oldIndex, int newIndex ) {
            if( enabled ) {
                propertiesModel.fireTableDataChanged();
            }
        }
    }

    private class PropertiesModel extends AbstractTableModel {

        /**
         * Snapshot of the holder's names; the row index selects a name, and every cell looks up
         * its template by that name.
         */
        private StringList names = new StringList();

        public PropertiesModel() {
            names = new StringList( holder.getPropertyNames() );
        }

        public int getRowCount() {
            return names.size();
        }

        public int getColumnCount() {
            return 2;
        }

        /**
         * Rebuilds the name snapshot before notifying, so the table reads the current names and
         * row count when it repaints.
         */
        public void fireTableDataChanged() {
            names = new StringList( holder.getPropertyNames() );

            super.fireTableDataChanged();
        }

        public String getColumnName( int columnIndex ) {
            switch( columnIndex ) {
                case 0:
                    return "Name";
                case 1:
                    return "Scope";
            }

            return null;
        }

        /**
         * No cell is editable from the table UI, so setValueAt is reached only through direct
         * calls such as the drop handler.
         */
        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            return false;
        }

        /**
         * Column 0 renames the template, while column 1 sets the template's value text even though
         * that column displays the scope.
         */
        public void setValueAt( Object aValue, int rowIndex, int columnIndex ) {
            TestProperty property = holder.getProperty( names.get( rowIndex ) );
            switch( columnIndex ) {
                case 0:
                    if( holder instanceof MutableTestPropertyHolder ) {
                        TestProperty prop = holder.getProperty( aValue.toString() );
                        // The same-name check lets a row be renamed to its own current name,
                        // because then the found property is the row's own one.
                        if( prop != null && prop != property ) {
                            UISupport.showErrorMessage( "Property name exists!" );
                            return;
                        }

                        holder.renameProperty( property.getName(), aValue.toString() );
                    }
                    break;
                case 1:
                    property.setValue( aValue.toString());

                    break;
            }
        }

        public Class<?> getColumnClass( int columnIndex ) {
            return String.class;
        }

        public TestProperty getPropertyAtRow( int rowIndex ) {
            return holder.getProperty( names.get( rowIndex ));
        }

        /**
         * Returns null for a row whose name has gone from the holder since the snapshot was taken.
         */
        public Object getValueAt( int rowIndex, int columnIndex ) {
            XmlTemplate property = holder.getProperty( names.get( rowIndex ));
            if (property == null)
                return null;
            switch( columnIndex ) {
                case 0:
                    return property.getName();
                case 1:
                    return property.getScope();
            }
            return null;
        }
    }

    private class AddPropertyAction extends AbstractAction {

        public AddPropertyAction() {
            putValue( SMALL_ICON, ImagePath.themed( "/add_sienna.svg" ) );
            putValue( Action.SHORT_DESCRIPTION, "Add Xml Template" );
        }

        /**
         * Opens the modal dialog and, once it closes, adds the template only if a name was entered
         * and OK was pressed.
         */
        public void actionPerformed( ActionEvent e ) {
            AddTemplateDialog chooseNameAndType = new AddTemplateDialog();
            chooseNameAndType.setVisible(true);
            // The status is true only after handleOk, so a cancelled dialog adds nothing, even
            // with a name filled in.
            if( StringUtils.isNotBlank( chooseNameAndType.getXmlName() ) && chooseNameAndType.getStatus() ) {

                // The name is trimmed for the duplicate check and for the new template, while the
                // error message shows it as typed.
                if( holder.hasProperty( chooseNameAndType.getXmlName().trim() ) ) {
                    UISupport.showErrorMessage( "Xml template name [" + chooseNameAndType.getXmlName() + "] already exists..." );
                    return;
                }

                XmlTemplate xmlTemplate = holder.addProperty( chooseNameAndType.getXmlName().trim() );
                // New templates always get project scope, so they can be renamed, removed and
                // saved.
                xmlTemplate.setScope( ScopeTypeConfig.PROJECT );
                xmlTemplate.setValue( chooseNameAndType.getXmlText() );
                // Takes the new template to be the last name in the holder, so this index is the
                // row just added.
                final int row = holder.getPropertyNames().length - 1;

                propertiesModel.fireTableRowsInserted( row, row );
                // The first deferred step scrolls to the new row once the table has handled the
                // insert; the nested step then tries to start editing in a later event. The null
                // check covers the case where no editor starts.
                SwingUtilities.invokeLater( new Runnable() {
                    public void run() {
                        XmlTemplateHolderTable.this.requestFocusInWindow();
                        propertiesTable.scrollRectToVisible( propertiesTable.getCellRect( row, 1, true ) );

                        SwingUtilities.invokeLater( new Runnable() {
                            public void run() {
                                propertiesTable.editCellAt( row, 1 );
                                Component editorComponent = propertiesTable.getEditorComponent();
                                if( editorComponent != null ) {
                                    editorComponent.requestFocusInWindow();
                                }
                            }
                        } );
                    }
                } );
            }
        }

        /**
         * Collects a name and XML text; the caller reads both after setVisible returns.
         */
        private class AddTemplateDialog extends SimpleDialog {

            protected SBTextField name;
            protected ReportEditor editor;
            private boolean status = false;

            public AddTemplateDialog() {
                super("Add Template", "Adding Template Wizard", null, true);

            }

            @Override
            protected Component buildContent() {
                name = new SBTextField("");
                name.setWidth( 240 );
                editor = new ReportEditor();
                editor.setPreferredSize(new Dimension(500, 150));
                SimpleForm form = new SimpleForm();
                JScrollPane editorScrollPane = new CommonJScrollPane( editor );

                editorScrollPane.setBorder( BorderFactory.createEmptyBorder( 0, 0, 0, 5 ) );

                form.addSpace(5);
                form.append( "Name", name );
                form.append( editorScrollPane );
                form.addSpace(5);
                return form.getPanel();
            }

            @Override
            protected boolean handleOk() {
                // Marks the dialog as confirmed; the caller tells OK from cancel by this flag.
                status = true;
                return true;
            }

            public String getXmlText() {
                return editor.getText();
            }

            public String getXmlName() {
                return name.getText();
            }

            public boolean getStatus() {
                return status;
            }
        }
    }


    private class RemovePropertyAction extends AbstractAction {

        public RemovePropertyAction() {
            putValue( Action.SMALL_ICON, ImagePath.themed( "/delete12x12.svg" ) );
            putValue( Action.SHORT_DESCRIPTION, "Removes the selected template from the template list" );
            setEnabled( false );
        }

        /**
         * Does nothing without a selected row. After confirmation it removes the template by name,
         * clears `selected` and publishes that change.
         */
        public void actionPerformed( ActionEvent e ) {
            int row = propertiesTable.getSelectedRow();
            if( row == -1 )
                return;

            // Ends a pending edit before the row's name is read and the row is removed.
            UISupport.stopCellEditing( propertiesTable );

            String propertyName = propertiesModel.getValueAt( row, 0 ).toString();
            if( UISupport.confirm( "Remove template [" + propertyName + "]?", "Remove Template" ) ) {
                holder.removeProperty( propertyName );
                selected = null;
                propertiesModel.fireTableRowsDeleted( row, row );
                // Fires even though both values are null, since PropertyChangeSupport only
                // suppresses equal values that are not null.
                pcs.firePropertyChange( "selected", null, selected );
            }
        }
    }

    public TestPropertyHolder getHolder() {
        return holder;
    }

    public PropertiesModel getPropertiesModel() {
        return propertiesModel;
    }

    /**
     * Accepts property items dragged from other model items and turns each into a property
     * expansion.
     */
    public final class PropertyHolderTablePropertyExpansionDropTarget implements DropTargetListener {
        public void dragEnter( DropTargetDragEvent dtde ) {
            if( !isAcceptable( dtde.getTransferable(), dtde.getLocation() ) )
                dtde.rejectDrag();
        }

        public void dragExit( DropTargetEvent dtde ) {
        }

        public void dragOver( DropTargetDragEvent dtde ) {
            if( !isAcceptable( dtde.getTransferable(), dtde.getLocation() ) ) {
                dtde.rejectDrag();
            } else {
                dtde.acceptDrag( dtde.getDropAction() );
            }
        }

        /**
         * Reads the data through the first flavor only, while isAcceptable scans every flavor. If
         * the data is not a PropertyModelItem, the drop is neither accepted nor completed.
         */
        public void drop( DropTargetDropEvent dtde ) {
            if( !isAcceptable( dtde.getTransferable(), dtde.getLocation() ) )
                dtde.rejectDrop();
            else {
                try {
                    Transferable transferable = dtde.getTransferable();
                    Object data = transferable.getTransferData( transferable.getTransferDataFlavors()[0] );
                    if( data instanceof PropertyModelItem ) {
                        dtde.acceptDrop( dtde.getDropAction() );
                        PropertyModelItem propertyModelItem = ( PropertyModelItem )data;
                        String xpath = propertyModelItem.getXPath();
                        // When the dragged item has no XPath and its value looks like XML, the
                        // user picks one. The result is shortened against that value, and a
                        // cancelled picker leaves the XPath null.
                        if( xpath == null && XmlUtils.seemsToBeXml( propertyModelItem.getProperty().getValue() ) ) {
                            xpath = UISupport.selectXPath( "Create PropertyExpansion", "Select XPath below", propertyModelItem.getProperty().getValue(), null );
                            if( xpath != null )
                                xpath = PropertyExpansionUtils.shortenXPathForPropertyExpansion( xpath, propertyModelItem.getProperty().getValue() );
                        }
                        PropertyExpansion propertyExpansion = new PropertyExpansionImpl( propertyModelItem.getProperty(), xpath );
                        Point location = dtde.getLocation();
                        int column = getPropertiesTable().columnAtPoint( location );
                        int row = getPropertiesTable().rowAtPoint( location );
                        // A drop below the last row creates a new template. The prompt repeats
                        // while the name already exists and stops when the user cancels; for
                        // example, dropping a property named "x" into a holder that already has
                        // "x" asks again until a free name is entered.
                        if( row == -1 ) {
                            if( getHolder() instanceof MutableTestPropertyHolder ) {
                                MutableTestPropertyHolder mtph = ( MutableTestPropertyHolder )getHolder();
                                String name = UISupport.prompt( "Specify unique name of property", "Add Property", propertyModelItem.getProperty().getName() );
                                while( name != null && mtph.hasProperty( name ) ) {
                                    name = UISupport.prompt( "Specify unique name of property","Add Property",propertyModelItem.getProperty().getName());
                                }

                                if( name != null ) {
                                    mtph.addProperty( name ).setValue( propertyExpansion.toString() );
                                }
                            }
                        } else {
                            // A drop on a row writes the expansion text through the table into
                            // PropertiesModel.setValueAt, in the column under the pointer.
                            getPropertiesTable().setValueAt( propertyExpansion.toString(), row, column );
                        }

                        dtde.dropComplete( true );
                    }
                } catch( Exception e ) {
                    Logging.logError( e );
                }
            }
        }

        public void dropActionChanged( DropTargetDragEvent dtde ) {
        }

        /**
         * Over a row, only column 1 and an editable cell pass. Below the rows, only a mutable
         * holder passes. Then a flavor must be a JVM-local object carrying a PropertyModelItem
         * from a model item other than this holder's, and expansion of it must be allowed for this
         * holder's item.
         */
        public boolean isAcceptable( Transferable transferable, Point location ) {
            int row = getPropertiesTable().rowAtPoint( location );
            if( row >= 0 ) {
                int column = getPropertiesTable().columnAtPoint( location );
                if( column != 1 )
                    return false;

                // not editable?
                if( !getPropertiesTable().isCellEditable( row, column ) )
                    return false;
            }
            // not mutable
            else if( !( getHolder() instanceof MutableTestPropertyHolder ) )
                return false;

            DataFlavor[] dataFlavors = transferable.getTransferDataFlavors();
            for( int c = 0; c < dataFlavors.length; c++ ) {
                DataFlavor dataFlavor = dataFlavors[c];
                if( dataFlavor.isMimeTypeEqual( DataFlavor.javaJVMLocalObjectMimeType ) ) {
                    try {
                        Object data = transferable.getTransferData( dataFlavor );
                        if( data instanceof PropertyModelItem ) {
                            // An item from the same model item falls through and the method
                            // returns false, so a template cannot be expanded into its own holder.
                            if( ( ( PropertyModelItem )data ).getProperty().getModelItem() != getHolder().getModelItem() ) {
                                return PropertyExpansionUtils.canExpandProperty( getHolder().getModelItem(), ( ( PropertyModelItem )data ).getProperty() );
                            }
                        }
                    } catch( Exception e ) {
                        Logging.logError( e );
                    }
                }
            }

            return false;
        }
    }

    public XmlTemplate getSelected() {
        return selected;
    }


    /**
     * Overrides the component's own registration, so listeners receive only the events fired
     * through pcs. The null check covers a call made from the superclass constructor, before the
     * field initializer has run.
     */
    public void addPropertyChangeListener( PropertyChangeListener listener ) {
        if( Objects.isNull( pcs ) ) {
            pcs = new PropertyChangeSupport( this );
        }
        this.pcs.addPropertyChangeListener( listener );
    }

    public synchronized void removePropertyChangeListener( PropertyChangeListener listener ) {
        this.pcs.removePropertyChangeListener( listener );
    }

    /**
     * Opens a dialog with one text field and renames the selected template when OK is pressed.
     */
    public class RenameTemplateAction extends AbstractAction {

        protected SBTextField textField = new SBTextField("");

        public RenameTemplateAction() {
            putValue( Action.SMALL_ICON, ImagePath.themed( "/pen.svg" ) );
            putValue( Action.SHORT_DESCRIPTION, "Rename Report Template" );
            setEnabled( false );
            // keyTyped runs before the typed character reaches the field, so the character is
            // appended by hand: with "repor" in the field, typing "t" checks "report". A match
            // only shows a warning and does not block typing.
            textField.addKeyListener( new KeyAdapter() {
                @Override
                public void keyTyped( KeyEvent e ) {
                    String text = ( textField.getText() + e.getKeyChar() ).trim();
                    if (holder.hasProperty( text ) ) {
                        UISupport.showErrorMessage( "Duplicate report/subreport name" );
                    }
                }
            } );
        }

        public void actionPerformed( ActionEvent e ) {
            // The dialog is built on each invocation, but the text field and its key listener are
            // shared between invocations.
            SimpleDialog renameDialog = new SimpleDialog( "Rename Report/Template", "Rename Report/Template", null, true ) {
                @Override
                protected Component buildContent() {
                    SimpleForm form = new SimpleForm();
                    textField.setWidth( 240 );
                    textField.selectAll();
                    textField.setText( selected.getName() );
                    textField.selectAll();
                    form.addSpace( 5 );
                    form.append( "new name", textField );
                    form.addSpace( 5 );

                    return form.getPanel();
                }

                @Override
                protected boolean handleOk() {
                    if( selected != null ) {
                        if( !holder.renameProperty( selected.getName(), textField.getText().trim() )) {
                            UISupport.showErrorMessage( "Duplicate name. Item not renamed." );
                        }
                    }
                    propertiesModel.fireTableDataChanged();
                    return true;
                }
            };
            renameDialog.setVisible(true);
        }
    }

    public class CloneTemplateAction extends AbstractAction {


        public CloneTemplateAction() {
            putValue( Action.SMALL_ICON, ImagePath.themed( "/clone.svg" ) );
            putValue( Action.SHORT_DESCRIPTION, "Clone Report Template" );
            setEnabled( false );
        }

        /**
         * Copies the name with ".clone" appended, the scope and the value, so a template "summary"
         * becomes "summary.clone"; this is also allowed for global-scope templates.
         */
        public void actionPerformed( ActionEvent e ) {
            if( selected != null ) {
                XmlTemplate clone = holder.addProperty( selected.getName() + ".clone" );
                clone.setScope( selected.getScope() );
                clone.setValue( selected.getValue() );
            }
        }
    }

    public class SaveXmlTemplateAction extends AbstractAction {

        public SaveXmlTemplateAction() {
            putValue( Action.SMALL_ICON, ImagePath.themed( "/save.svg" ) );
            putValue( Action.SHORT_DESCRIPTION, "Save XmlReport Template" );
            setEnabled( false );
        }

        /**
         * Scope 1 only copies the editor text into the template. Scope 2 also asks for a file and
         * writes the text there. Any other scope value does nothing.
         */
        public void actionPerformed( ActionEvent e ) {
            if( selected != null ) {
                switch( selected.getScope().intValue() ) {
                    case 1:
                        selected.setValue( parent.getEditorText() );
                        break;
                    case 2:
                        // keep the editor text in the template and also write it to a chosen file
                        File file = UISupport.getFileDialogs().saveAs(this, null);
                        selected.setValue( parent.getEditorText() );
                        if (file != null) {
                            // try-with-resources closes the writer whether or not the write
                            // succeeds; a failure is printed and shown to the user.
                            try (BufferedWriter out = new BufferedWriter(new FileWriter(file))) {
                                out.write(selected.getValue());
                                out.flush();
                            } catch (IOException ex) {
                                ex.printStackTrace();
                                UISupport.showErrorMessage( "Failed to save template to [" + file.getName() + "]: " + ex.getMessage() );
                            }
                        }
                        break;
                }

            }
        }
    }

    /**
     * Clears `selected` without firing a "selected" event; the table's own clear then leaves the
     * field at null, because a negative row does not update it.
     */
    public void clearSelection() {
        selected = null;
        propertiesTable.clearSelection();
    }

    /**
     * Rebuilds the holder's contents and then the name snapshot, so the table shows the
     * repopulated list; `selected` is not reset here.
     */
    public void reset() {
        holder.clear();
        holder.populate();
        propertiesModel.fireTableDataChanged();
    }
}
