// Stand-in for the host platform's tabbed dialog model: the window title, the tabs with the active one,
// the buttons, and a listener that is told when the model changes.
package com.welvitro.soapui.ui.dialogs.tabbed;

import com.welvitro.ready.ui.components.designkit.link.SBLink;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import java.awt.Component;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;

public abstract class TabbedDialogModel {
    private TabbedModelChangedListener modelChangedListener;

    public abstract String getWindowTitle();

    public abstract TabsModel getTabsModel();

    public abstract List<DialogButton> getButtonsModel();

    public void setModelChangedListener(TabbedModelChangedListener modelChangedListener) {
        this.modelChangedListener = modelChangedListener;
    }

    protected void fireModelChanged() {
        if (modelChangedListener != null) {
            modelChangedListener.onModelChanged();
        }
    }

    /**
     * Drops the dialog listener; subclasses release their own resources too.
     */
    public void release() {
        modelChangedListener = null;
    }

    /**
     * The tabs in display order and the active one.
     */
    public static class TabsModel extends ArrayList<Tab> {
        private final ObjectProperty<Tab> active = new SimpleObjectProperty<>();

        public ObjectProperty<Tab> active() {
            return active;
        }
    }

    public interface Tab {
        String getType();

        String getTitle();

        String getHint();

        int getIndex();

        Component getComponent();

        boolean isEnabled();

        boolean isButtonEnabled(DialogButton button);

        Action getActionForButton(DialogButton button);

        SBLink getHelpLabel();

        void save(String settingsPrefix);

        void cancel();

        void onDispose();
    }
}
