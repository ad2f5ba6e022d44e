/*
 * Base layout for the API Connection test step dialogs: a divider line, the step-name panel, a
 * subclass-supplied content panel and the bottom button panel, stacked in one column. buildUi
 * first calls buildContentPanel so that getContentPanel can return the finished panel when it is
 * added. Subclasses also use createHorizontalLine as a divider.
 */
package com.welvitro.ready.ui.dialogs;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.SBPanel;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.soapui.ui.dialogs.AddRequestTestStepBaseDialog;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public abstract class AddMultiConfigurationTestStepBaseDialog extends AddRequestTestStepBaseDialog
{

	public static final String DIALOG_TITLE = "Add API Connection Test Step";
	private static final int DEFAULT_LINE_WIDTH_PX = 1;

	public AddMultiConfigurationTestStepBaseDialog( ModelItem modelItem, String dialogTitle )
	{
		super( modelItem, dialogTitle );
	}

	/**
	 * Subclasses build and store their content here. buildUi calls it before getContentPanel, so
	 * the content must exist when this method returns.
	 */
	protected abstract void buildContentPanel();

	@Override
	protected void buildUi()
	{
		// There are four rows with 12-pixel gaps, and only the third row, the content panel, grows
		// to fill the space.
		setLayout( new MigLayout( "wrap", "0[grow, fill]0", "0[]12[]12[grow, fill]12[]0" ) );

		buildContentPanel();

		add( createHorizontalLine() );
		add( buildStepNamePanel() );
		add( getContentPanel() );
		add( buildBottomPanel() );

		// The minimum size is 820 by 670 pixels.
		setMinimumSize( new Dimension( 820, 670 ) );
	}

	protected Component createHorizontalLine()
	{
		JPanel horizontalLinePanel = new SBPanel( new MigLayout( "", "0[grow, fill]0", "0[]0" ) );
		// An empty panel with a one-pixel top matte border draws the line, and the border sets its
		// colour.
		horizontalLinePanel.setBorder( BorderFactory.createMatteBorder( DEFAULT_LINE_WIDTH_PX, 0, 0, 0, GlobalStyles.Common.HORIZONTAL_LINE_COLOR ) );
		return horizontalLinePanel;
	}

	protected abstract Component getContentPanel();
}
