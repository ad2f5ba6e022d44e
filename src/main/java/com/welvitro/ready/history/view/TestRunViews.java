/*
 * Provides three tab components for one model item: the transaction log, the compare view and the
 * run history. Each is a BorderLayout panel with a help link at its bottom, and each is built only
 * when its LazyInitializationComponent is first requested. The compare and history tabs show a
 * disabled placeholder unless TestHistory is enabled and the database schema is compatible. The
 * object registers on the EventBus, and when a TestRunHistoryUpdatedMessage arrives it swaps any
 * placeholder for the real view in place. release() unregisters the object and releases whatever
 * views were created.
 */
package com.welvitro.ready.history.view;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.impl.wsdl.history.ProjectRun;
import com.eviware.soapui.impl.wsdl.history.TestCaseRun;
import com.eviware.soapui.impl.wsdl.history.TestRun;
import com.eviware.soapui.impl.wsdl.history.TestSuiteRun;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.Releasable;
import com.eviware.soapui.model.support.ModelSupport;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestSuite;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.ui.SoapUIProViewFactory;
import com.welvitro.ready.core.EventBus;
import com.welvitro.ready.core.event.TestRunHistoryUpdatedMessage;
import com.welvitro.ready.db.TestHistory;
import com.welvitro.ready.db.init.SchemaVersionChecker;
import com.welvitro.ready.ui.components.designkit.link.SBLink;
import com.welvitro.ready.util.ui.LazyInitialization;
import com.welvitro.ready.util.ui.LazyInitializationComponent;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JPanel;

import net.engio.mbassy.listener.Handler;

public class TestRunViews implements Releasable
{
	public static final String TRANSACTION_LOG_VIEW = "Transaction Log";
	public static final String COMPARE_VIEW = "Compare";
	public static final String HISTORY_VIEW = "History";
	private static final MessageSupport messages = MessageSupport.getMessages( TestRunViews.class );
	/**
	 * Assigned only when the transaction log tab is first built, so it stays null until then and
	 * release() checks for that.
	 */
	private ClientResultsView transactionLog;

	/**
	 * Reassigned each time createTestRunHistoryView runs, both at first build and during reload,
	 * so release() sees only the latest view.
	 */
	private TestRunHistoryView testRunHistoryView;

	private LazyInitializationComponent transactionLogPanel;
	private LazyInitializationComponent comparePanel;
	private LazyInitializationComponent historyPanel;

	/**
	 * Creates the compare view on its first get(). The result can be null when history is off, the
	 * item type is unsupported, or the factory throws IllegalStateException. release() sets this
	 * holder to null.
	 */
	private LazyInitialization<AbstractCompareTestRunView> selectableTestRunView = new LazyInitialization<AbstractCompareTestRunView>()
	{
		@Override
		protected AbstractCompareTestRunView initialize()
		{
			return createSelectableTestRunView();
		}
	};

	/**
	 * Each panel gets its own placeholder because a Swing component can have only one parent, and
	 * reload locates each placeholder by identity inside its own panel.
	 */
	private LazyInitialization<TestRunHistoryDisabledView> historyPanelDisabledView = new LazyInitialization<TestRunHistoryDisabledView>()
	{
		@Override
		protected TestRunHistoryDisabledView initialize()
		{
			return viewFactory.createTestRunHistoryDisabledView();
		}
	};

	private LazyInitialization<TestRunHistoryDisabledView> comparePanelDisabledView = new LazyInitialization<TestRunHistoryDisabledView>()
	{
		@Override
		protected TestRunHistoryDisabledView initialize()
		{
			return viewFactory.createTestRunHistoryDisabledView();
		}
	};


	private SchemaVersionChecker versionChecker;
	private ModelItem modelItem;
	private WsdlProjectPro project;
	private SBLink logHelpLink;
	private SBLink compareHelpLink;
	private SBLink historyHelpLink;

	private SoapUIProViewFactory viewFactory;


