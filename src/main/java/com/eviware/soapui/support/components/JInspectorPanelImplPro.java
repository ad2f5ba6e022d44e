/*
 * Hosts a content component and a switchable inspector area in one split pane, with a tab strip to
 * pick which inspector shows: a horizontal tabbed pane under the split for BOTTOM, or a vertical
 * column of tabs for LEFT and RIGHT. Adding an inspector registers this panel as its property
 * listener and creates its tab. Tab clicks toggle through activateInternal, which deactivates the
 * previous inspector, shows the chosen one's component as a CardLayout card and reveals the
 * divider. Two maps keep horizontal tab positions in step with inspectors. Enabled, visible and
 * title changes are queued to the event thread and applied to the tabs.
 */
package com.eviware.soapui.support.components;

import com.eviware.soapui.impl.wsdl.panels.teststeps.AssertionsPanel;
import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.editor.EditorInspector;
import com.eviware.soapui.support.onboarding.EntryRegistry;
import com.welvitro.ready.ui.components.designkit.tabs.LeftSBTabComponent;
import com.welvitro.ready.ui.components.designkit.tabs.SBTabbedPane;
import com.welvitro.ready.ui.components.designkit.tabs.TabbedPaneType;
import com.welvitro.ready.ui.style.GlobalStyles;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicSplitPaneUI;

/**
 * A Panel separated into an upper part for the main components of the panel, and
 * a lower part for additional components
 *
 * @see SwingConstants#TOP
 * @see SwingConstants#LEFT
 * @see SwingConstants#RIGHT
 * @see SwingConstants#BOTTOM
 */
public class JInspectorPanelImplPro extends SBPanel implements PropertyChangeListener, JInspectorPanelInternal
{

	/**
	 * Sentinel meaning no pixel divider position has been saved yet, so opening the inspector area
	 * falls back to defaultDividerLocation.
	 */
	public static final int UNKNOWN_DIVIDER_LOCATION = -1;
	/**
	 * Proportion of the split, not pixels: the float widens to
	 * JSplitPane.setDividerLocation(double), so 0.25 puts the divider at a quarter of the split.
	 */
	private float defaultDividerLocation = 0.25F;
	/**
	 * Pixel divider position saved each time the inspector area closes and restored when it next
	 * opens.
	 */
	private int unknownDividerLocation = UNKNOWN_DIVIDER_LOCATION;

	private final JSplitPane mainSplit;
	private JPanel inspectorPanel;
	private List<Inspector> inspectors = new ArrayList<>();
	/**
	 * Mirrors tabIndexToInspector; after a rebuild, hidden inspectors map to -1 here and have no
	 * entry in the reverse map.
	 */
	private Map<Inspector, Integer> inspectorTabIndices = new HashMap<>();
	private Map<Integer, Inspector> tabIndexToInspector = new HashMap<>();
	/**
	 * Filled only for LEFT and RIGHT orientation; vertical tabs are found by inspector, so they
	 * need no index bookkeeping.
	 */
	private Map<Inspector, LeftSBTabComponent> inspectorVerticalTabs = new HashMap<>();
	/**
	 * Inspectors whose visible property is false; rebuildTabPane leaves them out of the horizontal
	 * tabs.
	 */
	private Set<Inspector> hiddenInspectors = new HashSet<>();
	/**
	 * Null whenever the inspector area is closed.
	 */
	public Inspector currentInspector;
	private final int orientation;
	/**
	 * Created only for BOTTOM, while verticalTabPanel is created only for LEFT and RIGHT; the
	 * other stays null, hence the null checks throughout.
	 */
	private SBTabbedPane inspectToolbar;
	private JPanel verticalTabPanel;

	public JInspectorPanelImplPro( JComponent contentComponent )
	{
		this( contentComponent, SwingConstants.BOTTOM, null );
	}

	public JInspectorPanelImplPro( JComponent contentComponent, int orientation )
	{
		this( contentComponent, orientation, null );
	}

	public JInspectorPanelImplPro( JComponent contentComponent, JLabel helpLink )
	{
		this( contentComponent, SwingConstants.BOTTOM, helpLink );
	}

