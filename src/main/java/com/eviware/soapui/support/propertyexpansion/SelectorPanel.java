/*
 * A Swing panel that lists property path items in one full-width column, split into a global
 * section and a non-global section, each headed by a switcher button with an add-property button
 * beside it. Items arrive through the consumer returned by getComponentAdder, which inserts
 * section headers where needed and wraps each item in its own row. Expanding a section inserts the
 * matching items from propertyPathItems right after its header row, and collapsing removes them,
 * while propertyPathItems keeps every item either way. Mouse clicks and arrow keys on the headers
 * toggle sections and move the selection through selectNextItem and selectPreviousItem, which skip
 * items not currently placed in a container. release detaches the header listeners and disposes
 * the add-property popup.
 */
package com.eviware.soapui.support.propertyexpansion;

import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.icons.ImageLoaderSingleton;
import com.eviware.soapui.support.icons.ImagePath;
import com.eviware.soapui.support.propertyexpansion.PropertySelector.ContainerItem;
import com.eviware.soapui.support.propertyexpansion.PropertySelector.PropertyItem;
import com.eviware.soapui.support.propertyexpansion.PropertySelector.PropertyPathItem;
import com.eviware.soapui.ui.readydialog.components.ComponentFilterField;
import com.welvitro.ready.ui.components.designkit.buttons.SBButton;
import com.welvitro.ready.ui.components.designkit.buttons.SBButtonBuilder;
import com.welvitro.ready.ui.dialogs.AddPropertyPopupDialog;
import com.welvitro.ready.ui.style.GetDataWizardStyle;
import com.welvitro.ready.ui.style.GlobalStyles;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.IllegalComponentStateException;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

import net.miginfocom.swing.MigLayout;

public class SelectorPanel extends SBPanel implements ComponentFilterField.FilterableContainer
{
    /**
     * Tooltip texts, used both on the built buttons and as the SHORT_DESCRIPTION of
     * AddPropertyAction.
     */
    private static final String ADD_PROPERTY_SOURCE_DESCRIPTION = "Create a source property";
    private static final String ADD_PROPERTY_GLOBAL_DESCRIPTION = "Create a global property";
    private static final Icon EXPANDED_ICON = ImageLoaderSingleton.INSTANCE.load(ImagePath.themed("/chevron-down.svg").getPath());
    private static final Icon COLLAPSED_ICON = ImageLoaderSingleton.INSTANCE.load(ImagePath.themed("/chevron-right.svg").getPath());

    /**
     * These filters decide which items a header inserts on expand and removes on collapse; an item
     * that is not a PropertyItem matches neither, so no header ever removes it.
     */
    private final Predicate<PropertyPathItem> nonGlobalPropertyFilter = propertyPathItem -> propertyPathItem instanceof PropertyItem && !((PropertyItem) propertyPathItem).isGlobal();
    private final Predicate<PropertyPathItem> globalPropertyFilter = propertyPathItem -> propertyPathItem instanceof PropertyItem && ((PropertyItem) propertyPathItem).isGlobal();
    private final PropertySelector propertySelector;
    private final Consumer<PropertyPathItem> addToPanel;
    /**
     * Null when its section is not in use: the global header exists only if
     * mayContainGlobalProperties, the non-global one only if alwaysShowProperties is false.
     */
    private final DisplayedPropertiesSwitcher globalPropertiesSwitcher;
    private final DisplayedPropertiesSwitcher nonGlobalPropertiesSwitcher;
    private final PropertiesSwitcherMouseListener propertiesSwitcherMouseListener;
    private final PropertiesSwitcherKeyListener propertiesSwitcherKeyListener;
    private JButton addGlobalPropertyButton;
    private JButton addNonGlobalPropertyButton;
    private final boolean alwaysShowProperties;
    private final boolean mayContainGlobalProperties;
    private final AddPropertyPopupDialog addPropertyPopup;
    /**
     * The global section starts collapsed and the non-global one expanded, matching the
     * showByDefault arguments passed to the headers in the constructor.
     */
    private boolean globalExpanded = false;
    private boolean nonGlobalExpanded = true;
    /**
     * Every item in insertion order, shown or not; selectNextItem and selectPreviousItem index
     * into it by item id.
     */
    private List<PropertyPathItem> propertyPathItems = new ArrayList<>();
    private PropertyPathItem selectedItem;

