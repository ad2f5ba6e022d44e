/*
 * Opens a modal toolbar dialog for the project's auth settings, with an Auth Repository tab and an
 * Auth Manager tab. perform stores an optional AuthManagerActionParams and then hands off to the
 * superclass. The buildComponent hook creates an AuthManagerDialog from the target project and
 * those stored params. The dialog builds both tabs first and only then applies the params: it
 * opens a tab, selects a repository profile and selects a holder in the manager. Without a
 * SoapUIPro license each tab shows a license button instead, and the selection methods then do
 * nothing because the panels they need were never built.
 */
package com.eviware.soapui.ready.actions;

import com.eviware.soapui.environmentspec.EnvironmentSpecController;
import com.eviware.soapui.impl.AuthRepository.AuthRepository;
import com.eviware.soapui.impl.AuthRepository.Impl.AuthManagerPanel;
import com.eviware.soapui.impl.AuthRepository.Impl.AuthRepositoryPanel;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.model.Releasable;
import com.eviware.soapui.model.support.ModelSupport;
import com.eviware.soapui.plugins.ActionConfiguration;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.JButtonBar;
import com.welvitro.ready.core.EventBus;
import com.welvitro.ready.license.LicensedModule;
import com.welvitro.ready.license.StaticLicenseFacade;
import com.welvitro.ready.license.ui.action.EnterMissingLicenseAction;
import com.welvitro.ready.ui.actions.toolbar.OpenProjectDependentModalDialogToolbarAction;
import com.welvitro.ready.ui.components.designkit.buttons.SBButtonBuilder;
import com.welvitro.ready.ui.components.designkit.labels.SBLabelFactory;
import com.welvitro.ready.ui.components.designkit.tabs.SBTabbedPane;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;

import javax.swing.JButton;
import javax.swing.JPanel;

import org.apache.commons.lang3.StringUtils;

@ActionConfiguration
public class AuthManagerAction extends OpenProjectDependentModalDialogToolbarAction implements Releasable {

    /**
     * Tab positions follow the order in which buildUI adds the tabs, so changing that order means
     * changing these indexes too.
     */
    public static final int TAB_IDX_AUTH_REPOSITORY = 0;
    public static final int TAB_IDX_AUTH_MANAGER = 1;
    /**
     * Highest valid tab index, read only by the assertion in openTab; it must stay equal to the
     * number of tabs minus one.
     */
    private static final int TAB_IDX_MAX = 1;
    private static final String DIALOG_CAPTION = "Auth Manager";

    private static final String DIALOG_DESCRIPTION = "Configures Project Authorization Settings within active environment";

    /**
     * Set only by the second constructor; when null, getName looks up the project from the current
     * target model item instead.
     */
    private WsdlProjectPro project;
    /**
     * Read by buildComponent when the dialog is created; null means no tab switch and no selection
     * is applied.
     */
    private AuthManagerActionParams actionParams;

    public AuthManagerAction() {
        super(DIALOG_CAPTION, DIALOG_DESCRIPTION);
    }

    public AuthManagerAction(WsdlProjectPro project) {
        super(DIALOG_CAPTION, DIALOG_DESCRIPTION);
        this.project = project;
    }

    private JButtonBar getJButtonBar(Container root) {
        for (Component component : root.getComponents()) {
            if (component instanceof JButtonBar) {
                return (JButtonBar) component;
            } else if (component instanceof Container) {
                JButtonBar result = getJButtonBar((Container) component);
                if (result != null) {
                    return result;
                }
            }
        }
        return null;
    }

