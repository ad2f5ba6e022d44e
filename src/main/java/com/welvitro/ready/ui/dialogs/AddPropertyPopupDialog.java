/*
 * Undecorated modal popup, owned by a GetDataWizard, that asks for a name and value and creates a
 * property through the given PropertySelector. showPopup sets the global flag, pre-fills the name
 * from the selector's target and clears the value before it shows the dialog. Create hides the
 * dialog and returns focus to the selector only when creation succeeds. The close button and
 * Escape dispose the dialog instead.
 */
package com.welvitro.ready.ui.dialogs;

import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.icons.ImageLoaderSingleton;
import com.eviware.soapui.support.icons.ImagePath;
import com.eviware.soapui.support.propertyexpansion.GetDataWizard;
import com.eviware.soapui.support.propertyexpansion.PropertyExpansionTarget;
import com.eviware.soapui.support.propertyexpansion.PropertySelector;
import com.welvitro.ready.ui.components.designkit.buttons.SBButtonBuilder;
import com.welvitro.ready.ui.components.designkit.labels.LabelSize;
import com.welvitro.ready.ui.components.designkit.labels.SBLabel;
import com.welvitro.ready.ui.components.designkit.textfield.SBTextField;
import com.welvitro.ready.ui.components.designkit.textfield.TextFieldSize;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.soapui.ui.components.textfield.TextFieldFactory;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;

import net.miginfocom.swing.MigLayout;

public class AddPropertyPopupDialog extends JDialog
{
	private static final int POPUP_WIDTH = 200;
	private static final int POPUP_HEIGHT = 228;

	public static final String NAME_TITLE = "Name";
	public static final String VALUE_TITLE = "Value";
	public static final String CREATE_BUTTON_TITLE = "Create";
	public static final String ADD_SOURCE_PROPERTY_TEXT = "Add source property";
	private static final String CLOSE_BUTTON_TEXT = "Close";

	private final SBTextField nameField;
	private final SBTextField valueField;
	private final PropertyExpansionTarget target;
	/**
	 * The flag is not final because each showPopup call sets it, and the Create action reads
	 * whatever the last call stored.
	 */
	private boolean isGlobal;

	public AddPropertyPopupDialog( GetDataWizard getDataWizard, PropertySelector propertySelector )
	{
		super( getDataWizard );

		target = propertySelector.getTarget();

		// The frame is removed here, so the close button added below is the dialog's own way to
		// close.
		setUndecorated( true );
		getRootPane().setWindowDecorationStyle( JRootPane.NONE );
		setModal( true );
		setResizable( false );
		// The size is fixed at 200 by 228 pixels through the preferred and maximum sizes, and pack
		// uses it at the end of the constructor.
		setPreferredSize( new Dimension( POPUP_WIDTH, POPUP_HEIGHT ) );
		setMaximumSize( new Dimension( POPUP_WIDTH, POPUP_HEIGHT ) );

		JPanel contentPane = new SBPanel(
				new MigLayout( "wrap", "16[grow,fill]0", "0[grow,fill]16[]2[]14[]2[]16[grow,fill]16" ) );
		setContentPane( contentPane );
		contentPane.setBorder( BorderFactory.createLineBorder( GlobalStyles.Common.LIGHT_BORDER_COLOR ) );

		AbstractAction action = new AbstractAction()
		{
			@Override
			public void actionPerformed( ActionEvent e )
			{
				dispose();
			}
		};

		action.putValue( Action.SMALL_ICON, ImageLoaderSingleton.INSTANCE.load( ImagePath.themed( "/close.svg" ) ) );
		action.putValue( Action.SHORT_DESCRIPTION, CLOSE_BUTTON_TEXT );
		JButton closeButton = UISupport.createToolbarButton( action );

		JPanel titlePanel = new SBPanel( new MigLayout( "", "0[grow,fill][align right]0", "0[]0" ) );
		SBLabel title = new SBLabel( LabelSize.LARGE );
		title.setText( ADD_SOURCE_PROPERTY_TEXT );
		closeButton.setContentAreaFilled( false );
		titlePanel.add( title, "gaptop 8" );
		titlePanel.add( closeButton );
		contentPane.add( titlePanel );

		SBLabel nameLabel = new SBLabel( NAME_TITLE, LabelSize.SMALL );
		nameLabel.setHorizontalAlignment( SwingConstants.LEFT );
		contentPane.add( nameLabel );
		nameField = TextFieldFactory.createTextFieldWithSize( TextFieldSize.SMALL );
		contentPane.add( nameField, "gapright 16" );

		SBLabel valueLabel = new SBLabel( VALUE_TITLE, LabelSize.SMALL );
		contentPane.add( valueLabel );
		valueField = TextFieldFactory.createTextFieldWithSize( TextFieldSize.SMALL );
		contentPane.add( valueField, "gapright 16" );

		JButton createButton = SBButtonBuilder.createPrimaryButton()
				.setAction( new AbstractAction( CREATE_BUTTON_TITLE )
				{

					@Override
					public void actionPerformed( ActionEvent e )
					{
						// The selector reports whether creation succeeded. On false, the dialog
						// stays open with its text, so the user can correct it.
						boolean created = propertySelector.createProperty( nameField.getText(), valueField.getText(),
								isGlobal );
						if( created )
						{
							// Hiding, not disposing, lets showPopup show the same instance again.
							// Because the dialog is modal, this also releases the showPopup call
							// that is blocked on setVisible(true).
							setVisible( false );
							propertySelector.requestFocus();
						}
					}
				} ).build();

		contentPane.add( createButton, "gapright 16" );

		// As the default button, Create also runs when Enter is pressed in either field.
		getRootPane().setDefaultButton( createButton );

		// Escape works from any focused component in the window and closes the dialog just like
		// the close button.
		getRootPane().registerKeyboardAction( e -> dispose(), KeyStroke.getKeyStroke( KeyEvent.VK_ESCAPE, 0 ),
				JComponent.WHEN_IN_FOCUSED_WINDOW );

		pack();
	}

	public void showPopup( boolean isGlobal )
	{
		this.isGlobal = isGlobal;
		// The name is refilled from the target on each showing, and the value is cleared, so
		// nothing carries over from the last use.
		nameField.setText( target.getNameForCreation() );
		valueField.setText( null );
		// The dialog is modal, so this call does not return until the dialog is hidden or
		// disposed.
		setVisible( true );
	}
}
