package com.welvitro.ready.ui.components.designkit.toggle;

import com.formdev.flatlaf.util.UIScale;

import javax.swing.UIManager;

/**
 * Enumeration of toggle component sizes mapped to the corresponding style configurations in the UIManager defaults.
 */
public enum ToggleSize {

    /**
     * Represents size config for {@link SBToggle} with extra small size.
     */
    EXTRA_SMALL("SBToggle.extrasmall."),

    /**
     * Represents size config for {@link SBToggle} with small size.
     */
    SMALL("SBToggle.small."),

    /**
     * Represents size config for {@link SBToggle} with medium size.
     */
    MEDIUM("SBToggle.medium.");

    private final String prefix;

    ToggleSize(final String prefix) {
        this.prefix = prefix;
    }

    public SizeConfig getSizeStyleConfig() {
        // Each value is read from the UIManager under this size's prefix and then scaled. A
        // missing key reads as 0, so a missing width fails the check in SizeConfig. A new
        // SizeConfig is built on every call.
        return new SizeConfig(UIScale.scale(UIManager.getInt(prefix + "height")),
                UIScale.scale(UIManager.getInt(prefix + "width")),
                UIScale.scale(UIManager.getInt(prefix + "arc")),
                UIScale.scale(UIManager.getInt(prefix + "circle.width")));
    }

    /**
     * Size configuration for toggle with dimensions and arc size.
     *
     * @param height       Toggle height.
     * @param width        Toggle width.
     * @param arc          Toggle arc size.
     * @param circleWidth  Circle width.
     */
    public record SizeConfig(int height, int width, int arc, int circleWidth) {

        /**
         * Space kept free on each side of the circle inside the toggle track.
         */
        public static final int CIRCLE_MARGIN = 2;

        /**
         * Constructor for the size configuration record.
         *
         * @param height       Toggle height.
         * @param width        Toggle width.
         * @param arc          Toggle arc size.
         * @param circleWidth  Circle width.
         * @throws IllegalArgumentException if the toggle width is insufficient to accommodate the circle.
         */
        public SizeConfig {
            // The margin of 2 is not scaled, but the width and circle width arrive already scaled.
            // For example, a circle width of 16 needs a width of at least 20.
            int minimumRequiredWidth = CIRCLE_MARGIN + circleWidth + CIRCLE_MARGIN;
            if (width < minimumRequiredWidth) {
                throw new IllegalArgumentException(String.format(
                        "Toggle width (%d) is insufficient to accommodate the circle. Minimum required width: %d (circleMargin: %d, circleWidth: %d)",
                        width, minimumRequiredWidth, CIRCLE_MARGIN, circleWidth));
            }
        }

    }

}