	/**
	 * The inspector panel starts hidden and the divider starts disabled with zero size, so only
	 * the content shows until an inspector is activated.
	 */
	public JInspectorPanelImplPro( JComponent contentComponent, int orientation, JLabel helpLink )
	{
		super( new BorderLayout() );
		this.orientation = orientation;

		inspectorPanel = new SBPanel( new CardLayout() );
		inspectorPanel.setBorder( null );
		inspectorPanel.setVisible( false );

		// Support both horizontal splits (LEFT/RIGHT) and vertical splits (all other orientations)
		if( orientation != SwingConstants.LEFT && orientation != SwingConstants.RIGHT )
		{
			mainSplit = UISupport.createVerticalSplit();
		}
		else
		{
			mainSplit = UISupport.createHorizontalSplit();
		}

		mainSplit.setContinuousLayout( true );

		if( orientation == SwingConstants.BOTTOM )
		{
			SBTabbedPane toolbar = createInspectButtons();
			mainSplit.setTopComponent( contentComponent );
			mainSplit.setBottomComponent( inspectorPanel );
			// Gives 80% of any extra height to the content above the inspectors when the split is
			// resized.
			mainSplit.setResizeWeight( 0.8 );
			if( helpLink != null )
			{
				JPanel panel = new SBPanel( new BorderLayout() );
				panel.add( toolbar, BorderLayout.NORTH );
				JPanel helpLinkWrapper = new SBPanel( new BorderLayout() );
				// Leaves a 16 pixel gap between the tab strip and the help link.
				helpLinkWrapper.setBorder( BorderFactory.createEmptyBorder( 16, 0, 0, 0 ) );
				helpLinkWrapper.add( helpLink, BorderLayout.CENTER );
				panel.add( helpLinkWrapper, BorderLayout.SOUTH );
				add( panel, BorderLayout.SOUTH );
			}
			else
			{
				add( toolbar, BorderLayout.SOUTH );
			}
		}
		else if( orientation == SwingConstants.LEFT )
		{
			// LEFT: inspector on the left, content on the right
			JPanel verticalToolbar = createVerticalTabPanel();
			mainSplit.setRightComponent( contentComponent );
			mainSplit.setLeftComponent( inspectorPanel );
			// Inspector sits on the left here, so 0.2 hands most extra width to the content on the
			// right.
			mainSplit.setResizeWeight( 0.2 );
			add( verticalToolbar, BorderLayout.WEST );
			if( helpLink != null )
			{
				add( helpLink, BorderLayout.SOUTH );
			}
		}
		else if( orientation == SwingConstants.RIGHT )
		{
			// RIGHT: inspector on the right, content on the left
			JPanel verticalToolbar = createVerticalTabPanel();
			mainSplit.setLeftComponent( contentComponent );
			mainSplit.setRightComponent( inspectorPanel );
			mainSplit.setResizeWeight( 0.8 );
			add( verticalToolbar, BorderLayout.EAST );
			if( helpLink != null )
			{
				add( helpLink, BorderLayout.SOUTH );
			}
		}

		setDividerEnabled( false );
		add( mainSplit, BorderLayout.CENTER );
	}

	/**
	 * Tabs are added with null content, so this pane acts only as a strip of selectable titles;
	 * inspector content lives in inspectorPanel.
	 */
	private SBTabbedPane createInspectButtons()
	{
		inspectToolbar = new SBTabbedPane( TabbedPaneType.HORIZONTAL, 3, JTabbedPane.TOP );
		inspectToolbar.setOpaque( false );

		// Handled on mouse press rather than on selection change, so clicking the tab that is
		// already selected can still close the area.
		inspectToolbar.addMouseListener( new MouseAdapter()
		{
			@Override
			public void mousePressed( MouseEvent e )
			{
				handleInspectorTabClick( e );
			}
		} );

		return inspectToolbar;
	}