    public SelectorPanel( GetDataWizard getDataWizard, String title, PropertySelector propertySelector, boolean alwaysShowProperties, boolean mayContainGlobalProperties )
    {
        // "wrap" with a single column makes each added component its own full-width row with no
        // outer insets.
        super( new MigLayout( "wrap", "0[grow, fill]0", "0[center]0" ) );
        this.propertySelector = propertySelector;
        this.alwaysShowProperties = alwaysShowProperties;
        this.mayContainGlobalProperties = mayContainGlobalProperties;
        nonGlobalPropertiesSwitcher = alwaysShowProperties ? null : new DisplayedPropertiesSwitcher( title + " Properties", true, nonGlobalPropertyFilter );
        // A header built with showByDefault false calls collapse in its constructor;
        // propertyPathItems is still empty then, so that only sets the collapsed icon.
        globalPropertiesSwitcher = mayContainGlobalProperties ? new DisplayedPropertiesSwitcher( "Global Properties", false, globalPropertyFilter ) : null;
        propertiesSwitcherMouseListener = new PropertiesSwitcherMouseListener();
        propertiesSwitcherKeyListener = new PropertiesSwitcherKeyListener();
        if( !alwaysShowProperties )
        {
            nonGlobalPropertiesSwitcher.addMouseListener( propertiesSwitcherMouseListener );
            nonGlobalPropertiesSwitcher.addKeyListener( propertiesSwitcherKeyListener );
        }
        if( mayContainGlobalProperties )
        {
            globalPropertiesSwitcher.addMouseListener( propertiesSwitcherMouseListener );
            globalPropertiesSwitcher.addKeyListener( propertiesSwitcherKeyListener );
        }
        addPropertyPopup = new AddPropertyPopupDialog( getDataWizard, propertySelector );
        // The first call adds the global header and then the non-global header unless the item is
        // global; later calls add the non-global header only when the previous row held a global
        // property and this item is not one. Example: feeding G1, G2, P1 (G global) gives rows
        // global header, G1, G2, non-global header, P1.
        addToPanel = currentItem ->
        {
            boolean needAddPropertiesSwitcher;
            if( getComponentCount() == 0 )
            {
                addGlobalPropertiesSwitcher();
                needAddPropertiesSwitcher = !(currentItem instanceof PropertyItem) || !((PropertyItem) currentItem).isGlobal();
            }
            else
            {
                Component previousComponent = getComponent( getComponentCount() - 1 );
                // Rows built here are wrapper panels, so the wrapper's first child is tested
                // instead; an item added directly is itself a PropertyPathItem and is tested as
                // is, and a header row's first child is a switcher, which never counts as a global
                // property.
                if( previousComponent instanceof Container && !(previousComponent instanceof PropertyPathItem) && ((Container) previousComponent).getComponentCount() > 0 )
                {
                    previousComponent = ((Container) previousComponent).getComponent( 0 );
                }
                needAddPropertiesSwitcher = previousComponent instanceof PropertyItem &&
                        ((PropertyItem) previousComponent).isGlobal() &&
                        (!(currentItem instanceof PropertyItem) || !((PropertyItem) currentItem).isGlobal());
            }
            if( needAddPropertiesSwitcher )
            {
                addNonGlobalPropertiesSwitcher( true );
            }
            SBPanel container;
            // Both branches wrap the item the same way and differ only in the column constraints
            // of the row layout.
            if( currentItem instanceof ContainerItem )
            {
                container = new SBPanel( new MigLayout( "", "0[grow,fill]4[]0", "0[]0" ) );
                // The 8 pixel left inset indents items under their section header.
                currentItem.setBorder( BorderFactory.createEmptyBorder( 0, 8, 0, 0 ) );
                container.add( currentItem );
            }
            else
            {
                container = new SBPanel( new MigLayout( "", "0[grow,fill]4", "0[]0" ) );
                currentItem.setBorder( BorderFactory.createEmptyBorder( 0, 8, 0, 0 ) );
                container.add( currentItem );
            }

            add( container );
        };
    }

    /**
     * Builds a header row whose "push" gap keeps the add button at the right edge with a 10 pixel
     * gap; each call replaces addGlobalPropertyButton.
     */
    public void addGlobalPropertiesSwitcher()
    {
        if( mayContainGlobalProperties )
        {
            JPanel container = new SBPanel( new MigLayout( "", "0[grow,fill]push[]10", "0[]0" ) );
            addGlobalPropertyButton = createAddPropertyButton( true );
            container.add( globalPropertiesSwitcher );
            container.add( addGlobalPropertyButton );
            add( container );
        }
    }

