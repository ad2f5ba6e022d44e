/*
 * Placeholder form content shown for large documents in place of real editors: a message and two
 * buttons, one switching the editor to its XML view and the other rebuilding the form with the
 * ONLY_FIRST_NODE view type. It holds no values of its own, ignores setEnabled and always reports
 * data.
 */
package com.eviware.soapui.support.editor.views.xml.form2.components;

import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.editor.views.xml.form2.EditorComponentFactory;
import com.eviware.soapui.support.editor.views.xml.form2.FormEditorComponent;
import com.eviware.soapui.support.editor.views.xml.form2.FormEditorView;
import com.eviware.soapui.support.editor.views.xml.form2.model.FormEditorParticle;
import com.welvitro.ready.ui.components.designkit.buttons.SBButtonBuilder;
import com.welvitro.ready.ui.style.GlobalStyles;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class DisabledFormEditorComponent extends AbstractEditorComponent
{
	private JPanel mainPanel;
	private static final MessageSupport message = MessageSupport.getMessages( DisabledFormEditorComponent.class );
	/**
	 * The fixed-width div makes the label wrap the localized message instead of growing to one
	 * long line.
	 */
	public static final String MESSAGE = "<html><div style='width: 300px;'>"
			+ message.get( "DisabledFormEditorComponent.largeDocument.message" ) + "</div><html>";

	public DisabledFormEditorComponent( FormEditorParticle particle, FormEditorComponent parent,
			EditorComponentFactory factory )
	{
		super( particle, parent, factory );

		buildContent();
	}

	private void buildContent()
	{
		// The wrap constraint puts each added component on its own centered row, with 32 px
		// horizontal insets and 16 px row gaps after the first.
		mainPanel = new SBPanel( new MigLayout( "wrap,center", "32[]32", "32[]16[]" ) );
		JLabel messageLabel = new JLabel( MESSAGE );
		messageLabel.setFont( GlobalStyles.titleFont() );
		mainPanel.add( messageLabel, "center" );

		JButton openXmlEditorButton = SBButtonBuilder.createSecondaryButton()
				.setText( message.get( "DisabledFormEditorComponent.largeDocument.ButtonView" ) ).build();
		openXmlEditorButton.addActionListener( new ActionListener()
		{
			@Override
			public void actionPerformed( ActionEvent e )
			{
				getFormEditorView().getEditor().selectView( "XML" );
			}
		} );
		mainPanel.add( openXmlEditorButton, "center" );

		mainPanel.add( new JLabel( "or" ), "center" );

		JButton showInFormButton = SBButtonBuilder.createSecondaryButton()
				.setText( message.get( "DisabledFormEditorComponent.largeDocument.ButtonForm" ) ).build();
		showInFormButton.addActionListener( new ActionListener()
		{
			@Override
			public void actionPerformed( ActionEvent e )
			{
				// Saving is turned off during the rebuild, and the finally block restores saving
				// and the cursor even if the rebuild throws.
				UISupport.setHourglassCursor();
				FormEditorView formEditorView = getFormEditorView();
				try
				{
					formEditorView.disableSave();
					formEditorView.setViewTypeValue( FormEditorView.ViewType.ONLY_FIRST_NODE );
					formEditorView.rebuildEditor();
				}
				finally
				{
					formEditorView.enableSave();
					UISupport.resetCursor();
				}
			}
		} );
		mainPanel.add( showInFormButton, "center" );
	}

	@Override
	public JComponent getComponent()
	{
		return mainPanel;
	}

	@Override
	public void setEnabled( boolean enabled )
	{
	}

	@Override
	public boolean hasData()
	{
		// Always true, so this placeholder is treated as holding data.
		return true;
	}
}