	public TestRunViews( SchemaVersionChecker versionChecker, ModelItem modelItem, SoapUIProViewFactory viewFactory )
	{
		this.versionChecker = versionChecker;

		this.modelItem = modelItem;
		// Runs during construction, so modelItem must have a WsdlProjectPro somewhere up its
		// parent chain.
		this.project = getProject( modelItem );
		this.viewFactory = viewFactory;

		logHelpLink = UISupport.createExternalSBLink( "/soapui/results/transaction.html", messages.get( "TestRunViews.TransactionLog.LearnAbout" ) );
		compareHelpLink = UISupport.createExternalSBLink( "/soapui/results/compare.html", messages.get( "TestRunViews.Compare.LearnAbout" ) );
		historyHelpLink = UISupport.createExternalSBLink( "/soapui/results/history.html", messages.get( "TestRunViews.History.LearnAbout" ) );

		// From this point the handler can be called, so release() must unregister the object to
		// stop it receiving events.
		EventBus.getEventBus().register( this );

		buildTransactionLogPanel();
		buildCompareTabPanel();
		buildHistoryTabPanel();
	}

	// walks up the parent chain until the owning project is reached
	private WsdlProjectPro getProject( ModelItem modelItem )
	{
		// The walk starts at the item itself, so a project that is passed in is returned
		// unchanged; the loop has no other exit.
		ModelItem project = modelItem;
		while( !( project instanceof WsdlProjectPro ) )
		{
			project = project.getParent();
		}
		return ( WsdlProjectPro )project;
	}

	private void buildTransactionLogPanel()
	{
		transactionLogPanel = new LazyInitializationComponent()
		{
			@Override
			protected Component initialize()
			{
				JPanel result = new SBPanel( new BorderLayout() );

				transactionLog = viewFactory.createClientResultsView( modelItem );

				result.add( transactionLog );
				result.add( logHelpLink, BorderLayout.SOUTH );

				return result;
			}
		};
	}

	private void buildCompareTabPanel()
	{
		comparePanel = new LazyInitializationComponent()
		{
			@Override
			protected Component initialize()
			{
				JPanel result = new SBPanel( new BorderLayout() );
				// The check runs only once, when the tab is first built; if history becomes
				// available later, reload() swaps the content.
				if( TestHistory.isEnabled() && versionChecker.isCompatibleWithSchema() )
				{
					result.add( getSelectableTestRunView() );
				}
				else
				{
					result.add( getComparePanelDisabledView() );
				}

				result.add( compareHelpLink, BorderLayout.SOUTH );


				return result;
			}
		};
	}

	private AbstractCompareTestRunView createSelectableTestRunView()
	{
		if( TestHistory.isEnabled() )
		{
			try
			{
				// Checks the project first, then the suite, then the case, and casts to the
				// matching Wsdl implementation type for the factory call.
				if( ModelSupport.isOneOf( modelItem, WsdlProject.class ) )
				{
					return viewFactory.createSelectableProjectRunView( ( WsdlProject ) modelItem );
				}
				else if( ModelSupport.isOneOf( modelItem, TestSuite.class ) )
				{
					return viewFactory.createSelectableTestSuiteRunView( ( WsdlTestSuite ) modelItem );
				}
				else if( ModelSupport.isOneOf( modelItem, TestCase.class ) )
				{
					return viewFactory.createSelectableTestCaseRunView( ( WsdlTestCase ) modelItem );
				}
				else
				{
					return null;
				}
			}
			catch( IllegalStateException e )
			{
				return null;
			}
		}

		return null;
	}


	private void buildHistoryTabPanel()
	{
		historyPanel = new LazyInitializationComponent()
		{
			@Override
			protected Component initialize()
			{
				JPanel result = new SBPanel( new BorderLayout() );

				if( TestHistory.isEnabled() && versionChecker.isCompatibleWithSchema() )
				{
					result.add( createTestRunHistoryView() );
				}
				else
				{
					result.add( getHistoryPanelDisabledView() );
				}

				result.add( historyHelpLink, BorderLayout.SOUTH );

				return result;
			}
		};
	}

	private TestRunHistoryView createTestRunHistoryView()
	{
		testRunHistoryView = viewFactory.createTestRunHistoryView( project );
		return testRunHistoryView;
	}

	@Handler
	public void handleDatabaseUpgraded( TestRunHistoryUpdatedMessage message)
	{
		// reload() only acts on panels that still show a placeholder; panels already holding the
		// real view are left alone.
		reload();
	}

	private void reload()
	{
		replaceDisabledTestHistoryView();
		replaceDisabledCompareView();
	}