    /**
     * canCreateNewProperty only controls whether the add button is visible; the header itself is
     * always added unless alwaysShowProperties.
     */
    public void addNonGlobalPropertiesSwitcher( boolean canCreateNewProperty )
    {
        if( !alwaysShowProperties )
        {
            JPanel container = new SBPanel( new MigLayout( "", "0[grow,fill]push[]10", "0[]0" ) );
            addNonGlobalPropertyButton = createAddPropertyButton( false );
            addNonGlobalPropertyButton.setVisible( canCreateNewProperty );
            container.add( nonGlobalPropertiesSwitcher );
            container.add( addNonGlobalPropertyButton );
            add( container );
        }
    }

    private SBButton createAddPropertyButton( boolean isGlobal )
    {
        AddPropertyAction addPropertyAction = new AddPropertyAction( isGlobal );
        String description = isGlobal ? ADD_PROPERTY_GLOBAL_DESCRIPTION : ADD_PROPERTY_SOURCE_DESCRIPTION;
        Icon scaledIcon = UISupport.scaleIcon( ImageLoaderSingleton.INSTANCE.load( ImagePath.themed( "/plus-small.svg" ) ), 14, 14 );
        SBButton addPropertyButton = SBButtonBuilder.createIconButton( ImagePath.themed( "/plus-small.svg" ), description ).setAction( addPropertyAction ).build();
        // Set after build because setAction copies the action's unscaled SMALL_ICON onto the
        // button; this replaces it with the 14 by 14 version.
        addPropertyButton.setIcon( scaledIcon );
        addPropertyButton.setContentAreaFilled( false );
        addPropertyButton.setBorderPainted( false );
        addPropertyButton.setFocusPainted( false );
        addPropertyButton.setMargin( new Insets( 0, 0, 0, 0 ) );
        return addPropertyButton;
    }

    /**
     * Moves focus to the requested section's header if it exists and, when an item was selected,
     * deselects it, reports a null selection to propertySelector and resets the next selector's
     * property holder.
     */
    public void selectPropertiesSwitcher( boolean global )
    {
        if( global )
        {
            if( globalPropertiesSwitcher != null )
            {
                globalPropertiesSwitcher.requestFocus();
            }
        }
        else
        {
            if( nonGlobalPropertiesSwitcher != null )
            {
                nonGlobalPropertiesSwitcher.requestFocus();
            }
        }
        if( selectedItem != null )
        {
            selectedItem.setSelected( false );
            propertySelector.selectionChanged( null );
            selectedItem = null;
            if( propertySelector.nextSelector() != null )
            {
                propertySelector.nextSelector().setPropertyHolder( null );
            }
        }
    }

    /**
     * Returns false for null, since instanceof is false for null.
     */
    private boolean isGlobalProperty( PropertyPathItem pathItem )
    {
        if( pathItem instanceof PropertyItem && ((PropertyItem) pathItem).isGlobal() )
        {
            return true;
        }
        return false;
    }

    /**
     * The item always joins the model but is placed in the panel, directly and without a wrapper
     * row, only while the non-global section is expanded.
     */
    public void addProperty( PropertyItem item )
    {
        propertyPathItems.add( item );
        if( nonGlobalExpanded )
        {
            item.setBorder( BorderFactory.createEmptyBorder( 0, 8, 0, 0 ) );
            add( item );
        }
    }

    public List<PropertyPathItem> getModel()
    {
        // Returns the internal list itself, so callers' changes affect navigation and expand.
        return propertyPathItems;
    }

    public boolean mayContainGlobalProperties()
    {
        return mayContainGlobalProperties;
    }

    @Override
    public void clear()
    {
        // Only the rows are removed; propertyPathItems and selectedItem stay as they were.
        removeAll();
    }

    @Override
    public void refresh()
    {
        // Reapplies each section's expanded or collapsed state before relayout.
        applyPropertiesFilter( true );
        revalidate();
        repaint();
    }

    @Override
    public Consumer<PropertyPathItem> getComponentAdder()
    {
        return addToPanel;
    }

    public PropertyPathItem getSelectedItem()
    {
        return selectedItem;
    }

    /**
     * True when the section the item belongs to is collapsed; && binds tighter than ||, so each
     * half checks one section.
     */
    public boolean isWrongSectionExpanded( boolean itemIsGlobal )
    {
        if( itemIsGlobal && !globalExpanded || (!itemIsGlobal && !nonGlobalExpanded) )
        {
            return true;
        }
        return false;
    }

