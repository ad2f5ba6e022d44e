/*
 * Shows a model's name-to-value map of prepared properties as an editable table inside an XML
 * editor inspector, with a call-to-action panel in its place while the map is empty. getComponent
 * builds the table once, and table edits flow back to the model through a table-model listener
 * that also refreshes the title count and the call-to-action state. Model property changes flow
 * the other way and reload the table, unless the shared changing flag is set while the add or
 * remove action edits the table itself. release detaches the inspector from the model.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasource.propertiesheader;

import com.eviware.soapui.impl.support.actions.ShowOnlineHelpAction;
import com.eviware.soapui.impl.wsdl.panels.request.StringToStringMapTableModel;
import com.eviware.soapui.support.CommonJScrollPane;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.support.editor.EditorView;
import com.eviware.soapui.support.editor.inspectors.AbstractXmlInspector;
import com.eviware.soapui.support.editor.xml.XmlDocument;
import com.eviware.soapui.support.icons.ImagePath;
import com.eviware.soapui.support.swing.JTableFactory;
import com.eviware.soapui.ui.CallToActionPanelHelper;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

public class PreparedPropertiesHeadersInspector extends AbstractXmlInspector implements PropertyChangeListener {

    public static final MessageSupport messages = MessageSupport.getMessages( PreparedPropertiesHeadersInspector.class );
    private final PreparedPropertiesHeadersInspectorModel model;
    /**
     * Set true by the add and remove actions around their own table edits so that propertyChange
     * does not reload the table from the model mid-edit.
     */
    public boolean changing;
    private StringToStringMapTableModel headersTableModel;
    private JTable headersTable;
    private JPanel panel;
    private JButton removeButton;
    private CallToActionPanelHelper callToActionPanelHelper;
    private AbstractAction defaultAction;

    public PreparedPropertiesHeadersInspector( PreparedPropertiesHeadersInspectorModel model ) {
        // The title carries the entry count, with a null map counted as zero; a map with three
        // entries gives "Prepared Properties (3)".
        super( "Prepared Properties (" + String.valueOf( model.getHeaders() == null ? "0" : model.getHeaders().size() ) + ")",
                "Prepared Properties Data Source", true, "Prepared Properties Headers" );
        this.model = model;
        model.addPropertyChangeListener( this );
    }

    @Override
    public JComponent getComponent() {
        // The helper is assigned only at the end of the first build, so later calls return the
        // same component instead of building a second table.
        if( callToActionPanelHelper != null ) {
            return callToActionPanelHelper.getComponent();
        }

        // The last argument lets cells be edited only when the model is not read-only.
        headersTableModel = new StringToStringMapTableModel( model.getHeaders(), "PreparedProperties", "Value",
                !model.isReadOnly() );

        headersTableModel.addTableModelListener( new TableModelListener() {
            @Override
            public void tableChanged( TableModelEvent e ) {
                // Each table change, including an add or a remove, writes the whole map back to
                // the model, which may in turn fire the property change handled in propertyChange.
                model.setHeaders( headersTableModel.getData() );
                setTitle( "Prepared Properties (" + String.valueOf(
                        model.getHeaders() == null ? "0" : model.getHeaders().size() ) + ")" );
                updateCTAState();
            }
        } );

        headersTable = JTableFactory.getInstance().makeJXTable( headersTableModel );
        panel = new SBPanel( new BorderLayout() );

        defaultAction = new AddAction();

        // The call-to-action button runs the same AddAction instance as the toolbar add button, so
        // either one adds a property.
        callToActionPanelHelper = new CallToActionPanelHelper( messages.get( "PreparedPropertiesHeadersInspector.CTA.Text" ),
                defaultAction, messages.get( "PreparedPropertiesHeadersInspector.CTA.ButtonText" ), panel );
        // This must run after the helper is assigned, since updateCTAState does nothing while it
        // is null; a null or empty map shows the call to action rather than the table.
        updateCTAState();
        panel.add( new CommonJScrollPane( headersTable ), BorderLayout.CENTER );

        if( !model.isReadOnly() ) {
            headersTable.setSurrendersFocusOnKeystroke( true );
            // Ending the edit when focus leaves the table commits typed values to the model
            // instead of leaving them in an open editor.
            headersTable.putClientProperty( "terminateEditOnFocusLost", Boolean.TRUE );

            JXToolBar builder = UISupport.createSmallToolbar();
            JButton addButton = UISupport.createToolbarButton( defaultAction );
            builder.addFixed( addButton );
            removeButton = UISupport.createToolbarButton( new RemoveAction() );
            builder.addFixed( removeButton );

            builder.addGlue();
            JButton onlineHelpButton = UISupport
                    .createToolbarButton( new ShowOnlineHelpAction( "/testing/data-driven/types/prepared-properties.html" ) );
            builder.addFixed( onlineHelpButton );

            UISupport.setFocusLineBorder( addButton );
            UISupport.setFocusLineBorder( removeButton );
            UISupport.setFocusLineBorder( onlineHelpButton );

            panel.add( builder, BorderLayout.NORTH );

            headersTable.getSelectionModel().addListSelectionListener( new ListSelectionListener() {
                @Override
                public void valueChanged( ListSelectionEvent e ) {
                    // Remove stays enabled only while a row is selected.
                    removeButton.setEnabled( headersTable.getSelectedRow() != -1 );
                }
            } );

            // Preselecting the first row starts the remove button enabled; with no rows it starts
            // disabled, because no selection event fires.
            if( headersTable.getRowCount() > 0 ) {
                headersTable.setRowSelectionInterval( 0, 0 );
            }
            else {
                removeButton.setEnabled( false );
            }
        }

        return callToActionPanelHelper.getComponent();
    }

    private void updateCTAState() {
        if( callToActionPanelHelper != null ) {
            callToActionPanelHelper.showContentPanel( model.getHeaders() != null && !model.getHeaders().isEmpty() );
        }
    }

    public JTable getHeadersTable() {
        return headersTable;
    }

    @Override
    public void release() {
        super.release();
        model.release();
        model.removePropertyChangeListener( this );
    }

    @Override
    public void propertyChange( PropertyChangeEvent evt ) {
        if( !changing ) {
            // Relies on getComponent having created the table model before the first property
            // change arrives.
            headersTableModel.setData( model.getHeaders() );
        }
    }

    @Override
    public boolean isEnabledFor( EditorView<XmlDocument> view ) {
        // Offered for every editor view except the one whose id is "Raw".
        return !view.getViewId().equals( "Raw" );
    }

    private final class RemoveAction extends AbstractAction {
        private RemoveAction() {
            putValue( SMALL_ICON, ImagePath.themed( "/delete.svg" ) );
            putValue( SHORT_DESCRIPTION, "Removes the selected Prepared Properties from this Data Source" );
        }

        @Override
        public void actionPerformed( ActionEvent e ) {
            int row = headersTable.getSelectedRow();
            // With no row selected the action does nothing and asks no question.
            if( row == -1 ) {
                return;
            }

            if( UISupport.confirm( "Delete selected property?", "Remove Property" ) ) {
                // The flag brackets the removal so the model update it triggers does not reload
                // the table data.
                changing = true;
                headersTableModel.remove( row );
                changing = false;
            }
        }
    }

    private final class AddAction extends AbstractAction {
        private AddAction() {
            putValue( SMALL_ICON, ImagePath.themed( "/add.svg" ) );
            putValue( SHORT_DESCRIPTION, "Adds a custom Prepared Property to this Data Source" );
        }

        @Override
        public void actionPerformed( ActionEvent e ) {
            Object header = UISupport.prompt( "Specify name of property to add", "Add Property", "" );
            // A null result means the prompt was cancelled; an empty name is still added as a row.
            if( header != null ) {
                changing = true;
                headersTableModel.add( header.toString(), "" );

                // Scrolling and selection are deferred so the table has processed the new row; a
                // second deferral then opens the editor on the value column, index 1, of the last
                // row.
                SwingUtilities.invokeLater( new Runnable() {
                    @Override
                    public void run() {
                        int row = headersTable.getRowCount() - 1;
                        headersTable.scrollRectToVisible( headersTable.getCellRect( row, 1, true ) );
                        headersTable.setRowSelectionInterval( row, row );

                        SwingUtilities.invokeLater( new Runnable() {
                            @Override
                            public void run() {
                                headersTable.editCellAt( headersTable.getRowCount() - 1, 1 );

                                headersTable.getEditorComponent().requestFocusInWindow();
                            }
                        } );
                    }
                } );

                // This reset runs before the deferred runnables, which only touch the view and not
                // the model.
                changing = false;
            }
        }
    }
}
