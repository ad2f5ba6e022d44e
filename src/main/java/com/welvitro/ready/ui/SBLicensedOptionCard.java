/*
 * Renders an option card with a title, a wrapped subtitle and a PRO badge that starts hidden, and
 * puts a license check in front of its click action. The badge is shown with a tooltip whenever
 * hasValidLicense fails. It is refreshed from LicenseUpdatedMessage events for the same licensed
 * module, which the card receives because the constructor registers it on the EventBus; dispose
 * must be called to unregister it. A click on a licensed or non-Pro card runs the caller's action.
 * Otherwise the card asks the license utilities for a license, then either closes the parent
 * dialog or fires a "license" property change.
 */
package com.welvitro.ready.ui;

import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.support.icons.ImageLoaderSingleton;
import com.eviware.soapui.support.icons.ImagePath;
import com.welvitro.ready.core.EventBus;
import com.welvitro.ready.core.event.ReadyApiEventHandler;
import com.welvitro.ready.license.LicensedModule;
import com.welvitro.ready.license.events.LicenseUpdatedMessage;
import com.welvitro.ready.license.slm.LicenseManagerService;
import com.welvitro.ready.license.util.LicenseUtil;
import com.welvitro.ready.ui.components.designkit.badge.BadgeSize;
import com.welvitro.ready.ui.components.designkit.badge.BadgeState;
import com.welvitro.ready.ui.components.designkit.badge.SBBadge;
import com.welvitro.ready.ui.components.designkit.badge.SBBadgeFactory;
import com.welvitro.ready.ui.components.designkit.labels.LabelForegroundColor;
import com.welvitro.ready.ui.components.designkit.labels.LabelSize;
import com.welvitro.ready.ui.components.designkit.labels.SBLabel;
import com.welvitro.ready.ui.components.designkit.labels.SBLabelFactory;
import com.welvitro.ready.ui.components.designkit.optioncard.SBOptionCard;

import jakarta.annotation.Nullable;

import java.util.List;
import java.util.Objects;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;

import net.engio.mbassy.listener.Handler;
import net.miginfocom.swing.MigLayout;

import org.apache.commons.lang3.StringUtils;

@ReadyApiEventHandler
public class SBLicensedOptionCard extends SBOptionCard {
    /**
     * Label texts that getLicenseWarning joins into the badge tooltip.
     */
    static final String START_PRO_TRIAL = "Start Pro Trial";
    static final String ACQUIRE_LICENSE = "Acquire License";
    static final String TRIAL_PERIOD_SUBTITLE_FORMAT = "%d Days Trial Period";
    static final String UPGRADE_SUBTITLE = "Upgrade to access PRO features";

    /**
     * Property fired from handleClick when a trial can be started, with old value false and new
     * value true, so a java.beans listener always sees a change.
     */
    public static final String LICENSE_CHANGE_PROPERTY = "license";
    private final boolean isProFeature;

    private final LicenseManagerService licenseManagerService;
    private final LicensedModule module;

    private final JDialog parentDialog;
    /**
     * The caller's action is kept here because the superclass receives null and later handleClick
     * as its click action; null means a valid click does nothing.
     */
    private final Runnable originalClickAction;
    private SBBadge badge;

    /**
     * licenseManagerService may be null, which leaves module null and makes the card count as
     * licensed; updateBadge runs here and dereferences badge, so badge must already exist from
     * buildContent by this point.
     */
    public SBLicensedOptionCard(Icon icon, String title, String subtitle, @Nullable Runnable onClickAction, boolean isProFeature, @Nullable LicenseManagerService licenseManagerService, @Nullable JDialog parentDialog) {
        super(icon, title, subtitle, null);
        this.originalClickAction = onClickAction;
        this.isProFeature = isProFeature;
        this.licenseManagerService = licenseManagerService;
        this.module = licenseManagerService != null ? licenseManagerService.getLicensedModule() : null;
        this.parentDialog = parentDialog;
        updateBadge();
        // Replaces the null action given to super, so every click goes through the license check
        // first.
        setOnClickAction(this::handleClick);
        EventBus.getEventBus().register(this);
    }

