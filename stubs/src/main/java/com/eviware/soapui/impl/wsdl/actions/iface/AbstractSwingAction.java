// Stand-in for the host platform's Swing action of a model item's editor: name, tooltip and icon, and a perform
// method for the model item; the editors' own actions are made for no item and act on their editor's.
package com.eviware.soapui.impl.wsdl.actions.iface;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.icons.ImagePath;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public abstract class AbstractSwingAction<T extends ModelItem> extends AbstractAction {
    protected AbstractSwingAction(String name, String description, ImagePath icon) {
        super(name);
        putValue(SHORT_DESCRIPTION, description);
        putValue(SMALL_ICON, icon);
    }

    protected AbstractSwingAction(String name, String description, String iconPath) {
        this(name, description, ImagePath.themed(iconPath));
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        actionPerformed(event, null);
    }

    public abstract void actionPerformed(ActionEvent event, T modelItem);
}
