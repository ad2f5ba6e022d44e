/*
 * A JProgressBar that paints no bar and instead shows one pill badge for a test run's status. A
 * shared UI with empty paint methods suppresses the bar, and a MigLayout holds the badge. Every
 * badge change goes through setCurrentBadge, which on the event thread swaps the child badge,
 * updates the accessible names, lays the component out again and passes the new state to an
 * optional listener. Runner statuses map to badge states, and badge states map to icons. Text
 * given through setString becomes the badge text, and the size methods report the badge's
 * preferred size.
 */
package com.eviware.soapui.impl.wsdl.panels.support;

import com.eviware.soapui.model.testsuite.TestRunner;
import com.eviware.soapui.support.icons.ImageLoaderSingleton;
import com.welvitro.ready.ui.components.designkit.badge.BadgeState;
import com.welvitro.ready.ui.components.designkit.badge.SBBadge;
import com.welvitro.ready.ui.components.designkit.badge.SBBadgeFactory;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.util.Map;
import java.util.function.Consumer;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicProgressBarUI;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.lang3.StringUtils;

public class BadgeTestProgressBar extends JProgressBar {

	/**
	 * The icons are loaded once, when the class initialises, and shared by every bar.
	 */
	private final static ImageIcon PASSED_ICON = ImageLoaderSingleton.INSTANCE.load( "/badge_success.svg" );
	private final static ImageIcon IN_PROGRESS_ICON = ImageLoaderSingleton.INSTANCE.load( "/badge_in_progress.svg" );
	private final static ImageIcon FAILURE_ICON = ImageLoaderSingleton.INSTANCE.load( "/badge_failure.svg" );
	private final static ImageIcon TO_DO_ICON = ImageLoaderSingleton.INSTANCE.load( "/badge_to_do.svg" );
	private final static ImageIcon CANCELED_ICON = ImageLoaderSingleton.INSTANCE.load( "/badge_canceled.svg" );
	private static final String TEST_EXECUTION_STATUS =  "Test Execution Status: ";

	/**
	 * A new badge is built on each call, because one Swing component cannot sit in two containers.
	 */
	private static SBBadge createInitialBadge() {
		return SBBadgeFactory.createHighPillBadge( "Not executed", BadgeState.TO_DO )
				.leftIcon( TO_DO_ICON )
				.build();
	}

	/**
	 * WARNING is shown as a failure, and INITIALIZED and PENDING both show as to-do; a status not
	 * listed gives null.
	 */
	private static final Map<TestRunner.Status, BadgeState> TEST_STATUS_TO_BADGE_STATE = Map.of(
			TestRunner.Status.INITIALIZED, BadgeState.TO_DO,
			TestRunner.Status.PENDING, BadgeState.TO_DO,
			TestRunner.Status.CANCELED, BadgeState.CANCELED,
			TestRunner.Status.FINISHED, BadgeState.SUCCESS,
			TestRunner.Status.FAILED, BadgeState.FAILURE,
			TestRunner.Status.WARNING, BadgeState.FAILURE,
			TestRunner.Status.RUNNING, BadgeState.IN_PROGRESS );

	/**
	 * Public so that callers can look up the icon for a badge state.
	 */
	public final static Map<BadgeState, Icon> BADGE_STATE_TO_ICON = Map.of(
			BadgeState.TO_DO, TO_DO_ICON,
			BadgeState.SUCCESS, PASSED_ICON,
			BadgeState.FAILURE, FAILURE_ICON,
			BadgeState.IN_PROGRESS, IN_PROGRESS_ICON,
			BadgeState.CANCELED, CANCELED_ICON );

	/**
	 * One UI instance serves every bar; its empty paint methods mean no bar or progress fill is
	 * drawn.
	 */
	private static final BasicProgressBarUI BAR_PROGRESS_UI = new BasicProgressBarUI() {
		@Override
		protected void paintDeterminate( Graphics g, JComponent c ) {

		}
		@Override
		protected void paintIndeterminate( Graphics g, JComponent c ) {
		}
	};

	/**
	 * The field initialiser runs before the constructor body, so the badge exists when it is added
	 * below.
	 */
	protected SBBadge currentBadge = createInitialBadge();
	private Consumer<BadgeState> stateChangeListener;

	public BadgeTestProgressBar() {

		setOpaque( false );
		setBackground( null );
		setBorder( BorderFactory.createEmptyBorder() );
		setBorderPainted( false );
		setIndeterminate( false );
		setUI( BAR_PROGRESS_UI );

		setLayout( new MigLayout( "insets 0" ) );

		add( currentBadge, "align left" );
		// For example, this gives the bar the accessible name "Test Execution Status: Not
		// executed".
		updateAccessibleName( currentBadge.getText() );
		revalidate();
	}

	@Override
	public void updateUI() {

		// super.updateUI installs the look-and-feel's UI and resets its visuals, so the
		// transparent, borderless settings are applied again afterwards.
		super.updateUI();

		setOpaque( false );
		setBackground( new Color( 0, 0, 0, 0 ) );
		setBorderPainted( false );
		setIndeterminate( false );

		// A look-and-feel change installs a new UI; the no-op UI is put back unless it
		// is already installed.
		if( getUI() != BAR_PROGRESS_UI ) {
			setUI( BAR_PROGRESS_UI );
		}
	}

	public void reset() {
		setCurrentBadge( createInitialBadge() );
	}

