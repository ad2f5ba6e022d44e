/*
 * Plain JTextPane subclass that adds no fields, methods or behaviour of its own.
 */
package com.welvitro.ready.ui.swing.components.textpane;

import javax.swing.JTextPane;

public class TextPane extends JTextPane {
}
