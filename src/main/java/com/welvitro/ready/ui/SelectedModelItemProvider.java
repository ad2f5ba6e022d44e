/*
 * Keeps the model item from the latest selection message on the event bus, in one eagerly created
 * instance that subscribes itself when built, so callers can read the selection without
 * subscribing.
 */
package com.welvitro.ready.ui;

import com.eviware.soapui.model.ModelItem;
import com.welvitro.ready.core.EventBus;
import com.welvitro.ready.core.event.ModelItemSelectionMessage;

import net.engio.mbassy.listener.Handler;

public class SelectedModelItemProvider {

	/**
	 * Null until the first selection message arrives.
	 */
	private ModelItem currentModelItem;

	private static SelectedModelItemProvider instance = new SelectedModelItemProvider();

	private SelectedModelItemProvider() {
		EventBus.getEventBus().register(this);
	}

	public static SelectedModelItemProvider getInstance() {
		return instance;
	}

	public ModelItem getSelectedModelItem() {
		return currentModelItem;
	}

	/**
	 * Ranks this handler against the priority-3 toolbar action handlers for the same message.
	 */
	@Handler(priority = 100)
	public void updateSelectedModelItem(ModelItemSelectionMessage modelItemSelectionMessage) {
		currentModelItem = modelItemSelectionMessage.getItemSelected();
	}

	public void unregister() {
		EventBus.getEventBus().unregister(this);
	}
}
