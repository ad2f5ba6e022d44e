package com.welvitro.ready.ui.components.designkit.textfield;

import com.formdev.flatlaf.util.UIScale;

import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

/**
 * Defines the sizes for text fields in the SwingX UI Kit.
 *
 * <p>Encapsulates all relevant sizing properties including font size, padding, and text color.</p>
 * <ul>
 *     <li><b>SMALL</b>: A compact size for small fields.</li>
 *     <li><b>NORMAL</b>: The standard size for most text fields.</li>
 *     <li><b>LARGE</b>: A bigger size for increased visibility.</li>
 * </ul>
 */
public enum TextFieldSize implements TextFieldSizeable {
    SMALL("textField.small."),
    /**
     * NORMAL reads the "textField.medium." keys.
     */
    NORMAL("textField.medium."),
    LARGE("textField.large.");

    private final String prefix;
    private final SizeConfig sizeConfig;

    TextFieldSize(String prefix) {
        this.prefix = prefix;
        // This is built once, at enum initialization, so the theme must already be installed.
        // Later UIManager changes are not picked up.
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
                UIManager.getColor("textField.text.color"),
                UIManager.getColor("textField.text.placeholderColor"),
                UIManager.getFont(prefix + "font"),
                new EmptyBorder(
                        UIScale.scale(UIManager.getInsets(prefix + "padding"))),
                UIScale.scale(UIManager.getInt(prefix + "height"))
        );
    }
}