	private void replaceDisabledTestHistoryView()
	{
		// get() builds the panel if it was never shown. That build checks the enablement state
		// itself, so a panel created here may already hold the real view, and the lookup then
		// returns -1.
		JPanel historyPanel = getHistoryPanel();
		int disabledViewIndex = UISupport.getComponentIndex( historyPanel, getHistoryPanelDisabledView() );
		// For example, a history panel built while disabled holds the placeholder at index 0 and
		// the link at index 1. The placeholder is removed and the new view is inserted at 0, so
		// the link stays after it.
		if( disabledViewIndex != -1 )
		{
			historyPanel.remove( disabledViewIndex );
			historyPanel.add( createTestRunHistoryView(), disabledViewIndex );

			// revalidate and repaint are needed because the children change after the panel may
			// already be on screen.
			historyPanel.revalidate();
			historyPanel.repaint();
		}
	}

	private void replaceDisabledCompareView()
	{
		JPanel comparePanel = getComparePanel();
		int disabledViewIndex = UISupport.getComponentIndex( comparePanel, getComparePanelDisabledView() );

		if( disabledViewIndex != -1 )
		{
			comparePanel.remove( disabledViewIndex );
			comparePanel.add( getSelectableTestRunView(), disabledViewIndex );

			comparePanel.revalidate();
			comparePanel.repaint();
		}
	}

	public void showTransactionLog( TestRun testRun, ModelItem modelItem )
	{
		// Requires an existing compare view. The baseline is cast to the same run type as testRun,
		// so it must match that type or be null.
		SelectableTestRunPanel testRunPanel = getSelectableTestRunView().selectableTestRunPanel;
		// Clearing first stops entries from an earlier run from mixing with the new ones.
		testRunPanel.clearTransactionLog();
		TestRun baseline = getSelectableTestRunView().getCurrentBaseline();
		testRunPanel.setTransactionLogActive( true );
		if( testRun instanceof ProjectRun )
		{
			testRunPanel.populateTransactionLogWith( ( ProjectRun )testRun, ( ProjectRun )baseline, true, modelItem );
		}
		else if( testRun instanceof TestSuiteRun )
		{
			testRunPanel.populateTransactionLogWith( ( TestSuiteRun )testRun, ( TestSuiteRun )baseline, true, modelItem );
		}
		else if( testRun instanceof TestCaseRun )
		{
			testRunPanel.populateTransactionLogWith( ( TestCaseRun )testRun, ( TestCaseRun )baseline, true, modelItem );
		}
	}

	public void handleTabSelection( String constraint )
	{
		// Only the Compare tab may trigger creation of the compare view; other tabs just update a
		// view that already exists. For example, selecting History before Compare was ever opened
		// changes nothing. After release() the holder is null and this method does nothing.
		if( selectableTestRunView != null && ( constraint.equals( COMPARE_VIEW ) || selectableTestRunView.isInitialized() ) )
		{
			AbstractCompareTestRunView view = getSelectableTestRunView();
			if( view != null )
			{
				// The transaction log is marked active only while the Compare tab is selected.
				view.setTransactionLogActive( constraint.equals( COMPARE_VIEW ) );
			}
		}
	}

	public LazyInitializationComponent getTransactionLogView()
	{
		return transactionLogPanel;
	}

	public LazyInitializationComponent getCompareView()
	{
		return comparePanel;
	}

	public LazyInitializationComponent getHistoryView()
	{
		return historyPanel;
	}

	@Override
	public void release()
	{
		EventBus.getEventBus().unregister( this );

		if( selectableTestRunView != null && getSelectableTestRunView() != null )
		{
			getSelectableTestRunView().release();
			selectableTestRunView = null;
		}

		if( testRunHistoryView != null )
		{
			testRunHistoryView.release();
			testRunHistoryView = null;
		}

		if( transactionLog != null )
		{
			transactionLog.release();
			transactionLog = null;
		}

		// Dropping these references lets the model objects be collected once the views are gone.
		modelItem = null;
		project = null;
	}

	private JPanel getComparePanel()
	{
		// get() builds the panel on first use; each initializer returns an SBPanel, which is why
		// the JPanel cast holds.
		return ( JPanel )comparePanel.get();
	}

	private JPanel getHistoryPanel()
	{
		return ( JPanel )historyPanel.get();
	}

	private AbstractCompareTestRunView getSelectableTestRunView()
	{
		return selectableTestRunView.get();
	}

	private TestRunHistoryDisabledView getHistoryPanelDisabledView()
	{
		return historyPanelDisabledView.get();
	}

	private TestRunHistoryDisabledView getComparePanelDisabledView()
	{
		return comparePanelDisabledView.get();
	}
}
