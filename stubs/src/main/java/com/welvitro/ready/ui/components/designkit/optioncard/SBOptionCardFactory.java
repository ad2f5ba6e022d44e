// Stand-in for the host platform's factory of option cards.
package com.welvitro.ready.ui.components.designkit.optioncard;

import javax.swing.Icon;

public class SBOptionCardFactory {
    public static SBOptionCard createOptionCard(Icon icon, String title, String subtitle, Runnable onClickAction) {
        return new SBOptionCard(icon, title, subtitle, onClickAction);
    }

    /**
     * A card that an SBOptionCardGroup selects when it is clicked.
     */
    public static SBOptionCard createRadioCard(Icon icon, String title, String subtitle) {
        return new SBOptionCard(icon, title, subtitle, null);
    }
}
