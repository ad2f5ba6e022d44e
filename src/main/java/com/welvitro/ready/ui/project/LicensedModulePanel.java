/*
 * Adds an "acquire license" button to a module panel's header and keeps it in step with license
 * events for that panel's module. The constructor computes the first state, and later
 * LicenseUpdatedMessage and LicenseLostMessage handlers filter by module name and re-run the same
 * computation on the Swing event thread. The button is created lazily the first time a try or buy
 * offer applies, then reused: its Action is swapped between a try-pro and a buy-pro action, or it
 * is hidden. Both actions record an analytics event where the module has one, then hand off to
 * LicenseUtil.
 */
package com.welvitro.ready.ui.project;

import com.eviware.soapui.actions.EmptyAction;
import com.eviware.soapui.model.tree.nodes.support.ProjectTopModelItem;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.SBPanel;
import com.welvitro.analytics.Analytics;
import com.welvitro.analytics.impl.events.editor.project.ClickBuyLoadUIProEvent;
import com.welvitro.analytics.impl.events.editor.project.ClickBuyServiceVProEvent;
import com.welvitro.analytics.impl.events.editor.project.ClickBuySoapUIProEvent;
import com.welvitro.analytics.impl.events.editor.project.ClickTryLoadUIProEvent;
import com.welvitro.analytics.impl.events.editor.project.ClickTryServiceVProEvent;
import com.welvitro.analytics.impl.events.editor.project.ClickTrySoapUIProEvent;
import com.welvitro.ready.license.LicenseStateManager;
import com.welvitro.ready.license.LicensedModule;
import com.welvitro.ready.license.events.LicenseLostMessage;
import com.welvitro.ready.license.events.LicenseUpdatedMessage;
import com.welvitro.ready.license.util.LicenseUtil;
import com.welvitro.ready.ui.components.designkit.buttons.SBButton;
import com.welvitro.ready.ui.components.designkit.buttons.SBButtonBuilder;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.Optional;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import net.engio.mbassy.listener.Handler;
import net.miginfocom.swing.MigLayout;

public abstract class LicensedModulePanel extends ModulePanelTreeBase {
    private static final MessageSupport messages = MessageSupport.getMessages(LicensedModulePanel.class);
    private final LicenseStateManager licenseStateManager;
    /**
     * Null until a try or buy offer first applies; once created it stays in the header and is only
     * shown or hidden.
     */
    private JButton acquireLicenseButton;
    private TryProLicenseAction tryProLicenseAction;
    private BuyProLicenseAction buyProLicenseAction;

    /**
     * Requires the inherited headerPanel to be set by the time super(...) returns, because the
     * first state computation may add the button to it.
     */
    public LicensedModulePanel(ProjectTopModelItem treeRootModelItem, LicenseStateManager licenseStateManager, LicensedModule licensedModule, TestRunnerTriggerActions runnerMaker) {
        super(treeRootModelItem, runnerMaker);
        this.licenseStateManager = licenseStateManager;
        updateAcquireLicenseButtonState(licensedModule);
    }

    @Override
    protected JPanel buildHeaderPanel() {
        // hidemode 2 lets a hidden acquire button collapse to zero size with no gaps instead of
        // leaving an empty slot; gaps are 8 pixels here rather than the base header's 10.
        var headerPanel = new SBPanel(new MigLayout("hidemode 2", "0[]8[]8[]0", "0[]0"));
        headerPanel.add(buildAddButton(getLabel()), "gaptop 5");
        headerPanel.add(buildDetailsLink(), "gaptop 5");
        buildRunnerButton().ifPresent(runnerButton -> headerPanel.add(runnerButton, "gaptop 5"));
        return headerPanel;
    }

    @Override
    protected Optional<SBButton> buildRunnerButton() {
        return Optional.of(SBButtonBuilder.createSecondaryButton()
            .setText("Launch Test Runner")
            .build());
    }

