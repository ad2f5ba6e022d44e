// Stand-in for the host platform's text field size contract: each size gives colours, font, padding
// and height.
package com.welvitro.ready.ui.components.designkit.textfield;

import java.awt.Color;
import java.awt.Font;

import javax.swing.border.EmptyBorder;

public interface TextFieldSizeable {
    SizeConfig getSizeStyleConfig();

    record SizeConfig(Color textColor, Color placeholderColor, Font font, EmptyBorder padding, int height) {
    }
}
