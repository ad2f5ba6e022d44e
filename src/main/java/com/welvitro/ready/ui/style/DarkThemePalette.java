/*
 * Holds the dark theme's colors as public static Color fields, with a nested Menu group, for other
 * style classes to reference. Each Color is built from a packed RGB int through the Color(int)
 * constructor and is fully opaque. Some fields are final and some are not. A non-final field can
 * be reassigned at runtime; code that reads it afterwards gets the new Color, while any reference
 * copied earlier keeps the old one.
 */
package com.welvitro.ready.ui.style;

import java.awt.Color;

public class DarkThemePalette {

    public static Color COLOR_2 = new Color(0x1F2834);
    public static final Color COLOR_WHITE_01 = new Color(0xFFFFFF);
    public static Color COLOR_20 = new Color(0x7B899E);
    public static Color COLOR_27 = new Color(0x2E3A4D);
    public static Color COLOR_3 = new Color(0xA0B4);
    public static Color COLOR_7 = new Color(0x263040);
    public static Color COLOR_4 = new Color(0x6D84);
    public static Color COLOR_WHITE_02 = new Color(0xE8EBEF);
    public static Color COLOR_21 = new Color(0x50E4EA);
    public static Color COLOR_8 = new Color(0x445873);
    public static Color COLOR_9 = new Color(0x161C24);
    public static Color EXTERNAL_LINK = new Color(0x04AADB);
    public static final Color COLOR_ORANGE_01 = new Color(0xFFBD65);

    public static final Color COLOR_29 = new Color(0xA59DFF);
    public static final Color COLOR_MAGENTA_01 = new Color(0xFF6CE6);
    public static final Color COLOR_32 = new Color(0xD6DBE0);

    /**
     * Menu colors are distinct Color objects from the top-level ones even where the values match,
     * as with Menu.COLOR_21 and COLOR_21, so reassigning one field leaves the other as it was.
     */
    public static class Menu {
        public static Color COLOR_5 = new Color(0xE8EBEF);
        public static Color COLOR_6 = new Color(0xB6BECB);
        public static Color COLOR_16 = new Color(0x263140);
        public static Color COLOR_17 = new Color(0x3C4E66);
        public static Color COLOR_21 = new Color(0x50E4EA);
    }


    // colors
    public static final Color COLOR_RED_03 = new Color(0xFF3939);
    public static final Color COLOR_BLUE_01 = new Color(0x5FA3FF);
    public static final Color COLOR_GREEN_03 = new Color(0x9FD569);
    public static final Color COLOR_GREEN_04 = new Color(0x5FEB7F);

    public static final Color COLOR_GRAY_01 = new Color(0x8E99AB);
    public static final Color COLOR_CYAN_01 = new Color(0x45D0D0);
    public static final Color COLOR_BLUE_02 = new Color(0x5FC8FF);
    public static final Color COLOR_RED_04 = new Color(0xFF5F39);
    public static final Color COLOR_RED_05 = new Color(0xA33B33);
    public static final Color COLOR_ORANGE_02 = new Color(0xFF9021);
    public static final Color COLOR_30 = new Color(0x3C4E66);
    public static final Color COLOR_CYAN_02 = new Color(0x07CED6);
    public static final Color COLOR_BLUE_03 = new Color(0x20B1FD);
    public static final Color COLOR_BLUE_05 = new Color(0x4CB9DC);
    public static final Color COLOR_BROWN_01 = new Color(0x5F5A51);
    public static final Color COLOR_GREEN_05 = new Color(0x375244);
    public static final Color COLOR_RED_06 = new Color(0x532E35);
    public static final Color COLOR_31 = new Color(0x515479);
    public static final Color COLOR_GRAY_02 = new Color(0x4B5662);

    /**
     * These non-final fields hold the same values as Menu.COLOR_16 and COLOR_GRAY_02 respectively,
     * but as distinct objects. Color.equals compares the packed value, so each pair compares
     * equal, while == between them is false.
     */
    public static Color COLOR_28 = new Color(0x263140);
    public static Color BORDER_COLOR = new Color(0x4B5662);


    public static final Color COLOR_GREEN_01 = new Color(0x2CB14A);



    public static final Color COLOR_GREEN_02 = new Color(0x32C956);
    public static final Color COLOR_RED_01 = new Color(0xBB0000);
    public static final Color COLOR_RED_02 = new Color(0xD40000);
    public static final Color COLOR_BLUE_04 = new Color(0x44A5E2);

    public static final Color COLOR_RED_07 = new Color(0xEB2125);
    public static final Color COLOR_RED_08 = new Color(0xAE1E13);
    public static final Color COLOR_BLUE_06 = new Color(0xB6CF);

}