	private void handleInspectorTabClick( MouseEvent e )
	{
		// indexAtLocation returns -1 when the press falls outside every tab, e.g. on empty strip
		// space.
		int tabIndex = inspectToolbar.indexAtLocation( e.getX(), e.getY() );
		if( tabIndex < 0 )
			return;

		// Looked up through tabIndexToInspector because hidden inspectors have no tab, so tab
		// positions can differ from list positions.
		Inspector clickedInspector = getInspectorAtTabIndex( tabIndex );
		if( clickedInspector == null || !clickedInspector.isEnabled() )
			return;

		// Toggle behavior: if panel is visible and current inspector matches, close it
		if( inspectorPanel.isVisible() && currentInspector == clickedInspector )
		{
			deactivate();
		}
		else
		{
			activateInternal( clickedInspector );
		}
	}

	private JPanel createVerticalTabPanel()
	{
		verticalTabPanel = new JPanel();
		verticalTabPanel.setLayout( new BoxLayout( verticalTabPanel, BoxLayout.Y_AXIS ) );
		verticalTabPanel.setOpaque( false );
		return verticalTabPanel;
	}

	private Inspector getInspectorAtTabIndex( int tabIndex )
	{
		return tabIndexToInspector.get( tabIndex );
	}

	public float getDefaultDividerLocation()
	{
		return defaultDividerLocation;
	}

	/**
	 * The new proportion is applied to the divider immediately, not only on the next activation.
	 */
	public void setDefaultDividerLocation( float defaultDividerLocation )
	{
		this.defaultDividerLocation = defaultDividerLocation;
		setResetDividerLocation();
	}

	/**
	 * The inspector's component is not added to the card panel here; activateInternal adds it the
	 * first time the inspector is shown.
	 */
	public <T extends Inspector> T addLazyInspector( T inspector )
	{
		return addInspector( inspector, false );
	}

	public <T extends Inspector> T addInspector( T inspector )
	{
		return addInspector( inspector, true );
	}

	/**
	 * initInspector runs before the tab is created, so at that point the inspector has no tab
	 * index yet.
	 */
	private <T extends Inspector> T addInspector( T inspector, boolean initializeContent )
	{
		inspectors.add( inspector );
		inspector.addPropertyChangeListener( this );

		if( initializeContent )
		{
			initInspector( inspector );
		}

		// Add tab based on orientation
		if( orientation == SwingConstants.LEFT || orientation == SwingConstants.RIGHT )
		{
			addVerticalTab( inspector );
		}
		else
		{
			addHorizontalTab( inspector );
		}

		repaint();
		return inspector;
	}

	private void addHorizontalTab( Inspector inspector )
	{
		addTabToPane( inspector );
		// Clears any selection the pane made when the tab was appended, so no tab looks selected
		// while the area is closed.
		if( currentInspector == null )
		{
			inspectToolbar.setSelectedIndex( -1 );
		}
		inspectToolbar.invalidate();
	}

	private void addTabToPane( Inspector inspector )
	{
		inspectToolbar.addTab( inspector.getTitle(), inspector.getIcon(), null, inspector.getDescription() );
		// The tab was appended, so its index is the last one: a third tab gets index 2.
		int tabIndex = inspectToolbar.getTabCount() - 1;
		inspectorTabIndices.put( inspector, tabIndex );
		tabIndexToInspector.put( tabIndex, inspector );
		inspectToolbar.setEnabledAt( tabIndex, inspector.isEnabled() );
	}

	private void addVerticalTab( Inspector inspector )
	{
		// Each tab's listener captures its inspector directly, so clicks need no index lookup.
		LeftSBTabComponent tabComponent = new LeftSBTabComponent( inspector.getTitle(), inspector.getDescription() );
		tabComponent.setCursor( Cursor.getPredefinedCursor( Cursor.HAND_CURSOR ) );

		tabComponent.addMouseListener( new MouseAdapter()
		{
			@Override
			public void mousePressed( MouseEvent e )
			{
				handleVerticalTabClick( inspector );
			}
		} );

		inspectorVerticalTabs.put( inspector, tabComponent );
		verticalTabPanel.add( tabComponent );
		verticalTabPanel.revalidate();
	}

