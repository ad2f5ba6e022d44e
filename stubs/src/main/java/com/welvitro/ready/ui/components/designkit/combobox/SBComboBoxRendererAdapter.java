// Stand-in for the host platform's combo box renderer adapter: the text, description and icon of an item.
package com.welvitro.ready.ui.components.designkit.combobox;

import javax.swing.Icon;

public interface SBComboBoxRendererAdapter<E> {
    String getDisplayText(E item);

    String getDescription(E item);

    default Icon getIcon(E item) {
        return null;
    }
}
