/*
 * Holds what the form views of one model item share: a listener list that change events fan out
 * to, a toolbar action list seeded with an auto-validate toggle, settings read from the
 * application environment, and a default action set from outside. Subclasses call fireModelChanged
 * or fireParticleChanged after a change, and each registered listener is told. release drops all
 * listeners. The toggle reaches views only through the same listener list, so only a view
 * registered as a listener gets auto-validation switched.
 */
package com.eviware.soapui.support.editor.views.xml.form2.support;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.settings.Settings;
import com.eviware.soapui.support.action.swing.ActionList;
import com.eviware.soapui.support.action.swing.DefaultActionList;
import com.eviware.soapui.support.editor.views.xml.form2.FormEditorView;
import com.eviware.soapui.support.editor.views.xml.form2.model.FormEditorModel;
import com.eviware.soapui.support.editor.views.xml.form2.model.FormEditorModelListener;
import com.eviware.soapui.support.editor.views.xml.form2.model.FormEditorParticle;
import com.welvitro.ready.core.ApplicationEnvironment;

import java.awt.event.ActionEvent;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * The form model of a model item's message: its listeners, the program's settings (the view type is kept there) and
 * the default action that the item's editor sets.
 */
public abstract class ModelItemFormEditorModel implements FormEditorModel {
    /**
     * Copy-on-write lets a listener add or remove listeners while an event is being delivered
     * without a concurrent modification failure; each loop sees the list as it was when the loop
     * began.
     */
    private final List<FormEditorModelListener> listeners = new CopyOnWriteArrayList<>();
    private final ActionList toolbarActions = new DefaultActionList();
    private final ModelItem modelItem;
    /**
     * Null until setDefaultAction is called, and getDefaultAction returns null until then.
     */
    private Action defaultAction;

    protected ModelItemFormEditorModel(ModelItem modelItem) {
        this.modelItem = modelItem;
        // The toggle is an inner class that reads this instance's listeners, so it is built
        // together with the model.
        toolbarActions.addAction(new AutoValidateAction());
    }

    @Override
    public ModelItem getModelItem() {
        return modelItem;
    }

    @Override
    public Settings getSettings() {
        // Read on each call rather than stored, so the model always sees the environment's current
        // settings object.
        return ApplicationEnvironment.getSettings();
    }

    @Override
    public ActionList getToolbarActions() {
        return toolbarActions;
    }

    @Override
    public Action getDefaultAction() {
        return defaultAction;
    }

    public void setDefaultAction(Action defaultAction) {
        this.defaultAction = defaultAction;
    }

    @Override
    public void addFormEditorModelListener(FormEditorModelListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeFormEditorModelListener(FormEditorModelListener listener) {
        listeners.remove(listener);
    }

    protected void fireModelChanged() {
        for (FormEditorModelListener listener : listeners) {
            listener.modelChanged();
        }
    }

    public void fireParticleChanged(FormEditorParticle particle) {
        for (FormEditorModelListener listener : listeners) {
            listener.particleChanged(particle);
        }
    }

    @Override
    public void release() {
        // After release no further events reach the views removed here; listeners added later are
        // kept and still notified.
        listeners.clear();
    }

    /**
     * Turns on or off the validation of each change in the forms of this model, which then keep an invalid value out
     * of the message.
     */
    private class AutoValidateAction extends AbstractAction {
        /**
         * Starts false, which matches the off label set in the constructor.
         */
        private boolean autoValidate;

        AutoValidateAction() {
            super("Auto-Validate: Off");
            putValue(SHORT_DESCRIPTION, "Validates each change of a form value before it is written into the message");
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Flips the state, relabels the button to match, then pushes the new state to each
            // listener that is a FormEditorView; other listeners are skipped. A view added after a
            // toggle learns the state only at the next toggle.
            autoValidate = !autoValidate;
            putValue(NAME, autoValidate ? "Auto-Validate: On" : "Auto-Validate: Off");
            for (FormEditorModelListener listener : listeners) {
                if (listener instanceof FormEditorView view) {
                    view.setAutoValidate(autoValidate);
                }
            }
        }
    }
}