	/**
	 * Same toggle as the horizontal strip: a click on the open inspector closes the area, any
	 * other enabled one is shown.
	 */
	private void handleVerticalTabClick( Inspector inspector )
	{
		if( !inspector.isEnabled() )
			return;

		// Toggle behavior: if panel is visible and current inspector matches, close it
		if( inspectorPanel.isVisible() && currentInspector == inspector )
		{
			deactivate();
		}
		else
		{
			activateInternal( inspector );
		}
	}

	private <T extends Inspector> void initInspector( T inspector )
	{
		JComponent component = inspector.getComponent();
		// Runs on add and on every activation, so this check keeps the component from being added
		// twice; the card name is the inspector id that cards.show later uses.
		if( component.getParent() != inspectorPanel )
		{
			inspectorPanel.add( component, inspector.getInspectorId() );

			if( component instanceof AssertionsPanel )
			{
				AssertionsPanel assertionsPanel = ( AssertionsPanel )component;
				String panelId = assertionsPanel.getAssertable().getModelItem().getId();
				// Registration happens only if the inspector already has a tab index, which holds
				// for lazily added inspectors by their first activation.
				Integer tabIndex = inspectorTabIndices.get( inspector );
				if( tabIndex != null )
				{
					// Registered under the model item id followed by "_AssertionsPanel", with the
					// horizontal tab strip as the opener.
					EntryRegistry.registerOpener( panelId + "_AssertionsPanel", inspectToolbar );
				}
			}
		}
	}

	/**
	 * Linear search that returns the first inspector with a matching id, or null when none
	 * matches.
	 */
	public Inspector getInspector( String inspectorId )
	{
		for( Inspector inspector : inspectors )
		{
			if( inspector.getInspectorId().equals( inspectorId ) )
			{
				return inspector;
			}
		}
		return null;
	}

	public Inspector getInspectorByTitle( String title )
	{
		for( Inspector inspector : inspectors )
		{
			if( inspector.getTitle().equals( title ) )
			{
				return inspector;
			}
		}
		return null;
	}

	/**
	 * Only enabled, visible and title changes are acted on; the work is deferred to the Swing
	 * event thread with invokeLater because the event may arrive on another thread.
	 */
	public void propertyChange( PropertyChangeEvent evt )
	{
		// Handle property changes on EDT
		if( evt.getPropertyName().equals( Inspector.ENABLED_PROPERTY ) ||
				evt.getPropertyName().equals( EditorInspector.VISIBLE_PROPERTY ) ||
				evt.getPropertyName().equals( Inspector.TITLE_PROPERTY ) )
		{
			SwingUtilities.invokeLater( new PropertyChangeHandler( evt ) );
		}
	}

	/**
	 * Runs later than the event fired, so tab indices may have changed in between; the bounds
	 * checks below guard against that.
	 */
	private class PropertyChangeHandler implements Runnable
	{
		private final PropertyChangeEvent evt;

		public PropertyChangeHandler( PropertyChangeEvent evt )
		{
			this.evt = evt;
		}

		public void run()
		{
			Inspector inspector = ( Inspector )evt.getSource();
			// Null in LEFT and RIGHT orientation or for unknown inspectors, and -1 for inspectors
			// hidden by a rebuild.
			Integer tabIndex = inspectorTabIndices.get( inspector );

			if( evt.getPropertyName().equals( Inspector.ENABLED_PROPERTY ) )
			{
				// Update enabled state for horizontal tabs
				if( tabIndex != null && tabIndex >= 0 && inspectToolbar != null && tabIndex < inspectToolbar.getTabCount() )
				{
					inspectToolbar.setEnabledAt( tabIndex, ( Boolean )evt.getNewValue() );
				}

				// Update enabled state for vertical tabs
				LeftSBTabComponent tabComponent = inspectorVerticalTabs.get( inspector );
				if( tabComponent != null )
				{
					tabComponent.setEnabled( ( Boolean )evt.getNewValue() );
				}
			}
			else if( evt.getPropertyName().equals( EditorInspector.VISIBLE_PROPERTY ) )
			{
				// Routed through setInspectorVisible, which may close the area and rebuild the
				// tabs.
				setInspectorVisible( inspector, ( Boolean )evt.getNewValue() );
			}
			else if( evt.getPropertyName().equals( Inspector.TITLE_PROPERTY ) )
			{
				// Update title for horizontal tabs
				String newTitle = ( String )evt.getNewValue();
				if( tabIndex != null && tabIndex >= 0 && inspectToolbar != null && tabIndex < inspectToolbar.getTabCount() )
				{
					inspectToolbar.setTitleAt( tabIndex, newTitle );
				}

				// Update title for vertical tabs
				LeftSBTabComponent tabComponent = inspectorVerticalTabs.get( inspector );
				if( tabComponent != null )
				{
					tabComponent.setTitle( newTitle );
				}
			}
		}
	}

