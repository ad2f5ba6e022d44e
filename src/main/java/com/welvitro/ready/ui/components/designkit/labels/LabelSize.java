/*
 * Maps each label size or type style to a UIManager key prefix and reads its font, icon-text gap,
 * margin and height into a SizeConfig. The foreground colors come from keys shared by every size.
 */
package com.welvitro.ready.ui.components.designkit.labels;

import com.formdev.flatlaf.util.UIScale;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;

import javax.swing.UIManager;

public enum LabelSize
{
    SMALL( "Label.small." ),
    MEDIUM( "Label.medium." ),
    LARGE( "Label.large." ),
    H1("Label.h1."),
    H2("Label.h2."),
    H3("Label.h3."),
    H4("Label.h4."),
    H4_MEDIUM("Label.h4.medium."),
    H5("Label.h5."),
    H6("Label.h6."),
    B1("Label.b1."),
    B2("Label.b2."),
    B2_REGULAR("Label.b2.regular."),
    B2_SEMIBOLD("Label.b2.semibold."),
    B3("Label.b3."),
    B4("Label.b4.");

    private final String prefix;

    public record SizeConfig( Font font, int iconTextGap, Insets margin, int height, Color defaultForeground, Color disabledForeground )
    {
    }

    LabelSize( String prefix )
    {
        this.prefix = prefix;
    }

    public SizeConfig getSizeStyleConfig()
    {
        // Margin and height are scaled with UIScale, while the icon-text gap and font are used as
        // read. For H4_MEDIUM the keys come out as "Label.h4.medium.font",
        // "Label.h4.medium.margin" and so on.
        return new SizeConfig( UIManager.getFont( this.prefix + "font" ),
                UIManager.getInt( this.prefix + "iconTextGap" ),
                UIScale.scale( UIManager.getInsets( this.prefix + "margin" ) ),
                UIScale.scale( UIManager.getInt( this.prefix + "height" ) ),
                UIManager.getColor( "Label.default.foreground" ),
                UIManager.getColor( "Label.disabledForeground" ));

    }
}
