/*
 * Builds a checklist panel for a guided editor: a header with a close button, then a grid whose
 * first cell shows the title and whose other cells are columns of checklist items, one per slide
 * from the editor. The number of columns and rows comes from the slide count, and column i takes a
 * consecutive run of slides. Each item listens to its feature's state, restyles its button and
 * icon on each change, and counts itself once when it first becomes CHECKED. When the count equals
 * the slide count, the close button is enabled again.
 */
package com.eviware.soapui.support.walkthrough;

import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.support.icons.ImageLoaderSingleton;
import com.welvitro.ready.ui.components.designkit.buttons.SBButtonBuilder;
import com.welvitro.ready.ui.style.GlobalStyles;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

public class WalkthroughGuide
{
	private static final MessageSupport messages = MessageSupport.getMessages( WalkthroughGuide.class );
	/**
	 * The %d is filled with the item's 1-based position, so slide index 0 loads
	 * checklist_item_1.png.
	 */
	public static final String UNCHECKED_ITEM_ICON_PATH = "/checklist_item_%d.png";
	public static final String CHECKED_ITEM_ICON_PATH = "/hint_success.svg";

	public static int MAX_ITEMS_NUMBER = 6;
	private final String title;
	private JPanel guidePanel;
	private List<WalkthroughFeature> slides;

	private final int featureColumnsNumber;
	private final int featureRowsNumber;
	private GuidedEditor guidedEditor;
	public static Color BACKGROUND_COLOR = new Color( 227, 240, 253 );
	private JButton closeButton;
	/**
	 * Counts the distinct items that have reached CHECKED; enableCloseButtonIfChecklistIsFinished
	 * compares it with slides.size().
	 */
	private int checkedFeaturesCounter;

	/**
	 * Numbered icons are loaded only for MAX_ITEMS_NUMBER positions, and getItemIcon indexes this
	 * array directly by slide index.
	 */
	private static ImageIcon[] numberIcons = new ImageIcon[MAX_ITEMS_NUMBER];
	/**
	 * Static, so it is shared by every guide; each constructor reloads it and the numbered icons.
	 */
	private static ImageIcon checkedIcon;


	public WalkthroughGuide( GuidedEditor guidedEditor, String title )
	{
		this.guidedEditor = guidedEditor;
		this.title = title;

		slides = guidedEditor.getSlidesList();
		featureColumnsNumber = countFeatureColumns();
		double slidesNumber = slides.size();
		// Example: 6 slides give 2 columns, and ceil(6.0 / 2) = 3 rows; the double division keeps
		// the fraction so ceil can round a partial last column up.
		featureRowsNumber = ( int ) Math.ceil( slidesNumber / featureColumnsNumber );

		// Icons must be loaded before buildUI, because each ChecklistItem picks its icon while it
		// is built.
		loadIcons();
		buildUI();
	}

	private void loadIcons()
	{
		for( int i = 0; i < numberIcons.length; i++ )
		{
			numberIcons[i] = ImageLoaderSingleton.INSTANCE.load( String.format( UNCHECKED_ITEM_ICON_PATH, ( i + 1 ) ) );
		}
		checkedIcon = ImageLoaderSingleton.INSTANCE.load( CHECKED_ITEM_ICON_PATH );
	}

	private void buildUI()
	{
		guidePanel = new SBPanel( new BorderLayout() );
		Border outsideBorder = BorderFactory.createLineBorder( Color.BLACK );
		Border insideBorder = new EmptyBorder( 0, 0, 10, 0 );
		guidePanel.setBorder( BorderFactory.createCompoundBorder( outsideBorder, insideBorder ) );

		// The header is built first because building it creates closeButton, and every
		// ChecklistItem calls updateState, which reaches closeButton through
		// enableCloseButtonIfChecklistIsFinished.
		guidePanel.add( buildHeaderPanel(), BorderLayout.NORTH );
		guidePanel.add( buildChecklistPanel(), BorderLayout.CENTER );
	}