    @Override
    public String getName() {
        // Takes the environment controller from the fixed project if one was given, otherwise from
        // the project that owns the current target; if neither yields a controller, the plain
        // caption from the superclass is used.
        EnvironmentSpecController environmentSpecController = null;
        if (project == null) {
            WsdlProjectPro projectPro = (WsdlProjectPro) ModelSupport.getModelItemProject(getTargetModelItem());
            if (projectPro != null) {
                environmentSpecController = projectPro.getEnvironmentSpecController();
            }
        } else {
            environmentSpecController = project.getEnvironmentSpecController();
        }
        if (environmentSpecController != null) {
            String activeEnvironmentName = environmentSpecController.getActiveEnvironmentName();
            // For an active environment named Default the title reads "Auth Manager - Default".
            return String.format("%s - %s", DIALOG_CAPTION, activeEnvironmentName);
        }
        return super.getName();
    }

    @Override
    protected Component buildComponent(WsdlProjectPro project) {
        return new AuthManagerDialog(project, actionParams);
    }


    /**
     * Turns OK into Close and hides Cancel. Matching uses the exact, case-sensitive button text,
     * so buttons with any other label are left untouched.
     */
    @Override
    protected void changeButtons(JButtonBar buttons) {
        if (buttons != null) {
            for (Component component : buttons.getComponents()) {
                if (component instanceof JButton) {
                    JButton button = (JButton) component;

                    String text = button.getText();
                    if (text != null) {
                        if (text.equals("OK")) {
                            button.setText("Close");
                        } else if (text.equals("Cancel")) {
                            button.setVisible(false);
                        }
                    }
                }
            }
        }
    }


    /**
     * Only an AuthManagerActionParams argument replaces the stored params; any other param, null
     * included, keeps the earlier value for the next dialog.
     */
    @Override
    public void perform(WsdlProjectPro target, Object param) {
        if (param instanceof AuthManagerActionParams) {
            this.actionParams = (AuthManagerActionParams) param;
        }
        setHelpUrl("/en/configure-requests/authentication.html");
        super.perform(target, param);
    }


    /**
     * Optional instructions applied when the dialog opens. A blank name skips that selection, and
     * the tab defaults to the Auth Repository tab.
     */
    public static class AuthManagerActionParams {
        private String profileNameToSelect = null;
        private String holderNameToSelect = null;

        private int tabIdxToOpen = AuthManagerAction.TAB_IDX_AUTH_REPOSITORY;

        public String getProfileNameToSelect() {
            return profileNameToSelect;
        }

        public void setProfileNameToSelect(String profileNameToSelect) {
            this.profileNameToSelect = profileNameToSelect;
        }

        public String getHolderNameToSelect() {
            return holderNameToSelect;
        }

        public void setHolderNameToSelect(String holderNameToSelect) {
            this.holderNameToSelect = holderNameToSelect;
        }

        public int getTabIdxToOpen() {
            return tabIdxToOpen;
        }

        public void setTabIdxToOpen(int tabIdxToOpen) {
            this.tabIdxToOpen = tabIdxToOpen;
        }
    }

    /**
     * Content panel of the dialog. It also listens to the Auth Manager panel, which reports
     * discovered profiles back so the repository tab can select them.
     */
    public class AuthManagerDialog extends JPanel implements AuthManagerPanel.AuthManagerPanelEventListener, Releasable {

        private WsdlProjectPro project;
        /**
         * Set only when the repository tab builds successfully; selectAuthProfile relies on it
         * staying null otherwise.
         */
        private AuthRepository authRepository;
        private SBTabbedPane tabbedPanel;
        private AuthRepositoryPanel authRepositoryPanel;
        private AuthManagerPanel authManagerPanel;

        public AuthManagerDialog(WsdlProjectPro project, AuthManagerActionParams actionParams) {
            super(new BorderLayout());

            this.project = project;

            // The UI must exist before the params are applied, because openTab and the select
            // methods use the tab pane and the panels created here.
            buildUI();

            applyActionParams(actionParams);
        }

