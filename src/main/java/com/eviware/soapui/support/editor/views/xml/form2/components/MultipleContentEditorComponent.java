/*
 * Edits a list of simple values stored on one particle, shown as a JList with Add, Edit and Delete
 * buttons. The list model keeps no copy: it reads and writes through the particle, so the particle
 * is the only store of the values. The Swing component is built lazily on the first getComponent
 * call. Values are entered through editMultiValue, which picks a text prompt, a pick list or a
 * file dialog from the particle's schema type. Add is disabled once the value count reaches the
 * particle's maxValues, and Edit and Delete follow the list selection.
 */
package com.eviware.soapui.support.editor.views.xml.form2.components;

import com.eviware.soapui.impl.wsdl.support.xsd.SchemaUtils;
import com.eviware.soapui.support.CommonJScrollPane;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.support.editor.views.xml.form2.EditorComponentFactory;
import com.eviware.soapui.support.editor.views.xml.form2.FormEditorComponent;
import com.eviware.soapui.support.editor.views.xml.form2.components.content.ContentEditor;
import com.eviware.soapui.support.editor.views.xml.form2.model.MultipleContentEditorParticle;
import com.eviware.soapui.support.listener.MouseResizeListener;
import com.welvitro.ready.ui.components.designkit.buttons.SBButtonBuilder;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.AbstractListModel;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.xmlbeans.SchemaType;

public class MultipleContentEditorComponent extends AbstractContentEditorComponent<MultipleContentEditorParticle>
{
	public static final MessageSupport messages = MessageSupport.getMessages( MultipleContentEditorComponent.class );
	private JComponent component;
	private JButton addButton;
	private JButton editButton;
	private JButton deleteButton;
	private JList list;
	private MultipleContentEditorListModel listModel;
	private CommonJScrollPane scrollPane;

	public MultipleContentEditorComponent( MultipleContentEditorParticle particle, FormEditorComponent parent,
			EditorComponentFactory factory )
	{
		super( particle, parent, factory );
	}

	@Override
	public JComponent getComponent()
	{
		// Built once: the raw panel is disabled, wrapped with the particle's description as
		// documentation, and given a mouse listener that lets the user drag to resize the scroll
		// pane.
		if( component == null )
		{
			initMultiEditorComponent();

			// The panel's border is recorded before component is replaced by the documentation
			// wrapper.
			setComponentBorder( component.getBorder() );

			component.setEnabled( false );
			component = createDocumentationWrapper( getParticle().getDescription(), component );
			component.setBorder( BorderFactory.createEmptyBorder( 0, 0, 2, 0 ) );

			MouseResizeListener listener = new MouseResizeListener( scrollPane, component, false );

			component.addMouseListener( listener );
			component.addMouseMotionListener( listener );
		}

		return component;
	}

	@Override
	public void setEnabled( boolean enabled )
	{
		component.setEnabled( enabled );
	}

	private void initMultiEditorComponent()
	{
		JPanel panel = new SBPanel( new BorderLayout() );
		panel.setOpaque( true );

		listModel = new MultipleContentEditorListModel();

		list = new JList( listModel );
		list.setFont( UISupport.getTextFieldFont() );
		scrollPane = new CommonJScrollPane( list );
		scrollPane.setVerticalScrollBarPolicy( ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS );
		// The vertical scroll bar is always shown and the list starts 300 by 60 pixels, a few rows
		// high.
		scrollPane.setPreferredSize( new Dimension( 300, 60 ) );
		panel.add( scrollPane, BorderLayout.CENTER );

		JXToolBar toolbar = UISupport.createToolbar();

		addButton = SBButtonBuilder.createSecondaryButton().setAction( new AddElementAction() ).build();
		toolbar.addFixed( addButton );

		toolbar.addRelatedGap();

		editButton = SBButtonBuilder.createSecondaryButton().setAction( new EditElementAction() ).build();
		toolbar.addFixed( editButton );

		toolbar.addRelatedGap();

		deleteButton = SBButtonBuilder.createSecondaryButton().setAction( new DeleteElementAction() ).build();
		toolbar.addFixed( deleteButton );

		toolbar.setPreferredSize( new Dimension( 20, 20 ) );
		panel.add( toolbar, BorderLayout.PAGE_START );

		list.addListSelectionListener( new ListSelectionListener()
		{
			@Override
			public void valueChanged( ListSelectionEvent e )
			{
				// A selected index of -1 means no row is selected, which disables Edit and Delete
				// together.
				editButton.setEnabled( list.getSelectedIndex() != -1 );
				deleteButton.setEnabled( list.getSelectedIndex() != -1 );
			}
		} );

		// component holds the raw panel only until getComponent wraps it.
		component = panel;
	}

