/*
 * Extends the REST resource desktop panel so that String cells in its parameters table are edited
 * with a design-kit text cell that has the property-expansion popup enabled for this resource.
 */
package com.eviware.soapui.impl.rest.panels.resource;

import com.eviware.soapui.impl.rest.RestResource;
import com.eviware.soapui.support.propertyexpansion.PropertyExpansionPopupListener;
import com.welvitro.ready.ui.components.designkit.tables.SBTextCell;
import com.welvitro.ready.ui.components.designkit.tables.SBTextCellFactory;

import javax.swing.DefaultCellEditor;

public class ProRestResourceDesktopPanel extends RestResourceDesktopPanel {
    public ProRestResourceDesktopPanel(RestResource modelItem) {
        super(modelItem);

        SBTextCell textCell = SBTextCellFactory.createTextCell().build();
        PropertyExpansionPopupListener.enable(textCell, modelItem);
        // Registered as the default editor for String.class, so it serves every String-typed
        // column that has no editor of its own.
        getParamsTable().getParamsTable().setDefaultEditor(String.class, new DefaultCellEditor(textCell));
    }
}
