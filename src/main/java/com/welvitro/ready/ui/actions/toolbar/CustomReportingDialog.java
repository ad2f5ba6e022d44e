/*
 * Modal reporting dialog that wraps a caller-supplied component at a fixed 1200 by 860 size and
 * adds Cancel and Save buttons. The component must be stored before initLayout runs, because
 * buildContent places that field into a single full-size cell. The two border overrides give the
 * content 16 pixels of padding on three sides and the button bar 16 on all four.
 */
package com.welvitro.ready.ui.actions.toolbar;

import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.ui.common.dialog.ReadyApiBaseDialog;
import com.welvitro.ready.ui.components.designkit.buttons.ButtonSize;
import com.welvitro.ready.ui.components.designkit.buttons.SBButton;
import com.welvitro.ready.ui.components.designkit.buttons.SBButtonBuilder;

import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.Border;

import net.miginfocom.swing.MigLayout;

public class CustomReportingDialog extends ReadyApiBaseDialog
{
	private static final Dimension DEFAULT_SIZE = new Dimension( 1200, 860 );
	private static final int DEFAULT_PADDING = 16;
	private JComponent content;

	public CustomReportingDialog( String title, JComponent content )
	{
		super( title, DEFAULT_SIZE );
		this.content = content;
		// This runs last, after content is assigned, so anything it builds from that field sees
		// the caller's component and not null.
		initLayout();
	}

	@Override
	public JComponent buildContent()
	{
		// Zero insets and a single growing, filling row and column let the wrapped component take
		// all of the content area.
		JPanel contentPanel = new SBPanel( new MigLayout( "wrap", "0[grow,fill]0", "0[grow,fill]0" ) );
		contentPanel.add( content );
		// Save is wired to the base dialog's OK action, so it closes the dialog the way OK would.
		SBButton saveButton = SBButtonBuilder.createPrimaryButton( ButtonSize.MEDIUM ).setAction( new DefaultOkButtonAction( this, "Save" ) ).build();
		// Cancel is added before Save, which sets their order in the button bar.
		addCancelButton();
		addButton( saveButton );
		return contentPanel;
	}

	@Override
	protected Border buildContentBorder()
	{
		// The bottom edge gets no padding here because the bottom panel's own border already adds
		// 16 pixels above the buttons.
		return BorderFactory.createEmptyBorder( DEFAULT_PADDING, DEFAULT_PADDING, 0, DEFAULT_PADDING );
	}

	@Override
	protected Border getDefaultBottomPanelBorder()
	{
		return BorderFactory.createEmptyBorder( DEFAULT_PADDING, DEFAULT_PADDING, DEFAULT_PADDING, DEFAULT_PADDING );
	}
}
