/*
 * Shows a content component below a fixed-height clickable header that collapses or expands it. A
 * click on the header flips the collapsed flag, sets the content's visibility and calls
 * updateView, which redraws the header icon and title colour and then notifies the registered
 * data-changed listeners. A HoverMouseListener on the header drives setHovered, which goes through
 * the same updateView, so each icon and title colour depends on both the collapsed and hovered
 * flags. The header labels must exist before any toggle, since updateView writes to them.
 */
package com.welvitro.soapui.ui.components.panel;

import com.eviware.soapui.impl.multiconfiguration.panels.kafka.publish.HoverMouseListener;
import com.eviware.soapui.listeners.DataChangedListener;
import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.support.icons.ImageLoaderSingleton;
import com.eviware.soapui.support.icons.ImagePath;
import com.eviware.soapui.support.svg.SVGCollectionManager;
import com.eviware.soapui.support.svg.SVGIconState;
import com.welvitro.ready.ui.components.designkit.labels.SBLabel;
import com.welvitro.ready.ui.components.designkit.labels.SBLabelFactory;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.soapui.ui.components.Hoverable;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.HashSet;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.Border;

public class CollapsiblePanel extends SBPanel implements Hoverable {

    /**
     * Loaded once for the class; each hovered variant comes from the SVG manager using the same
     * file as its default icon.
     */
    private static final Icon COLLAPSED_DEFAULT_ICON = ImageLoaderSingleton.INSTANCE
            .load( ImagePath.themed( "/collapse_icon_default.svg" ) );
    private static final Icon COLLAPSED_HOVER_ICON = SVGCollectionManager
            .getOrCreateImage( "/collapse_icon_default.svg", SVGIconState.HOVERED );
    private static final Icon EXPANDED_DEFAULT_ICON = ImageLoaderSingleton.INSTANCE
            .load( ImagePath.themed( "/expand_icon_default.svg" ) );
    private static final Icon EXPANDED_HOVER_ICON = SVGCollectionManager
            .getOrCreateImage( "/expand_icon_default.svg", SVGIconState.HOVERED );

    private static final Color TITLE_COLOR = GlobalStyles.MultiConfigurationMessagePanel.COLLAPSABLE_MESSAGE_PANEL_TITLE_COLOR;
    private static final Color HOVERED_TITLE_COLOR = GlobalStyles.MultiConfigurationMessagePanel.COLLAPSABLE_MESSAGE_PANEL_HOVERED_TITLE_COLOR;

    private static final String DEFAULT_TITLE_MESSAGE = "Metadata";

    private final JComponent contentPanel;
    private final String title;

    private SBLabel collapseButton;
    private SBLabel collapseTitleLabel;

    private JPanel titlePanel;

    /**
     * Starts true, and the constructor's toggle flips it, so every new panel opens expanded; no
     * listener can be registered yet, so that first toggle notifies nobody.
     */
    private boolean collapsed = true;
    private boolean isHovered;

    /**
     * A set, so adding the same listener twice registers it once; notification order is not
     * defined.
     */
    private final Set<DataChangedListener> dataChangedListeners = new HashSet<>();

    public CollapsiblePanel(JComponent contentPanel ) {
        this( contentPanel, null );
    }

    /**
     * buildTitlePanel must run before collapseOrExpand, because updateView writes to the labels it
     * creates. A null title shows "Metadata".
     */
    public CollapsiblePanel(JComponent contentPanel, String title ) {
        super();
        setLayout( new BoxLayout( this, BoxLayout.Y_AXIS ) );
        this.contentPanel = contentPanel;
        this.title = title;
        setBorder( BorderFactory.createEmptyBorder() );
        add( buildTitlePanel() );
        add( contentPanel );
        collapseOrExpand();
    }

    public void addUpdateDataListener( DataChangedListener dataChangedListener )
    {
        this.dataChangedListeners.add( dataChangedListener );
    }

    /**
     * Null is ignored, and removing a listener that was never added has no effect.
     */
    public void removeUpdateDataListener( DataChangedListener dataChangedListener )
    {
        if( dataChangedListener != null )
        {
            this.dataChangedListeners.remove( dataChangedListener );
        }
    }

