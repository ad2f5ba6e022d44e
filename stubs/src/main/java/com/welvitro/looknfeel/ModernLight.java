// Stand-in for the host platform's light theme: FlatLaf's light look and feel, with the design-kit
// defaults read from ModernLight.properties in this package (registered as a custom defaults source).
package com.welvitro.looknfeel;

import com.formdev.flatlaf.FlatLightLaf;

public class ModernLight extends FlatLightLaf implements ReadyAPITheme {
    public static final String NAME = "Modern Light";

    @Override
    public String getName() {
        return NAME;
    }
}
