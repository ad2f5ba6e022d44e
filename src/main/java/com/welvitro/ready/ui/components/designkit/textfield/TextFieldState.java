package com.welvitro.ready.ui.components.designkit.textfield;

import com.eviware.soapui.support.icons.ImageLoaderSingleton;
import com.formdev.flatlaf.extras.FlatSVGIcon;

import java.awt.Color;

import javax.swing.ImageIcon;
import javax.swing.UIManager;

/**
 * Represents the visual states of a text field in the SwingX UI Kit.
 *
 * <p>Each state defines the border color, background color, and optional hint icon and its color.</p>
 * <ul>
 *     <li><b>DEFAULT</b>: The standard state of the text field.</li>
 *     <li><b>HOVER</b>: The state when the text field is hovered.</li>
 *     <li><b>ACTIVE</b>: The state when the text field is active (focused).</li>
 *     <li><b>DISABLED</b>: The state when the text field is disabled.</li>
 *     <li><b>ERROR</b>: The state when the text field has an error.</li>
 *     <li><b>SUCCESS</b>: The state when the text field has a success state.</li>
 * </ul>
 */
public enum TextFieldState {
    /**
     * The icon colors are looked up while the enum class initializes. DEFAULT, HOVER, ACTIVE and
     * DISABLED share the info icon and color.
     */
    DEFAULT("textField.def.", "/hint_info.svg", UIManager.getColor("textField.hintIcon.info.color")),
    HOVER("textField.hover.", "/hint_info.svg", UIManager.getColor("textField.hintIcon.info.color")),
    ACTIVE("textField.active.", "/hint_info.svg", UIManager.getColor("textField.hintIcon.info.color")),
    DISABLED("textField.disabled.", "/hint_info.svg", UIManager.getColor("textField.hintIcon.info.color")),
    ERROR("textField.error.", "/hint_error.svg", UIManager.getColor("textField.hintIcon.error.color")),
    SUCCESS("textField.success.", "/hint_success.svg", UIManager.getColor("textField.hintIcon.success.color"));

    public final String prefix;
    public final String iconName;
    public final Color iconColor;
    private final StyleConfig styleConfig;


    /**
     * Represents the style configuration for a given state.
     *
     * @param border          The {@link LineAbovePaddingBorder} used as a border for current state.
     * @param hintIcon        The {@link ImageIcon} representing the hint icon, if any.
     * @param backgroundColor The {@link Color} of the background for the state.
     */
    public record StyleConfig(LineAbovePaddingBorder border, ImageIcon hintIcon, Color backgroundColor) {
    }

    TextFieldState(String prefix, String iconName, Color iconColor) {
        this.prefix = prefix;
        this.iconName = iconName;
        this.iconColor = iconColor;
        // This must run after iconName and iconColor are assigned, because createStyle reads both.
        this.styleConfig = createStyle();
    }

    /**
     * Retrieves the {@link StyleConfig} for this state.
     *
     * @return The {@link StyleConfig} for this state.
     */
    public StyleConfig getStyle() {
        return styleConfig;
    }

    private StyleConfig createStyle() {
        // Keys combine prefix and name, e.g. "textField.error." + "borderColor" gives
        // "textField.error.borderColor".
        Color borderColor = UIManager.getColor(prefix + "borderColor");
        LineAbovePaddingBorder border = createBorder(borderColor);
        ImageIcon icon = ImageLoaderSingleton.INSTANCE.loadAndScale(iconName, 16, 16);
        //we need to apply color filter if loaded icon is svg
        if (icon instanceof FlatSVGIcon flatSVGIcon) {
            // The filter ignores the source color c, so every color in the SVG becomes this
            // state's iconColor.
            flatSVGIcon.setColorFilter(new FlatSVGIcon.ColorFilter(c -> iconColor));
        }
        return new StyleConfig(border, icon, UIManager.getColor(prefix + "backgroundColor"));
    }

    private LineAbovePaddingBorder createBorder(Color color) {
        return new LineAbovePaddingBorder(
                color,
                15,
                4
        );
    }
}
