/*
 * Gives each combo box size a UIManager key prefix, from which a SizeConfig with a scaled height
 * and the size's font is read.
 */
package com.welvitro.ready.ui.components.designkit.combobox;

import com.formdev.flatlaf.util.UIScale;

import java.awt.Font;

import javax.swing.UIManager;

/**
 * Enum representing the different sizes of combo boxes.
 * Each size defines its own height.
 */
public enum ComboBoxSize
{
    SMALL("ComboBox.small."), MEDIUM("ComboBox.medium."), LARGE("ComboBox.large.");

    private final String prefix;

    public record SizeConfig( int height,
                              int width,
                              Font font )
    {
    }

    ComboBoxSize( String prefix )
    {
        this.prefix = prefix;
    }

    public SizeConfig getSizeStyleConfig()
    {
        // Width is always 0 here and only height goes through UIScale; for example, MEDIUM reads
        // "ComboBox.medium.height".
        return new SizeConfig( UIScale.scale( UIManager.getInt( prefix + "height" ) ), 0,
                UIManager.getFont( prefix + "font" ) );
    }
}