	public JComponent getComponent()
	{
		return this;
	}

	/**
	 * Detaches and releases every inspector, then clears the tab widgets, all four maps and the
	 * split; the panel holds no inspectors afterwards.
	 */
	public void release()
	{
		for( Inspector inspector : inspectors )
		{
			inspector.removePropertyChangeListener( this );
			inspector.release();
		}
		inspectors.clear();
		inspectorPanel.removeAll();
		if( inspectToolbar != null )
		{
			inspectToolbar.removeAll();
		}
		if( verticalTabPanel != null )
		{
			verticalTabPanel.removeAll();
		}
		inspectorTabIndices.clear();
		tabIndexToInspector.clear();
		hiddenInspectors.clear();
		inspectorVerticalTabs.clear();
		mainSplit.removeAll();
	}

	public Component getContentComponent()
	{
		// JSplitPane's top component is its left one in a horizontal split, so this returns the
		// content for BOTTOM and RIGHT; LEFT keeps its content on the right.
		return orientation == SwingConstants.LEFT ? mainSplit.getRightComponent() : mainSplit.getTopComponent();
	}

	public List<Inspector> getInspectors()
	{
		// Returns the internal list itself, so callers see later additions and removals.
		return inspectors;
	}

	public Inspector getCurrentInspector()
	{
		return currentInspector;
	}

	public void setInspectorsVisible( boolean b )
	{
		// Only shows or hides the inspector area; currentInspector and the divider are left as
		// they are.
		inspectorPanel.setVisible( b );
	}

	public void setInspectorVisible( Inspector inspector, boolean isVisible )
	{
		// Hiding the open inspector closes the whole area first, so no hidden inspector stays on
		// screen.
		boolean shouldDeactivateCurrentInspector = !isVisible && inspector == currentInspector;
		if( shouldDeactivateCurrentInspector )
		{
			activate( null );
		}

		boolean wasHidden = hiddenInspectors.contains( inspector );
		if( isVisible )
			hiddenInspectors.remove( inspector );
		else
			hiddenInspectors.add( inspector );

		// Rebuilds only when the hidden state actually changes: hiding a shown inspector gives
		// false != true, while hiding an already hidden one gives false != false.
		if( isVisible != !wasHidden )
		{
			rebuildTabPane();
		}

		// Update vertical tab visibility
		LeftSBTabComponent verticalTabComponent = inspectorVerticalTabs.get( inspector );
		if( verticalTabComponent != null )
		{
			// Vertical tabs are not rebuilt; they are simply shown or hidden, and a disabled
			// inspector's tab stays hidden even when visible.
			verticalTabComponent.setVisible( isVisible && inspector.isEnabled() );
		}
	}

