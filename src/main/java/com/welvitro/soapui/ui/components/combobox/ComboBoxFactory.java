/*
 * Builds preconfigured ComboBox instances: each factory method assembles a ComboBoxStyle,
 * constructs the box with it, then applies a name, a size preset and a border. createComboBox and
 * createGitPanelCombobox share createDefaultComboboxStyle and createDefaultCombobox. The git panel
 * variant overrides the selected-row color, uses the extra-small height and gives the arrow button
 * a 1-pixel empty top border. createEnvironmentsComboBox builds its own style from the global
 * combo-box palette for a PinnableComboBox. Two renderers are also defined: one for environment
 * lists that gives a configuration entry its own look, and a subclass of the panel renderer that
 * limits label width.
 */
package com.welvitro.soapui.ui.components.combobox;

import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.StringUtils;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.ready.util.RoundedCornerBorder;
import com.welvitro.ready.util.ScreenHelper;
import com.welvitro.soapui.ui.components.FontFactory;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

public class ComboBoxFactory {
    /**
     * Localized texts are looked up in the message bundle tied to this class.
     */
    private final static MessageSupport messages = MessageSupport.getMessages(ComboBoxFactory.class);

    /**
     * Component name set on the box returned by createEnvironmentsComboBox.
     */
    public static final String ENVIRONMENTS_TOOLBAR_COMBOBOX_NAME = "EnvironmentsComboBox";
    /**
     * Localized label of the configuration entry. EnvironmentsComboBoxUIRenderer compares each
     * value's text with it to choose that entry's style.
     */
    public static final String CONFIGURE_ENVIRONMENTS_ITEM = messages.get("ComboBoxFactory.Item.ConfigureEnvironments");

    private static final java.awt.Color BACKGROUND_COLOR = java.awt.Color.WHITE;
    private static final java.awt.Color BACKGROUND_HOVERED_COLOR = java.awt.Color.decode("#EAF7F9");
    private static final java.awt.Color FOREGROUND_HOVERED_COLOR = java.awt.Color.decode("#00A0B4");

    /**
     * Default box at the 28-pixel small height.
     */
    public static ComboBox<?> createComboBox(String name, ComboBoxModel model) {
        ComboBoxStyle comboBoxStyle = createDefaultComboboxStyle();

        return createDefaultCombobox(model, comboBoxStyle, name).withSSize();
    }

    public static ComboBox<?> createGitPanelCombobox(String name, ComboBoxModel model) {
        ComboBoxStyle comboBoxStyle = createDefaultComboboxStyle();
        // Only the selected-row background is overridden, after all the defaults are set.
        comboBoxStyle.setBackgroundSelectedColor(GlobalStyles.Common.BACKGROUND_SELECTED_COLOR);

        // withBorder installs a new UI whose arrow button receives the 1-pixel empty top border.
        ComboBox<?> comboBox = createDefaultCombobox(model, comboBoxStyle, name)
                .withXSSize()
                .withBorder(BorderFactory.createEmptyBorder(1, 0, 0, 0));

        return comboBox;
    }

    private static ComboBoxStyle createDefaultComboboxStyle() {
        ComboBoxStyle comboBoxStyle = new ComboBoxStyle();
        comboBoxStyle.setBorderColor(GlobalStyles.defaultBorderColor());
        comboBoxStyle.setBackgroundColor(BACKGROUND_COLOR);
        comboBoxStyle.setBackgroundSelectedColor(GlobalStyles.defaultSelectedColor());
        comboBoxStyle.setBackgroundHoveredColor(BACKGROUND_HOVERED_COLOR);
        comboBoxStyle.setFontHoveredColor(FOREGROUND_HOVERED_COLOR);
        comboBoxStyle.setFont(FontFactory.createRegular());
        comboBoxStyle.setFontColor(java.awt.Color.decode("#1F2834"));

        return comboBoxStyle;
    }

    /**
     * The rounded outer border with 8 pixels of inner left padding replaces the line border that
     * ComboBox.initialize installed.
     */
    private static ComboBox<?> createDefaultCombobox(ComboBoxModel model, ComboBoxStyle comboBoxStyle, String name) {
        ComboBox<?> comboBox = new ComboBox<>(model, comboBoxStyle);
        comboBox.setName(name);
        comboBox.setBorder(new CompoundBorder(new RoundedCornerBorder(GlobalStyles.Borders.ENABLED_COLOR, GlobalStyles.defaultBorderArc()),
                BorderFactory.createEmptyBorder(0, 8, 0, 0)));

        return comboBox;
    }

    /**
     * Every color comes from the global combo-box palette except the hovered text color, which is
     * shared with the default style.
     */
    public static PinnableComboBox createEnvironmentsComboBox() {
        ComboBoxStyle comboBoxStyle = new ComboBoxStyle();
        comboBoxStyle.setBackgroundColor(GlobalStyles.ComboBox.ENABLED_COLOR);
        comboBoxStyle.setBackgroundHoveredColor(GlobalStyles.ComboBox.HOVERED_COLOR);
        comboBoxStyle.setBackgroundSelectedColor(GlobalStyles.ComboBox.SELECTED_COLOR);
        comboBoxStyle.setFont(GlobalStyles.Fonts.createRegular(12));
        comboBoxStyle.setFontColor(GlobalStyles.ComboBox.TEXT_COLOR);
        comboBoxStyle.setFontHoveredColor(FOREGROUND_HOVERED_COLOR);
        comboBoxStyle.setBorderColor(GlobalStyles.ComboBox.BORDER_COLOR);

        PinnableComboBox comboBox = new PinnableComboBox(comboBoxStyle);
        comboBox.setName(ENVIRONMENTS_TOOLBAR_COMBOBOX_NAME);

        return comboBox;
    }

