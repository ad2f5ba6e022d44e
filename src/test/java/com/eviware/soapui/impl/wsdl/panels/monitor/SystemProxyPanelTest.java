/*
 * Checks the system-proxy panel built on a discovery proxy controller for localhost:8081. Setting
 * the proxy first asks for confirmation in a warning dialog: answering No leaves everything as it
 * was, and answering Yes sets the proxy. The Set and Reset buttons are enabled in turn, and a
 * label shows the current proxy.
 */
package com.eviware.soapui.impl.wsdl.panels.monitor;

import com.eviware.soapui.impl.rest.discovery.RestDiscoveryProxyController;
import com.welvitro.ready.core.ReadyApiCoreModule;
import com.welvitro.ready.ui.ReadyApiTestApp;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

import org.junit.jupiter.api.Test;

import static com.welvitro.ready.ui.ReadyApiTestApp.onEdt;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class SystemProxyPanelTest {
    @Test
    void theProxyIsSetOnlyAfterConfirmingAndTheButtonsTakeTurns() throws Exception {
        // Starts the shared test application before any Swing component is built.
        ReadyApiTestApp.app();
        SystemProxyPanel panel = onEdt(() -> new SystemProxyPanel(new RestDiscoveryProxyController("localhost", 8081)));
        AbstractButton set = onEdt(() -> ReadyApiTestApp.findButton(panel,
                "Use " + ReadyApiCoreModule.READY_API_NAME + " as System proxy*"));
        AbstractButton reset = onEdt(() -> ReadyApiTestApp.findButton(panel, "Reset proxy"));
        assertTrue(shows(panel, "Current proxy: none"));

        // The click opens the warning dialog, so it is queued with later. The empty onEdt after
        // the answer waits until the click has finished.
        ReadyApiTestApp.later(set::doClick);
        ReadyApiTestApp.answerOptionDialog("Warning", null, JOptionPane.NO_OPTION);
        ReadyApiTestApp.onEdt(() -> { });
        assertTrue(onEdt(set::isEnabled));
        assertFalse(onEdt(reset::isEnabled));
        assertTrue(shows(panel, "Current proxy: none"));

        ReadyApiTestApp.later(set::doClick);
        ReadyApiTestApp.answerOptionDialog("Warning", null, JOptionPane.YES_OPTION);
        ReadyApiTestApp.onEdt(() -> { });
        assertFalse(onEdt(set::isEnabled));
        assertTrue(shows(panel, "Current proxy: localhost:8081"));

        onEdt(() -> reset.doClick());
        assertTrue(onEdt(set::isEnabled));
        assertTrue(shows(panel, "Current proxy: none"));
    }

    /**
     * True when any label in the panel shows exactly the given text.
     */
    private static boolean shows(SystemProxyPanel panel, String text) {
        return onEdt(() -> ReadyApiTestApp.findComponents(panel, JLabel.class).stream()
                .anyMatch(label -> text.equals(label.getText())));
    }
}
