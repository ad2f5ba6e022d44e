/*
 * Holds app-wide UI constants: preferred sizes for inspector panels and buttons, selection and
 * border colors, margins, scroll bar and row sizes, and date and time patterns taken from the
 * JVM's default locale.
 */
package com.welvitro.ready.ui.style;

import java.awt.Color;
import java.awt.Dimension;
import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class ReadyApiUiConstants {
   /**
    * Each Dimension is one shared, mutable instance, so changing its width or height changes it
    * for every component that uses it.
    */
   public static final Dimension INSPECTOR_SECTION_PREFERRED_SIZE = new Dimension(350, 150);
   public static final Dimension INSPECTOR_ASSERTION_SECTION_PREFERRED_SIZE = new Dimension(350, 200);
   public static final Dimension INSPECTOR_EDITOR_PREFERRED_SIZE = new Dimension(350, 350);

   public static final Color TREE_AND_TABLE_SELECTION_COLOR = new Color(154, 230, 255);
   public static final Color NAVIGATOR_TREE_WORKSPACE_SELECTION_COLOR = new Color(52, 137, 209);
   public static final Color UNFOCUSED_BACKGROUND_SELECTION_COLOR = new Color(200, 200, 200);

   public static final Color BORDER_COLOR = GlobalColors.GRAY_HARBOR;

   public static final int DEFAULT_MARGIN_WIDTH = 8;

   /**
    * Computed once at class initialization from the default locale, so a later Locale.setDefault
    * does not change these patterns. The cast expects a SimpleDateFormat; any other formatter
    * would throw here and fail class initialization.
    */
   public static final String DATE_LOCAL_PATTERN = ((SimpleDateFormat) DateFormat.getDateInstance(
      DateFormat.SHORT)).toPattern();
   public static final String DATE_MEDIUM_LOCAL_PATTERN = ((SimpleDateFormat) DateFormat.getDateInstance(
      DateFormat.MEDIUM)).toPattern();
   /**
    * The no-argument getTimeInstance uses the DEFAULT style, which equals MEDIUM.
    */
   public static final String TIME_LOCAL_PATTERN = ((SimpleDateFormat) DateFormat.getTimeInstance()).toPattern();
   public static final String TIME_SHORT_LOCAL_PATTERN = ((SimpleDateFormat) DateFormat.getTimeInstance(
      DateFormat.SHORT)).toPattern();

   public static final Dimension BUTTON_PREFERRED_SIZE = new Dimension(75, 23);

   public static final boolean INITIAL_VIEW_INSPECTOR_MENU_VALUE = true;
   public static final int SCROLL_BAR_SIZE = 8;
   public static final int FIXED_ROW_HEIGHT = 32;
}
