/*
 * Extends the REST request content view with a Format JSON action placed first in the editor's
 * popup menu, followed by a separator. It also gives the params table a text-cell editor for
 * String values that supports property expansion. The action is enabled only while the request's
 * media type contains "json". That check is repeated whenever a "mediaType" property change
 * arrives, before the event is passed on to the parent.
 */
package com.eviware.soapui.impl.rest.panels.request.views.content;

import com.eviware.soapui.impl.rest.RestRequestInterface;
import com.eviware.soapui.impl.rest.panels.request.views.json.actions.FormatJsonAction;
import com.eviware.soapui.impl.rest.panels.request.views.json.actions.RestRequestFormatJsonAction;
import com.eviware.soapui.impl.support.panels.AbstractHttpXmlRequestDesktopPanel;
import com.eviware.soapui.support.propertyexpansion.PropertyExpansionPopupListener;
import com.welvitro.ready.ui.components.designkit.tables.SBTextCell;
import com.welvitro.ready.ui.components.designkit.tables.SBTextCellFactory;

import java.beans.PropertyChangeEvent;

import javax.swing.DefaultCellEditor;
import javax.swing.JPopupMenu;

public class ProRestRequestContentView extends RestRequestContentView {

    /**
     * Created in buildComponent; propertyChange relies on it already existing.
     */
    private FormatJsonAction formatJsonAction;

    public ProRestRequestContentView(AbstractHttpXmlRequestDesktopPanel.HttpRequestMessageEditor restRequestMessageEditor,
                                     RestRequestInterface restRequest) {
        super(restRequestMessageEditor, restRequest);
    }

    @Override
    protected void buildComponent() {
        super.buildComponent();
        formatJsonAction = new RestRequestFormatJsonAction(contentEditor);
        formatJsonAction.setEnabled(isFormatJsonEnable());
        // Inserting at index 0 and the separator at 1 keeps the action above, and apart from, the
        // menu items the parent added.
        contentEditor.getPopupMenu().insert(formatJsonAction, 0);
        contentEditor.getPopupMenu().insert(new JPopupMenu.Separator(), 1);
        SBTextCell textCell = SBTextCellFactory.createTextCell().build();
        PropertyExpansionPopupListener.enable(textCell, getRestRequest());
        getParamsTable().getParamsTable().setDefaultEditor(String.class, new DefaultCellEditor(textCell));
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        if (evt.getPropertyName().equals("mediaType")) {
            formatJsonAction.setEnabled(isFormatJsonEnable());
        }
        super.propertyChange(evt);
    }

    private boolean isFormatJsonEnable() {
        // This is a case-sensitive substring test: "application/json" or
        // "application/vnd.api+json" enables the action, while "text/xml" disables it.
        return getRestRequest().getMediaType().contains("json");
    }
}
