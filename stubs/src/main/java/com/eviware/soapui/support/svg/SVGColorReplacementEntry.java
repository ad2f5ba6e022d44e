// Stand-in for the host platform's SVG colour replacement: one original colour and the colour drawn
// instead. A null original colour means "every colour" when it is the only entry.
package com.eviware.soapui.support.svg;

import java.awt.Color;

public class SVGColorReplacementEntry {
    private final Color originalColor;
    private final Color colorForReplacement;

    public SVGColorReplacementEntry(Color originalColor, Color colorForReplacement) {
        this.originalColor = originalColor;
        this.colorForReplacement = colorForReplacement;
    }

    public Color getOriginalColor() {
        return originalColor;
    }

    public Color getColorForReplacement() {
        return colorForReplacement;
    }
}
