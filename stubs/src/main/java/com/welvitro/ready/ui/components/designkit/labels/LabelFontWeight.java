// Stand-in for the host platform's label font weights.
package com.welvitro.ready.ui.components.designkit.labels;

import java.awt.font.TextAttribute;

public enum LabelFontWeight {
    PLAIN(TextAttribute.WEIGHT_REGULAR), SEMIBOLD(TextAttribute.WEIGHT_SEMIBOLD), BOLD(TextAttribute.WEIGHT_BOLD);

    private final Float weight;

    LabelFontWeight(Float weight) {
        this.weight = weight;
    }

    Float getWeight() {
        return weight;
    }
}
