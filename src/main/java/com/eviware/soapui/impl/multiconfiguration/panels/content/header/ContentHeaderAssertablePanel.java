/*
 * Adds a hidden assertion strip, a label plus a Clear button, after the title in the inherited
 * left toolbar. Callers drive it through setProperty: the visibility and label-text names show or
 * hide the strip and set its text, and every name is first passed to the base panel. Pressing the
 * button sends a clear-assertion-filter event through the base class's propertyChange to the
 * registered listener. The strip's fields exist only after buildLeftToolbar has run during
 * initialize, so setProperty must not reach them earlier.
 */
package com.eviware.soapui.impl.multiconfiguration.panels.content.header;

import com.eviware.soapui.support.SBPanel;
import com.welvitro.ready.ui.components.designkit.buttons.SBButtonBuilder;
import com.welvitro.soapui.ui.components.LabelFactory;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ContentHeaderAssertablePanel extends ContentHeaderPanel {
    private static final String CLEAR_ASSERTION_FILTER_ACTION_NAME = "Clear";
    public static final String ASSERTION_PANEL_VISIBLE_PROPERTY_NAME = "assertion_panel_visible";
    public static final String ASSERTION_LABEL_TEXT_PROPERTY_NAME = "assertion_label_text";
    public static final String CLEAR_ASSERTION_FILTER_PROPERTY_NAME = "clear_assertion_panel";
    private static final int ASSERTION_PANEL_HORIZONTAL_OFFSET = 20;

    private JPanel assertionPanel = null;
    private JLabel assertionLabel = null;

    public ContentHeaderAssertablePanel( boolean isRequest ) {
        super( isRequest );
    }

    @Override
    protected JPanel buildLeftToolbar() {
        // The strip starts hidden and appears only when the visibility property arrives with true.
        assertionPanel = new SBPanel();
        assertionPanel.setVisible( false );

        assertionLabel = LabelFactory.createDefaultLabel( "" );
        JButton assertionFilterButton = SBButtonBuilder.createSecondaryButton().setAction( new ClearAssertionFilterAction() ).setCursor( Cursor.HAND_CURSOR ).build();

        assertionPanel.add( assertionLabel );
        assertionPanel.add( assertionFilterButton );

        // The base toolbar supplies the title label; the 20-pixel strut keeps the strip from
        // touching it.
        JPanel result = super.buildLeftToolbar();
        result.add( Box.createHorizontalStrut(ASSERTION_PANEL_HORIZONTAL_OFFSET) );
        result.add( assertionPanel );

        return result;
    }

    @Override
    public void setProperty( String name, Object value ) {
        // The base class is called first so its own property names still work; the names checked
        // below never match its names, so each call takes at most one branch.
        super.setProperty( name, value );

        if( ASSERTION_PANEL_VISIBLE_PROPERTY_NAME.equals( name ) ) {
            // The value must be a non-null Boolean, because it is unboxed into the boolean
            // parameter.
            Boolean isVisible = (Boolean)value;
            setAssertionPanelVisible( isVisible );
        }
        else if( ASSERTION_LABEL_TEXT_PROPERTY_NAME.equals( name ) ) {
            setAssertionPanelLabel( (String)value );
        }
    }

    private void setAssertionPanelVisible( boolean isVisible ) {
        assertionPanel.setVisible( isVisible );
    }

    private void setAssertionPanelLabel( String text ) {
        assertionLabel.setText( text );
    }

    void onClearAssertionFilter() {
        // The event carries null old and new values, so the property name alone is the signal; it
        // reaches nobody unless a listener was set on the panel.
        PropertyChangeEvent changeEvent = new PropertyChangeEvent( this, CLEAR_ASSERTION_FILTER_PROPERTY_NAME, null, null );
        propertyChange( changeEvent );
    }

    /**
     * Button action labelled Clear that forwards each press to onClearAssertionFilter.
     */
    private class ClearAssertionFilterAction extends AbstractAction {
        public ClearAssertionFilterAction() {
            super( CLEAR_ASSERTION_FILTER_ACTION_NAME );
        }

        @Override
        public void actionPerformed( ActionEvent e ) {
            onClearAssertionFilter();
        }
    }
}
