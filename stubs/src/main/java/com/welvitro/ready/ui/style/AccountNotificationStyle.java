// Stand-in for the host platform's colours of account notifications.
package com.welvitro.ready.ui.style;

import java.awt.Color;

public class AccountNotificationStyle {
    public static Color WARNING_BACKGROUND_COLOR = new Color(0xFFF4E5);
    public static Color SUCCESS_BACKGROUND_COLOR = new Color(0xE8F5E9);
}