    /**
     * Flips the chosen section's flag and updates its header to match; callers must only pass a
     * section whose header exists.
     */
    public void switchDisplayedProperties( boolean global )
    {
        if( global )
        {
            globalExpanded = !globalExpanded;
            if( globalExpanded )
            {
                globalPropertiesSwitcher.expand();
            }
            else
            {
                globalPropertiesSwitcher.collapse();
            }
        }
        else
        {
            nonGlobalExpanded = !nonGlobalExpanded;
            if( nonGlobalExpanded )
            {
                nonGlobalPropertiesSwitcher.expand();
            }
            else
            {
                nonGlobalPropertiesSwitcher.collapse();
            }
        }
        revalidate();
        repaint();
    }

    /**
     * Brings each existing header in line with its flag; re-expanding an already expanded section
     * does not duplicate items, because adding a component to a container first removes it from
     * its current parent.
     */
    public void applyPropertiesFilter( boolean hideOnly )
    {
        if( nonGlobalExpanded )
        {
            if( !alwaysShowProperties )
            {
                nonGlobalPropertiesSwitcher.expand();
            }
        }
        else
        {
            if( !alwaysShowProperties )
            {
                nonGlobalPropertiesSwitcher.collapse();
            }
        }
        if( globalExpanded )
        {
            if( globalPropertiesSwitcher != null )
            {
                globalPropertiesSwitcher.expand();
            }
        }
        else
        {
            if( globalPropertiesSwitcher != null )
            {
                globalPropertiesSwitcher.collapse();
            }
        }
    }

    public void selectNextItem( boolean skipGlobal )
    {
        // Treats each item's getId as its index in propertyPathItems; with nothing selected the
        // search starts at index 0.
        int nextIndex = selectedItem != null ? selectedItem.getId() + 1 : 0;
        if( nextIndex < propertyPathItems.size() )
        {
            PropertyPathItem nextItem = propertyPathItems.get( nextIndex );
            // Skips items that are in no container, which includes collapsed ones, and global
            // properties when skipGlobal is set, stopping past the end of the list.
            while( nextItem.getParent() == null || (skipGlobal && isGlobalProperty( nextItem )) )
            {
                nextIndex++;
                if( nextIndex >= propertyPathItems.size() )
                {
                    break;
                }
                nextItem = propertyPathItems.get( nextIndex );
            }
            if( nextIndex < propertyPathItems.size() && nextItem.getParent() != null )
            {
                // Stepping from a global property to a non-global item focuses the non-global
                // header and clears the selection instead; for example with G1, G2, P1 and G2
                // selected, Down lands on the non-global header, and the next Down from there
                // selects P1.
                if( isGlobalProperty( selectedItem ) && !isGlobalProperty( nextItem ) )
                {
                    selectPropertiesSwitcher( false );
                    return;
                }
                selectPropertyPathItem( nextItem );
            }
        }
    }

    public void selectPreviousItem()
    {
        boolean global = isGlobalProperty( selectedItem );
        // With nothing selected previousIndex is 0, so Up selects the first item if it is shown
        // and otherwise falls through to a header.
        int previousIndex = selectedItem != null ? selectedItem.getId() - 1 : 0;
        if( !propertyPathItems.isEmpty() && previousIndex >= 0 )
        {
            PropertyPathItem previousItem = propertyPathItems.get( previousIndex );
            // Walks back over items in no container, stopping at index 0 even if that item is not
            // shown either.
            while( previousItem.getParent() == null && --previousIndex >= 0 )
            {
                previousItem = propertyPathItems.get( previousIndex );
            }
            if( previousItem.getParent() != null )
            {
                // Moving back from a ContainerItem onto a global property focuses the non-global
                // header rather than selecting the property.
                if( !(selectedItem instanceof ContainerItem) || !isGlobalProperty( previousItem ) )
                {
                    selectPropertyPathItem( previousItem );
                    return;
                }
                else
                {
                    global = false;
                }
            }
        }
        // Reached when no earlier shown item exists or the move was refused; focus goes to the
        // header of the section the selection was in.
        selectPropertiesSwitcher( global );
    }

    /**
     * Unlike the overload taking a name, this neither opens a collapsed section nor deselects
     * other items, but it does scroll.
     */
    private void selectPropertyPathItem( PropertyPathItem item )
    {
        selectedItem = item;
        selectedItem.select();
        scrollToSelectedItem();
    }

