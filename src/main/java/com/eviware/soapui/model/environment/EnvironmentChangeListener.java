/*
 * Keeps environment-related Swing controls in step with project environment events. Each
 * constructor fills only one UI target, either a combo box holder or a set-endpoint button, so
 * every handler checks its target for null and does nothing for the other kind. The combo box is
 * rebuilt on add, remove, rename, reorder and switch, and the button is enabled only while the
 * project is out of environment mode. Most rebuilds save the current selection first and restore
 * it afterwards.
 */
package com.eviware.soapui.model.environment;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.model.support.EnvironmentComboBoxHolder;
import com.eviware.soapui.model.support.ProjectListenerAdapter;

import javax.annotation.CheckForNull;
import javax.swing.JButton;

public class EnvironmentChangeListener extends ProjectListenerAdapter
{
    @CheckForNull
    private WsdlProjectPro project;
    @CheckForNull
    private EnvironmentComboBoxHolder comboBoxHolder;

    private JButton setEndpointButton;

    public EnvironmentChangeListener( WsdlProjectPro project, EnvironmentComboBoxHolder comboBoxHolder )
    {
        this.project = project;
        this.comboBoxHolder = comboBoxHolder;
    }

    public EnvironmentChangeListener( WsdlProjectPro project, JButton setEndpointButton )
    {
        this.project = project;
        this.setEndpointButton = setEndpointButton;
    }

    @Override
    public void environmentAdded( Environment env )
    {
        if( comboBoxHolder != null )
        {
            // The index is saved before rebuilding and restored afterwards, so the same position
            // is selected again once the new entry has been added.
            int index = comboBoxHolder.getComboBox().getSelectedIndex();
            comboBoxHolder.updateComboBox();
            comboBoxHolder.getComboBox().setSelectedIndex( index );
        }
    }

    @Override
    public void environmentRemoved( Environment env, int removedIndex )
    {
        if( comboBoxHolder != null )
        {
            // Unlike the other handlers, no selection is saved or restored here.
            comboBoxHolder.updateComboBox();
        }
    }

    @Override
    public void environmentRenamed( Environment environment, String oldName, String newName )
    {
        if( comboBoxHolder != null )
        {
            int index = comboBoxHolder.getComboBox().getSelectedIndex();
            comboBoxHolder.updateComboBox();
            comboBoxHolder.getComboBox().setSelectedIndex( index );
        }
    }

    @Override
    public void environmentsReordered()
    {
        if( comboBoxHolder != null )
        {
            // Reordering moves entries to new positions, so the selection is restored by its text;
            // restoring by index would select whichever environment now sits at the old position.
            String selectedItem = (String)comboBoxHolder.getComboBox().getSelectedItem();
            comboBoxHolder.updateComboBox();
            comboBoxHolder.getComboBox().setSelectedItem( selectedItem );
        }
    }

    @Override
    public void environmentSwitched( Environment environment )
    {
        if( environment != null && project != null && comboBoxHolder != null )
        {
            // The switched-to environment's name is passed so that the rebuilt box selects it.
            comboBoxHolder.updateComboBox( environment.getName() );
        }

        if( setEndpointButton != null )
        {
            // The button is disabled in environment mode and enabled otherwise, including when no
            // project is set.
            if( project != null && project.isEnvironmentMode() )
            {
                setEndpointButton.setEnabled( false );
            }
            else
            {
                setEndpointButton.setEnabled( true );
            }
        }


    }
}
