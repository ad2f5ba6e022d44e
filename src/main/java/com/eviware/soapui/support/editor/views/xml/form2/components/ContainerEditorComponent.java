/*
 * Builds the Swing editor for a repeating container particle: a toolbar with Add plus Delete or
 * Clear sits above a form holding one child editor per item. When shouldExpandNodes() is true at
 * construction, child editors are built at once; otherwise items are parked in
 * particlesWithoutContainer and turned into editors only when showContent() runs. The components
 * list and the deferred list together track the items, and each action ends with enableButtons()
 * so button states follow the particle's count against minOccurs and maxOccurs. The
 * addEditorToForm override gives each child toolbar its own Delete button.
 */
package com.eviware.soapui.support.editor.views.xml.form2.components;

import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.support.components.SimpleForm;
import com.eviware.soapui.support.editor.views.xml.form2.ComponentValidationError;
import com.eviware.soapui.support.editor.views.xml.form2.EditorComponentFactory;
import com.eviware.soapui.support.editor.views.xml.form2.FormEditorComponent;
import com.eviware.soapui.support.editor.views.xml.form2.FormEditorView;
import com.eviware.soapui.support.editor.views.xml.form2.model.ContainerEditorParticle;
import com.eviware.soapui.support.editor.views.xml.form2.model.FormEditorParticle;
import com.welvitro.ready.ui.components.designkit.buttons.SBButtonBuilder;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class ContainerEditorComponent extends AbstractEditorComponent<ContainerEditorParticle>
{
	private JPanel mainPanel;

	/**
	 * Child editors currently placed in the form; setEnabled, hasData and validate look only at
	 * this list, never at deferred items.
	 */
	private List<FormEditorComponent> components = new ArrayList<FormEditorComponent>();
	/**
	 * Items not yet turned into editors because nodes were not expanded; showContent drains it,
	 * and enableButtons counts it so the buttons still work before expansion.
	 */
	private List<FormEditorParticle> particlesWithoutContainer = new ArrayList<>();
	private SimpleForm form;
	private JButton addButton;
	private JPanel contentPanel;
	private JButton deleteButton;
	private JButton clearButton;

	public ContainerEditorComponent( ContainerEditorParticle particle, FormEditorComponent parent,
			EditorComponentFactory factory )
	{
		super( particle, parent, factory );

		buildContent();
	}

	private void buildContent()
	{
		mainPanel = createContentPanel();
		mainPanel.add( buildToolbar(), BorderLayout.NORTH );

		form = startForm();
		for( int i = 0; i < getParticle().getCount(); i++ )
		{
			boolean showContentOnly = hasContentOnly();
			// With expansion off, nothing is built here and each item is deferred; with it on, an
			// item gets an editor only if the factory returns one and the current view type allows
			// it.
			if( shouldExpandNodes() )
			{
				FormEditorComponent editorComponent = getFactory().buildEditorComponent( getParticle().get( i ), this );
				if( editorComponent != null && isVisibleForViewType( editorComponent ) )
				{
					components.add( editorComponent );
					addEditorToForm( form, editorComponent, showContentOnly );
				}
			}
			else
			{
				particlesWithoutContainer.add( getParticle().get( i ) );
			}
		}

		contentPanel = form.getPanel();
		mainPanel.add( contentPanel, BorderLayout.CENTER );

		// No built editors means the content area starts hidden, for example when every item was
		// deferred.
		if( components.isEmpty() )
		{
			hideContent();
		}

		// Runs after both lists are filled, because the button states depend on their sizes.
		enableButtons();
	}

	@Override
	public void setEnabled( boolean enabled )
	{
		for( FormEditorComponent component : components )
		{
			component.setEnabled( enabled );
		}
	}

	@Override
	public FormEditorComponent addEditorToForm( SimpleForm form, FormEditorComponent editor, boolean contentOnly )
	{
		// The base class places the editor first; the Delete button is then appended after glue on
		// the child's own toolbar, bound to that child, and a child without a toolbar gets no
		// Delete button.
		FormEditorComponent editorComponent = super.addEditorToForm( form, editor, contentOnly );
		JXToolBar toolbar = editorComponent.getToolbar();
		if( toolbar != null )
		{
			toolbar.addGlue();
			toolbar.addFixed( SBButtonBuilder.createSecondaryButton().setAction( new DeleteItemAction( editorComponent ) )
					.build() );
		}
		else
		{
			System.out.println( "Missing toolbar for component: " + editorComponent.getParticle().getName() );
		}

		return editorComponent;
	}

	private JComponent buildToolbar()
	{
		JXToolBar toolbar = super.buildToolbar( true );
		// Buttons appear unless count equals both minOccurs and maxOccurs: for 1..1 with count 1
		// there are none, while for 0..1 with count 1 count differs from minOccurs, so Add and
		// Delete are added.
		if( getParticle().getCount() != getParticle().getMinOccurs() || getParticle().getCount() != getParticle().getMaxOccurs() )
		{
			toolbar.addGlue();

			addButton = SBButtonBuilder.createSecondaryButton().setAction( new AddItemAction() ).build();
			toolbar.addFixed( addButton );

			if( hasContentOnly() )
			{
				// A null target tells DeleteItemAction to delete whichever single item exists,
				// which fits a 0..1 container.
				deleteButton = SBButtonBuilder.createSecondaryButton().setAction( new DeleteItemAction( null ) ).build();
				toolbar.addFixed( deleteButton );
			}
			else
			{
				clearButton = SBButtonBuilder.createSecondaryButton().setAction( new ClearItemsAction() ).build();
				toolbar.addFixed( clearButton );
			}
		}
		return toolbar;
	}

	private boolean hasContentOnly()
	{
		ContainerEditorParticle particle = getParticle();
		// True only for an optional single item, minOccurs 0 and maxOccurs 1.
		if( particle.getMinOccurs() == 0 && particle.getMaxOccurs() == 1 )
		{
			return true;
		}
		return false;
	}

	private void enableButtons()
	{
		// Each button is null when buildToolbar skipped it; Add stays enabled while count is below
		// maxOccurs, so a count of 2 against a maximum of 2 disables it.
		if( addButton != null )
		{
			addButton.setEnabled( getParticle().getCount() < getParticle().getMaxOccurs() );
		}
		if( deleteButton != null )
		{
			// Delete needs exactly one item, built or deferred, since its null target resolves
			// only to a sole item.
			deleteButton.setEnabled( components.size() == 1 || particlesWithoutContainer.size() == 1 );
		}
		if( clearButton != null )
		{
			clearButton.setEnabled( components.size() > 0 || !particlesWithoutContainer.isEmpty() );
		}
	}

	@Override
	public JComponent getComponent()
	{
		return mainPanel;
	}

	@Override
	public JComponent getContentComponent()
	{
		return contentPanel;
	}

	@Override
	public boolean hasData()
	{
		// Deferred items are not counted, so an unexpanded container reports no data.
		if( components.size() > 0 )
		{
			return true;
		}
		return false;
	}

	@Override
	public boolean validate( List<ComponentValidationError> errorList )
	{
		boolean result = true;
		// Every child is validated even after a failure, so each one can add its errors to
		// errorList.
		for( FormEditorComponent component : components )
		{
			if( !component.validate( errorList ) )
			{
				result = false;
			}
		}
		return result;
	}

	@Override
	public void showContent()
	{
		// Clearing the deferred list afterwards keeps a second call from building duplicate
		// editors.
		if( !particlesWithoutContainer.isEmpty() )
		{
			for( FormEditorParticle particle : particlesWithoutContainer )
			{
				FormEditorComponent editorComponent = getFactory().buildEditorComponent( particle, this );
				if( editorComponent != null && isVisibleForViewType( editorComponent ) )
				{
					components.add( editorComponent );
					addEditorToForm( form, editorComponent, hasContentOnly() );
				}
				// For a 0..1 container a sequence child is expanded too; instanceof is false on a
				// null editor.
				if( hasContentOnly() && editorComponent instanceof SequenceEditorComponent )
				{
					( ( SequenceEditorComponent )editorComponent ).showContent();
				}
			}
			particlesWithoutContainer.clear();
		}

		super.showContent();
	}

	private class AddItemAction extends AbstractAction
	{
		private AddItemAction()
		{
			super( "Add" );
		}

		public void actionPerformed( ActionEvent e )
		{
			if( UISupport.confirm( "Add new item?", "Add" ) )
			{
				ContainerEditorParticle particle = getParticle();
				// A complex particle in expanded mode switches the view type to ONLY_FIRST_NODE
				// before anything is built.
				if( shouldExpandNodes() && particle.isComplex( particle ) )
				{
					getFormEditorView().setViewTypeValue( FormEditorView.ViewType.ONLY_FIRST_NODE );
				}

				// Deferred items become editors first, so the new item's editor is appended after
				// them and the form order matches the model.
				showContent();

				FormEditorComponent component = getFactory().buildEditorComponent( particle.addNew(),
						ContainerEditorComponent.this );
				if( component != null )
				{
					components.add( component );

					addEditorToForm( form, component, hasContentOnly() );
				}
				mainPanel.revalidate();

				enableButtons();
			}
		}
	}

	private class ClearItemsAction extends AbstractAction
	{
		private ClearItemsAction()
		{
			super( "Clear" );
		}

		public void actionPerformed( ActionEvent e )
		{
			if( UISupport.confirm( "Clear all items?", "Clear" ) )
			{
				// Both the model and the form panel are emptied, and the deferred list as well, so
				// enableButtons then disables Clear.
				components.clear();
				getParticle().removeAll();

				form.getPanel().removeAll();
				particlesWithoutContainer.clear();

				mainPanel.revalidate();

				enableButtons();
			}
		}
	}

	private class DeleteItemAction extends AbstractAction
	{
		private FormEditorComponent editorComponent;

		private DeleteItemAction( FormEditorComponent editorComponent )
		{
			super( "Delete..." );
			this.editorComponent = editorComponent;
		}

		public void actionPerformed( ActionEvent e )
		{
			if( UISupport.confirm( "Delete this item?", "Delete" ) )
			{
				// A null target resolves to the sole built editor; with zero or several editors,
				// component stays null and only the deferred branch below can act.
				FormEditorComponent component = editorComponent == null && components.size() == 1 ? components.get( 0 )
						: editorComponent;

				if( component != null )
				{
					// The form changes only when the model actually removed the item.
					if( getParticle().remove( component.getParticle() ) )
					{

						int ix = components.indexOf( component );
						components.remove( component );

						// Deleting from the container toolbar removes the child's content
						// component, while a per-item delete removes the child's whole component.
						form.getPanel().remove(
								editorComponent == null ? component.getContentComponent() : component.getComponent() );

						// Editors after the removed one are retitled; deleting index 1 of 4 calls
						// updateTitle on the two that moved to indexes 1 and 2.
						while( ix < components.size() )
						{
							components.get( ix++ ).updateTitle();
						}

						mainPanel.revalidate();
					}
				}
				// A single deferred item is removed from the model as well, covering a delete made
				// before the content was expanded.
				if( particlesWithoutContainer.size() == 1 )
				{
					getParticle().remove( particlesWithoutContainer.get( 0 ) );
					particlesWithoutContainer.clear();
				}

				enableButtons();
			}
		}

	}
}