    /**
     * Renderer that reconfigures and returns this one label for every cell, so each call resets
     * the text, font, colors, border and size.
     */
    private static class EnvironmentsComboBoxUIRenderer extends JLabel implements ListCellRenderer {

        /**
         * Sizes are scaled for the screen from 135 pixels wide: the closed box's value uses a
         * height of 32, and popup rows and the configuration entry use 24.
         */
        private static final Dimension MAX_LABEL_SIZE = ScreenHelper.getScaledDimension(new Dimension(135, 32));
        private static final Dimension MAX_DROPDOWN_LIST_ITEM_SIZE = ScreenHelper.getScaledDimension(new Dimension(135, 24));
        private static final java.awt.Color CONFIG_MENU_ITEM_TEXT_COLOR = java.awt.Color.decode("#00A0B4");
        private static final int TEXT_LEFT_MARGIN = 8;

        private final JComboBox comboBox;
        private final ComboBoxStyle comboBoxStyle;
        private java.awt.Color backgroundColor;

        public EnvironmentsComboBoxUIRenderer(JComboBox comboBox, ComboBoxStyle comboBoxStyle) {
            this.comboBox = comboBox;
            this.comboBoxStyle = comboBoxStyle;
            setPreferredSize(MAX_LABEL_SIZE);
            setOpaque(true);
        }

        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {

            // The configuration entry is recognized by its text. Any value whose toString equals
            // the label gets that style and the row size, even in the closed box.
            if (value != null && CONFIGURE_ENVIRONMENTS_ITEM.equals(value.toString())) {
                setConfigureEnvironmentsStyle();
                setPreferredSize(MAX_DROPDOWN_LIST_ITEM_SIZE);
            } else {
                if (index == -1) {
                    setPreferredSize(MAX_LABEL_SIZE);
                } else {
                    setPreferredSize(MAX_DROPDOWN_LIST_ITEM_SIZE);
                }

                setItemStyle(value);
            }

            // Same precedence as in StyledComboBoxUIRenderer.getBackgroundSettings: the combo's
            // selected index beats the hover flag, and index -1 uses the plain background.
            if (index == -1) {
                backgroundColor = comboBoxStyle.getBackgroundColor();
            } else if (index == comboBox.getSelectedIndex()) {
                backgroundColor = comboBoxStyle.getBackgroundSelectedColor();
            } else if (isSelected) {
                backgroundColor = comboBoxStyle.getBackgroundHoveredColor();
            } else {
                backgroundColor = comboBoxStyle.getBackgroundColor();
            }

            return this;
        }

        /**
         * getBackground and setBackground both use backgroundColor, so the color chosen for each
         * cell is what the opaque label paints. setBackground repaints only when a different Color
         * instance is passed.
         */
        @Override
        public java.awt.Color getBackground() {
            return backgroundColor;
        }

        @Override
        public void setBackground(java.awt.Color backgroundColor) {
            if (this.backgroundColor != backgroundColor) {
                this.backgroundColor = backgroundColor;
                repaint();
            }
        }

        /**
         * Every border passed in gets 8 pixels of left text margin and 1 pixel at the bottom added
         * inside it.
         */
        @Override
        public void setBorder(Border border) {
            Border emptyBorder = new EmptyBorder(0, TEXT_LEFT_MARGIN, 1, 0);
            super.setBorder(new CompoundBorder(border, emptyBorder));
        }

        private void setItemStyle(Object value) {
            // Plain items reset the border, clearing the separator line the configuration entry's
            // matte border may have left on this shared label.
            setBorder(BorderFactory.createEmptyBorder());
            setText(StringUtils.toStringOrEmpty(value));
            setFont(comboBoxStyle.getFont());
            setForeground(comboBoxStyle.getFontColor());
            setHorizontalAlignment(SwingConstants.LEFT);
            setVerticalAlignment(SwingConstants.CENTER);
        }

        private void setConfigureEnvironmentsStyle() {
            // A 1-pixel bottom line in the default border color sets the configuration entry apart
            // from the rows below it.
            setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, GlobalStyles.defaultBorderColor()));
            setText(CONFIGURE_ENVIRONMENTS_ITEM);
            setFont(comboBoxStyle.getFont());
            setForeground(CONFIG_MENU_ITEM_TEXT_COLOR);
            setHorizontalAlignment(SwingConstants.LEFT);
            setVerticalAlignment(SwingConstants.CENTER);
        }
    }

    /**
     * The panel renderer with the label capped at 97% of the cell width through the MigLayout
     * constraint "wmax 97%".
     */
    public static class BranchComboboxRenderer extends ComboBox.StyledComboBoxUIRenderer {

        public BranchComboboxRenderer(JComboBox comboBox, ComboBoxStyle comboBoxStyle) {
            super(comboBox, comboBoxStyle);
            itemConstraints = "wmax 97%";
        }
    }
}
