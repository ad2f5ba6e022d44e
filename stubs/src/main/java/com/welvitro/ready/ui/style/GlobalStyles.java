// Stand-in for the host platform's shared style values. The nested groups hold the light palette (the
// style classes that extend this one copy them); the methods read the installed theme's defaults.
package com.welvitro.ready.ui.style;

import com.formdev.flatlaf.util.UIScale;
import com.welvitro.ready.util.RoundedCornerBorder;
import com.welvitro.soapui.ui.components.FontFactory;

import java.awt.Color;
import java.awt.Font;
import java.awt.LayoutManager;
import java.awt.font.TextAttribute;

import javax.swing.UIManager;
import javax.swing.border.Border;

import net.miginfocom.swing.MigLayout;

public class GlobalStyles {

    public static class SplitPane {
        public static int DEFAULT_DIVIDER_SIZE = 5;
    }

    public static class Common {
        public static Color BACKGROUND_COLOR = GlobalColors.WHITE;
        public static Color BORDER_COLOR = GlobalColors.GAINSBORO;
        public static Color BACKGROUND_SELECTED_COLOR = GlobalColors.ICEBERG;
        public static Color BORDER_COLOR_SELECTED = GlobalColors.PARADISE_BEACH_WATER;
        public static Color ENABLED_TEXT_COLOR = GlobalColors.BLACK_EARTH;
        public static Color EXTERNAL_LINK_FOREGROUND = GlobalColors.DREAR_BLUES;
        public static Color LIGHT_BORDER_COLOR = GlobalColors.GAINSBORO;
        public static Color ALTERNATIVE_BACKGROUND_COLOR = GlobalColors.SNOW_WHITE_COLOR;
        public static Color HORIZONTAL_LINE_COLOR = GlobalColors.GAINSBORO;
        public static Color SPLIT_PANE_BORDER_COLOR = GlobalColors.GAINSBORO;
        public static Color BACKGROUND_HOVERED_COLOR = GlobalColors.AQUA_SPRING;
        public static Color GET_DATA_SELECTOR_BACKGROUND = GlobalColors.ICEBERG;
    }

    public static class PropertyExpansion {
        public static Color BORDER_COLOR = GlobalColors.GAINSBORO;
    }

    public static class Table {
        public static Color BACKGROUND_COLOR = GlobalColors.WHITE;
        public static Color GRID_COLOR = GlobalColors.GAINSBORO;
        public static Color SELECTED_BACKGROUND_COLOR = GlobalColors.ICEBERG;
        public static Color HEADER_BACKGROUND_COLOR = GlobalColors.ASH;
    }

    public static class Borders {
        public static final int DEFAULT_THICK = 1;
        public static final int EMPTY_WIDTH = 0;
        public static Color DEFAULT_COLOR = GlobalColors.GAINSBORO;
        public static Color ENABLED_COLOR = GlobalColors.CONCRETE;
        public static Color HOVERED_COLOR = GlobalColors.PARADISE_BEACH_WATER;
    }

    public static class Button {
        public static Color EXTERNAL_LINK_COLOR = GlobalColors.DREAR_BLUES;
        public static Color EXTERNAL_LINK_HOVERED_COLOR = GlobalColors.PARADISE_BEACH_WATER;
        public static Color ENABLED_COLOR_LIGHT = GlobalColors.WHITE;
        public static Color ENABLED_BORDER_COLOR_LIGHT = GlobalColors.CONCRETE;
        public static Color ENABLED_TEXT_COLOR_LIGHT = GlobalColors.BLACK_EARTH;
        public static Color HOVERED_COLOR_LIGHT = GlobalColors.AQUA_SPRING;
        public static Color HOVERED_BORDER_COLOR_LIGHT = GlobalColors.PARADISE_BEACH_WATER;
        public static Color HOVERED_TEXT_COLOR_LIGHT = GlobalColors.PARADISE_BEACH_WATER;

        public static Color ENABLED_COLOR_DARK = GlobalColors.MURENA;
        public static Color ENABLED_BORDER_COLOR_DARK = GlobalColors.MURENA;
        public static Color HOVERED_COLOR_DARK = GlobalColors.PARADISE_BEACH_WATER;
        public static Color HOVERED_BORDER_COLOR_DARK = GlobalColors.PARADISE_BEACH_WATER;

