// Stand-in for the host platform's table cell style values.
package com.welvitro.ready.ui.components.designkit.tables;

import java.awt.Color;

public record TableStyleConfig(Color textColor, Color backgroundColor, Color borderColor, int borderThickness) {
}
