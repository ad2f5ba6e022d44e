// Stand-in for the host platform's mouse listener of lists of model items: a double click selects the item in the
// navigator and shows its editor.
package com.eviware.soapui.support.swing;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.UISupport;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JList;

public class ModelItemListMouseListener extends MouseAdapter {

    /**
     * The stand-in has no pop-up menus for list items, so the flag that enables them is not used.
     */
    public ModelItemListMouseListener(boolean enablePopup) {
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() == 2 && e.getSource() instanceof JList<?> list
                && list.getSelectedValue() instanceof ModelItem modelItem) {
            UISupport.select(modelItem);
        }
    }
}
