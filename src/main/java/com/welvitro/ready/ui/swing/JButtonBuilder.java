/*
 * Fluent builder for a JButton. Each with-method changes the component from getComponent() and
 * returns this builder, so calls can be chained.
 */
package com.welvitro.ready.ui.swing;

import com.welvitro.soapui.ui.components.buttons.ButtonStyle;

import java.awt.Dimension;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JButton;

public class JButtonBuilder extends JComponentBuilder<JButton, JButtonBuilder> {

	/**
	 * Set to ButtonStyle.DEFAULT by the constructor and replaced only by withButtonStyle().
	 */
	protected ButtonStyle buttonStyle;

	@Override
	protected JButton createComponent() {
		return new JButton();
	}

	public JButtonBuilder() {
		resetButtonStyle();
	}

	@Override
	protected JButtonBuilder getBuilder() {
		return this;
	}

	protected void resetButtonStyle() {
		this.buttonStyle = ButtonStyle.DEFAULT;
	}

	public JButtonBuilder withText(String text) {
		getComponent().setText(text);
		return this;
	}

	public JButtonBuilder withActionListener(ActionListener listener) {
		getComponent().addActionListener(listener);
		return this;
	}

	public JButtonBuilder withIcon(Icon icon) {
		getComponent().setIcon(icon);
		return this;
	}

	/**
	 * Keeps the current preferred height and replaces only the width. For example, a preferred
	 * size of 80x25 with minimalWidth 120 becomes 120x25, used as both preferred and minimum size.
	 * Once set, the preferred size stays fixed, so text or an icon added later does not resize it.
	 */
	public JButtonBuilder withMinimalWidth(int minimalWidth) {
		Dimension size = getComponent().getPreferredSize();
		size.width = minimalWidth;
		getComponent().setPreferredSize(size);
		getComponent().setMinimumSize(size);
		return this;
	}

	public JButtonBuilder withButtonStyle(ButtonStyle buttonStyle) {
		this.buttonStyle = buttonStyle;
		return this;
	}

}
