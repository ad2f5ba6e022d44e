/*
 * Builds the row of secondary buttons in the project overview header: an Edit button, a
 * map-to-Zephyr button, and one Git button that switches between configure and disconnect. The
 * constructor registers the panel on the shared event bus, so a later RefreshGitButtonMessage
 * swaps which Git button is present. The first choice depends on whether a disconnect action is
 * enabled for the project. Configuring Git may make the project composite, save it and then attach
 * a remote repository. The composite flag is rolled back when that cannot finish.
 */
package com.welvitro.ready.ui.project;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.panels.project.MapToZephyrProjectOverviewAction;
import com.eviware.soapui.model.project.SaveStatus;
import com.eviware.soapui.plugins.vcs.VcsIntegrationException;
import com.eviware.soapui.plugins.vcs.VcsUtils;
import com.eviware.soapui.plugins.vcs.actions.AbstractVcsAction;
import com.eviware.soapui.plugins.vcs.actions.VcsDisconnectAction;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.swing.SwingActionDelegate;
import com.welvitro.analytics.Analytics;
import com.welvitro.analytics.api.ParameterType;
import com.welvitro.analytics.impl.events.editor.project.ClickConfigureGitEvent;
import com.welvitro.analytics.impl.events.integrations.git.VcsConnectProjectToRemoteRepoEvent;
import com.welvitro.ready.core.EventBus;
import com.welvitro.ready.core.event.RefreshGitButtonMessage;
import com.welvitro.ready.ui.components.designkit.buttons.SBButton;
import com.welvitro.ready.ui.components.designkit.buttons.SBButtonBuilder;
import com.welvitro.readyapi.integrations.vcs.git.ui.ConfigureGitDialog;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.io.IOException;

import javax.swing.AbstractAction;
import javax.swing.JButton;

import net.engio.mbassy.listener.Handler;
import net.miginfocom.swing.MigLayout;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jetbrains.annotations.NotNull;

class ProjectOverviewButtonsPanel extends SBPanel
{
    /**
     * Message bundle for this class; it supplies the button captions and the warning logged when
     * no project is given.
     */
    public static final MessageSupport messages = MessageSupport.getMessages( ProjectOverviewButtonsPanel.class );
    private static final Logger log = LogManager.getLogger(ProjectOverviewButtonsPanel.class);

    private final WsdlProjectPro project;
    /**
     * Both Git buttons are built once and kept, so displayGitButton can add one and remove the
     * other without rebuilding either.
     */
    private JButton configureGit;
    private JButton disconnectGit;

    ProjectOverviewButtonsPanel(WsdlProjectPro project )
    {
        // No outer padding, 8-pixel gaps between the columns, and a single row.
        super(new MigLayout( "", "0[]8[]8[]0", "0[]0" ));
        this.project = project;
        // Registration on the event bus is what delivers each RefreshGitButtonMessage to
        // handleRefreshGitButtonMessage.
        EventBus.getEventBus().register( this );
        build();
    }

    /**
     * Edit and map-to-Zephyr are added first, so the Git button comes last in the row. Both Git
     * buttons must exist before displayGitButton runs, because it adds one and removes the other.
     */
    private void build()
    {
        add( getEdit() );
        buildMapToZephyrButton();
        configureGit = getConfigureGit();
        disconnectGit = getDisconnectGit();
        // The disconnect action's enablement for this project picks the first Git button: enabled
        // shows Disconnect, otherwise Configure.
        DisconnectAccountAction disconnectAccountAction = new DisconnectAccountAction();
        displayGitButton( disconnectAccountAction.shouldShowOption() );
    }

    /**
     * Each click opens a fresh EditProjectNameDialog for this panel's project.
     */
    private SBButton getEdit()
    {
        return SBButtonBuilder.createSecondaryButton().setText( "Edit" ).setAction( new AbstractAction()
        {
            @Override
            public void actionPerformed( ActionEvent e )
            {
                EditProjectNameDialog editProjectNameDialog = new EditProjectNameDialog( project, false );
                editProjectNameDialog.show();
            }
        } ).build();
    }

    @NotNull
    private JButton getConfigureGit()
    {
        JButton configureGit = SBButtonBuilder.createSecondaryButton().setAction( new AbstractAction()
        {
            @Override
            public void actionPerformed( ActionEvent e )
            {
                // A new ConfigureGitAction is made on every click and gets the panel's project
                // directly, with a null parameter.
                ConfigureGitAction configureGitAction = new ConfigureGitAction(
                    "ConfigureGitAction",
                    messages.get( "ButtonsPanel.GitButton.Text" ) );
                configureGitAction.perform( project, null );
            }
        } ).setText( messages.get( "ButtonsPanel.GitButton.Text" ) ).build();
        return configureGit;
    }

