/*
 * Static helpers that set a MigLayout, and for some a border, on a caller's JPanel, each shaped
 * for one strip of a view: toolbars, tabs, counters and stacked content. Because setLayout
 * replaces the current manager, calling a helper after children are added means the new MigLayout
 * never receives the constraints they were added with.
 */
package com.welvitro.ready.ui.style;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class DiscoveryViewStyle extends GlobalStyles {

    private static void setDefaultBackgroundForPanel( JPanel panel ) {
        // keeps the panel's default background
    }

    public static void bottomPanelStyle( JPanel panel ) {
        // The push gap after the first column absorbs spare width, which moves the last two
        // columns to the right edge with 8-pixel gaps between them.
        panel.setLayout( new MigLayout( "", "8[]push[]8[]8", "8[]8" ) );
        setDefaultBackgroundForPanel( panel );
    }

    public static void recordOptionsStyle( JPanel panel ) {
        // The first column grows and fills, taking all spare width; the second keeps its preferred
        // size.
        panel.setLayout( new MigLayout( "", "8[grow,fill]8[]8", "8[]8" ) );
        setDefaultBackgroundForPanel( panel );
    }

    public static void tabStyle( JPanel panel ) {
        panel.setLayout( new MigLayout( "", "0[]0[]0", "0[]0" ) );
        setDefaultBackgroundForPanel( panel );
        panel.setBorder( defaultRoundedPanelBorder() );
    }

    public static void transactionCounterStyle( JPanel panel ) {
        // add hgap 8
        panel.setLayout( new MigLayout( "", "8[]8[right]8[left]15[right]8[left]8", "8[]8" ) );
        setDefaultBackgroundForPanel( panel );
    }

    public static void topToolbarStyle( JPanel panel ) {
        panel.setLayout( new MigLayout( "wrap", "8[grow,fill]8", "0[]0[grow,fill]0[shrink]0" ) );
        // createMatteBorder takes top, left, bottom, right: three sides get Borders.DEFAULT_THICK
        // and the bottom gets Borders.EMPTY_WIDTH.
        panel.setBorder( BorderFactory.createMatteBorder( Borders.DEFAULT_THICK, Borders.DEFAULT_THICK, Borders.EMPTY_WIDTH, Borders.DEFAULT_THICK, getDefaultBorderColor() ) );
        setDefaultBackgroundForPanel( panel );
    }

    public static void secondRowTopToolbarStyle( JPanel panel ) {
        panel.setLayout( new MigLayout( "", "0[]push[]push[fill]0", "8[shrink]8" ) );
        setDefaultBackgroundForPanel( panel );
    }

    public static void secondToolbarStyle( JPanel panel ) {
        // The "c" in the row constraint centers cells vertically inside the growing row.
        panel.setLayout( new MigLayout( "", "8[]8[grow,fill]8", "0[grow, c]0" ) );
        panel.setBorder( BorderFactory.createLineBorder( GlobalStyles.getDefaultBorderColor() ) );
        setDefaultBackgroundForPanel( panel );
    }

    public static void browserTabPanelStyle( JPanel panel ) {
        panel.setLayout( new MigLayout( "wrap", "0[grow,fill]0", "0[]0[grow,fill]0[]" ) );
        setDefaultBackgroundForPanel( panel );
    }

    public static void verticalStyle( JPanel panel ) {
        panel.setLayout( new MigLayout( "wrap", "0[grow,fill]0", "0[]0[grow,fill]0" ) );
        setDefaultBackgroundForPanel( panel );
    }

}
