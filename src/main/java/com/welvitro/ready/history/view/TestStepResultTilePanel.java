/*
 * An expandable tile showing one test step result, titled with the step's name. In non-diff mode
 * the title also gives the step's duration and a status, shown as an icon where one exists or as
 * bracketed text otherwise.
 */
package com.welvitro.ready.history.view;

import com.eviware.soapui.model.ExecutionState;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.model.tree.SoapUITreeNodeRenderer;
import com.welvitro.ready.ui.components.designkit.labels.SBLabel;
import com.welvitro.ready.ui.components.designkit.panel.SBExpandableTilePanel;
import com.welvitro.ready.ui.style.gradient.TestItemComponent;

import javax.swing.Icon;
import javax.swing.JLabel;

public class TestStepResultTilePanel extends SBExpandableTilePanel implements TestItemComponent
{
	private final TestStepResult testStepResult;
	private final boolean diff;


	public TestStepResultTilePanel( TestStepResult testStepResult, boolean diff )
	{
		// The title is built in a static helper because it has to be passed to the super
		// constructor before any fields are set.
		super( buildTitle( testStepResult, diff ), null, false );
		this.testStepResult = testStepResult;
		this.diff = diff;

		if( !diff )
		{
			showStatusAsIcon( testStepResult );
		}
	}


	private static String buildTitle( TestStepResult testStepResult, boolean diff )
	{
		if( diff )
		{
			return testStepResult.getTestStep().getName();
		}

		// For a step that can have assertions and took 120 ms, the title reads "<step name>
		// finished in 120ms with assertion status:".
		String statusLabel = ClientTransactionLogView.canHaveAssertions( testStepResult ) ? "assertion status" : "status";
		return testStepResult.getTestStep().getName() + " finished in " + testStepResult.getTimeTaken() + "ms with " + statusLabel + ":";
	}


	private void showStatusAsIcon( TestStepResult testStepResult )
	{
		TestStepResult.TestStepStatus status = testStepResult.getStatus();
		Icon statusIcon = SoapUITreeNodeRenderer.getExecutionStateIcon( ExecutionState.mapStatus(status.name()) );
		// When the execution state has no icon, the status is written into the title instead,
		// producing "...status: [<status>]."
		if( statusIcon == null )
		{
			this.setTitle( this.getTitle() + " [" + status + "]." );
			return;
		}

		SBLabel titleLabel = this.getTitleLabel();
		// LEADING places the text before the icon, so the title reads as a sentence that ends with
		// the status icon.
		titleLabel.setHorizontalTextPosition( JLabel.LEADING );
		titleLabel.setToolTipText( status.toString() );
		// The accessible name and tooltip include the status, because visually it is carried only
		// by the icon.
		titleLabel.getAccessibleContext().setAccessibleName( this.getTitle() + " " + status );

		this.setTitleIcon( statusIcon );
	}


	public TestStepResult getTestStepResult()
	{
		return testStepResult;
	}


	@Override
	public Object getAssociatedItem()
	{
		return testStepResult;
	}


	@Override
	public boolean isDiff()
	{
		return diff;
	}
}