	@Override
	public ContentEditor getEditorComponent()
	{
		return null;
	}

	@Override
	public boolean hasData()
	{
		// Reads the count from the particle, so any value added through the list counts at once.
		if( getParticle().getValueCount() > 0 )
		{
			return true;
		}
		return false;
	}

	private String editMultiValue( String value, String title )
	{
		// Chooses the dialog from the schema type: none gives a free text prompt; enumeration
		// options give a pick list; xs:boolean gives true or false; binary types give a file
		// chooser whose absolute path becomes the value; anything else gives a text prompt.
		// Options are checked only when a schema type exists, and a cancelled dialog yields null.
		String[] enumerationValues = getParticle().getOptions();
		SchemaType schemaType = getParticle().getSchemaType();
		if( schemaType == null )
		{
			value = UISupport.prompt( messages.get( "MultipleContentEditorComponent.dialog.EnterValue" ), title, value,
					UISupport.getTextFieldFont() );
			return value;
		}

		if( enumerationValues.length > 0 )
		{
			value = ( String )UISupport.prompt( "Select value", title, enumerationValues, value );
		}
		else
		{
			if( BOOLEAN_QNAME.equals( getParticle().getSchemaType().getName() ) )
			{
				value = ( String )UISupport.prompt( "Select value", title, new String[] { "true", "false" }, value );
			}
			else if( SchemaUtils.isBinaryType( getParticle().getSchemaType() ) )
			{
				File file = UISupport.getFileDialogs().open( null, "Select File", null, null, value );
				value = file == null ? null : file.getAbsolutePath();
			}
			else
			{
				value = UISupport.prompt( messages.get( "MultipleContentEditorComponent.dialog.EnterValue" ), title, value,
						UISupport.getTextFieldFont() );
			}
		}
		return value;
	}

	public class DeleteElementAction extends AbstractAction
	{
		public DeleteElementAction()
		{
			super( "Delete" );
		}

		public void actionPerformed( ActionEvent e )
		{
			int index = list.getSelectedIndex();
			if( index != -1 )
			{
				if( UISupport.confirm( "Delete selected value?", "Delete" ) )
				{
					listModel.removeValueAt( index );
					// After the removal, Add is re-enabled if the count has dropped below
					// maxValues.
					addButton.setEnabled( listModel.getSize() < getParticle().getMaxValues() );
				}
			}
		}
	}

	public class EditElementAction extends AbstractAction
	{
		public EditElementAction()
		{
			super( "Edit" );
		}

		public void actionPerformed( ActionEvent e )
		{
			int ix = list.getSelectedIndex();
			if( ix == -1 )
			{
				return;
			}
			String value = ( String )listModel.getElementAt( ix );

			value = editMultiValue( value, "Edit" );
			// A null result means the dialog was cancelled, so the stored value stays unchanged.
			if( value != null )
			{
				listModel.setValueAt( value, ix );
			}
		}
	}

	public class AddElementAction extends AbstractAction
	{
		public AddElementAction()
		{
			super( "Add" );
		}

		public void actionPerformed( ActionEvent e )
		{
			String value = editMultiValue( "", "Add" );
			if( value != null )
			{
				listModel.addValue( value );
			}

			// Runs even when the dialog was cancelled; with maxValues 3, adding the third value
			// disables Add.
			addButton.setEnabled( listModel.getSize() < getParticle().getMaxValues() );
		}
	}

	/**
	 * Has no storage of its own: size and elements come from the particle, and each mutation
	 * writes to the particle and then fires a contents change over the whole range so the list
	 * repaints.
	 */
	private class MultipleContentEditorListModel extends AbstractListModel
	{
		@Override
		public int getSize()
		{
			return getParticle().getValueCount();
		}

		@Override
		public Object getElementAt( int index )
		{
			return getParticle().getValueAt( index );
		}

		public void addValue( String value )
		{
			getParticle().addValue( value );
			fireContentsChanged( this, 0, getSize() );
		}

		public void setValueAt( String value, int ix )
		{
			getParticle().setValueAt( ix, value );
			fireContentsChanged( this, 0, getSize() );
		}

		public void removeValueAt( int index )
		{
			getParticle().removeValueAt( index );
			// The removed row is reported as its own interval before the full contents change, so
			// the list can drop it and its selection.
			fireIntervalRemoved( this, index, index );
			fireContentsChanged( this, 0, getSize() );
		}
	}
}
