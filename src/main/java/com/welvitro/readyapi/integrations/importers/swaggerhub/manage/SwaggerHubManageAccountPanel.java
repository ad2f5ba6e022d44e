/*
 * Builds the Swagger section of an account management view: a heading followed either by a login
 * button, when no credentials are stored, or by one account panel per stored credentials id. The
 * content is rebuilt from storage whenever getComponent or updateContent runs, for example after
 * the login dialog is approved. Each account panel receives this object, which exposes its
 * notification area through a getter.
 */
package com.welvitro.readyapi.integrations.importers.swaggerhub.manage;

import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.ui.components.designkit.buttons.SBButtonBuilder;
import com.welvitro.ready.ui.components.designkit.labels.SBLabelFactory;
import com.welvitro.readyapi.integrations.common.ui.manage.account.ManageAccountPanel;
import com.welvitro.readyapi.integrations.common.ui.manage.account.PanelWithNotificationArea;
import com.welvitro.readyapi.integrations.importers.swaggerhub.auth.SwaggerHubCredentialsStorage;

import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.UUID;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class SwaggerHubManageAccountPanel implements ManageAccountPanel {
    private static final String LOGIN_TO_SH_BUTTON_TEXT = "Log in to Swagger";
    public static String NAME = "Swagger";
    private JPanel mainPanel;
    private PanelWithNotificationArea panelWithNotificationArea;

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public JComponent getComponent() {
        // Each call creates a new main panel, and that panel is the one updateContent later
        // refreshes.
        mainPanel = new SBPanel(new MigLayout("", "20[grow,fill]20", "16[grow,fill]20"));
        mainPanel.add(buildContentPanel());
        return mainPanel;
    }

    private JPanel buildContentPanel() {
        Collection<UUID> credentialsIdList = SwaggerHubCredentialsStorage.instance().getCredentialsIdList();
        // The gap below the heading is 12px when accounts exist and 20px otherwise, e.g.
        // "0[]12[grow,fill]0".
        JPanel contentPanel = new SBPanel(new MigLayout("wrap", "0[grow,fill]0", "0[]" + (!credentialsIdList.isEmpty() ? "12" : "20") + "[grow,fill]0"));
        contentPanel.setOpaque(false);

        contentPanel.add(SBLabelFactory.createSemiboldH5BodyTextNeutral1Label(NAME).build());
        contentPanel.add(!credentialsIdList.isEmpty() ? createPanelWithExistingAccount(credentialsIdList) : createNoAccountPanel());
        return contentPanel;
    }

    private JPanel createNoAccountPanel() {
        JPanel contentPanel = new SBPanel(new MigLayout("", "0[]0", "0[]0"));
        contentPanel.setOpaque(false);
        JButton loginToSwaggerHubButton = SBButtonBuilder.createPrimaryButton().setAction(new LoginToSwaggerHubAction()).build();
        contentPanel.add(loginToSwaggerHubButton);
        return contentPanel;
    }

    private JPanel createPanelWithExistingAccount(Collection<UUID> credentialsIdList) {
        String layoutRowConstraint = getAccountPanelLayoutRowConstraints(credentialsIdList.size());
        panelWithNotificationArea = new PanelWithNotificationArea(layoutRowConstraint);
        panelWithNotificationArea.showNotification(null);
        for (UUID id : credentialsIdList) {
            panelWithNotificationArea.add(new SwaggerHubAccountPanel(id, this));
        }
        return panelWithNotificationArea;
    }

    /**
     * Produces one more row than there are accounts; for example, 2 accounts give "0[]16[]16[]0".
     */
    private static String getAccountPanelLayoutRowConstraints(int credentialsCount) {
        String layoutRowConstraint = "0";
        for (int i = 0; i < credentialsCount; i++) {
            layoutRowConstraint += "[]16";
        }
        layoutRowConstraint += "[]0";
        return layoutRowConstraint;
    }

    public void updateContent() {
        // Nothing is refreshed before getComponent has built the main panel.
        if (mainPanel == null) {
            return;
        }
        mainPanel.removeAll();
        mainPanel.add(buildContentPanel());
        // After the children are swapped, revalidate and repaint make Swing lay out and redraw the
        // new content.
        mainPanel.revalidate();
        mainPanel.repaint();
    }

    public PanelWithNotificationArea gePanelWithNotificationArea() {
        // Returns null until an account list has been built, and the field is not cleared when the
        // view later switches to the no-account panel.
        return panelWithNotificationArea;
    }

    private class LoginToSwaggerHubAction extends AbstractAction {
        public LoginToSwaggerHubAction() {
            super(LOGIN_TO_SH_BUTTON_TEXT);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // The dialog is opened without an id, so a successful Connect adds new credentials
            // rather than overwriting existing ones.
            ConnectionDialog connectionDialog = new ConnectionDialog();
            UISupport.showDialog(connectionDialog);
            // The view refreshes only on approval; cancelling leaves it unchanged.
            if (connectionDialog.isApproved()) {
                updateContent();
            }
        }
    }
}
