package com.welvitro.ready.ui.components.designkit.textfield;

import com.formdev.flatlaf.util.UIScale;

import java.awt.Color;

import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

/**
 * Defines the sizes for text areas in the SwingX UI Kit.
 *
 * <p>Encapsulates all relevant sizing properties including font size, padding, and text color.</p>
 * <ul>
 *     <li><b>COMMON</b>: The common text area style.</li>
 *     <li><b>B2</b>: Style for B2 text areas.</li>
 * </ul>
 */
public enum TextAreaSize implements TextFieldSizeable {
    /**
     * Each prefix ends with a dot and has key names appended, e.g. "textArea.b2." + "font" gives
     * "textArea.b2.font".
     */
    COMMON("textArea.common."),
    B2("textArea.b2.");

    private final String prefix;
    private final SizeConfig sizeConfig;

    TextAreaSize(String prefix) {
        this.prefix = prefix;
        // The config is built once, when the enum class initializes. UIManager keys must be
        // installed before first use, and later changes are not seen.
        this.sizeConfig = createSizeConfig();
    }

    /**
     * Retrieves the {@link SizeConfig} for this size.
     *
     * @return The size configuration.
     */
    @Override
    public SizeConfig getSizeStyleConfig() {
        return sizeConfig;
    }

    private TextFieldSizeable.SizeConfig createSizeConfig() {
        return new TextFieldSizeable.SizeConfig(
                getTextColor(),
                UIManager.getColor("textArea.text.placeholderColor"),
                UIManager.getFont(prefix + "font"),
                new EmptyBorder(
                        UIScale.scale(UIManager.getInsets(prefix + "padding"))),
                UIScale.scale(UIManager.getInt(prefix + "height"))
        );
    }

    /**
     * Get the correct text color for every {@link TextAreaSize}.
     * Returns the color defined under the size's prefix (e.g. "textArea.b2.color") if not null,
     * otherwise falls back on "textArea.text.color".
     *
     * @return Color.
     */
    private Color getTextColor() {
        // A null per-size color falls back to the shared key.
        Color color = UIManager.getColor(prefix + "color");
        if (color != null) {
            return color;
        }
        return UIManager.getColor("textArea.text.color");
    }
}
