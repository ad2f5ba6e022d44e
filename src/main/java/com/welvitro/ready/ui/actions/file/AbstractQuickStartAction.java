/*
 * Drives a two-step flow in which a quick-start dialog picks an option and a wizard for that
 * option follows; subclasses supply the analytics call, the dialog and the wizard. If the wizard
 * asks for its first step, the flow starts over with a new quick-start dialog. Closing the
 * quick-start dialog without a choice ends the flow.
 */
package com.welvitro.ready.ui.actions.file;

import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.icons.ImageLoaderSingleton;
import com.eviware.soapui.support.icons.ImagePath;
import com.welvitro.ready.ui.QuickStartDialog;
import com.welvitro.ready.ui.WizardDialog;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public abstract class AbstractQuickStartAction extends AbstractAction {

    /**
     * Default content size for the wizard dialogs built by subclasses.
     */
    protected static final int PREFERRED_CONTENT_WIDTH = 960;
    protected static final int PREFERRED_CONTENT_HEIGHT = 900;

    public AbstractQuickStartAction(String caption, String iconPath) {
        super(caption);
        putValue(SMALL_ICON, ImageLoaderSingleton.INSTANCE.load(ImagePath.themed(iconPath)));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Analytics are sent once per action, not on each return to the quick-start dialog.
        sendAnalytics();
        boolean shouldShowDialogs = true;
        while (shouldShowDialogs) {
            QuickStartDialog initialDialog = getQuickStartDialog();

            UISupport.showDialog(initialDialog);

            String selectedOption = initialDialog.getSelectedOption();
            if (selectedOption == null) {
                return;
            }

            WizardDialog wizard = getWizardDialog(selectedOption);

            UISupport.showDialog(wizard);
            shouldShowDialogs = wizard.isFirstStepRequested();
        }
    }

    protected abstract void sendAnalytics();

    protected abstract QuickStartDialog getQuickStartDialog();

    public abstract WizardDialog getWizardDialog(String selectedOption);

}
