/*
 * Fluent builder for a JPasswordField that sets its text and editability and attaches document
 * listeners, each method returning the builder for chaining.
 */
package com.welvitro.ready.ui.swing;

import javax.swing.JPasswordField;
import javax.swing.event.DocumentListener;

public class JPasswordFieldBuilder extends JComponentBuilder<JPasswordField, JPasswordFieldBuilder> {

	@Override
	protected JPasswordField createComponent() {
		return new JPasswordField();
	}

	@Override
	protected JPasswordFieldBuilder getBuilder() {
		return this;
	}

	public JPasswordFieldBuilder withText(String text) {
		getComponent().setText(text);
		return this;
	}

	public JPasswordFieldBuilder withEditable(boolean editable) {
		getComponent().setEditable(editable);
		return this;
	}

	/**
	 * The listener is attached to the field's current Document, so a document set on the field
	 * later does not carry it. getBuilder() here returns this.
	 */
	public JPasswordFieldBuilder withDocumentListener(DocumentListener documentListener) {
		getComponent().getDocument().addDocumentListener(documentListener);
		return getBuilder();
	}

}
