// Stand-in for the host platform's design-kit password field.
package com.welvitro.ready.ui.components.designkit.textfield;

import javax.swing.JPasswordField;

public class SBPasswordField extends JPasswordField {
}