	/**
	 * Statuses other than FAILED, FINISHED and CANCELED leave the badge unchanged.
	 */
	public void setFinalStatus( TestRunner.Status testStatus ) {

		if( testStatus == TestRunner.Status.FAILED ) {
			setCurrentBadge( SBBadgeFactory.createHighPillBadge( "Failed", BadgeState.FAILURE )
					.leftIcon( FAILURE_ICON ).build() );

		}

		else if( testStatus == TestRunner.Status.FINISHED ) {
			setCurrentBadge( SBBadgeFactory.createHighPillBadge( "Passed", BadgeState.SUCCESS )
					.leftIcon( PASSED_ICON ).build() );

		}

		else if( testStatus == TestRunner.Status.CANCELED ) {
			setCurrentBadge( SBBadgeFactory.createHighPillBadge( "Canceled", BadgeState.CANCELED )
					.leftIcon( CANCELED_ICON ).build() );

		}
	}

	public void updateBadgeText( String text ) {
		// Rebuilds the badge with new text but keeps its state and both icons; because the result
		// is a new instance, setCurrentBadge always swaps it in.
		SBBadge updatedBadge = SBBadgeFactory.createHighPillBadge( text, currentBadge.getState() )
				.leftIcon( currentBadge.getLeftIcon() )
				.rightIcon( currentBadge.getRightIcon() )
				.build();

		setCurrentBadge( updatedBadge );
	}

	public void updateBadgeTextAndStatus( String text, TestRunner.Status testStatus ) {
		// State and icon both come from the status; for example, WARNING gives FAILURE and the
		// failure icon.
		SBBadge updatedBadge = SBBadgeFactory.createHighPillBadge( text, TEST_STATUS_TO_BADGE_STATE.get( testStatus ) )
				.leftIcon( BADGE_STATE_TO_ICON.get( TEST_STATUS_TO_BADGE_STATE.get( testStatus ) ) )
				.build();

		setCurrentBadge( updatedBadge );
	}

	public void updateUIMode() {
		// Does nothing while the bar has no string and a value of zero. Otherwise the badge text
		// is compared with the FINISHED and FAILED names, and any other text leaves the badge as
		// it is.
		if ( StringUtils.isBlank( getString() ) && getValue() == 0 ) {
			return;
		}
		String status = currentBadge.getText();

		if ( com.eviware.soapui.support.StringUtils.sameText( status, TestRunner.Status.FINISHED.toString() ) ) {
			setPassedUI();
		} else if( com.eviware.soapui.support.StringUtils.sameText( status, TestRunner.Status.FAILED.toString() ) ) {
			setFailedUI();
		}
	}

	public void setPassedUI() {
		// Keeps the current text and changes only the state and the icon.
		updateBadgeTextAndStatus( currentBadge.getText(), TestRunner.Status.FINISHED );
	}

	public void setFailedUI() {
		updateBadgeTextAndStatus( currentBadge.getText(), TestRunner.Status.FAILED );
	}

	public void setInProgressUI() {
		updateBadgeTextAndStatus( currentBadge.getText(), TestRunner.Status.RUNNING );
	}

	public void setPassedStatus() {
		// Both the badge text and the state come from the FINISHED status.
		updateBadgeTextAndStatus( TestRunner.Status.FINISHED.toString(), TestRunner.Status.FINISHED );
	}

	public void setFailedStatus() {
		updateBadgeTextAndStatus( TestRunner.Status.FAILED.toString(), TestRunner.Status.FAILED );
	}

	@Override
	public Dimension getMinimumSize() {
		// Minimum and maximum are pinned to the preferred size, so layouts keep the badge's exact
		// size.
		return getPreferredSize();
	}

	@Override
	public Dimension getMaximumSize() {
		return getPreferredSize();
	}

	public SBBadge getBadge() {
		return currentBadge;
	}

	public void updateAccessibleName( String newText ) {
		getAccessibleContext().setAccessibleName( TEST_EXECUTION_STATUS + newText );
		currentBadge.getAccessibleContext().setAccessibleName( newText );
	}

	public void setStateChangeListener( Consumer<BadgeState> listener ) {
		stateChangeListener = listener;
	}

	@Override
	public Dimension getPreferredSize() {
		// currentBadge is still null while the superclass constructor runs, before the field
		// initialiser, so the superclass size is used then.
		return currentBadge != null ? currentBadge.getPreferredSize() : super.getPreferredSize();
	}

	@Override
	public void setString( String string ) {
		// Blank strings are ignored, so the badge keeps its previous text.
		if( !StringUtils.isBlank( string )) {
			updateBadgeText( string );
		}
	}

	@Override
	protected void fireStateChanged() {
		// Does not call super, so ordinary ChangeListeners get nothing from this path. Only the
		// single consumer gets the badge state, both on model changes and after each badge swap.
		if( stateChangeListener != null && currentBadge != null ) {
			stateChangeListener.accept( currentBadge.getState() );
		}
	}

	protected void setCurrentBadge( SBBadge newBadge ) {
		// Deferred to the event thread, so calls apply in order. currentBadge is read when the
		// task runs, and passing the badge already shown, or null, does nothing.
		SwingUtilities.invokeLater( () -> {
			if ( currentBadge != newBadge && newBadge != null ) {
				remove( currentBadge );
				currentBadge = newBadge;
				add( currentBadge, "align left" );

				updateAccessibleName( newBadge.getText() );
				revalidate();
				repaint();
				fireStateChanged();
			}
		} );
	}
}