	/**
	 * Re-adds horizontal tabs in inspector list order, skipping hidden ones, so positions close
	 * up: with A, B, C and B hidden, A gets 0, C gets 1 and B gets -1.
	 */
	private void rebuildTabPane()
	{
		if( inspectToolbar == null )
			return;

		// The selected inspector is captured before the maps are cleared, so the selection can be
		// restored by identity afterwards.
		int currentSelection = inspectToolbar.getSelectedIndex();
		Inspector selectedInspector = currentSelection >= 0 ? tabIndexToInspector.get( currentSelection ) : null;

		inspectToolbar.removeAll();
		inspectorTabIndices.clear();
		tabIndexToInspector.clear();

		for( Inspector inspector : inspectors )
		{
			if( !hiddenInspectors.contains( inspector ) )
			{
				addTabToPane( inspector );
			}
			else
			{
				inspectorTabIndices.put( inspector, -1 );
			}
		}

		if( selectedInspector != null && !hiddenInspectors.contains( selectedInspector ) )
		{
			Integer newIndex = inspectorTabIndices.get( selectedInspector );
			if( newIndex != null && newIndex >= 0 )
			{
				inspectToolbar.setSelectedIndex( newIndex );
			}
		}
		else if( inspectToolbar.getTabCount() > 0 )
		{
			// Clears the selection the pane may have made while tabs were re-added.
			inspectToolbar.setSelectedIndex( -1 );
		}

		inspectToolbar.invalidate();
		inspectToolbar.repaint();
	}

	public void setToolbarVisible( boolean isVisible )
	{
		if( inspectToolbar != null )
		{
			inspectToolbar.setVisible( isVisible );
		}
		if( verticalTabPanel != null )
		{
			verticalTabPanel.setVisible( isVisible );
		}
	}

	public double getResizeWeight()
	{
		return mainSplit.getResizeWeight();
	}

	public void setResizeWeight( double value )
	{
		mainSplit.setResizeWeight( value );
	}

	public int getDividerLocation()
	{
		return mainSplit.getDividerLocation();
	}

	/**
	 * Same proportional overload as at activation, since the float field widens to double.
	 */
	public void setResetDividerLocation()
	{
		mainSplit.setDividerLocation( defaultDividerLocation );
	}

	public void setDividerLocation( int dividerLocation )
	{
		mainSplit.setDividerLocation( dividerLocation );
	}

	/**
	 * Activates the first inspector whose title matches; if none matches nothing changes.
	 */
	public void setCurrentInspector( String title )
	{
		for( Inspector inspector : inspectors )
		{
			if( inspector.getTitle().equals( title ) )
			{
				activate( inspector );
				break;
			}
		}
	}

	public void deactivate()
	{
		activate( null );
	}

	/**
	 * Does nothing when asked for the inspector already current, so deactivate on a closed area is
	 * a no-op; tab clicks call activateInternal directly instead.
	 */
	public void activate( Inspector inspector )
	{
		if( inspector == currentInspector )
		{
			return;
		}

		activateInternal( inspector );
	}

	private void activateInternal( Inspector inspector )
	{
		if( currentInspector != null )
		{
			currentInspector.deactivate();
			// Update vertical tab for deactivated inspector
			updateVerticalTabSelection( currentInspector, false );
		}
		if( inspector == null )
		{
			currentInspector = null;
			// Saved before the panel hides, so the next opening restores this pixel position.
			unknownDividerLocation = mainSplit.getDividerLocation();
			inspectorPanel.setVisible( false );
			setDividerEnabled( false );
			// Lets the split fall back to its children's preferred sizes once the inspector panel
			// is invisible.
			mainSplit.resetToPreferredSizes();
			// Clear horizontal tab selection
			if( inspectToolbar != null )
			{
				inspectToolbar.setSelectedIndex( -1 );
			}
		}
		else
		{
			// May be null in LEFT and RIGHT orientation, or -1 for a hidden inspector, which
			// clears the tab selection.
			Integer tabIndex = inspectorTabIndices.get( inspector );
			currentInspector = inspector;
			if( tabIndex != null && inspectToolbar != null )
			{
				inspectToolbar.setSelectedIndex( tabIndex );
			}
			// Update vertical tab for activated inspector
			updateVerticalTabSelection( inspector, true );
			// Lazily added inspectors get their card here, before cards.show needs it.
			initInspector( inspector );
			// The divider is only positioned when the area goes from closed to open; switching
			// between inspectors keeps its current position.
			if( !inspectorPanel.isVisible() )
			{
				inspectorPanel.setVisible( true );
				if( unknownDividerLocation == UNKNOWN_DIVIDER_LOCATION )
				{
					mainSplit.setDividerLocation( defaultDividerLocation );
				}
				else
				{
					mainSplit.setDividerLocation( unknownDividerLocation );
				}
			}
			CardLayout cards = ( CardLayout )inspectorPanel.getLayout();
			cards.show( inspectorPanel, inspector.getInspectorId() );
			currentInspector.activate();
			// Restores the divider's normal size, undoing the zero size used while closed.
			setDividerEnabled( true );
		}
	}

