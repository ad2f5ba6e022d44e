// Stand-in for the host platform's factory of design-kit tags.
package com.welvitro.ready.ui.components.designkit.tags;

import java.awt.Color;

public class SBTagFactory {
    public static Builder createColoredTag(String text, Color background, Color foreground, Color border) {
        return new Builder(text, background, foreground, border);
    }

    public record Builder(String text, Color background, Color foreground, Color border) {
        public SBTag build() {
            return new SBTag(text, background, foreground, border);
        }
    }
}
