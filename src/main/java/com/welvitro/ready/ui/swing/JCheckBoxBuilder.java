/*
 * Fluent builder for a JCheckBox that sets its text and selection and registers action listeners,
 * each method returning this builder for chaining.
 */
package com.welvitro.ready.ui.swing;

import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

public class JCheckBoxBuilder extends JComponentBuilder<JCheckBox, JCheckBoxBuilder> {

	@Override
	protected JCheckBox createComponent() {
		return new JCheckBox();
	}

	@Override
	protected JCheckBoxBuilder getBuilder() {
		return this;
	}

	public JCheckBoxBuilder withText(String text) {
		getComponent().setText(text);
		return this;
	}

	/**
	 * setSelected does not fire ActionListeners, so listeners added earlier are not triggered by
	 * this initial state.
	 */
	public JCheckBoxBuilder withSelected(boolean isSelected) {
		getComponent().setSelected(isSelected);
		return this;
	}

	/**
	 * Listeners accumulate: each call adds one more and none are replaced.
	 */
	public JCheckBoxBuilder withActionListener(ActionListener listener) {
		getComponent().addActionListener(listener);
		return this;
	}

}
