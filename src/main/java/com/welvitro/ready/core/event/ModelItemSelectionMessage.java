package com.welvitro.ready.core.event;

import com.eviware.soapui.model.ModelItem;

import org.apache.commons.lang3.Validate;

/**
 * Message which should be emitted when a particular {@link ModelItem} should be considered 'selected',
 * either by user selection in the Navigator, or any other appropriate mechanism.
 *
 * <p>This is useful for connections between Navigator, Toolbars, and other Views which react to particular selected model items.</p>
 *
 * <p>The {@link ModelItemSelectionMessage#source} is useful for cases where the source selection should not be re-selected.</p>
 */
public class ModelItemSelectionMessage implements ReadyApiMessage {

    /**
     * Only DO_NOT_PROPAGATE turns off navigator propagation; the other two differ only in
     * shouldForceSelect.
     */
    public enum NavigatorSelectionStrategy {
        DO_NOT_PROPAGATE,               // Allow this event to reach other listeners, but do not attempt to propagate to registered navigators
        SELECT_IF_NOT_SAME_PROJECT,     // Do not allow navigators to receive a selection event for items within their own project, since they are already selected.
        FORCE_SELECT                    // The containing project for the ModelItem should always be focussed, and the item itself selected (navigation to specific TestSuite / TestCase / etc.)
    }

    private final ModelItem itemSelected;
    private final Object source;
    private final NavigatorSelectionStrategy navigatorSelectionStrategy;
    private final boolean updateMainToolbar;

    /**
     * Defaults to SELECT_IF_NOT_SAME_PROJECT and updates the main toolbar.
     */
    public ModelItemSelectionMessage(ModelItem itemSelected, Object source) {
        this(itemSelected, source, NavigatorSelectionStrategy.SELECT_IF_NOT_SAME_PROJECT);
    }

    /**
     * @deprecated use {@link ModelItemSelectionMessage#ModelItemSelectionMessage(ModelItem, Object, NavigatorSelectionStrategy)}
     */
    @Deprecated
    public ModelItemSelectionMessage(ModelItem itemSelected, Object source, boolean propagateToSourceNavigators) {
        // true maps to SELECT_IF_NOT_SAME_PROJECT and false to DO_NOT_PROPAGATE; FORCE_SELECT
        // cannot be reached from here.
        this(itemSelected, source, propagateToSourceNavigators ? NavigatorSelectionStrategy.SELECT_IF_NOT_SAME_PROJECT : NavigatorSelectionStrategy.DO_NOT_PROPAGATE);
    }

    public ModelItemSelectionMessage(ModelItem itemSelected, Object source, NavigatorSelectionStrategy navigatorSelectionStrategy) {
        // The main toolbar update stays on unless the four-argument constructor is used.
        this(itemSelected, source, navigatorSelectionStrategy, true);
    }

    public ModelItemSelectionMessage(ModelItem itemSelected, Object source, NavigatorSelectionStrategy navigatorSelectionStrategy, boolean updateMainToolbar) {
        // The strategy must not be null, and Validate throws NullPointerException if it is;
        // itemSelected and source may be null.
        Validate.notNull(navigatorSelectionStrategy);
        this.itemSelected = itemSelected;
        this.source = source;
        this.navigatorSelectionStrategy = navigatorSelectionStrategy;
        this.updateMainToolbar = updateMainToolbar;
    }

    public ModelItem getItemSelected() {
        return itemSelected;
    }

    public Object getSource() {
        return source;
    }

    /**
     * SELECT_IF_NOT_SAME_PROJECT and FORCE_SELECT both count as propagating.
     */
    public boolean shouldPropagateToNavigators() {
        return navigatorSelectionStrategy != NavigatorSelectionStrategy.DO_NOT_PROPAGATE;
    }

    /**
     * When this is true, shouldPropagateToNavigators is also true.
     */
    public boolean shouldForceSelect() {
        return this.navigatorSelectionStrategy == NavigatorSelectionStrategy.FORCE_SELECT;
    }

    public boolean isUpdateMainToolbar() {
        return updateMainToolbar;
    }
}