    @Override
    protected List<? extends JComponent> buildContent(Icon icon, String title, String subtitle) {
        JPanel contentPanel = new SBPanel(new MigLayout("flowy, gap 4, fill", "[center]", "[center]"));
        contentPanel.setOpaque(false);

        // The badge is created once, starts hidden until updateBadge decides, and is reused if
        // buildContent runs again, so its tooltip and visibility carry over.
        if (Objects.isNull(badge)) {
            badge = SBBadgeFactory.createLowBoxBadge("PRO", BadgeState.PRO)
                    .leftIcon(ImageLoaderSingleton.INSTANCE.load(ImagePath.themed("/lock.svg")))
                    .size(BadgeSize.EXTRA_SMALL)
                    .build();
            badge.setVisible(false);
        }

        SBLabel titleLabel = SBLabelFactory.createLabelWithIcon(icon)
            .text(title)
            .labelSize(LabelSize.B1)
            .foregroundColor(LabelForegroundColor.BODY_TEXT_NEUTRAL_1)
            .build();
        titleLabel.setHorizontalAlignment(SBLabel.CENTER);
        setTitleLabel(titleLabel);
        JPanel titlePanel = new SBPanel(new MigLayout("ins 0, wrap 2, gap 4 0", "[right][left]", "[]"));
        titlePanel.setOpaque(false);
        // hidemode 2 gives an invisible badge zero size, so the title alone sits centered.
        titlePanel.add(badge, "hidemode 2");
        titlePanel.add(titleLabel);
        contentPanel.add(titlePanel);

        // The fixed-width div makes Swing's HTML rendering wrap a long subtitle onto centered
        // lines instead of widening the card.
        String wrappedSubtitle = "<html><div width=180; style='text-align:center;'>" + subtitle + "</div></html>";
        SBLabel subtitleLabel = SBLabelFactory.createDefaultLabelNoUppercase(wrappedSubtitle)
            .labelSize(LabelSize.B2_REGULAR)
            .foregroundColor(LabelForegroundColor.BODY_TEXT_NEUTRAL_2)
            .build();
        subtitleLabel.setHorizontalAlignment(SBLabel.CENTER);
        setSubtitleLabel(subtitleLabel);
        contentPanel.add(subtitleLabel, "width :200:, span 2, grow");

        add(contentPanel, "growx");

        // Both labels are handed back to the superclass, while the panels holding them are added
        // to this card directly.
        return List.of(titleLabel, subtitleLabel);
    }

    private void updateBadge() {
        // An empty warning means the license is valid or not needed, so the badge hides; any other
        // text becomes its tooltip.
        String subTitleWarning = getLicenseWarning(licenseManagerService);
        if (!StringUtils.isEmpty(subTitleWarning)) {
            badge.setToolTipText(subTitleWarning);
            badge.setVisible(true);
        } else {
            badge.setVisible(false);
        }
    }

    private void handleClick() {
        if (hasValidLicense()) {
            if (originalClickAction != null) {
                originalClickAction.run();
            }
        } else if (module != null) {
            // Availability is read before tryToGetLicense so the branch below uses the state at
            // click time: with no trial the parent dialog is closed, and with a trial listeners
            // get the license property change.
            boolean trialAvailable = LicenseUtil.isTrialActivationAvailable(module);
            LicenseUtil.tryToGetLicense(module, SBLicensedOptionCard.class.getName());
            if (!trialAvailable) {
                if (parentDialog != null) {
                    parentDialog.dispose();
                }
            } else {
                firePropertyChange(LICENSE_CHANGE_PROPERTY, false, true);
            }
        }
    }

    @Handler
    public void handleLicenseUpdated(LicenseUpdatedMessage message) {
        if (module == null) {
            return;
        }
        // Messages for other modules are ignored; only a name match refreshes the badge.
        if (LicenseUtil.nameMatchesModule(message.getLicensedModuleName(), module)) {
            updateBadge();
        }
    }

    /**
     * Only a Pro feature whose non-null service reports an invalid license fails; non-Pro cards
     * and cards without a service always pass.
     */
    private boolean hasValidLicense() {
        if (isProFeature && licenseManagerService != null && !licenseManagerService.isLicenseValid()) {
            return false;
        }
        return true;
    }

    /**
     * Call this when the card is discarded; otherwise it stays registered on the event bus and
     * keeps receiving license updates.
     */
    public void dispose() {
        EventBus.getEventBus().unregister(this);
    }

    private String getLicenseWarning(LicenseManagerService licenseManagerService) {
        if (hasValidLicense()) {
            return "";
        }
        // Reached only when hasValidLicense failed, which requires a non-null service, so this
        // call cannot be made on null.
        LicensedModule mod = licenseManagerService.getLicensedModule();
        if (mod != null && LicenseUtil.isTrialActivationAvailable(mod)) {
            // Example: with a trial available the tooltip reads "Start Pro Trial — 14 Days Trial
            // Period"; otherwise it reads "Acquire License — Upgrade to access PRO features".
            return START_PRO_TRIAL + " \u2014 " + String.format(TRIAL_PERIOD_SUBTITLE_FORMAT, 14);
        } else {
            return ACQUIRE_LICENSE + " \u2014 " + UPGRADE_SUBTITLE;
        }
    }
}
