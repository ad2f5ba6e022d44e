/*
 * Checks that each nextRequestProcessed call on the progress dialog moves its progress bar up by
 * one. The bar's maximum equals the request count passed to the constructor.
 */
package com.eviware.soapui.impl.rest.discovery.conditionalmatch;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class ConditionalMatchGenerateProgressDialogTest {
    @Test
    void eachProcessedRequestAdvancesTheProgressByOne() throws Exception {
        ConditionalMatchGenerateProgressDialog dialog = new ConditionalMatchGenerateProgressDialog(10);
        JProgressBar progressBar = progressBar(dialog.getContentPane());
        for (int i = 0; i < 3; i++) {
            dialog.nextRequestProcessed();
        }
        // The empty task runs only after the tasks queued on the event thread before it, so any
        // progress update posted there has landed before the bar is read.
        SwingUtilities.invokeAndWait(() -> { });
        assertEquals(3, progressBar.getValue());
        assertEquals(10, progressBar.getMaximum());
        dialog.dispose();
    }

    /**
     * Depth-first search that returns the first progress bar in component order, or null if there
     * is none. A child container that holds a bar is searched twice, once to test it and once to
     * return the result.
     */
    private static JProgressBar progressBar(Container container) {
        for (Component component : container.getComponents()) {
            if (component instanceof JProgressBar bar) {
                return bar;
            }
            if (component instanceof Container child && progressBar(child) != null) {
                return progressBar(child);
            }
        }
        return null;
    }
}
