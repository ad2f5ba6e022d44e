/*
 * Builds one shared style object per combo box variant and hands those objects out through static
 * getters. Each variant is a private subclass of ComboBoxStyle that overrides some accessors to
 * read and write static fields. A value set through one instance of a variant is therefore seen by
 * all its instances, and any property a subclass does not override falls through to its parent's
 * storage. Variants extending DefaultComboBoxStyle share its statics for every property they leave
 * alone, while variants extending ComboBoxStyle directly keep the base class's per-instance fields
 * for the rest.
 */
package com.welvitro.ready.ui.style;

import java.awt.Color;
import java.awt.Font;

/**
 * The private constructor blocks instantiation, and the class is package-private, so only code in
 * this package can reach the shared styles.
 */
class ComboBoxStylesFactory {
    private ComboBoxStylesFactory(){}
    /**
     * Each style object is built once when this class initializes, and every getter below returns
     * that same instance, so a setter called on a returned style changes what all its holders see.
     */
    private static final ComboBoxStyle defaultComboBoxStyle = new DefaultComboBoxStyle();
    private static final ComboBoxStyle gitPanelComboBoxStyle = new GitPanelComboBoxStyle();
    private static final ComboBoxStyle toolbarDropDownStyle = new ToolbarDropDownStyle();
    private static final ComboBoxStyle tableComboBoxStyle = new TableComboBoxStyle();
    private static final ComboBoxStyle comboBoxWithRoundBordersStyle = new ComboBoxWithRoundBordersStyle();
    private static final ComboBoxStyle authComboBoxStyle = new DefaultComboBoxStyle();
    private static final ComboBoxStyle dataTypeComboBoxStyle = new DataTypeComboBoxStyle();
     private static final ComboBoxStyle serviceVSetupViewComboBoxStyle = new ServiceVSetupViewComboBoxStyle();
    private static final ComboBoxStyle paginationComboBoxStyle = new PaginationComboBoxStyle();

    public static ComboBoxStyle getPaginationComboBoxStyle() {
        return paginationComboBoxStyle;
    }

    public static ComboBoxStyle getDefaultComboBoxStyle() {
        return defaultComboBoxStyle;
    }

    public static ComboBoxStyle getGitPanelComboBoxStyle() {
        return gitPanelComboBoxStyle;
    }

    public static ComboBoxStyle getToolbarDropDownStyle() {
        return toolbarDropDownStyle;
    }

    public static ComboBoxStyle getTableComboBoxStyle() {
        return tableComboBoxStyle;
    }

    public static ComboBoxStyle getComboBoxWithRoundBordersStyle() {
        return comboBoxWithRoundBordersStyle;
    }

    public static ComboBoxStyle getAuthComboBoxStyle() {
        return authComboBoxStyle;
    }

    public static ComboBoxStyle getDataTypeComboBoxStyle() {
        return dataTypeComboBoxStyle;
    }

    public static ComboBoxStyle getServiceVSetupViewComboBoxStyle() {
        return serviceVSetupViewComboBoxStyle;
    }

    /**
     * Keeps seven properties in static fields and overrides their accessors, so the base-class
     * instance fields for those properties are not read through this class. A setter writes the
     * static, which every instance of this class and of any subclass not overriding that property
     * then reads. Border hover and the three disabled colors are not overridden and stay
     * per-instance base fields, with border hover null until set.
     */
    private static class DefaultComboBoxStyle extends ComboBoxStyle {
        private static Color borderColor = GlobalStyles.ComboBox.BORDER_COLOR;
        private static Color backgroundColor = GlobalStyles.ComboBox.ENABLED_COLOR;
        private static Color backgroundSelectedColor = GlobalStyles.ComboBox.SELECTED_COLOR;
        private static Color backgroundHoveredColor = GlobalStyles.ComboBox.HOVERED_COLOR;
        private static Color fontColor = GlobalStyles.ComboBox.TEXT_COLOR;
        private static Color fontHoveredColor = GlobalStyles.ComboBox.FOREGROUND_HOVERED_COLOR;
        /**
         * The font is created once, at class initialization, and the same Font object is returned
         * to every caller.
         */
        private static Font font = GlobalStyles.Fonts.createRegular(12);

        @Override
        public Color getBorderColor() {
            return borderColor;
        }