	private JPanel buildHeaderPanel()
	{
		JPanel panel = new SBPanel();
		panel.setBorder( new EmptyBorder( 0, 3, 0, 3 ) );
		panel.setLayout( new BoxLayout( panel, BoxLayout.X_AXIS ) );
		JLabel exploreLabel = new JLabel( messages.get( "WalkthroughGuide.ChecklistPanel.Caption" ) );
		exploreLabel.setFont( GlobalStyles.regularFont() );
		panel.add( exploreLabel );
		panel.add( Box.createHorizontalGlue() );
		closeButton = SBButtonBuilder.createSecondaryButton().setAction( new AbstractAction( "X" )
		{
			@Override
			public void actionPerformed( ActionEvent e )
			{
				// Hides the guide and tells the editor not to show it again, then records the
				// close in analytics with the editor's class name.
				guidePanel.setVisible( false );
				guidedEditor.setNeedShowGuide( false );
				Analytics.trackAction( ReadyApiActions.CLOSE_CHECKLIST, "Editor",
						guidedEditor.getClass().getSimpleName() );
			}
		} ).build();
		closeButton.setBorderPainted( false );
		closeButton.setBackground( BACKGROUND_COLOR );
		panel.add( closeButton );
		return panel;
	}

	public void disableCloseButton()
	{
		// The button stays disabled until every slide's item has been counted as CHECKED.
		closeButton.setEnabled( false );
		closeButton.setToolTipText( messages.get( "WalkthroughGuide.CloseButton.Tooltip" ) );
	}

	private JPanel buildChecklistPanel()
	{
		// One grid row holding the title cell plus one cell per feature column; only the first
		// feature column gets a 40-pixel left gap.
		JPanel checklistPanel = new SBPanel( new GridLayout( 1, featureColumnsNumber + 1 ) );
		checklistPanel.add( buildInfoComponent() );
		for( int i = 0; i < featureColumnsNumber; i++ )
		{
			JComponent featureColumn = buildFeaturePanel( i );
			if( i == 0 )
				featureColumn.setBorder( new EmptyBorder( 0, 40, 0, 0 ) );
			checklistPanel.add( featureColumn );
		}
		return checklistPanel;
	}

	private JComponent buildInfoComponent()
	{
		JLabel infoLabel = new JLabel( title );
		Border outsideBorder = BorderFactory.createMatteBorder( 0, 0, 0, 1, Color.GRAY );
		Border insideBorder = new EmptyBorder( 0, 0, 0, 40 );
		infoLabel.setBorder( BorderFactory.createCompoundBorder( outsideBorder, insideBorder ) );
		infoLabel.setHorizontalAlignment( SwingConstants.RIGHT );
		infoLabel.setFont( GlobalStyles.regularFont().deriveFont( 14.0F ) );
		infoLabel.setSize( 100, 60 );
		return infoLabel;
	}

	private JComponent buildFeaturePanel( int i )
	{
		JPanel featurePanel = new SBPanel( new GridLayout( featureRowsNumber, 1, 5, 8 ) );
		// Column i covers slides [i * rows, i * rows + rows), clipped to the slide count; with 5
		// slides and 3 rows, column 1 holds indices 3 and 4 only.
		int firstFeatureIndex = i * featureRowsNumber;
		int lastFeatureIndex = firstFeatureIndex + featureRowsNumber;
		if( lastFeatureIndex > slides.size() )
			lastFeatureIndex = slides.size();

		for( int j = firstFeatureIndex; j < lastFeatureIndex; j++ )
		{
			ChecklistItem checklistItem = new ChecklistItem( j );
			featurePanel.add( checklistItem.getComponent() );
		}

		return featurePanel;
	}

	private class ChecklistItem
	{
		private WalkthroughFeature feature;
		private JLabel numberLabel;
		private JPanel itemPanel;
		private int slideIndex;
		private AbstractAction showSlideAction;
		private JButton showSlideButton;
		/**
		 * Makes sure an item adds to checkedFeaturesCounter only once, even if its feature reports
		 * CHECKED again.
		 */
		private boolean counted;

		public ChecklistItem( int slideIndex )
		{
			this.feature = slides.get( slideIndex );
			this.slideIndex = slideIndex;

			// The action's name is the button text; updateState replaces it whenever the state
			// changes.
			showSlideAction = new AbstractAction( makeButtonTitle() )
			{
				@Override
				public void actionPerformed( ActionEvent e )
				{
					// The feature passes through SELECTED while its slide is shown and ends as
					// CHECKED; each state change reaches updateState through the listener
					// registered in buildUI.
					feature.setState( FeatureState.SELECTED );
					guidedEditor.showFeatureSlide( slides.get( slideIndex ) );
					feature.setState( FeatureState.CHECKED );
					Analytics.trackAction( ReadyApiActions.CLICK_CHECKLIST_ITEM, "Editor",
							guidedEditor.getClass().getSimpleName(), "Feature", feature.getFeatureName() );
				}
			};
			buildUI();
		}