    /**
     * With a valid license, buy is offered only if a trial license exists and try is never
     * offered; with an invalid license exactly one of the two is offered. Example: an invalid
     * license with trial activation available gives isTryPro true and isBuyPro false, so the try
     * action is set.
     */
    private void updateAcquireLicenseButtonState(LicensedModule licensedModule) {
        var licenseManagerService = licenseStateManager.getForModule(licensedModule);

        var isBuyPro = LicenseUtil.trialLicenseExists(licenseManagerService);

        var isTryPro = false;
        if (!licenseManagerService.isLicenseValid()) {
            isTryPro = LicenseUtil.isTrialActivationAvailable(getLicensedModule());
            isBuyPro = !isTryPro;
        }

        if (!isTryPro && !isBuyPro && acquireLicenseButton == null) {
            //Neither is LeadToTryPro nor LeadToBuyPro. Button was not rendered on the panel so there is nothing to update.
            return;
        }

        if (acquireLicenseButton == null) {
            acquireLicenseButton = SBButtonBuilder.createPrimaryButton().setAction(new EmptyAction()).setText("Acquire License").build();
            // Height is fixed at 20 while keeping the width measured for the "Acquire License"
            // text; setAction below replaces the text with the action's name.
            acquireLicenseButton.setPreferredSize(new Dimension(acquireLicenseButton.getPreferredSize().width, 20));
            // Docked to the west edge so it sits before the add button.
            headerPanel.add(acquireLicenseButton, "cell 0 0, dock west, gapafter 10, gaptop 5");
        }

        if (isTryPro) {
            if (tryProLicenseAction == null) {
                tryProLicenseAction = new TryProLicenseAction();
            }
            acquireLicenseButton.setAction(tryProLicenseAction);
            acquireLicenseButton.setVisible(true);
        } else if (isBuyPro) {
            if (buyProLicenseAction == null) {
                buyProLicenseAction = new BuyProLicenseAction();
            }
            acquireLicenseButton.setAction(buyProLicenseAction);
            acquireLicenseButton.setVisible(true);
        } else {
            // Reached only when an existing button no longer applies, such as a valid license with
            // no trial license.
            acquireLicenseButton.setVisible(false);
        }
    }

    protected abstract LicensedModule getLicensedModule();

    /**
     * Messages for other modules are ignored; the update goes through invokeLater because Swing
     * components must be changed on the event dispatch thread, and message handlers may run on
     * another thread.
     */
    private void updateLicenseInfoInUI(String licensedModuleName) {
        if (LicenseUtil.nameMatchesModule(licensedModuleName, getLicensedModule())) {
            SwingUtilities.invokeLater(() -> updateAcquireLicenseButtonState(LicensedModule.getLicensedModuleForName(licensedModuleName)));
        }
    }

    @Handler
    void handleLicenseUpdated(LicenseUpdatedMessage licenseUpdatedMessage) {
        updateLicenseInfoInUI(licenseUpdatedMessage.getLicensedModuleName());
    }

    @Handler
    void handleLicenseLost(LicenseLostMessage licenseLostMessage) {
        updateLicenseInfoInUI(licenseLostMessage.getLicensedModuleName());
    }

    private class TryProLicenseAction extends AbstractAction {
        TryProLicenseAction() {
            super(messages.get("LicensedModulePanel.Try.Pro.Action.Name"));
        }
        @Override
        public void actionPerformed(ActionEvent e) {
            // Tracking comes first; a module with no mapped event skips tracking but still
            // requests a license.
            var actionEvent = getActionEvent(getLicensedModule());
            if (actionEvent != null) {
                Analytics.getAnalyticsManager().trackEvent(actionEvent);
            }

            LicenseUtil.tryToGetLicense(getLicensedModule(), "TryProLicenseAction");
        }

        private com.welvitro.analytics.api.ActionEvent getActionEvent(LicensedModule module) {
            // SoapUIPro and SoapUING share the SoapUI event; any other module yields null.
            return switch (module) {
                case SoapUIPro, SoapUING -> new ClickTrySoapUIProEvent();
                case LoadUI -> new ClickTryLoadUIProEvent();
                case ServiceV -> new ClickTryServiceVProEvent();
                default -> null;
            };
        }
    }

    private class BuyProLicenseAction extends AbstractAction {
        BuyProLicenseAction() {
            super(messages.get("LicensedModulePanel.Buy.Pro.Action.Name"));
        }
        @Override
        public void actionPerformed(ActionEvent e) {
            var actionEvent = getActionEvent(getLicensedModule());
            if (actionEvent != null) {
                Analytics.getAnalyticsManager().trackEvent(actionEvent);
            }

            LicenseUtil.acquirePro(getLicensedModule(), "BuyProLicenseAction");
        }

        private com.welvitro.analytics.api.ActionEvent getActionEvent(LicensedModule module) {
            return switch (module) {
                case SoapUIPro, SoapUING -> new ClickBuySoapUIProEvent();
                case LoadUI -> new ClickBuyLoadUIProEvent();
                case ServiceV -> new ClickBuyServiceVProEvent();
                default -> null;
            };
        }
    }
}
