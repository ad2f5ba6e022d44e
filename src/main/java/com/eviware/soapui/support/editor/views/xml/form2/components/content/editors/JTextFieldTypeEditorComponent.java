/*
 * Provides a single-line text editor for a schema-typed content field. When a schema type is
 * given, a ContentTypeHandler is chosen for it and receives this editor; the handler then supplies
 * the column count, the tooltip, an optional edit button and a "Set Value" popup entry. Text
 * reaches listeners on three paths: setFieldValue, updateDocument on focus loss or when the popup
 * closes, and propertyChange for incoming new values. Each path ends in fireFieldValueChanged,
 * which drops a value equal to the last one sent and sends empty text as null. The updating flag
 * stops nested notifications while a value is being set or sent.
 */
package com.eviware.soapui.support.editor.views.xml.form2.components.content.editors;

import com.eviware.soapui.impl.wsdl.teststeps.TestRequest;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlMockResponseTestStep;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.editor.views.xml.form2.components.SingleContentEditorComponent;
import com.eviware.soapui.support.editor.views.xml.form2.components.content.ContentEditor;
import com.eviware.soapui.support.editor.views.xml.form2.components.content.ContentTypeHandler;
import com.eviware.soapui.support.editor.views.xml.form2.components.content.ContentValueListener;
import com.eviware.soapui.support.listener.MouseResizeListener;
import com.eviware.soapui.support.propertyexpansion.PropertyExpansionPopupListener;
import com.eviware.soapui.support.propertyexpansion.PropertyExpansionUI;
import com.eviware.soapui.support.swing.JTextComponentPopupMenu;
import com.eviware.soapui.support.swing.PopupMenuListenerAdapter;
import com.eviware.soapui.support.walkthrough.FeatureSlide;
import com.eviware.soapui.support.walkthrough.GuidedComponent;
import com.eviware.soapui.support.walkthrough.WalkthroughFeature;
import com.welvitro.ready.ui.components.designkit.buttons.SBButtonBuilder;
import com.welvitro.ready.ui.components.designkit.textfield.TextFieldSize;
import com.welvitro.soapui.ui.components.textfield.TextFieldFactory;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashSet;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.event.PopupMenuEvent;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import org.apache.commons.lang3.StringUtils;
import org.apache.xmlbeans.SchemaType;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JTextFieldTypeEditorComponent extends SBPanel
    implements
    ContentEditor,
    PropertyChangeListener,
    GuidedComponent
{
    private static final Logger log = LoggerFactory.getLogger( JTextFieldTypeEditorComponent.class );
    private Set<ContentValueListener> listeners = new HashSet<ContentValueListener>();
    private final SingleContentEditorComponent editorComponent;
    private JTextField textField;
    private ContentTypeHandler typeHandler;
    private boolean updating;
    /**
     * The value last passed to listeners. A repeat of a non-null value is dropped, so "5" followed
     * by "5" notifies once, while null never counts as a repeat.
     */
    private String lastNotifiedValue;

    private JPanel getDataPanel;

    public JTextFieldTypeEditorComponent( SingleContentEditorComponent model, int columns, SchemaType schemaType )
    {
        super( new BorderLayout() );

        this.editorComponent = model;

        if( schemaType != null )
            typeHandler = ContentTypeHandler.Factory.getTypeHandler( schemaType, !model.getParticle().isRequired(), this );

        JPopupMenu popup = new JPopupMenu();
        // The columns argument is used only without a type handler; otherwise the handler's column
        // count is applied further down.
        if( typeHandler == null )
            textField = TextFieldFactory.createTextFieldWithSize( TextFieldSize.SMALL ).withColumns( columns );
        else
            textField = TextFieldFactory.createTextFieldWithSize( TextFieldSize.SMALL );

        textField.setFont( UISupport.getTextFieldFont() );
        // A null preferred size lets the field compute its size from its column count.
        textField.setPreferredSize( null );
        textField.setComponentPopupMenu( popup );

        ModelItem modelItem = model.getParticle().getEditorModel().getModelItem();
        // Test requests and mock response steps get a panel with a get-data button, while other
        // items get property-expansion entries in the shared popup. Either way the result becomes
        // getDataPanel, which is added to this editor.
        if( modelItem instanceof TestRequest || modelItem instanceof WsdlMockResponseTestStep )
        {
            getDataPanel = PropertyExpansionUI.createPanelWithGetDataButton( textField, modelItem );
        }
        else
        {
            getDataPanel = PropertyExpansionPopupListener.addPropertyExpansionPopup( textField, popup,
                model.getParticle().getEditorModel().getModelItem() );
        }

        if( typeHandler != null )
        {
            textField.setColumns( typeHandler.getColumns() );
            textField.setToolTipText( typeHandler.getTooltip() );

            Action editAction = typeHandler.getEditAction();
            if( editAction != null )
            {
                // Gives the edit button a tooltip text when the handler's action has none.
                if( editAction.getValue( Action.SHORT_DESCRIPTION ) == null )
                {
                    editAction.putValue( Action.SHORT_DESCRIPTION, "editor" );
                }
                JPanel buttonPanel = new SBPanel( new BorderLayout() );
                buttonPanel.setBorder( new EmptyBorder( 0, 8, 0, 0 ) );

                JButton button = SBButtonBuilder.createPrimaryButton().setAction( editAction ).build();
                buttonPanel.add( button, BorderLayout.CENTER );
                // Wrapping the button in its own JPanel is what showFeatureSlide relies on when it
                // searches nested panels for a JButton.
                getDataPanel.add( buttonPanel, BorderLayout.EAST );
            }

            // Lets the user enter raw text that bypasses the typed editing; this is offered only
            // when a type handler exists.
            popup.add( new SetValueAction() );
        }

        textField.setName( model.getParticle().getName() );
        add( getDataPanel, BorderLayout.CENTER );

        JTextComponentPopupMenu.add( textField );

        textField.addKeyListener( new KeyAdapter()
        {
            @Override
            public void keyTyped( KeyEvent e )
            {
                // Enter runs the editor's default action, if any
                if( e.getKeyChar() == '\n' )
                {
                    // Looked up on every Enter key, so the action current at that moment runs, and
                    // it is called with a null event.
                    Action defaultAction = editorComponent.getParticle().getEditorModel().getDefaultAction();
                    if( defaultAction != null )
                        defaultAction.actionPerformed( null );
                }
            }
        } );

        textField.addFocusListener( new FocusAdapter()
        {
            @Override
            public void focusLost( FocusEvent e )
            {
                // Losing focus commits typed text to listeners.
                updateDocument();
            }
        } );

        if( textField.getComponentPopupMenu() != null )
            textField.getComponentPopupMenu().addPopupMenuListener( new PopupMenuListenerAdapter()
            {
                @Override
                public void popupMenuWillBecomeInvisible( PopupMenuEvent e )
                {
                    // Deferred to a later event-queue turn, so any text the chosen menu item
                    // writes into the field is already in the document when it is read.
                    SwingUtilities.invokeLater( () -> updateDocument() );

                }
            } );

        MouseResizeListener listener = new MouseResizeListener( textField, true );
        textField.addMouseListener( listener );
        textField.addMouseMotionListener( listener );
    }

    private void updateDocument()
    {
        Document document = textField.getDocument();

        String documentText = getDocumentText( document );

        // Notifies only when both reads of the text agree and no set or notification is in
        // progress.
        if( org.apache.commons.lang3.StringUtils.equals( documentText, textField.getText() ) )
        {
            if( !updating )
            {
                updating = true;
                fireFieldValueChanged( getDocumentText( document ) );
                updating = false;
            }
        }
    }

    private String getDocumentText( Document document )
    {
        try
        {
            // Reads the whole document. On BadLocationException the error is logged and "" is
            // returned, which listeners would receive as null.
            return document.getText( 0, document.getLength() );
        }
        catch( BadLocationException e )
        {
            log.error( e.getMessage(), e );
            return "";
        }
    }

    public void release()
    {
        PropertyExpansionPopupListener.disable( textField );
    }

    public String getFieldValue()
    {
        return textField.getText();
    }

    public void setFieldValue( String text )
    {
        if( text == null )
            text = "";

        // Sets the text and notifies listeners in one step. The flag blocks nested updateDocument
        // calls during setText from sending the value a second time.
        if( !updating )
        {
            updating = true;
            textField.setText( text );
            fireFieldValueChanged( text );
            updating = false;
        }
    }

    public void addContentValueListener( ContentValueListener listener )
    {
        listeners.add( listener );
    }

    public void removeContentValueListener( ContentValueListener listener )
    {
        listeners.remove( listener );
    }

    public void fireFieldValueChanged( String newValue )
    {
        if( lastNotifiedValue != null && lastNotifiedValue.equals( newValue ) )
            return;

        lastNotifiedValue = newValue;

        for( ContentValueListener listener : listeners )
        {
            // Only empty text becomes null; whitespace such as " " is passed through unchanged.
            listener.contentValueChanged( this, newValue != null && newValue.length() != 0 ? newValue : null );
        }
    }

    public void setInvalid( boolean invalid, String message )
    {
        textField.setBackground( invalid ? ERROR_COLOR : BACKGROUND_COLOR );
        // A null message with a type handler brings back the handler's type tooltip when the
        // invalid state is cleared.
        textField
            .setToolTipText( message == null && typeHandler != null ? typeHandler.getTooltip() : message );
    }

    @Override
    public void propertyChange( final PropertyChangeEvent evt )
    {
        try
        {
            // Taken together, these three checks return whenever the new value is null or equal to
            // the old one, so only a changed, non-null new value goes on.
            if( evt.getNewValue() == null && evt.getOldValue() == null )
                return;

            if( evt.getNewValue() != null && evt.getNewValue().equals( evt.getOldValue() ) )
                return;

            if( evt.getNewValue() == null && evt.getOldValue() != null )
                return;

            // The handler turns the new value object into text; without a handler, toString is
            // used.
            String value = typeHandler == null ? evt.getNewValue().toString() : typeHandler
                .getString( evt.getNewValue() );

            fireFieldValueChanged( value );

            // Keeps the handler's default value in step with the text just sent to listeners.
            if( typeHandler != null )
                typeHandler.setDefaultValue( value );

            setInvalid( false, null );
        }
        catch( Exception e )
        {
            // Any failure while formatting or notifying puts the old value back as the text. This
            // calls setText directly, so listeners are not notified again.
            textField.setText( ( String )evt.getOldValue() );
        }
    }

    private class SetValueAction extends AbstractAction
    {
        public SetValueAction()
        {
            super( "Set Value" );
            putValue( Action.SHORT_DESCRIPTION, "Sets the value of this field regardless of underlying datatype" );
        }

        public void actionPerformed( ActionEvent e )
        {
            String newValue = UISupport.prompt( "Set value for field [" + editorComponent.getParticle().getName()
                + "]", "Set Value", getFieldValue() );
            // Cancelling the prompt (null) or leaving the text unchanged does nothing.
            if( newValue != null && !newValue.equals( getFieldValue() ) )
                setFieldValue( newValue );
        }
    }

    @Override
    public void showFeatureSlide( WalkthroughFeature walkthroughFeature )
    {
        // The slide goes to the first JButton found inside a JPanel child of getDataPanel, such as
        // the get-data or edit button. If there is none, it falls back to the whole panel.
        Container getDataComponent = getDataPanel;
        for( Component component : getDataPanel.getComponents() )
        {
            if( component instanceof JPanel )
            {
                for( Component innerComponent : ( ( JPanel )component ).getComponents() )
                {
                    if( innerComponent instanceof JButton )
                    {
                        getDataComponent = ( JButton )innerComponent;
                        FeatureSlide.showFeatureForComponent( walkthroughFeature, getDataComponent );
                        return;
                    }
                }
            }
        }
        FeatureSlide.showFeatureForComponent( walkthroughFeature, getDataComponent );
    }
}
