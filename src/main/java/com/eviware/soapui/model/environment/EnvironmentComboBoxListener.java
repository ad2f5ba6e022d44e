/*
 * Turns combo box selections into changes of the project's active environment, and opens the
 * environments dialog when a configure message for the same project arrives on the event bus. The
 * constructor registers the instance with the event bus, so release has to be called to unregister
 * it once the listener is no longer needed.
 */
package com.eviware.soapui.model.environment;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.model.Releasable;
import com.eviware.soapui.ready.actions.EnvironmentsActionFromGlobalBar;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.core.EventBus;
import com.welvitro.ready.functional.view.ConfigureEnvironmentsMessage;
import com.welvitro.ready.ui.components.designkit.combobox.SBComboBox;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.annotation.CheckForNull;

import net.engio.mbassy.listener.Handler;

public class EnvironmentComboBoxListener implements ActionListener, Releasable
{
    @CheckForNull
    private WsdlProjectPro project;

    public EnvironmentComboBoxListener( WsdlProjectPro project )
    {
        this.project = project;
        EventBus.getEventBus().register( this );
    }

    @Override
    public void actionPerformed( ActionEvent e )
    {
        // The cast assumes the event source is an SBComboBox of strings; a null selection becomes
        // an empty string through toStringOrEmpty.
        SBComboBox<String> comboBox = (SBComboBox<String>)e.getSource();
        Object selectedObject = comboBox.getSelectedItem();

        String item = StringUtils.toStringOrEmpty( selectedObject );

        if( project != null )
        {
            // The "No Environment" entry maps to the default environment; any other text is looked
            // up by name, and a name with no match leaves the active environment unchanged.
            if( "No Environment".equals( item ) )
            {
                project.setActiveEnvironment( DefaultEnvironment.getInstance() );
            }
            else
            {
                Environment env = project.getEnvironmentByName( item );
                if( env != null )
                {
                    project.setActiveEnvironment( env );
                }
            }
        }

        comboBox.requestFocus();
    }

    @Handler
    public void onConfigureEnvironments( ConfigureEnvironmentsMessage message )
    {
        // Messages that carry a different project are ignored by comparing project ids.
        if( project != null && project.getId().equals( message.getProject().getId() ) )
        {
            // Opening the dialog is deferred through UISupport.invokeLater rather than run inside
            // the event bus handler.
            UISupport.invokeLater( () -> {
                EnvironmentsActionFromGlobalBar environmentsAction = new EnvironmentsActionFromGlobalBar();
                environmentsAction.perform( project, null );
            } );
        }
    }

    @Override
    public void release()
    {
        EventBus.getEventBus().unregister( this );
    }

}
