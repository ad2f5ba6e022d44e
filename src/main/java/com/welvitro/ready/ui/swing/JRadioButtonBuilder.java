/*
 * Fluent builder for a JRadioButton that sets text, selection, action listeners and group
 * membership, each method returning this builder.
 */
package com.welvitro.ready.ui.swing;

import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

public class JRadioButtonBuilder extends JComponentBuilder<JRadioButton, JRadioButtonBuilder> {

	@Override
	protected JRadioButton createComponent() {
		return new JRadioButton();
	}

	@Override
	protected JRadioButtonBuilder getBuilder() {
		return this;
	}

	public JRadioButtonBuilder withActionListener(ActionListener listener) {
		getComponent().addActionListener(listener);
		return this;
	}

	/**
	 * A null group throws NullPointerException here.
	 */
	public JRadioButtonBuilder withButtonGroup(ButtonGroup buttonGroup) {
		buttonGroup.add(getComponent());
		return this;
	}

	public JRadioButtonBuilder withText(String text) {
		getComponent().setText(text);
		return this;
	}

	/**
	 * If this runs before withButtonGroup and the group already has a selected button,
	 * ButtonGroup.add deselects this one. Calling withButtonGroup first lets this button take the
	 * selection.
	 */
	public JRadioButtonBuilder withSelected(boolean isSelected) {
		getComponent().setSelected(isSelected);
		return this;
	}

}
