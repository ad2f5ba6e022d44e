/*
 * Shows a project's load tests as a license-gated LoadUI module panel titled "Performance Tests".
 * The tree root is the project's load-tests model item and only LoadTestModelItem entries are
 * accepted; the add button runs the registered NewLoadUITestAction, the details link opens that
 * model item's desktop panel, and the runner button comes from runnerMaker.
 */
package com.welvitro.ready.ui.project;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.load.LoadTestModelItem;
import com.eviware.soapui.model.support.ModelSupport;
import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.core.Registries;
import com.welvitro.ready.license.LicenseStateManager;
import com.welvitro.ready.license.LicensedModule;
import com.welvitro.ready.ui.components.designkit.buttons.SBButton;
import com.welvitro.ready.ui.components.designkit.labels.SBLabelFactory;

import java.util.Optional;

import javax.swing.JComponent;

public class LoadUIModulePanel extends LicensedModulePanel {
    private static final String NO_ITEMS_LABEL_TEXT = "No load tests";
    public LoadUIModulePanel(WsdlProjectPro project, LicenseStateManager licenseStateManager, TestRunnerTriggerActions runnerMaker) {
        super(project.getLoadTestsModelItem(), licenseStateManager, LicensedModule.LoadUI, runnerMaker);
    }

    @Override
    protected String getLabel() {
        return "Performance Tests";
    }

    @Override
    protected void onDetailsLinkPressed() {
        UISupport.showDesktopPanel(getProject().getLoadTestsModelItem());
    }

    @Override
    protected void onAddButtonPressed() {
        // Model-item selection is off only while the action runs; finally restores it even if the
        // action throws.
        UISupport.setSelectModelItems(false);
        try {
            Registries.getActionRegistry().getAction("NewLoadUITestAction").perform(getProject(), null);
        } finally {
            UISupport.setSelectModelItems(true);
        }
    }

    @Override
    protected void fillAddFlyoutMenu(JComponent addFlyoutMenu) {
        addFlyoutMenu.add(SBLabelFactory.createDefaultLabelNoUppercase("From LoadUIModulePanel").build());
    }

    @Override
    protected boolean acceptsProjectItem(ModelItem modelItem) {
        return ModelSupport.isOneOf(modelItem, LoadTestModelItem.class);
    }

    @Override
    protected String getNoItemsLabelText() {
        return NO_ITEMS_LABEL_TEXT;
    }

    @Override
    protected LicensedModule getLicensedModule() {
        // Must match the LicensedModule.LoadUI passed to super, since license messages are
        // filtered against this value.
        return LicensedModule.LoadUI;
    }

    @Override
    protected Optional<SBButton> buildRunnerButton() {
        // Replaces the label-only runner button from LicensedModulePanel with a load-test runner
        // button.
        return Optional.of(runnerMaker.buildLaunchLoadTestRunnerButton());
    }
}
