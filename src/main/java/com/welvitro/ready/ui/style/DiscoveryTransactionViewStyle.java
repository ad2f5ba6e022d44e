/*
 * Styles a header panel with the border from defaultRoundedPanelBorder(), a two-column MigLayout
 * and a background color chosen by the caller.
 */
package com.welvitro.ready.ui.style;

import java.awt.Color;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class DiscoveryTransactionViewStyle extends GlobalStyles {
    public static Color HEADER_TABLE_HEADER_BACKGROUND = GlobalColors.SNOW_WHITE_COLOR;

    public static void headerStyle( JPanel panel, String align, Color color ) {
        panel.setBorder( defaultRoundedPanelBorder() );
        // align is placed in both column brackets; "right", for example, yields
        // "8[right][right]8".
        panel.setLayout( new MigLayout( "", "8[" + align + "][" + align + "]8", "8[]8" ) );
        panel.setBackground( color );
    }
}