    /**
     * Picks the first item whose name equals the given one; an unknown name changes nothing, and a
     * collapsed section holding a matching property is opened first so it is shown.
     */
    public void selectPropertyPathItem( String name )
    {
        Optional<PropertyPathItem> optionalItem = propertyPathItems.stream().filter(
                propertyPathItem -> name.equals(propertyPathItem.getName()) ).findFirst();
        if( optionalItem.isPresent() )
        {
            PropertyPathItem propertyPathItem = optionalItem.get();
            if( propertyPathItem instanceof PropertyItem )
            {
                PropertyItem propertyItem = (PropertyItem) propertyPathItem;
                if( isWrongSectionExpanded( propertyItem.isGlobal() ) )
                {
                    switchDisplayedProperties( propertyItem.isGlobal() );
                }
            }
            propertyPathItem.select();
            selectedItem = propertyPathItem;
        }
    }

    /**
     * Deselects every other item in the model; passing null leaves all selection states as they
     * are.
     */
    public void setSelectedItem( PropertyPathItem selectedItem )
    {
        this.selectedItem = selectedItem;
        if( selectedItem != null )
        {
            propertyPathItems.stream().filter( item -> item != selectedItem ).forEach( item -> item.setSelected( false ) );
        }
    }

    public void scrollToSelectedItem()
    {
        if( selectedItem != null )
        {
            Rectangle rectangle = selectedItem.getBounds();
            // Swing forwards this to the nearest enclosing scroll viewport, if any.
            scrollRectToVisible( rectangle );
        }
    }

    public void release()
    {
        if( nonGlobalPropertiesSwitcher != null )
        {
            nonGlobalPropertiesSwitcher.removeMouseListener( propertiesSwitcherMouseListener );
            nonGlobalPropertiesSwitcher.removeKeyListener( propertiesSwitcherKeyListener );
        }
        if( globalPropertiesSwitcher != null )
        {
            globalPropertiesSwitcher.removeMouseListener( propertiesSwitcherMouseListener );
            globalPropertiesSwitcher.removeKeyListener( propertiesSwitcherKeyListener );
        }
        // After this the add buttons open a disposed popup, so call it only when the panel is
        // done.
        addPropertyPopup.dispose();
    }

    /**
     * A header button that inserts or removes its section's items from the outer panel; it needs
     * no repaint of its own because switchDisplayedProperties revalidates afterwards.
     */
    protected class DisplayedPropertiesSwitcher extends JButton
    {
        private final Border border = BorderFactory.createLineBorder( GetDataWizardStyle.PROPERTY_BORDER_COLOR );
        private final Predicate<PropertyPathItem> itemFilter;

        DisplayedPropertiesSwitcher( String text, boolean showByDefault, Predicate<PropertyPathItem> itemFilter )
        {
            super( text );
            this.itemFilter = itemFilter;
            if( showByDefault )
            {
                setIcon( EXPANDED_ICON );
            }
            else
            {
                setIcon( COLLAPSED_ICON );
                collapse();
            }
            setContentAreaFilled( false );
            setBackground( GlobalStyles.Dialog.DIALOG_BACKGROUND_COLOR );
            setHorizontalAlignment( SwingConstants.LEFT );
            // Keeps the width computed from text and icon but fixes the height at 38 pixels.
            setPreferredSize( new Dimension( getPreferredSize().width, 38 ) );
            setBorder( border );
            setBorderPainted( false );
        }

        private void expand()
        {
            // find the panel row holding this switcher; matching items are inserted right after it
            int indexToBeginPlaceProperties = 0;
            int componentCount = SelectorPanel.this.getComponentCount();
            for( ; indexToBeginPlaceProperties < componentCount; indexToBeginPlaceProperties++ )
            {
                if( UISupport.isComponentChild( this, SelectorPanel.this.getComponent( indexToBeginPlaceProperties ) ) )
                {
                    break;
                }
            }
            // If no row holds this header, the loop ends at componentCount and the increment makes
            // the index exceed it, so nothing is inserted. Example: header in row 0 gives index 1,
            // and matching items go to rows 1, 2 and onward in model order.
            if( ++indexToBeginPlaceProperties <= componentCount )
            {
                for( PropertyPathItem propertyPathItem : propertyPathItems )
                {
                    if( itemFilter.test( propertyPathItem ) )
                    {
                        SelectorPanel.this.add( propertyPathItem, "gapright 4", indexToBeginPlaceProperties++ );
                    }
                }
            }
            setIcon( EXPANDED_ICON );
        }