        public static Color ENABLED_COLOR_USUAL = GlobalColors.SNOW_WHITE_COLOR;
        public static Color ENABLED_BORDER_COLOR_USUAL = GlobalColors.GAINSBORO;
        public static Color ENABLED_TEXT_COLOR_USUAL = GlobalColors.BLACK_EARTH;
        public static Color HOVERED_COLOR_USUAL = GlobalColors.AQUA_SPRING;
        public static Color HOVERED_BORDER_COLOR_USUAL = GlobalColors.SHINY_GREENISH_BLUE;
        public static Color HOVERED_TEXT_COLOR_USUAL = GlobalColors.PARADISE_BEACH_WATER;
        public static Color DISABLED_COLOR_USUAL = GlobalColors.ASH;
        public static Color DISABLED_BORDER_COLOR_USUAL = GlobalColors.GAINSBORO;
        public static Color DISABLED_TEXT_COLOR_USUAL = GlobalColors.CONCRETE;

        public static Color ENABLED_COLOR_WHITE = GlobalColors.WHITE;
        public static Color ENABLED_BORDER_COLOR_WHITE = GlobalColors.GAINSBORO;
        public static Color ENABLED_TEXT_COLOR_WHITE = GlobalColors.BLACK_EARTH;
        public static Color HOVERED_COLOR_WHITE = GlobalColors.WHITE;
        public static Color HOVERED_BORDER_COLOR_WHITE = GlobalColors.PARADISE_BEACH_WATER;
        public static Color HOVERED_TEXT_COLOR_WHITE = GlobalColors.PARADISE_BEACH_WATER;

        public static Color DISABLED_COLOR = GlobalColors.ASH;
        public static Color DISABLED_BORDER_COLOR = GlobalColors.GAINSBORO;
        public static Color DISABLED_TEXT_COLOR = GlobalColors.CONCRETE;
    }

    public static class ComboBox {
        public static Color BORDER_COLOR = GlobalColors.CONCRETE;
        public static Color BORDER_COLOR_ACTIVE = GlobalColors.PARADISE_BEACH_WATER;
        public static Color ENABLED_COLOR = GlobalColors.WHITE;
        public static Color HOVERED_COLOR = GlobalColors.AQUA_SPRING;
        public static Color SELECTED_COLOR = GlobalColors.ICEBERG;
        public static Color TABLE_COMBOBOX_BACKGROUND_HOVERED_COLOR = GlobalColors.AQUA_SPRING;
        public static Color TEXT_COLOR = GlobalColors.BLACK_EARTH;
        public static Color FOREGROUND_COLOR = GlobalColors.BLACK_EARTH;
        public static Color FOREGROUND_HOVERED_COLOR = GlobalColors.PARADISE_BEACH_WATER;
        public static Color DISABLED_BACKGROUND_COLOR = GlobalColors.ASH;
        public static Color DISABLED_BORDER_COLOR = GlobalColors.GAINSBORO;
        public static Color DISABLED_TEXT_COLOR = GlobalColors.CONCRETE;
    }

    public static class DesktopPanelStyles {
        public static Color DEFAULT_TAB_COLOR = GlobalColors.SNOW_WHITE_COLOR;
        public static Color DEFAULT_TAB_BOTTOM_COLOR = GlobalColors.SNOW_WHITE_COLOR;
        public static Color DEFAULT_TAB_HOVER_COLOR = GlobalColors.AQUA_SPRING;
        public static Color DEFAULT_TAB_HOVER_BOTTOM_COLOR = GlobalColors.AQUA_SPRING;
        public static Color DEFAULT_TAB_TEXT_COLOR = GlobalColors.BLACK_EARTH;
        public static Color SELECTED_TAB_COLOR = GlobalColors.ICEBERG;
        public static Color SELECTED_TAB_BOTTOM_COLOR = GlobalColors.ICEBERG;
        public static Color SELECTED_TAB_TEXT_COLOR = GlobalColors.MURENA;
    }

    public static class Assertion {
        public static Color FAILED_SMART_ASSERTION_VALUE_COLOR = new Color(0xD0, 0x2B, 0x2B);
    }

    public static class Dialog {
        public static Color DIALOG_BACKGROUND_COLOR = GlobalColors.WHITE;
        public static Color DARK_BACKGROUND_COLOR = GlobalColors.SNOW_WHITE_COLOR;
    }

    public static class ProjectInfoPanel {
        public static Color MODULE_PANEL_LABEL_TEXT_COLOR = GlobalColors.BLACK_EARTH;
    }

    public static class FeatureSlideStyle {
        public static Color SLIDE_OPAQUE_COLOR = GlobalColors.FOAM;
    }

    /**
     * The regular font of labels and buttons.
     */
    public static Font regularFont() {
        return Fonts.createRegular(13);
    }

