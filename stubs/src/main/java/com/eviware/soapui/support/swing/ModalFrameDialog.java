// Stand-in for the host platform's modal input dialog over a frame.
package com.eviware.soapui.support.swing;

import java.awt.Frame;

import javax.swing.JOptionPane;

public class ModalFrameDialog {
    /**
     * Asks for a text value, starting from the current one; null when the user cancels.
     */
    public static String showInputDialog(Frame parent, String question, String title, String currentValue) {
        Object answer = JOptionPane.showInputDialog(parent, question, title, JOptionPane.QUESTION_MESSAGE, null, null,
                currentValue);
        return answer == null ? null : answer.toString();
    }
}
