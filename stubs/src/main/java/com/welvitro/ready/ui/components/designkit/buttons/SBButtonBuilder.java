// Stand-in for the host platform's design-kit button builder: primary (filled), secondary (outlined)
// and text (borderless) buttons on FlatLaf's JButton.
package com.welvitro.ready.ui.components.designkit.buttons;

import com.eviware.soapui.support.icons.ImageLoaderSingleton;
import com.eviware.soapui.support.icons.ImagePath;

import java.awt.Color;
import java.awt.Cursor;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

public class SBButtonBuilder {
    private enum Kind {
        PRIMARY, SECONDARY, TEXT, ICON, OUTLINE_ICON
    }

    private final Kind kind;
    private String text;
    private Action action;
    private Icon icon;
    private int horizontalAlignment = SwingConstants.CENTER;
    private ButtonSize size;
    private Integer cursor;
    private String tooltipText;
    private Integer textPosition;
    private String accessibleName;
    private boolean enabled = true;

    private SBButtonBuilder(Kind kind) {
        this.kind = kind;
    }

    public static SBButtonBuilder createPrimaryButton() {
        return new SBButtonBuilder(Kind.PRIMARY);
    }

    public static SBButtonBuilder createPrimaryButton(ButtonSize size) {
        return createPrimaryButton();
    }

    /**
     * An outlined button that shows the action's icon, with the action's description as its tooltip.
     */
    public static SBButtonBuilder createOutlineIconButton(Action action) {
        return new SBButtonBuilder(Kind.OUTLINE_ICON).setAction(action);
    }

    public static SBButtonBuilder createSecondaryButton() {
        return new SBButtonBuilder(Kind.SECONDARY);
    }

    public static SBButtonBuilder createSecondaryButton(ButtonSize size) {
        return createSecondaryButton().setSize(size);
    }

    public static SBButtonBuilder createTextButton(String text) {
        return new SBButtonBuilder(Kind.TEXT).setText(text);
    }

    /**
     * horizontalAlignment is a SwingConstants value, e.g. SwingConstants.LEFT (2).
     */
    public static SBButtonBuilder createTextButton(String text, int horizontalAlignment) {
        SBButtonBuilder builder = createTextButton(text);
        builder.horizontalAlignment = horizontalAlignment;
        return builder;
    }

    /**
     * A borderless button that shows only the icon; the text becomes its tooltip.
     */
    public static SBButtonBuilder createIconButton(Action action) {
        return new SBButtonBuilder(Kind.ICON).setAction(action);
    }

    public static SBButtonBuilder createIconButton(ImagePath iconPath, String tooltipText) {
        return new SBButtonBuilder(Kind.ICON).setIcon(iconPath).setTooltipText(tooltipText);
    }

    public SBButtonBuilder setSize(ButtonSize size) {
        this.size = size;
        return this;
    }

    /**
     * cursor is a java.awt.Cursor type, e.g. Cursor.HAND_CURSOR.
     */
    public SBButtonBuilder setCursor(int cursor) {
        this.cursor = cursor;
        return this;
    }

    public SBButtonBuilder setTooltipText(String tooltipText) {
        this.tooltipText = tooltipText;
        return this;
    }

    /**
     * The text's side of the icon, a SwingConstants value such as SwingConstants.LEFT.
     */
    public SBButtonBuilder setTextPosition(int textPosition) {
        this.textPosition = textPosition;
        return this;
    }

    public SBButtonBuilder setText(String text) {
        this.text = text;
        return this;
    }

    public SBButtonBuilder setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public SBButtonBuilder setAction(Action action) {
        this.action = action;
        return this;
    }

    public SBButtonBuilder setIcon(ImagePath iconPath) {
        this.icon = ImageLoaderSingleton.INSTANCE.load(iconPath);
        return this;
    }

    public SBButtonBuilder setAccessibleName(String accessibleName) {
        this.accessibleName = accessibleName;
        return this;
    }

    /**
     * The action goes in first, so a text or icon given to the builder wins over the action's own.
     */
    public SBButton build() {
        SBButton button = new SBButton();
        if (action != null) {
            button.setAction(action);
        }
        if (text != null) {
            button.setText(text);
        }
        if (icon != null) {
            button.setIcon(icon);
        }
        button.setHorizontalAlignment(horizontalAlignment);
        button.setEnabled(enabled);
        if (size != null) {
            button.putClientProperty("JComponent.sizeVariant", size.getSizeVariant());
        }
        if (cursor != null) {
            button.setCursor(Cursor.getPredefinedCursor(cursor));
        }
        if (tooltipText != null) {
            button.setToolTipText(tooltipText);
        }
        if (textPosition != null) {
            button.setHorizontalTextPosition(textPosition);
        }
        if (accessibleName != null) {
            button.getAccessibleContext().setAccessibleName(accessibleName);
        }
        switch (kind) {
            case PRIMARY -> {
                Color background = UIManager.getColor("Button.default.background");
                Color foreground = UIManager.getColor("Button.default.foreground");
                if (background != null) {
                    button.setBackground(background);
                }
                if (foreground != null) {
                    button.setForeground(foreground);
                }
            }
            case TEXT -> button.putClientProperty("JButton.buttonType", "borderless");
            case OUTLINE_ICON -> {
                if (button.getIcon() != null && text == null) {
                    button.setHideActionText(true);
                }
            }
            case ICON -> {
                button.putClientProperty("JButton.buttonType", "toolBarButton");
                button.setHideActionText(true);
            }
            default -> {
            }
        }
        return button;
    }
}
