/*
 * Collects the sizes, colors and borders for the pagination bar: page buttons, page navigation
 * links with their hover, disabled and checked states, the caret icon and the pagination combo
 * box. The int and Border constants are final, while the Color fields are public and not final, so
 * any code may swap a color at run time. The combo box uses two borders: a fixed empty inner
 * margin and a rounded outline that the factory method builds on each call.
 */
package com.welvitro.ready.ui.style;

import com.welvitro.ready.util.RoundedCornerBorder;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.border.Border;

public class PaginationStyle extends GlobalStyles {
   public static final int PAGE_BUTTON_TEXT_HORIZONTAL_OFFSET = 8;
   public static final int PAGE_BUTTON_HEIGHT = 24;
   public static final int CARET_ICON_SIZE = 16;
   public static final int PAGINATION_COMBOBOX_BORDER_WIDTH = 1;
   public static final int PAGINATION_COMBOBOX_BORDER_ARC = 4;
   public static final int PAGINATION_COMBOBOX_WIDTH = 55;
   public static final int PAGINATION_COMBOBOX_INNER_TOP_MARGIN = 3;
   public static final int PAGINATION_COMBOBOX_INNER_BOTTOM_MARGIN = 3;
   /**
    * Zero thickness used for the left and right sides of the combo box inner border.
    */
   public static final int EMPTY_BORDER = 0;

   public static Color PAGINATION_BACKGROUND_COLOR = GlobalColors.ASH;
   public static Color PAGINATION_BORDER_COLOR = GlobalColors.ASH;
   public static Color PAGE_NAVIGATION_LINK_HOVER_BACKGROUND_COLOR = new Color(235, 250, 252);
   public static Color PAGE_NAVIGATION_LINK_DISABLE_TEXT_COLOR = new Color(175, 175, 175);
   public static Color PAGE_NAVIGATION_LINK_ENABLE_TEXT_COLOR = new Color(0, 160, 180);
   public static Color PAGE_NAVIGATION_LINK_HOVER_TEXT_COLOR = new Color(0, 160, 180);
   public static Color PAGE_LINK_ENABLE_TEXT_COLOR = Color.BLACK;
   public static Color PAGE_LINK_HOVER_TEXT_COLOR = new Color(0, 160, 180);
   public static Color PAGE_NAVIGATION_LINK_HOVER_BORDER_COLOR = new Color(235, 250, 252);
   public static Color PAGE_LINK_CHECKED_TEXT_COLOR = Color.BLACK;
   public static Color PAGE_LINK_CHECKED_BORDER_COLOR = new Color(216, 221, 228);
   public static Color PAGE_LINK_CHECKED_BACKGROUND_COLOR = new Color(216, 221, 228);
   public static Color CARET_ICON_COLOR = new Color(31, 40, 52);
   public static Color DISABLED_CARET_ICON_COLOR = new Color(224, 224, 224);
   public static Color PAGINATION_COMBOBOX_BORDER_COLOR = new Color(182, 190, 203);
   public static Color PAGINATION_COMBOBOX_BACKGROUND_COLOR = GlobalColors.WHITE;
   public static Color PAGINATION_TEXT_COLOR = Fonts.LIGHT_COLOR;

   /**
    * Built once at class load with createEmptyBorder(top, left, bottom, right): 3 px above and
    * below and 0 px at the sides, so the combo box content gets vertical padding only; the one
    * shared instance may be set on several components.
    */
   public static final Border PAGINATION_COMBOBOX_INNER_BORDER =
      BorderFactory.createEmptyBorder(PAGINATION_COMBOBOX_INNER_TOP_MARGIN,
         EMPTY_BORDER,
         PAGINATION_COMBOBOX_INNER_BOTTOM_MARGIN,
         EMPTY_BORDER);

   /**
    * Returns a new RoundedCornerBorder on every call and reads PAGINATION_COMBOBOX_BORDER_COLOR at
    * that moment, so a color reassigned earlier shows up in later borders but not in ones already
    * handed out.
    */
   public static Border createPaginationComboboxBorder() {
      return new RoundedCornerBorder(PAGINATION_COMBOBOX_BORDER_COLOR,
         PAGINATION_COMBOBOX_BORDER_ARC,
         PAGINATION_COMBOBOX_BORDER_WIDTH);
   }
}
