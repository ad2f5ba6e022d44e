/*
 * Lays out a group particle as a panel with a toolbar on top, when it has a parent, and a form of
 * child rows below, building each child through the factory. The root, and groups that expand at
 * construction, build their children at once. Other groups stay hidden and empty until showContent
 * first runs. Enabling, data checks and validation reach only children already built.
 */
package com.eviware.soapui.support.editor.views.xml.form2.components;

import com.eviware.soapui.support.components.SimpleForm;
import com.eviware.soapui.support.editor.views.xml.form2.ComponentValidationError;
import com.eviware.soapui.support.editor.views.xml.form2.EditorComponentFactory;
import com.eviware.soapui.support.editor.views.xml.form2.FormEditorComponent;
import com.eviware.soapui.support.editor.views.xml.form2.model.FormEditorParticle;
import com.eviware.soapui.support.editor.views.xml.form2.model.SequenceEditorParticle;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * The form of an element with children: a titled, collapsible group with a row or block per child. The message's
 * own element shows its children without a title. While the view shows only the first nodes, a group builds its
 * children when it is first opened.
 */
public class SequenceEditorComponent extends AbstractEditorComponent<SequenceEditorParticle>
{
	private final List<FormEditorComponent> subComponents = new ArrayList<>();
	private final JPanel mainPanel;
	private final SimpleForm form;
	/**
	 * Set once the children are built, so showContent never adds them to the form twice.
	 */
	private boolean built;

	public SequenceEditorComponent( SequenceEditorParticle particle, FormEditorComponent parent, EditorComponentFactory factory )
	{
		super( particle, parent, factory );
		mainPanel = createContentPanel();
		form = startForm();
		// The root has no parent and gets no toolbar.
		if( parent != null )
		{
			mainPanel.add( buildToolbar( shouldExpandNodes() ), BorderLayout.NORTH );
		}
		mainPanel.add( form.getPanel(), BorderLayout.CENTER );
		if( parent == null || shouldExpandNodes() )
		{
			buildSubComponents();
		}
		else
		{
			// Stays hidden and empty until showContent builds the children.
			form.getPanel().setVisible( false );
		}
	}

	private void buildSubComponents()
	{
		built = true;
		for( FormEditorParticle child : getParticle().getParticles() )
		{
			FormEditorComponent component = getFactory().buildEditorComponent( child, this );
			// Children that have no component, or that are hidden for the view type, are left out,
			// so the list holds only what the form shows.
			if( component != null && isVisibleForViewType( component ) )
			{
				subComponents.add( component );
				addEditorToForm( form, component, false );
			}
		}
	}

	@Override
	public void showContent()
	{
		if( !built )
		{
			buildSubComponents();
		}
		super.showContent();
	}

	/**
	 * The live list, not a copy.
	 */
	public List<FormEditorComponent> getSubComponents()
	{
		return subComponents;
	}

	@Override
	public JComponent getComponent()
	{
		return mainPanel;
	}

	@Override
	public JComponent getContentComponent()
	{
		return form.getPanel();
	}

	/**
	 * A group not yet built has no subcomponents, so this call changes nothing in it.
	 */
	@Override
	public void setEnabled( boolean enabled )
	{
		for( FormEditorComponent component : subComponents )
		{
			component.setEnabled( enabled );
		}
	}

	/**
	 * Gives false for a group not yet built.
	 */
	@Override
	public boolean hasData()
	{
		for( FormEditorComponent component : subComponents )
		{
			if( component.hasData() )
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Every child is checked without stopping at the first failure, so the list gets all errors; a
	 * group not yet built passes.
	 */
	@Override
	public boolean validate( List<ComponentValidationError> errorList )
	{
		boolean result = true;
		for( FormEditorComponent component : subComponents )
		{
			if( !component.validate( errorList ) )
			{
				result = false;
			}
		}
		return result;
	}
}