        @Override
        public void setBorderColor(Color borderColor) {
            // Writing the static rather than an instance field spreads the change. For example,
            // calling setBorderColor with red on the git panel style also makes the default
            // style's getBorderColor return red, since neither class has its own border field.
            DefaultComboBoxStyle.borderColor = borderColor;
        }

        @Override
        public Color getBackgroundColor() {
            return backgroundColor;
        }

        @Override
        public void setBackgroundColor(Color backgroundColor) {
            DefaultComboBoxStyle.backgroundColor = backgroundColor;
        }

        @Override
        public Color getBackgroundSelectedColor() {
            return backgroundSelectedColor;
        }

        @Override
        public void setBackgroundSelectedColor(Color backgroundSelectedColor) {
            DefaultComboBoxStyle.backgroundSelectedColor = backgroundSelectedColor;
        }

        @Override
        public Color getBackgroundHoveredColor() {
            return backgroundHoveredColor;
        }

        @Override
        public void setBackgroundHoveredColor(Color backgroundHoveredColor) {
            DefaultComboBoxStyle.backgroundHoveredColor = backgroundHoveredColor;
        }

        @Override
        public Color getFontColor() {
            return fontColor;
        }

        @Override
        public void setFontColor(Color fontColor) {
            DefaultComboBoxStyle.fontColor = fontColor;
        }

        @Override
        public Color getFontHoveredColor() {
            return fontHoveredColor;
        }

        @Override
        public void setFontHoveredColor(Color fontHoveredColor) {
            DefaultComboBoxStyle.fontHoveredColor = fontHoveredColor;
        }

        @Override
        public Font getFont() {
            return font;
        }

        @Override
        public void setFont(Font font) {
            DefaultComboBoxStyle.font = font;
        }
    }

    /**
     * Overrides only border and background with its own statics, seeded from the same constants
     * the default style uses, so changing either here leaves the default style untouched; font,
     * selection and hover values still come from DefaultComboBoxStyle's shared statics.
     */
    private static class ServiceVSetupViewComboBoxStyle extends  DefaultComboBoxStyle {
        private static Color backgroundColor = GlobalStyles.ComboBox.ENABLED_COLOR;
        private static Color borderColor = GlobalStyles.ComboBox.BORDER_COLOR;

        @Override
        public Color getBorderColor() {
            return borderColor;
        }

        @Override
        public void setBorderColor(Color borderColor) {
            ServiceVSetupViewComboBoxStyle.borderColor = borderColor;
        }

        @Override
        public Color getBackgroundColor() {
            return backgroundColor;
        }

        @Override
        public void setBackgroundColor(Color backgroundColor) {
            ServiceVSetupViewComboBoxStyle.backgroundColor = backgroundColor;
        }

    }

    /**
     * Only the selected background differs, taken from GlobalStyles.Common rather than
     * GlobalStyles.ComboBox; every other property reads and writes DefaultComboBoxStyle's statics,
     * so calling setFontColor here also changes the default style's font color.
     */
    private static class GitPanelComboBoxStyle extends DefaultComboBoxStyle {
        private static Color backgroundSelectedColor = GlobalStyles.Common.BACKGROUND_SELECTED_COLOR;

        @Override
        public Color getBackgroundSelectedColor() {
            return backgroundSelectedColor;
        }

        @Override
        public void setBackgroundSelectedColor(Color backgroundSelectedColor) {
            GitPanelComboBoxStyle.backgroundSelectedColor = backgroundSelectedColor;
        }
    }

    /**
     * Extends ComboBoxStyle directly and holds its own statics for six colors and the font, so its
     * values start equal to the default style's but change independently; border hover is not
     * overridden, so it is the base instance field and null until set.
     */
    private static class ToolbarDropDownStyle extends ComboBoxStyle {
        private static Color backgroundColor = GlobalStyles.ComboBox.ENABLED_COLOR;
        private static Color backgroundHoveredColor = GlobalStyles.ComboBox.HOVERED_COLOR;
        private static Color backgroundSelectedColor = GlobalStyles.ComboBox.SELECTED_COLOR;
        /**
         * This is a separate Font object from DefaultComboBoxStyle's, so calling setFont on one
         * style does not replace the other's font.
         */
        private static Font font = GlobalStyles.Fonts.createRegular(12);
        private static Color fontColor = GlobalStyles.ComboBox.TEXT_COLOR;
        private static Color fontHoveredColor = GlobalStyles.ComboBox.FOREGROUND_HOVERED_COLOR;
        private static Color borderColor = GlobalStyles.ComboBox.BORDER_COLOR;

