/*
 * Shows the current system proxy and two buttons that ask the controller either to point the
 * system proxy at this application or to restore it. At most one button is enabled at a time: set
 * starts enabled and reset starts disabled. The status label is re-read from the controller at
 * construction and after each click.
 */
package com.eviware.soapui.impl.wsdl.panels.monitor;

import com.eviware.soapui.impl.rest.discovery.RestDiscoveryProxyController;
import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.core.ReadyApiCoreModule;
import com.welvitro.ready.ui.components.designkit.buttons.SBButtonBuilder;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

public class SystemProxyPanel extends SBPanel {
    private final JLabel proxyLabel = new JLabel();
    private final RestDiscoveryProxyController controller;
    private final JLabel httpSetupHeaderLabel;

    public SystemProxyPanel(RestDiscoveryProxyController controller) {
        super(new MigLayout());
        this.controller = controller;

        // Left inset of 8 pixels shared by the status and footnote labels so their text lines up
        // under the header.
        EmptyBorder textInsets = new EmptyBorder(0, 8, 0, 0);
        httpSetupHeaderLabel = new JLabel("System proxy settings (Windows only)");
        httpSetupHeaderLabel.setFont(httpSetupHeaderLabel.getFont().deriveFont(Font.BOLD));
        // The "wrap" constraint ends the MigLayout row, so the header, status, buttons and
        // footnote each sit on their own row.
        add(httpSetupHeaderLabel, "wrap");
        proxyLabel.setBorder(textInsets);
        add(proxyLabel, "wrap");

        JPanel buttonsPanel = new SBPanel(new FlowLayout());
        buttonsPanel.setBorder(new EmptyBorder(0, 2, 0, 0));
        final JButton setProxyButton = SBButtonBuilder.createSecondaryButton().setText("Use "+ ReadyApiCoreModule.READY_API_NAME +" as System proxy*").build();
        final JButton resetProxyButton = SBButtonBuilder.createSecondaryButton().setText("Reset proxy").setEnabled(false).build();
        setProxyButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                boolean confirmed = UISupport.confirmExtendedInfo("Warning", "Set system proxy confirmation", "This will set the system proxy. Please do not force close " + ReadyApiCoreModule.READY_API_NAME + " during discovery, this will cause other applications that use the system proxy to stop working.", new Dimension(500, 200));
                // The ports are changed and the buttons swapped only when the warning is
                // confirmed; the label is refreshed either way.
                if (confirmed) {
                    controller.setSystemProxyPorts();
                    resetProxyButton.setEnabled(true);
                    setProxyButton.setEnabled(false);
                }

                updateProxyStatusLabel();
            }
        });

        resetProxyButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Reset asks for no confirmation; it restores the ports at once and re-enables the
                // set button.
                controller.resetSystemProxyPorts();
                resetProxyButton.setEnabled(false);
                setProxyButton.setEnabled(true);

                updateProxyStatusLabel();
            }
        });

        buttonsPanel.add(setProxyButton);
        buttonsPanel.add(resetProxyButton);

        add(buttonsPanel, "wrap");

        JLabel infoText = new JLabel("*Will be automatically reset when discovery is done or this window is closed.");
        infoText.setBorder(textInsets);
        add(infoText, "wrap");

        updateProxyStatusLabel();
    }

    private void updateProxyStatusLabel() {
        // The text comes straight from the controller on every call, so it shows whatever state
        // the last set or reset left.
        proxyLabel.setText("Current proxy: " + controller.getCurrentWindowsProxyString());
    }

    /**
     * Replaces the bold font that the constructor derived for the header.
     */
    public void setTitleFont(Font font) {
        httpSetupHeaderLabel.setFont(font);
    }
}