        private void collapse()
        {
            // Removing a component that is not a direct child of this panel, such as an item
            // inside a wrapper row, leaves the panel unchanged.
            propertyPathItems.stream().filter( itemFilter ).forEach( propertyPathItem -> SelectorPanel.this.remove( propertyPathItem ) );
            setIcon( COLLAPSED_ICON );
        }
    }

    private class PropertiesSwitcherMouseListener extends MouseAdapter
    {
        @Override
        public void mouseClicked( MouseEvent e )
        {
            // Any source other than the global header is treated as the non-global one.
            boolean isGlobalSwitcher = e.getSource() == globalPropertiesSwitcher;
            switchDisplayedProperties( isGlobalSwitcher );
        }
    }

    private class PropertiesSwitcherKeyListener extends KeyAdapter
    {
        @Override
        public void keyPressed( KeyEvent e )
        {
            boolean isGlobalSwitcher = e.getSource() == globalPropertiesSwitcher;
            boolean isSwitcherExpanded = isGlobalSwitcher ? globalExpanded : nonGlobalExpanded;
            switch( e.getKeyCode() )
            {
            case KeyEvent.VK_UP:
                // Up on an expanded header with nothing selected keeps focus on that header;
                // otherwise focus moves to the panel and selection steps back.
                if( selectedItem == null && isSwitcherExpanded )
                {
                    selectPropertiesSwitcher( isGlobalSwitcher );
                }
                else
                {
                    // KeyAdapter has no requestFocus, so this focuses the outer panel, taking
                    // focus off the header.
                    requestFocus();
                    selectPreviousItem();
                }
                break;
            case KeyEvent.VK_DOWN:
                requestFocus();
                // Down from the non-global header skips global properties; from the global header
                // it does not.
                selectNextItem( !isGlobalSwitcher );
                break;
            // Right only expands and Left only collapses, so repeated presses do not toggle back
            // and forth.
            case KeyEvent.VK_RIGHT:
                if( !isSwitcherExpanded )
                {
                    switchDisplayedProperties( isGlobalSwitcher );
                }
                break;
            case KeyEvent.VK_LEFT:
                if( isSwitcherExpanded )
                {
                    switchDisplayedProperties( isGlobalSwitcher );
                }
                break;
            default:
                break;
            }
            super.keyPressed( e );
        }
    }

    private class AddPropertyAction extends AbstractAction
    {
        private final boolean isGlobal;

        public AddPropertyAction( boolean isGlobal )
        {
            this.isGlobal = isGlobal;
            // The button built in createAddPropertyButton later replaces this icon with a scaled
            // copy.
            Icon icon = ImageLoaderSingleton.INSTANCE.load( ImagePath.themed( "/plus-small.svg" ) );
            putValue( AbstractAction.SMALL_ICON, icon );
            if( isGlobal )
            {
                putValue( AbstractAction.SHORT_DESCRIPTION, ADD_PROPERTY_GLOBAL_DESCRIPTION );
            }
            else
            {
                putValue( AbstractAction.SHORT_DESCRIPTION, ADD_PROPERTY_SOURCE_DESCRIPTION );
            }
        }

        @Override
        public void actionPerformed( ActionEvent e )
        {
            // The popup is positioned before showPopup so it opens under the clicked button.
            movePopupBelowButton( addPropertyPopup, ( JButton ) e.getSource() );
            addPropertyPopup.showPopup( isGlobal );
        }

        /**
         * Puts the popup's right edge at the button's horizontal centre and its top at the
         * button's bottom. Example: button at screen x 500, width 20, popup width 300 gives x =
         * 500 + 10 - 300 = 210. getLocationOnScreen throws IllegalComponentStateException when the
         * button is not showing, and the popup then keeps its previous location.
         */
        private void movePopupBelowButton( AddPropertyPopupDialog popupWindow, JButton addPropertyButton )
        {
            try
            {
                Point buttonLocation = addPropertyButton.getLocationOnScreen();
                popupWindow.setLocation( buttonLocation.x + addPropertyButton.getWidth() / 2 - popupWindow.getWidth(),
                        buttonLocation.y + addPropertyButton.getHeight() );
            }
            catch( IllegalComponentStateException ignore )
            {
            }
        }
    }
}