    private Border createHeaderBorder() {
        // Pads the header 12 px on the left and 8 px on the right, inside a 1 px bottom line.
        Border internal = BorderFactory.createEmptyBorder( 0, 12, 0, 8 );
        Border outside = BorderFactory
                .createMatteBorder( 0, 0, 1, 0, GlobalStyles.MultiConfigurationMessagePanel.COLLAPSABLE_MESSAGE_PANEL_BORDER_COLOR );
        return BorderFactory.createCompoundBorder( outside, internal );
    }

    private JPanel buildTitlePanel() {
        titlePanel = new SBPanel( new BorderLayout() );

        titlePanel.setBorder(createHeaderBorder());
        // Height is pinned to 30 in preferred, minimum and maximum size so the vertical BoxLayout
        // never stretches the header; only the width is taken from the current sizes.
        titlePanel.setPreferredSize( new Dimension( titlePanel.getPreferredSize().width, 30 ) );
        titlePanel.setMinimumSize( new Dimension( titlePanel.getMinimumSize().width, 30 ) );
        titlePanel.setMaximumSize( new Dimension( titlePanel.getMaximumSize().width, 30 ) );

        collapseTitleLabel = SBLabelFactory
                .createBoldLabel( title == null ? DEFAULT_TITLE_MESSAGE : title ).build();
        collapseTitleLabel.setForeground( TITLE_COLOR );

        titlePanel.add( collapseTitleLabel, BorderLayout.WEST );

        collapseButton = SBLabelFactory.createEmptyTextLabel().build();
        // Sets the collapsed icon at first, since the flag is still true; the constructor's toggle
        // replaces it with the expanded icon.
        updateButtonState();

        titlePanel.add( collapseButton, BorderLayout.EAST );

        titlePanel.addMouseListener( new MouseAdapter() {
            @Override
            public void mouseClicked( MouseEvent e )
            {
                collapseOrExpand();
            }
        } );

        titlePanel.addMouseListener( new HoverMouseListener( this ) );

        return titlePanel;
    }

    /**
     * Extra listeners go on the same header, so they receive the same clicks that toggle the
     * panel.
     */
    public void addSelectionListener( MouseListener messageSelectionListener ) {
        titlePanel.addMouseListener( messageSelectionListener );
    }

    public void setTitleBackgroundColor( Color color ) {
    }

    private void collapseOrExpand() {
        collapsed = !collapsed;
        contentPanel.setVisible( !collapsed );
        updateView();
    }

    /**
     * Toggles only when collapsed, so on an expanded panel it does nothing and notifies no
     * listener.
     */
    public void setExpanded() {
        if( collapsed ) {
            collapseOrExpand();
        }
    }

    public boolean isHovered() {
        return isHovered;
    }

    @Override
    public void setHovered( boolean isHovered )
    {
        this.isHovered = isHovered;
        updateView();
    }

    public boolean isCollapsed() {
        return collapsed;
    }

    public JComponent getContentPanel() {
        return contentPanel;
    }

    /**
     * Runs on each toggle and on each hover change, so listeners are notified on hover changes
     * too, not only when the panel collapses or expands.
     */
    private void updateView() {
        updateButtonState();
        updateCollapseTitleState();
        revalidate();
        repaint();
        notifyUpdateDataListeners();
    }

    private void notifyUpdateDataListeners() {
        for( DataChangedListener dataChangedListener : dataChangedListeners )
        {
            dataChangedListener.dataChanged();
        }
    }

    private void updateCollapseTitleState() {
        collapseTitleLabel.setForeground( isHovered ? HOVERED_TITLE_COLOR : TITLE_COLOR );
    }

    /**
     * Picks one of four icons: the collapse icon family while collapsed and the expand family
     * while expanded, each in its hovered or default state.
     */
    private void updateButtonState() {
        if( collapsed ) {
            collapseButton.setIcon( isHovered ? COLLAPSED_HOVER_ICON : COLLAPSED_DEFAULT_ICON );
        } else {
            collapseButton.setIcon( isHovered ? EXPANDED_HOVER_ICON : EXPANDED_DEFAULT_ICON );
        }
    }
}
