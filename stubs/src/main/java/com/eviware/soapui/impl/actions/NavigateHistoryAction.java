// Stand-in for the host platform's Back and Forward toolbar actions: they step through the desktop history and
// show the entry they reach without recording it again.
package com.eviware.soapui.impl.actions;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;
import com.eviware.soapui.ui.desktop.DesktopHistory;
import com.eviware.soapui.ui.desktop.SoapUIDesktop;
import com.welvitro.ready.core.ApplicationEnvironment;

public class NavigateHistoryAction extends AbstractSoapUIAction<ModelItem> {
    public static final String BACK_ID = "NavigateBackAction";
    public static final String FORWARD_ID = "NavigateForwardAction";

    private final boolean back;

    public NavigateHistoryAction(boolean back) {
        super(back ? BACK_ID : FORWARD_ID, back ? "Back" : "Forward",
                back ? "Shows the previously shown item" : "Shows the next item again");
        this.back = back;
    }

    @Override
    public void perform(ModelItem target, Object param) {
        DesktopHistory history = DesktopHistory.instance();
        if (back ? !history.canGoBack() : !history.canGoForward()) {
            return;
        }
        if (back) {
            history.back();
        } else {
            history.forward();
        }
        DesktopHistory.Entry entry = history.getCurrentEntry();
        SoapUIDesktop desktop = ApplicationEnvironment.getDesktop();
        history.lock();
        try {
            if (entry.getModelItem() != null) {
                desktop.showDesktopPanel(entry.getModelItem());
                UISupport.select(entry.getModelItem());
            } else if (entry.getDesktopPanel() != null) {
                desktop.showDesktopPanel(entry.getDesktopPanel());
            }
        } finally {
            history.unlock();
        }
    }
}
