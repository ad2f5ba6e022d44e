/*
 * Builds the bottom action bar shared by discovery providers. The bar holds an optional help link
 * on the left and one secondary button. That button runs the subclass's save action and shows the
 * caption the caller passes in.
 */
package com.eviware.soapui.impl.rest.discovery;

import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.SBPanel;
import com.welvitro.ready.ui.components.designkit.buttons.SBButtonBuilder;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public abstract class AbstractDiscoveryProvider {

    protected static final MessageSupport messages = MessageSupport.getMessages(DiscoveryProvider.class);

    /**
     * MigLayout fills cells in order. When helpLink is null, the button takes the first column and
     * sits at the left edge instead of being pushed right by the push gap.
     */
    protected JPanel internalMakeActionsPanel(JLabel helpLink, String saveDiscoveredRequestsCaption) {
        JPanel actionsPanel = new SBPanel(new MigLayout("", "8[]push[]8", "8[]8"));
        if(helpLink != null) {
            actionsPanel.add(helpLink);
        }
        JButton createNewButton = SBButtonBuilder.createSecondaryButton()
                .setAction(getSaveDiscoveredRequestsAction())
                .setText(saveDiscoveredRequestsCaption)
                .build();
        actionsPanel.add(createNewButton);
        return actionsPanel;
    }

    protected abstract Action getSaveDiscoveredRequestsAction();
}