        private void buildUI() {
            tabbedPanel = new SBTabbedPane();
            JPanel tabPanel = UISupport.createTabPanel(tabbedPanel, false);
            add(tabPanel, BorderLayout.CENTER);

            // The order of these calls defines the indexes TAB_IDX_AUTH_REPOSITORY and
            // TAB_IDX_AUTH_MANAGER.
            tabbedPanel.addTab("Auth Repository", buildAuthRepoTab());
            tabbedPanel.addTab("Auth Manager", buildAuthManagerTab());
            UISupport.setFocusOnTab(tabbedPanel);
        }

        private void applyActionParams(AuthManagerActionParams actionParams) {
            if (actionParams == null) return;

            // The tab switch comes first, then the two selections, and each selection is skipped
            // on its own when its name is blank.
            openTab(actionParams.getTabIdxToOpen());
            selectAuthProfile(actionParams.getProfileNameToSelect());
            selectAuthProfileHolder(actionParams.getHolderNameToSelect());
        }

        private Component buildAuthRepoTab() {
            // Without a valid SoapUIPro license the tab holds a button wired to the
            // missing-license action, and authRepository stays null. An exception while building
            // the panel is printed and replaced by an error label.
            if (StaticLicenseFacade.isValidLicensePresent(LicensedModule.SoapUIPro)) {
                try {
                    authRepository = project.getAuthRepository();
                    authRepositoryPanel = new AuthRepositoryPanel(authRepository);
                    return authRepositoryPanel;
                } catch (Exception e) {
                    e.printStackTrace();

                    return SBLabelFactory.createDefaultLabelNoUppercase("Error: Could not build an auth repository panel")
                            .build();
                }
            }
            return SBButtonBuilder.createSecondaryButton()
                    .setAction(EnterMissingLicenseAction.getInstance())
                    .build();
        }

        private Component buildAuthManagerTab() {
            if (StaticLicenseFacade.isValidLicensePresent(LicensedModule.SoapUIPro)) {
                try {
                    // This dialog is passed as the listener, so discovered profiles reach
                    // onDiscoverProfile.
                    authManagerPanel = new AuthManagerPanel(project.getAuthRepository(), this);
                    return authManagerPanel;
                } catch (Exception e) {
                    e.printStackTrace();

                    return SBLabelFactory.createDefaultLabelNoUppercase("Error: Could not build an auth manager panel")
                            .build();
                }
            }
            return SBButtonBuilder.createSecondaryButton()
                    .setAction(EnterMissingLicenseAction.getInstance())
                    .build();
        }

        /**
         * Returns silently for a blank name, an unbuilt repository tab or a name with no
         * repository entry, so only existing profiles reach the panel.
         */
        public void selectAuthProfile(String profileName) {
            if (StringUtils.isBlank(profileName)) return;

            if (authRepository == null || authRepositoryPanel == null) return;

            if (authRepository.getEntry(profileName) == null) return;

            authRepositoryPanel.selectProfile(profileName);
        }

        /**
         * Skips a blank name or a missing manager panel; otherwise the name is handed on as given.
         */
        public void selectAuthProfileHolder(String holderName) {
            if (StringUtils.isBlank(holderName) || authManagerPanel == null) return;

            authManagerPanel.selectHolder(holderName, true);
        }

        public void openTab(int tabIdx) {
            // The range check runs only when the JVM has assertions enabled; otherwise the index
            // goes straight to the tab pane.
            assert (tabIdx >= 0 && tabIdx <= TAB_IDX_MAX);

            tabbedPanel.setSelectedIndex(tabIdx);
        }

        @Override
        public void onDiscoverProfile(String profileName) {
            selectAuthProfile(profileName);
        }

        /**
         * Releases only the manager panel, and only if it was built.
         */
        @Override
        public void release() {
            if (authManagerPanel != null) {
                authManagerPanel.release();
            }
        }
    }

    /**
     * Removes this action from the global event bus; it does not release any dialog built by
     * buildComponent.
     */
    @Override
    public void release() {
        EventBus.getEventBus().unregister(this);
    }
}
