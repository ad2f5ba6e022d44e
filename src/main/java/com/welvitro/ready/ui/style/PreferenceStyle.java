/*
 * Maps the preferences panels, text, separators, search field and buttons onto colors already
 * defined in the shared palette, so this view follows the common look. Each field reads its source
 * once, when the class is initialized, so a later reassignment of a source color does not reach
 * these fields.
 */
package com.welvitro.ready.ui.style;

import java.awt.Color;

public class PreferenceStyle extends GlobalStyles {
   /**
    * Some fields share one source: the left panel and deselected items both use the common
    * background, and plain and selected borders both use the light border color.
    */
   public static Color MAIN_PANEL_BACKGROUND = Dialog.DARK_BACKGROUND_COLOR;
   public static Color LEFT_PANEL_BACKGROUND = Common.BACKGROUND_COLOR;
   public static Color BORDER_COLOR = Common.LIGHT_BORDER_COLOR;
   public static Color SELECTED_BORDER_COLOR = Common.LIGHT_BORDER_COLOR;
   public static Color TITLE_FOREGROUND = Common.ENABLED_TEXT_COLOR;
   public static Color USUAL_FOREGROUND = Common.ENABLED_TEXT_COLOR;
   public static Color SEARCH_FIELD_BACKGROUND = GlobalColors.WHITE;
   public static Color SEARCH_FIELD_DEFAULT_BORDER_COLOR = Button.ENABLED_BORDER_COLOR_WHITE;
   public static Color SEPARATOR_COLOR = ReadyApiStyles.Colors.LABEL_FOREGROUND;
   public static Color SELECTED_ITEM_COLOR = Common.BACKGROUND_SELECTED_COLOR;
   public static Color DESELECTED_ITEM_COLOR = Common.BACKGROUND_COLOR;
   public static Color BUTTON_ENABLED_COLOR = Button.ENABLED_COLOR_WHITE;
   public static Color BUTTON_ENABLED_BORDER_COLOR = Button.ENABLED_BORDER_COLOR_WHITE;
   public static Color BUTTON_ENABLED_TEXT_COLOR = Button.ENABLED_TEXT_COLOR_WHITE;
   public static Color BUTTON_HOVERED_COLOR = Button.HOVERED_COLOR_WHITE;
   public static Color BUTTON_HOVERED_BORDER_COLOR = Button.HOVERED_BORDER_COLOR_WHITE;
   public static Color BUTTON_HOVERED_TEXT_COLOR = Button.HOVERED_TEXT_COLOR_WHITE;
}
