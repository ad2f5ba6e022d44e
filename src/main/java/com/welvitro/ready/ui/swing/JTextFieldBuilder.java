/*
 * Fluent builder for a JTextField covering text, editability, document listeners and column width,
 * each method returning this builder.
 */
package com.welvitro.ready.ui.swing;

import javax.swing.JTextField;
import javax.swing.event.DocumentListener;

public class JTextFieldBuilder extends JComponentBuilder<JTextField, JTextFieldBuilder> {

	@Override
	protected JTextField createComponent() {
		return new JTextField();
	}

	@Override
	protected JTextFieldBuilder getBuilder() {
		return this;
	}

	public JTextFieldBuilder withText(String text) {
		getComponent().setText(text);
		return this;
	}

	public JTextFieldBuilder withEditable(boolean editable) {
		getComponent().setEditable(editable);
		return this;
	}

	/**
	 * Each call adds another listener to the current Document, and it fires for edits made by both
	 * the user and setText.
	 */
	public JTextFieldBuilder withDocumentListener(DocumentListener documentListener) {
		getComponent().getDocument().addDocumentListener(documentListener);
		return this;
	}

	/**
	 * The width is computed from the font's column width. 0 leaves the width to the text, and a
	 * negative count throws IllegalArgumentException.
	 */
	public JTextFieldBuilder withColumns(int columns) {
		getComponent().setColumns(columns);
		return this;
	}

}