        @Override
        public Color getBorderColor() {
            return borderColor;
        }

        @Override
        public void setBorderColor(Color borderColor) {
            ToolbarDropDownStyle.borderColor = borderColor;
        }

        @Override
        public Color getBackgroundColor() {
            return backgroundColor;
        }

        @Override
        public void setBackgroundColor(Color backgroundColor) {
            ToolbarDropDownStyle.backgroundColor = backgroundColor;
        }

        @Override
        public Color getBackgroundSelectedColor() {
            return backgroundSelectedColor;
        }

        @Override
        public void setBackgroundSelectedColor(Color backgroundSelectedColor) {
            ToolbarDropDownStyle.backgroundSelectedColor = backgroundSelectedColor;
        }

        @Override
        public Color getBackgroundHoveredColor() {
            return backgroundHoveredColor;
        }

        @Override
        public void setBackgroundHoveredColor(Color backgroundHoveredColor) {
            ToolbarDropDownStyle.backgroundHoveredColor = backgroundHoveredColor;
        }

        @Override
        public Color getFontColor() {
            return fontColor;
        }

        @Override
        public void setFontColor(Color fontColor) {
            ToolbarDropDownStyle.fontColor = fontColor;
        }

        @Override
        public Color getFontHoveredColor() {
            return fontHoveredColor;
        }

        @Override
        public void setFontHoveredColor(Color fontHoveredColor) {
            ToolbarDropDownStyle.fontHoveredColor = fontHoveredColor;
        }

        @Override
        public Font getFont() {
            return font;
        }

        @Override
        public void setFont(Font font) {
            ToolbarDropDownStyle.font = font;
        }
    }

    /**
     * Background, border and text color come from PaginationStyle; hover colors, selected
     * background and font are inherited, so they stay shared with the default style.
     */
    private static class PaginationComboBoxStyle extends DefaultComboBoxStyle {
        private static Color backgroundColor = PaginationStyle.PAGINATION_COMBOBOX_BACKGROUND_COLOR;
        private static Color borderColor = PaginationStyle.PAGINATION_COMBOBOX_BORDER_COLOR;
        private static Color fontColor = PaginationStyle.PAGINATION_TEXT_COLOR;

        @Override
        public Color getBackgroundColor() {
            return backgroundColor;
        }

        @Override
        public void setBackgroundColor(Color backgroundColor) {
            PaginationComboBoxStyle.backgroundColor = backgroundColor;
        }

        @Override
        public Color getBorderColor() {
            return borderColor;
        }

        @Override
        public void setBorderColor(Color borderColor) {
            PaginationComboBoxStyle.borderColor = borderColor;
        }

        @Override
        public Color getFontColor() {
            return fontColor;
        }

        @Override
        public void setFontColor(Color fontColor) {
            PaginationComboBoxStyle.fontColor = fontColor;
        }
    }

    /**
     * Overrides five properties, including border hover, which the default style leaves unset;
     * background, text color and font stay shared with DefaultComboBoxStyle's statics.
     */
    private static class TableComboBoxStyle extends DefaultComboBoxStyle {
        /**
         * Starts from the same constant as the default style's selected color but is a separate
         * field, so calling setBackgroundSelectedColor on the table style does not reach the
         * default style.
         */
        private static Color backgroundSelectedColor = GlobalStyles.ComboBox.SELECTED_COLOR;
        private static Color backgroundHoveredColor = GlobalStyles.ComboBox.TABLE_COMBOBOX_BACKGROUND_HOVERED_COLOR;
        /**
         * Unlike the default style, hovered text uses GlobalStyles.ComboBox.FOREGROUND_COLOR.
         */
        private static Color fontHoveredColor = GlobalStyles.ComboBox.FOREGROUND_COLOR;

        private static Color borderColor = GlobalStyles.Common.LIGHT_BORDER_COLOR;
        private static Color borderHoverColor = GlobalStyles.Borders.HOVERED_COLOR;

        @Override
        public Color getBorderColor() {
            return borderColor;
        }

        @Override
        public void setBorderColor(Color borderColor) {
            TableComboBoxStyle.borderColor = borderColor;
        }

