// Stand-in for the host platform's call-to-action helper: shows a prompt with a button (or any component) and help
// links instead of a content panel until that panel has something to show.
package com.eviware.soapui.ui;

import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.ui.components.designkit.buttons.SBButtonBuilder;
import com.welvitro.ready.ui.components.designkit.labels.SBLabelFactory;

import java.awt.CardLayout;
import java.awt.Component;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class CallToActionPanelHelper {
    private static final String CALL_TO_ACTION = "callToAction";
    private static final String CONTENT = "content";
    private final JPanel component = new SBPanel(new CardLayout());
    private final JPanel callToActionPanel = new SBPanel(new MigLayout("wrap, align center center", "[center]"));
    private boolean contentPanelDisplayed;

    public CallToActionPanelHelper(String text, JComponent actionComponent, Component contentPanel) {
        callToActionPanel.add(SBLabelFactory.createDefaultLabel(text).build());
        callToActionPanel.add(actionComponent);
        component.add(callToActionPanel, CALL_TO_ACTION);
        component.add(contentPanel, CONTENT);
    }

    /**
     * Shows the given panel, as it is, in place of the content until the content has something to show.
     */
    public CallToActionPanelHelper(JComponent callToActionComponent, Component contentPanel) {
        callToActionPanel.add(callToActionComponent);
        component.add(callToActionPanel, CALL_TO_ACTION);
        component.add(contentPanel, CONTENT);
    }

    public CallToActionPanelHelper(String text, Action action, String buttonText, Component contentPanel) {
        this(text, action, buttonText, contentPanel, true);
    }

    /**
     * Without a border the prompt sits flat in the panel around it.
     */
    public CallToActionPanelHelper(String text, Action action, String buttonText, Component contentPanel,
                                   boolean bordered) {
        this(text, SBButtonBuilder.createPrimaryButton().setAction(action).setText(buttonText).build(), contentPanel);
        if (bordered) {
            callToActionPanel.setBorder(BorderFactory.createEtchedBorder());
        }
    }

    public void addHelpLink(String helpPath, String text) {
        callToActionPanel.add(UISupport.createExternalSBLink(helpPath, text));
    }

    public JPanel getComponent() {
        return component;
    }

    public void showContentPanel(boolean show) {
        contentPanelDisplayed = show;
        ((CardLayout) component.getLayout()).show(component, show ? CONTENT : CALL_TO_ACTION);
    }

    public boolean isContentPanelDisplayed() {
        return contentPanelDisplayed;
    }

    /**
     * The prompt, which a guided tour points at while the content is hidden.
     */
    public JComponent getWalkthroughComponent() {
        return callToActionPanel;
    }
}
