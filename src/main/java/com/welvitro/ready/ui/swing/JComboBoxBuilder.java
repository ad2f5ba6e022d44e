/*
 * Fluent, typed builder for a JComboBox that fills the model, picks the selection, sets a sizing
 * prototype, toggles enabled state and adds action listeners.
 */
package com.welvitro.ready.ui.swing;

import java.awt.event.ActionListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

public class JComboBoxBuilder<ItemType> extends JComponentBuilder<JComboBox<ItemType>, JComboBoxBuilder<ItemType>> {

	@Override
	protected JComboBox<ItemType> createComponent() {
		return new JComboBox<>();
	}

	@Override
	protected JComboBoxBuilder<ItemType> getBuilder() {
		return this;
	}

	/**
	 * Replaces the whole model with a new DefaultComboBoxModel over the array. That model
	 * preselects the first element when the array is non-empty, so call withSelectedItem
	 * afterwards to choose another.
	 */
	public JComboBoxBuilder<ItemType> withItems(ItemType[] items) {
		getComponent().setModel(new DefaultComboBoxModel<>(items));
		return this;
	}

	/**
	 * Fires action events to listeners already added, so the order relative to withActionListener
	 * decides whether they see this initial selection.
	 */
	public JComboBoxBuilder<ItemType> withSelectedItem(ItemType item) {
		getComponent().setSelectedItem(item);
		return this;
	}

	/**
	 * The box is sized from this single value instead of by measuring every item.
	 */
	public JComboBoxBuilder<ItemType> withPrototypeDisplayValue(ItemType prototypeDisplayValue) {
		getComponent().setPrototypeDisplayValue(prototypeDisplayValue);
		return this;
	}

	public JComboBoxBuilder<ItemType> withActionListener(ActionListener listener) {
		getComponent().addActionListener(listener);
		return this;
	}

	public JComboBoxBuilder<ItemType> withEnabled(boolean isEnabled) {
		getComponent().setEnabled(isEnabled);
		return this;
	}

}
