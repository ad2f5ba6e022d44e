// Stand-in for the host platform's named style colours.
package com.welvitro.ready.ui.style;

import java.awt.Color;

public class ReadyApiStyles {
    public static class Colors {
        public static Color LABEL_FOREGROUND = GlobalColors.BLACK_EARTH;
    }
}