    private JButton getDisconnectGit()
    {
        JButton disconnectGit = SBButtonBuilder.createSecondaryButton().setAction( new AbstractAction()
        {
            @Override
            public void actionPerformed( ActionEvent e )
            {
                // The click only hands the project to a new VcsDisconnectAction; the panel changes
                // its buttons only when a RefreshGitButtonMessage arrives.
                VcsDisconnectAction disconnectAction = new VcsDisconnectAction();
                disconnectAction.perform( project, null );
            }
        } ).setText( messages.get( "ButtonsPanel.DisconnectGitButton.Text" ) ).build();
        return disconnectGit;
    }

    /**
     * Called by the event bus for each RefreshGitButtonMessage; the message's connected flag picks
     * which Git button is visible.
     */
    @Handler
    public void handleRefreshGitButtonMessage( RefreshGitButtonMessage message )
    {
        displayGitButton( message.isGitConnected() );
    }

    /**
     * Keeps exactly one Git button in the panel. Adding a component already in this container
     * moves it to the end, and removing one that is absent does nothing, so repeated calls with
     * the same value are harmless. revalidate and repaint make the layout show the change.
     */
    private void displayGitButton( boolean isGitConnected )
    {
        if( isGitConnected )
        {
            add( disconnectGit );
            remove( configureGit );
        }
        else
        {
            add( configureGit );
            remove( disconnectGit );
        }
        revalidate();
        repaint();
    }

    private void buildMapToZephyrButton()
    {
        // SwingActionDelegate binds the Zephyr mapping action to this project, so a click runs it
        // on the panel's project.
        JButton mapToZephyrButton = SBButtonBuilder.createSecondaryButton()
                .setText( messages.get( "ButtonsPanel.MapToZephyrButton.Text" ) ).setAction(
                SwingActionDelegate.createDelegate( new MapToZephyrProjectOverviewAction(), project ) )
                .build();
        add( mapToZephyrButton );
    }

    private void setButtonSize( JButton button, Dimension dimension )
    {
        button.setMinimumSize( dimension );
        button.setPreferredSize( dimension );
        button.setMaximumSize( dimension );
    }

    /**
     * Wraps a VcsDisconnectAction for this panel's project; build uses only shouldShowOption, to
     * choose the first Git button.
     */
    private class DisconnectAccountAction extends AbstractAction
    {
        private final VcsDisconnectAction disconnectAction = new VcsDisconnectAction();

        public DisconnectAccountAction()
        {
        }

        @Override
        public void actionPerformed( ActionEvent e )
        {
            disconnectAction.perform( project, null );
        }

        public String getName()
        {
            return disconnectAction.getName();
        }

        public boolean shouldShowOption()
        {
            return disconnectAction.shouldBeEnabledFor( project );
        }
    }

    private class ConfigureGitAction extends AbstractVcsAction
    {
        ConfigureGitAction( String name, String description )
        {
            super( name, description );
        }

        /**
         * Remembers the composite flag and lets makeProjectComposite try to set it. It goes on
         * only if the project is now composite and saves with SUCCESS; then it tracks the event,
         * adds the remote repository and refreshes the menu. Otherwise the flag is put back. For
         * example, a non-composite project whose dialog is cancelled stays false, and one that was
         * set to true but fails to save is reset to false.
         */
        private void addRemoteRepositoryForVcs( WsdlProjectPro projectPro )
        {
            try
            {
                boolean sourceCompositeValue = projectPro.isComposite();
                makeProjectComposite( projectPro );
                if( projectPro.isComposite() && projectPro.save() == SaveStatus.SUCCESS )
                {
                    Analytics.getAnalyticsManager().trackEvent(
                        new VcsConnectProjectToRemoteRepoEvent( ParameterType.ProductArea.PROJECT_OVERVIEW ) );
                    VcsUtils.addRemoteRepositoryForVcs( projectPro );
                    UISupport.refreshMenu();
                }
                else
                {
                    projectPro.setComposite( sourceCompositeValue );
                }
            }
            catch( VcsIntegrationException | IOException e )
            {
                UISupport.showErrorMessage( e );
            }
        }

        /**
         * An already composite project is left alone. Otherwise the user is asked through
         * ConfigureGitDialog, and the flag is set only when the dialog was not cancelled. Only the
         * in-memory flag changes; saving is the caller's job.
         */
        private void makeProjectComposite( WsdlProjectPro projectPro )
        {
            if( projectPro.isComposite() )
            {
                return;
            }

            ConfigureGitDialog dialog = new ConfigureGitDialog();
            UISupport.showDialog( dialog );

            if( dialog.isCancelled() )
            {
                return;
            }
            projectPro.setComposite( true );
        }

        @Override
        public void perform( WsdlProjectPro projectPro, Object param )
        {
            // The click is tracked before the null check, so it counts even without a project; a
            // null project only logs a warning.
            Analytics.getAnalyticsManager().trackEvent( new ClickConfigureGitEvent() );
            if( projectPro != null )
            {
                addRemoteRepositoryForVcs( projectPro );
            }
            else
            {
                log.warn( messages.get( "ConfigureGitAction.Perform.Project.Is.Null" ) );
            }
        }
    }
}
