/*
 * Fluent builder for a JTextArea covering text, editability, wrapping, document listeners and the
 * row and column counts that drive its preferred size.
 */
package com.welvitro.ready.ui.swing;

import javax.swing.JTextArea;
import javax.swing.event.DocumentListener;

public class JTextAreaBuilder extends JComponentBuilder<JTextArea, JTextAreaBuilder> {

	@Override
	protected JTextArea createComponent() {
		return new JTextArea();
	}

	@Override
	protected JTextAreaBuilder getBuilder() {
		return this;
	}

	public JTextAreaBuilder withText(String text) {
		getComponent().setText(text);
		return this;
	}

	public JTextAreaBuilder withEditable(boolean editable) {
		getComponent().setEditable(editable);
		return this;
	}

	public JTextAreaBuilder withLineWrap(boolean wrap) {
		getComponent().setLineWrap(wrap);
		return this;
	}

	/**
	 * Word-boundary wrapping applies only while line wrap is on, so this has no visible effect
	 * when withLineWrap(false) is used.
	 */
	public JTextAreaBuilder withWrapStyleWord(boolean word) {
		getComponent().setWrapStyleWord(word);
		return this;
	}

	public JTextAreaBuilder withDocumentListener(DocumentListener documentListener) {
		getComponent().getDocument().addDocumentListener(documentListener);
		return this;
	}

	/**
	 * Sets the preferred width in column units. 0 sizes the area from its content, and a negative
	 * value throws IllegalArgumentException.
	 */
	public JTextAreaBuilder withColumns(int columns) {
		getComponent().setColumns(columns);
		return this;
	}

	/**
	 * For example, withRows(5) asks for the height of five lines. 0 sizes from content, and a
	 * negative value throws IllegalArgumentException.
	 */
	public JTextAreaBuilder withRows(int rows) {
		getComponent().setRows(rows);
		return this;
	}

}