    public static class Fonts {
        public static Color LIGHT_COLOR = GlobalColors.LIGHT_SLATE_GRAY;
        public static Color DISABLE_TEXT_COLOR = GlobalColors.LIGHT_SLATE_GRAY;
        public static Color REGULAR_LABEL_COLOR = GlobalColors.BLACK_EARTH;

        public static Font createRegular(int size) {
            return FontFactory.createRegular(size);
        }

        public static Font createSemibold(int size) {
            return FontFactory.createSemibold(size);
        }

        public static Font createSemiboldRegular() {
            return FontFactory.createSemibold(13);
        }

        public static Font createSemiboldOption() {
            return FontFactory.createSemibold(14);
        }

        public static Font createSemiboldSubtitle() {
            return FontFactory.createSemibold(16);
        }
    }

    public static class Gap {
        public static final int BASE = 8;
    }

    public static class AddFlyoutMenu {
        public static Color BACKGROUND_COLOR = GlobalColors.WHITE;
        public static Float CONTENT_FONT_STYLE = TextAttribute.WEIGHT_REGULAR;
        public static Color HOVERED_BACKGROUND = GlobalColors.AQUA_SPRING;
        public static Color HOVERED_TEXT_COLOR = GlobalColors.PARADISE_BEACH_WATER;
    }

    public static class KafkaMessagePanel {
        public static Color HEADER_TITLE_COLOR = GlobalColors.BLACK_EARTH;
    }

    public static class MultiConfigurationMessagePanel {
        public static Color COLLAPSABLE_MESSAGE_PANEL_BORDER_COLOR = GlobalColors.GAINSBORO;
        public static Color COLLAPSABLE_MESSAGE_PANEL_TITLE_COLOR = GlobalColors.BLACK_EARTH;
        public static Color COLLAPSABLE_MESSAGE_PANEL_HOVERED_TITLE_COLOR = GlobalColors.PARADISE_BEACH_WATER;
        public static Color DATA_HEADER_FOREGROUND_COLOR = GlobalColors.BLACK_EARTH;
        public static Color MESSAGE_AREA_BACKGROUND_COLOR = GlobalColors.WHITE;
    }

    public static class MultiConfigurationPanelHeader {
        public static Color BACKGROUND_COLOR = GlobalColors.ASH;
        public static Color DISABLED_CONTAINER_BORDER_COLOR = GlobalColors.GAINSBORO;
        public static Color DISABLED_LABEL_BACKGROUND_COLOR = GlobalColors.ASH;
        public static Color DISABLED_LABEL_FOREGROUND_COLOR = GlobalColors.CONCRETE;
    }

    public static class ScreeLevelButton {
        public static Color ENABLED_COLOR = GlobalColors.MURENA;
        public static Color ENABLED_TEXT_COLOR = GlobalColors.WHITE;
    }

    public static class SearchField {
        public static Color BORDER_COLOR = GlobalColors.CONCRETE;
    }

    public static class SystemMenuButton {
        public static Color ENABLED_COLOR = GlobalColors.WHITE;
        public static Color ENABLED_BORDER_COLOR = GlobalColors.WHITE;
        public static Color ENABLED_TEXT_COLOR = GlobalColors.BLACK_EARTH;
        public static Color HOVERED_COLOR = GlobalColors.AQUA_SPRING;
        public static Color HOVERED_BORDER_COLOR = GlobalColors.AQUA_SPRING;
        public static Color HOVERED_TEXT_COLOR = GlobalColors.PARADISE_BEACH_WATER;
    }

    public static class TabbedPaneControl {
        public static Color BORDER_COLOR = GlobalColors.GAINSBORO;
        public static Color SELECTED_BORDER_COLOR = GlobalColors.PARADISE_BEACH_WATER;
        public static Color DISABLED_BACKGROUND_COLOR = GlobalColors.ASH;
    }

    public static class TabbedWindowButtons {
        public static Color ACTION_BUTTON_ENABLED_COLOR = GlobalColors.MURENA;
        public static Color ACTION_BUTTON_ENABLED_BORDER_COLOR = GlobalColors.MURENA;
        public static Color ACTION_BUTTON_ENABLED_TEXT_COLOR = GlobalColors.WHITE;
        public static Color ACTION_BUTTON_HOVERED_COLOR = GlobalColors.MOUNT_LAKE_MOSS;
        public static Color ACTION_BUTTON_HOVERED_BORDER_COLOR = GlobalColors.MOUNT_LAKE_MOSS;
        public static Color ACTION_BUTTON_HOVERED_TEXT_COLOR = GlobalColors.WHITE;
    }