        @Override
        public Color getBackgroundSelectedColor() {
            return backgroundSelectedColor;
        }

        @Override
        public void setBackgroundSelectedColor(Color backgroundSelectedColor) {
            TableComboBoxStyle.backgroundSelectedColor = backgroundSelectedColor;
        }

        @Override
        public Color getBackgroundHoveredColor() {
            return backgroundHoveredColor;
        }

        @Override
        public void setBackgroundHoveredColor(Color backgroundHoveredColor) {
            TableComboBoxStyle.backgroundHoveredColor = backgroundHoveredColor;
        }

        @Override
        public Color getFontHoveredColor() {
            return fontHoveredColor;
        }

        @Override
        public void setFontHoveredColor(Color fontHoveredColor) {
            TableComboBoxStyle.fontHoveredColor = fontHoveredColor;
        }

        @Override
        public Color getBorderHoverColor() {
            return borderHoverColor;
        }

        @Override
        public void setBorderHoverColor(Color borderHoverColor) {
            TableComboBoxStyle.borderHoverColor = borderHoverColor;
        }
    }

    /**
     * Extends ComboBoxStyle directly and overrides only border, border hover and the three
     * backgrounds. Font, text color and hovered text color fall back to the base instance fields,
     * which the ComboBoxStyle constructor does not set, so getFont returns null until setFont is
     * called on this instance.
     */
    private static class ComboBoxWithRoundBordersStyle extends ComboBoxStyle {
        private static Color borderColor = GlobalStyles.Borders.ENABLED_COLOR;
        /**
         * The hover border uses the active combo box border color, while the resting border uses
         * the general Borders enabled color.
         */
        private static Color borderHoverColor = GlobalStyles.ComboBox.BORDER_COLOR_ACTIVE;
        private static Color backgroundColor = GlobalStyles.ComboBox.ENABLED_COLOR;
        private static Color backgroundSelectedColor = GlobalStyles.ComboBox.SELECTED_COLOR;
        private static Color backgroundHoveredColor = GlobalStyles.ComboBox.HOVERED_COLOR;

        @Override
        public Color getBorderColor() {
            return borderColor;
        }

        @Override
        public void setBorderColor(Color borderColor) {
            ComboBoxWithRoundBordersStyle.borderColor = borderColor;
        }

        @Override
        public Color getBackgroundColor() {
            return backgroundColor;
        }

        @Override
        public void setBackgroundColor(Color backgroundColor) {
            ComboBoxWithRoundBordersStyle.backgroundColor = backgroundColor;
        }

        @Override
        public Color getBackgroundSelectedColor() {
            return backgroundSelectedColor;
        }

        @Override
        public void setBackgroundSelectedColor(Color backgroundSelectedColor) {
            ComboBoxWithRoundBordersStyle.backgroundSelectedColor = backgroundSelectedColor;
        }

        @Override
        public Color getBackgroundHoveredColor() {
            return backgroundHoveredColor;
        }

        @Override
        public void setBackgroundHoveredColor(Color backgroundHoveredColor) {
            ComboBoxWithRoundBordersStyle.backgroundHoveredColor = backgroundHoveredColor;
        }

        @Override
        public Color getBorderHoverColor() {
            return borderHoverColor;
        }

        @Override
        public void setBorderHoverColor(Color borderHoverColor) {
            ComboBoxWithRoundBordersStyle.borderHoverColor = borderHoverColor;
        }
    }

    @Deprecated
    private static class AuthComboBoxStyle extends DefaultComboBoxStyle {
        private static Color borderColor = GlobalStyles.Borders.ENABLED_COLOR;

        @Override
        public Color getBorderColor() {
            return borderColor;
        }

        @Override
        public void setBorderColor(Color borderColor) {
            AuthComboBoxStyle.borderColor = borderColor;
        }
    }

    /**
     * Same as the default style except for its own border color, which starts from
     * GlobalStyles.Borders.ENABLED_COLOR; setting it changes only this class's static.
     */
    private static class DataTypeComboBoxStyle extends DefaultComboBoxStyle {
        private static Color borderColor = GlobalStyles.Borders.ENABLED_COLOR;

        @Override
        public Color getBorderColor() {
            return borderColor;
        }

        @Override
        public void setBorderColor(Color borderColor) {
            DataTypeComboBoxStyle.borderColor = borderColor;
        }
    }

}
