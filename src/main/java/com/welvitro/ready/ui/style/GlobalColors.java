/*
 * Defines the base named colors as public static final AWT constants that the style classes read,
 * either directly or through aliases such as SNOW_WHITE_COLOR for tab and dialog backgrounds. All
 * of them are opaque except TRANSPARENT_COLOR and GET_DATA_SELECTOR_DARK, which carry alpha. Since
 * Color has no setters and these fields are final, every component that uses one shares the same
 * instance.
 */
package com.welvitro.ready.ui.style;

import java.awt.Color;

public class GlobalColors {

    /**
     * The four-argument constructor sets alpha to 0, so painting with this color leaves whatever
     * is underneath visible; its zero RGB contributes nothing.
     */
    public static final Color TRANSPARENT_COLOR = new Color( 0, 0, 0, 0 );

    /**
     * Color(int) reads 0xRRGGBB and forces alpha to 255; 0xF9F9F9 gives red, green and blue each
     * 249.
     */
    public static final Color RIVER_MOTHER_OF_PEARL = new Color( 0xF9F9F9 );
    public static final Color SNOW_WHITE_COLOR = new Color( 0xF5F6F8 );
    public static final Color ASH = new Color( 0xE8EBEF );
    /**
     * Hex digits ignore case, so 0xEBfaFC is 0xEBFAFC; the same holds for the other mixed-case
     * literals.
     */
    public static final Color EUPHORBIA_MARGINATA = new Color( 0xEBfaFC );

    public static final Color GRAY_HARBOR = new Color( 0xCCCCCC );
    public static final Color SILVER = new Color( 0xC2C2C2 );
    public static final Color DRY_GROUND = new Color( 0xAAAAAA );
    public static final Color WET_ASPHALT = new Color( 0x808080 );
    public static final Color NATIVE_GRAY = new Color( 0x707070 );
    public static final Color HEMATITE = new Color( 0x686868 );
    public static final Color SHINY_GREENISH_BLUE = new Color( 0x8EB8CF );
    public static final Color SMOKE = new Color( 0x8E99AB );
    public static final Color GAINSBORO = new Color( 0xd8dde4 );
    /**
     * Same RGB as DefaultThemePalette.COLOR_GRAY_08; equals() compares the packed RGBA, so the two
     * are equal, though == is false.
     */
    public static final Color LIGHT_SLATE_GRAY = new Color( 0x7b899e );
    public static final Color CRAYOLA_CADET_BLUE = new Color( 0xb2bac7 );
    public static final Color CONCRETE = new Color( 0xB6BECB );
    public static final Color CHARCOAL = new Color( 0x3D4550 );

    public static final Color EVENING_LAKE_WATER = new Color( 0x3C4E66 );
    public static final Color HEALING_CLAY = new Color( 0x536B8C );

    public static final Color MOUNT_LAKE_MOSS = new Color( 0x008a9c );
    public static final Color PARADISE_BEACH_WATER = new Color( 0x00A0B4 );
    public static final Color AZOV_SEA = new Color( 0x07ceD6 );
    public static final Color DARK_AQUAMARINE = new Color( 0x00B4A0 );
    public static final Color BRIGHT_SKY = new Color( 0x50e4ea );

    public static final Color OCEAN = new Color( 0x00849e );
    public static final Color MURENA = new Color( 0x006d84 );
    public static final Color MIDNIGHT_GREEN = new Color( 0x17485e );
    public static final Color ROCK_OIL = new Color( 0x161c24 );

    public static final Color SMOOTH_DARK = new Color( 0x263040 );
    public static final Color BLACK_EARTH = new Color( 0x1f2834 );
    public static final Color NIVEA = new Color( 0x263140 );
    public static final Color NIVEA_LIGHT = new Color( 0x2e3a4d );
    public static final Color INDEPENDENCE = new Color( 0x425473 );
    public static final Color DARK_GREY_PRIMING = new Color( 0x4B5662 );

