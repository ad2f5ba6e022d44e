// Stand-in for the host platform's design-kit button, built by SBButtonBuilder.
package com.welvitro.ready.ui.components.designkit.buttons;

import javax.swing.JButton;

public class SBButton extends JButton {
}
