// Stand-in for the host platform's Swing action that runs a SoapUIAction on a target model item and follows
// the action's enabled state.
package com.eviware.soapui.support.action.swing;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.action.SoapUIAction;
import com.eviware.soapui.support.action.SoapUIActionMapping;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.icons.ImageLoaderSingleton;
import com.eviware.soapui.support.icons.ImagePath;
import com.welvitro.ready.core.ApplicationEnvironment;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;

public class SwingActionDelegate<T extends ModelItem> extends AbstractAction {
    private final SoapUIActionMapping mapping;
    private final SoapUIAction<T> action;
    private final T target;
    private TargetProvider<T> targetProvider;
    private final PropertyChangeListener actionListener;

    public SwingActionDelegate(SoapUIActionMapping mapping, SoapUIAction<T> action, T target) {
        super(mapping.getName() == null ? action.getName() : mapping.getName());
        this.mapping = mapping;
        this.action = action;
        this.target = target;
        putValue(SHORT_DESCRIPTION, mapping.getDescription());
        putValue(SMALL_ICON, ImageLoaderSingleton.INSTANCE.load(ImagePath.themed(mapping.getIconPath())));
        setEnabled(action.isEnabled());
        actionListener = event -> {
            if (SoapUIAction.ENABLED_PROPERTY.equals(event.getPropertyName())) {
                setEnabled(action.isEnabled());
            } else if (SoapUIAction.NAME_PROPERTY.equals(event.getPropertyName()) && mapping.getName() == null) {
                putValue(NAME, action.getName());
            }
        };
        action.addPropertyChangeListener(actionListener);
    }

    /**
     * Runs the code of a Swing action; an error it throws is shown to the user.
     */
    public static void invoke(Runnable runnable) {
        try {
            runnable.run();
        } catch (RuntimeException e) {
            UISupport.showErrorMessage(e);
        }
    }

    /**
     * A delegate for the registered action of this id, shown with the given icon; the param is handed to the
     * action when it runs.
     */
    public static <T extends ModelItem> SwingActionDelegate<T> createDelegate(String actionId, T target, Object param,
                                                                              String iconPath) {
        SoapUIAction<T> action = ApplicationEnvironment.getSoapUICore().getActionRegistry().getAction(actionId);
        SoapUIActionMapping mapping = new SoapUIActionMapping(actionId, action.getName(), action.getDescription(),
                iconPath);
        mapping.setParam(param);
        return new SwingActionDelegate<>(mapping, action, target);
    }

    /**
     * A delegate for the registered action of this id, without an icon.
     */
    public static <T extends ModelItem> SwingActionDelegate<T> createDelegate(String actionId, T target, Object param) {
        return createDelegate(actionId, target, param, null);
    }

    /**
     * A delegate for an action that no action group maps: it takes the action's own name and
     * description.
     */
    public static <T extends ModelItem> SwingActionDelegate<T> createDelegate(SoapUIAction<T> action, T target) {
        return new SwingActionDelegate<>(new SoapUIActionMapping(action.getId(), action.getName(),
                action.getDescription(), null), action, target);
    }

    /**
     * A delegate for an action that no action group maps, shown with the given icon.
     */
    public static <T extends ModelItem> SwingActionDelegate<T> createDelegate(SoapUIAction<T> action, T target,
                                                                              Object param, String iconPath) {
        SoapUIActionMapping mapping = new SoapUIActionMapping(action.getId(), action.getName(), action.getDescription(),
                iconPath);
        mapping.setParam(param);
        return new SwingActionDelegate<>(mapping, action, target);
    }

    /**
     * Where the delegate takes its target from when it has no fixed one.
     */
    public void setTargetProvider(TargetProvider<T> targetProvider) {
        this.targetProvider = targetProvider;
    }

    /**
     * Stops following the action's state, for a closed editor.
     */
    public void release() {
        action.removePropertyChangeListener(actionListener);
    }

    public SoapUIActionMapping getMapping() {
        return mapping;
    }

    public SoapUIAction<T> getAction() {
        return action;
    }

    /**
     * The fixed target, or else the one the action itself provides.
     */
    @SuppressWarnings("unchecked")
    public T getTarget() {
        if (target != null) {
            return target;
        }
        if (targetProvider != null) {
            return targetProvider.getTargetModelItem();
        }
        if (action instanceof TargetProvider) {
            return ((TargetProvider<T>) action).getTargetModelItem();
        }
        return null;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        action.perform(getTarget(), mapping.getParam());
    }
}