    public static class RefactoringDefinition {
        public static Color TITLE_FOREGROUND = GlobalColors.LIGHT_SLATE_GRAY;
        public static Color DEFAULT_BORDER_COLOR = GlobalColors.CONCRETE;
        public static Color BORDER_COLOR = GlobalColors.CONCRETE;
        public static final String RestRefactoringCss = "/com/welvitro/ready/ui/style/rest-refactoring.css";
    }

    public static class Text {
        public static Color HINT_COLOR = GlobalColors.LIGHT_SLATE_GRAY;
        public static Color HEADER_COLOR = GlobalColors.LIGHT_SLATE_GRAY;
    }

    public static class TextField {
        public static Color ENABLED_COLOR = GlobalColors.WHITE;
        public static Color BORDER_COLOR = GlobalColors.CONCRETE;
    }

    public static class Wizard {
        public static Color SELECTOR_PANEL_BACKGROUND = GlobalColors.SNOW_WHITE_COLOR;
        public static Color COMMON_ASSERTION_ITEM_BACKGROUND = GlobalColors.WHITE;
        public static Color COMMON_ASSERTION_ITEM_BORDER_COLOR = GlobalColors.GAINSBORO;
    }

    /**
     * Colours and fonts of the step dialogs.
     */
    public static class ReadyApiStyles {
        public static class Colors {
            public static Color BORDER = GlobalColors.GAINSBORO;
            public static Color TEXT = GlobalColors.BLACK_EARTH;
            public static Color LABEL_FOREGROUND = GlobalColors.HEMATITE;
            public static Color DISABLED_STEP_TEXT = GlobalColors.DRY_GROUND;
            public static Color DISABLED_STEP_BUTTON_BACKGROUND = GlobalColors.ASH;
        }

        public static class Fonts {
            public static Font DEFAULT = FontFactory.createRegular(13);
            public static Font BIG = FontFactory.createRegular(16);
            public static Font HELP_LINK = FontFactory.createRegular(12);
        }
    }

    public static class Toolbar {
        public static Color ENABLED_COLOR = GlobalColors.WHITE;
        public static Color ENABLED_BORDER_COLOR = GlobalColors.GAINSBORO;
        public static Color ENABLED_TEXT_COLOR = GlobalColors.BLACK_EARTH;
        public static Color HOVERED_COLOR = GlobalColors.AQUA_SPRING;
        public static Color HOVERED_BORDER_COLOR = GlobalColors.SHINY_GREENISH_BLUE;
        public static Color HOVERED_TEXT_COLOR = GlobalColors.PARADISE_BEACH_WATER;
        public static Color DISABLED_COLOR = GlobalColors.ASH;
        public static Color DISABLED_BORDER_COLOR = GlobalColors.GAINSBORO;
    }

    private static Color themeColor(String key, Color fallback) {
        Color color = UIManager.getColor(key);
        return color != null ? color : fallback;
    }

    public static Color defaultBorderColor() {
        return themeColor("global.default.border.color", Borders.DEFAULT_COLOR);
    }

    /**
     * The colour of secondary hints beside a message.
     */
    public static Font titleFont() {
        return Fonts.createSemibold(14);
    }

    public static Color getSubtleInformationColor() {
        return themeColor("global.subtle.information.color", Color.GRAY);
    }

    public static Color getDefaultBorderColor() {
        return defaultBorderColor();
    }

    public static Color getDefaultPanelBackgroundColor() {
        return defaultPanelBackgroundColor();
    }

    public static Color defaultPanelBackgroundColor() {
        return themeColor("Panel.background", Common.BACKGROUND_COLOR);
    }

    public static Color defaultSelectedColor() {
        return themeColor("ComboBox.selectionBackground", Common.BACKGROUND_SELECTED_COLOR);
    }

    public static Color defaultDisabledBackgroundColor() {
        return themeColor("global.default.disabled.background", Button.DISABLED_COLOR);
    }

    public static Color subtleInformationColor() {
        return themeColor("global.subtle.information.color", Fonts.LIGHT_COLOR);
    }

    public static Color getToolbarBackgroundColor() {
        return themeColor("ToolBar.background", Toolbar.ENABLED_COLOR);
    }

    /**
     * The theme's corner arc, scaled for the screen.
     */
    public static int defaultBorderArc() {
        return UIScale.scale(UIManager.getInt("roundedBorder.default.arc"));
    }

    public static Border defaultRoundedPanelBorder() {
        return new RoundedCornerBorder(defaultBorderColor(), defaultBorderArc());
    }

    /**
     * One cell that takes all the space.
     */
    public static LayoutManager growFillLayout() {
        return new MigLayout("fill, ins 0", "[grow, fill]", "[grow, fill]");
    }
}
