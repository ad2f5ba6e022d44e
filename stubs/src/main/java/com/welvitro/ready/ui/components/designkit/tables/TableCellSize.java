// Stand-in for the host platform's table cell sizes: font, height and margin of each size, read from the
// look and feel under "tableCell.<size>.".
package com.welvitro.ready.ui.components.designkit.tables;

import com.formdev.flatlaf.util.UIScale;

import java.awt.Font;
import java.awt.Insets;

import javax.swing.UIManager;

public enum TableCellSize {
    SMALL("tableCell.small."),
    MEDIUM("tableCell.medium.");

    private final String prefix;

    public record SizeConfig(Font font, int height, Insets margin, int header) {
    }

    TableCellSize(String prefix) {
        this.prefix = prefix;
    }

    public SizeConfig getSizeStyleConfig() {
        return new SizeConfig(UIManager.getFont(prefix + "font"),
                UIScale.scale(UIManager.getInt(prefix + "height")),
                UIScale.scale(UIManager.getInsets(prefix + "margin")),
                UIScale.scale(UIManager.getInt(prefix + "header")));
    }
}