		private void updateState( FeatureState newState )
		{
			switch( newState )
			{
			case SELECTED:
				showSlideButton.setBorderPainted( true );
				showSlideButton.setForeground( Color.BLACK );
				break;
			case CHECKED:
				showSlideButton.setBorderPainted( false );
				showSlideButton.setForeground( Color.GRAY );
				showSlideButton.setBackground( BACKGROUND_COLOR );
				// Counts each item once, the first time it reaches CHECKED.
				if( !counted )
				{
					counted = true;
					checkedFeaturesCounter++;
				}
				break;
			}

			// The title is rebuilt from the feature's current state, so a CHECKED item shows
			// struck-through text.
			showSlideAction.putValue( Action.NAME, makeButtonTitle() );
			numberLabel.setIcon( getItemIcon( newState ) );

			enableCloseButtonIfChecklistIsFinished();
		}

		public JComponent getComponent()
		{
			return itemPanel;
		}

		private void buildUI()
		{
			itemPanel = new SBPanel();
			itemPanel.setLayout( new BoxLayout( itemPanel, BoxLayout.X_AXIS ) );
			ImageIcon icon = getItemIcon( feature.getState() );
			numberLabel = new JLabel( icon );
			itemPanel.add( numberLabel );
			itemPanel.add( Box.createHorizontalStrut( 8 ) );

			showSlideButton = SBButtonBuilder.createSecondaryButton().setAction( showSlideAction )
					.setCursor( Cursor.HAND_CURSOR ).build();
			showSlideButton.setFont( GlobalStyles.regularFont() );
			showSlideButton.setHorizontalAlignment( SwingConstants.LEFT );
			showSlideButton.setBorderPainted( false );
			showSlideButton.setContentAreaFilled( false );
			showSlideButton.setBackground( BACKGROUND_COLOR );
			showSlideButton.setForeground( Color.BLUE );
			// Caps the width at the preferred width plus 10 pixels so BoxLayout does not stretch
			// the button across the row.
			showSlideButton.setMaximumSize( new Dimension( showSlideButton.getPreferredSize().width + 10,
					showSlideButton.getPreferredSize().height ) );

			FeatureStateListener featureStateListener = new FeatureStateListener()
			{
				public void stateChanged( FeatureState newState )
				{
					updateState( newState );
				}
			};
			feature.addFeatureStateListener( featureStateListener );
			// Applies the initial state right away, so an item that is already CHECKED is counted
			// and styled at construction.
			updateState( feature.getState() );
			itemPanel.add( showSlideButton );
		}

		private String makeButtonTitle()
		{
			FeatureState state = feature.getState();
			switch( state )
			{
			case UNCHECKED:
			case SELECTED:
				return getUncheckedTitle();
			case CHECKED:
				// The HTML s tag draws the feature name struck through.
				return "<html><s>" + getUncheckedTitle() + "</s></html>";
			}
			return null;
		}

		private String getUncheckedTitle()
		{
			return feature.getFeatureName();
		}

		private ImageIcon getItemIcon( FeatureState featureState )
		{
			switch( featureState )
			{
			case CHECKED:
				return checkedIcon;
			default:
				// Every state other than CHECKED shows the item's number icon.
				return numberIcons[slideIndex];
			}
		}
	}

	private int countFeatureColumns()
	{
		// one more column for every four slides
		int cols = 1;
		// Example: with 9 slides, 9/1 = 9 and 9/2 = 4 both reach 4, so cols rises to 3; then 9/3 =
		// 3 stops the loop.
		while( ( slides.size() / cols ) >= 4 )
			cols++;
		return cols;
	}

	private void enableCloseButtonIfChecklistIsFinished()
	{
		// Only reached from updateState; enables the button and clears its tooltip once every
		// slide is checked.
		if( slides.size() == checkedFeaturesCounter )
		{
			closeButton.setEnabled( true );
			closeButton.setToolTipText( "" );
		}
	}

	public JComponent getComponent()
	{
		return guidePanel;
	}


}
