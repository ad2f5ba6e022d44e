// Stand-in for the host platform's dark theme: FlatLaf's dark look and feel, with the design-kit
// defaults read from ModernDark.properties in this package (registered as a custom defaults source).
package com.welvitro.looknfeel;

import com.formdev.flatlaf.FlatDarkLaf;

public class ModernDark extends FlatDarkLaf implements ReadyAPITheme {
    public static final String NAME = "Modern Dark";

    @Override
    public String getName() {
        return NAME;
    }
}
