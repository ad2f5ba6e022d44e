/*
 * Static helpers that install a MigLayout with fixed pixel insets and gaps on a caller's JPanel,
 * one helper per panel role, plus a table background color. Each helper replaces the panel's
 * current layout. It should therefore run before children are added, because constraints passed to
 * add() go only to the layout installed at that moment.
 */
package com.welvitro.ready.ui.style;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class DiscoveryProxyViewStyle {
    // Background Colors
    public static Color TABLE_BACKGROUND = GlobalColors.GOLDEN_FIZZ;

    private static void setDefaultBackgroundForPanel( JPanel panel ) {
        // keeps the panel's default background
    }

    public static void mainPanelStyle( JPanel panel ) {
        // "wrap 2" starts a new row after every second component; the 8s are pixel gaps at the
        // edges and between the two columns and the four rows.
        panel.setLayout( new MigLayout( "wrap 2", "8[][]8", "8[]8[]8[]8[]8" ) );
        setDefaultBackgroundForPanel( panel );
    }

    public static void httpSettingsStyle( JPanel panel ) {
        panel.setLayout( new MigLayout( "wrap 4", "8[][][]0" ) );
        setDefaultBackgroundForPanel( panel );
    }

    public static void clientConfigInformationStyle( JPanel panel ) {
        panel.setLayout( new MigLayout( "wrap", "8[]0" , "0[][]0" ) );
        setDefaultBackgroundForPanel( panel );
    }

    public static void externalPanelStyle( JPanel panel ) {
        panel.setLayout( new MigLayout( "wrap", "8[]8", "8[][top][][]0" ) );
        setDefaultBackgroundForPanel( panel );
    }

    public static void internalPanelStyle( JPanel panel ) {
        panel.setLayout( new MigLayout( "wrap", "8[]8", "8[][top][][]0" ) );
        setDefaultBackgroundForPanel( panel );
    }

    public static void internalTablePanelStyle( JPanel panel ) {
        panel.setLayout( new MigLayout( "wrap 2", "2[]8[]2", "2[]3[]3[]3[]2" ) );
        // Unlike the other helpers, this one draws a line border and does not call
        // setDefaultBackgroundForPanel.
        panel.setBorder( BorderFactory.createLineBorder( GlobalStyles.getDefaultBorderColor() ) );
    }
}