    public static final Color CLEAR_SKY = new Color( 0x20B1FD );
    public static final Color DIRTY_SAPPHIRE = new Color( 0x2c499c );
    public static final Color TOPAZ_LONDON_BLUE = new Color( 0x1270aa );
    public static final Color DREAR_BLUES = new Color( 0x0484bc );
    public static final Color LONDON_RAIN = new Color( 0x445873 );
    public static final Color SEANCE = new Color( 0xB01BBD );
    public static final Color SUNGLOW = new Color( 0xFDCA37 );
    /**
     * The underscore is a digit separator, so the value is 0x144997, the same as
     * DefaultThemePalette.COLOR_BLUE_05.
     */
    public static final Color TORY_BLUE = new Color( 0x1449_97 );
    public static final Color PICTON_BLUE = new Color( 0x44A5E2 );
    public static final Color CHATAMS_BLUE = new Color( 0x103c7d );
    public static final Color SNAKESPEAR = new Color( 0x4cb9dc );
    public static final Color VENICE_BLUE = new Color( 0x0a5b8d );
    /**
     * Underscores split the literal into its bytes: 0x2C, 0xB1 and 0x4A are red 44, green 177 and
     * blue 74.
     */
    public static final Color EUCALYPTUS = new Color( 0x2C_B1_4A );
    public static final Color AGAVA = new Color( 0x009F00 );
    public static final Color SNOW_MINT = new Color( 0xCC_FF_CB );
    public static final Color ALIZARIN_CRIMSON = new Color( 0xeb2125 );
    public static final Color POMEGRANATE = new Color( 0xCC0F00 );
    public static final Color PIGGY = new Color( 0xFF_CC_CC );
    public static final Color TABASCO = new Color( 0xae1E13 );
    public static final Color CREAM_CAN = new Color( 0xf6d26b );

    public static final Color NILE_BLUE = new Color( 0x173647 );

    public static final Color PEACH_CREAM = new Color( 0xFFF2DE );
    public static final Color HAWAIIAN_TAN = new Color( 0x986418 );

    public static final Color LOAFER = new Color( 0xedf4e5 );
    public static final Color KILLARNEY = new Color( 0x366040 );

    public static final Color SUNSHADE = new Color( 0xFFAD33 );

    public static final Color CHRISTI = new Color( 0x4C9509 );
    public static final Color GUARDSMAN_RED = new Color( 0xbb0000 );

    public static final Color FOAM = new Color( 0xF0FAFE );
    public static final Color SCOTCH_MIST = new Color( 0xfffcde );
    public static final Color BLUMINE = new Color( 0x14677e );
    public static final Color POLAR = new Color( 0xe5f5fa );
    public static final Color VANILLA_ICE = new Color( 0xf8e5e5 );
    public static final Color CROWN_OF_THORNS = new Color( 0x722626 );
    public static final Color PACIFIC_BLUE = new Color( 0x00a0cc );
    public static final Color SLATE_GRAY = new Color( 0x758491 );
    public static final Color ANAKIWA = new Color( 0x9ae6ff );
    public static final Color DOVE_GRAY = new Color( 0x716666 );
    public static final Color FIORD = new Color( 0x3a4c63 );
    public static final Color OUTRAGEOUS_ORANGE = new Color( 0xff5f39 );
    public static final Color GOLDEN_FIZZ = new Color( 0xfafa46 );

    public static final Color AQUA_SPRING = new Color( 0xeaf7f9 );
    public static final Color ICEBERG = new Color( 0xd9eef1 );
    public static final Color METALLIC_BLUE = new Color( 0x405679 );

    public static final Color ENGLISH_VIOLET = new Color( 0x604a60 );

    public static final Color TUNA = new Color( 0x383841 );
    public static final Color ALUMINIUM = new Color( 0xadb0bb );
    public static final Color CURIOUS_BLUE = new Color( 0x3489D1 );

    /**
     * The three-int constructor takes red, green and blue from 0 to 255 and sets alpha to 255.
     */
    public static final Color GET_DATA_SELECTOR_LIGHT = new Color( 237, 249, 255 );
    /**
     * The fourth argument is alpha: 0x1E is 30 of 255, roughly 12% opacity, so this color only
     * lightly tints what lies beneath it.
     */
    public static final Color GET_DATA_SELECTOR_DARK = new Color( 25, 202, 249, 0x1E );


    /**
     * Same RGB and alpha as java.awt.Color.RED, so equals() between them is true even though they
     * are different instances.
     */
    public static final Color RED = new Color( 0xFF0000 );
    public static final Color YELLOW = new Color( 0xFFFF00 );
    /**
     * 0xFFffff is 0xFFFFFF; ModalDialogTextFieldStyle uses java.awt.Color.WHITE instead, which
     * compares equal to this.
     */
    public static final Color WHITE = new Color( 0xFFffff );
    public static final Color BLACK = new Color( 0x000000 );
}