	private void updateVerticalTabSelection( Inspector inspector, boolean selected )
	{
		LeftSBTabComponent tabComponent = inspectorVerticalTabs.get( inspector );
		if( tabComponent != null )
		{
			tabComponent.setSelected( selected );
		}
	}

	/**
	 * setTopComponent sets the left component in a horizontal split, so RIGHT orientation replaces
	 * the content on the left.
	 */
	public void setContentComponent( JComponent content )
	{
		if( orientation == SwingConstants.LEFT )
		{
			mainSplit.setRightComponent( content );
		}
		else
		{
			mainSplit.setTopComponent( content );
		}
	}

	/**
	 * Closes the area first if this inspector is open, then detaches and releases it before
	 * removing its tab, vertical tab and card.
	 */
	public void removeInspector( Inspector inspector )
	{
		if( currentInspector == inspector )
		{
			deactivate();
		}
		inspector.removePropertyChangeListener( this );
		inspector.release();
		inspectors.remove( inspector );

		Integer tabIndex = inspectorTabIndices.get( inspector );
		// Skips tab removal when the inspector has no tab, i.e. it is hidden (-1) or was never
		// placed in the strip.
		if( tabIndex != null && tabIndex >= 0 && inspectToolbar != null )
		{
			inspectToolbar.removeTabAt( tabIndex );
			inspectorTabIndices.remove( inspector );
			// Tabs after the removed one shift left by one: removing B at 1 from A, B, C moves C
			// from 2 to 1; hidden entries stay -1 and stay out of the reverse map.
			tabIndexToInspector.clear();

			for( Map.Entry<Inspector, Integer> entry : inspectorTabIndices.entrySet() )
			{
				if( entry.getValue() > tabIndex )
				{
					entry.setValue( entry.getValue() - 1 );
				}
				if( entry.getValue() >= 0 )
				{
					tabIndexToInspector.put( entry.getValue(), entry.getKey() );
				}
			}
		}
		else
		{
			inspectorTabIndices.remove( inspector );
		}

		// Remove vertical tab component
		LeftSBTabComponent tabComponent = inspectorVerticalTabs.get( inspector );
		if( tabComponent != null && verticalTabPanel != null )
		{
			verticalTabPanel.remove( tabComponent );
			inspectorVerticalTabs.remove( inspector );
			verticalTabPanel.revalidate();
		}

		// Container.remove ignores a component that is not a child, so a lazy inspector that was
		// never shown is handled too.
		inspectorPanel.remove( inspector.getComponent() );
		if( inspectToolbar != null )
		{
			inspectToolbar.repaint();
		}
		if( verticalTabPanel != null )
		{
			verticalTabPanel.repaint();
		}
	}

	/**
	 * Assumes a BasicSplitPaneUI; a zero divider size hides the divider completely rather than
	 * just locking it.
	 */
	private void setDividerEnabled( boolean enabled )
	{
		BasicSplitPaneUI splitPaneUI = ( BasicSplitPaneUI )mainSplit.getUI();
		splitPaneUI.getDivider().setEnabled( enabled );
		mainSplit.setDividerSize( enabled ? GlobalStyles.SplitPane.DEFAULT_DIVIDER_SIZE : 0 );
	}

	/**
	 * Null in LEFT and RIGHT orientation, where only the vertical tab panel exists.
	 */
	public SBTabbedPane getToolBar()
	{
		return inspectToolbar;
	}
}
