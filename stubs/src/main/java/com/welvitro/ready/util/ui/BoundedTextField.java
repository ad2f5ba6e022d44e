// Stand-in for the host platform's text field bound to one property of a model item: it shows the property's
// changes and hands each edit to onDocumentUpdate.
package com.welvitro.ready.util.ui;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.DocumentListenerAdapter;
import com.welvitro.ready.ui.components.designkit.textfield.SBTextField;

import java.util.Objects;

import javax.swing.SwingUtilities;
import javax.swing.text.Document;

public abstract class BoundedTextField extends SBTextField {
    protected BoundedTextField(String text, String propertyName, ModelItem modelItem) {
        super(text);
        modelItem.addPropertyChangeListener(propertyName, event -> {
            String value = event.getNewValue() == null ? "" : String.valueOf(event.getNewValue());
            if (!Objects.equals(value, getText())) {
                // A document listener may not change its own document, so a change made by this field waits.
                SwingUtilities.invokeLater(() -> {
                    if (!Objects.equals(value, getText())) {
                        setText(value);
                    }
                });
            }
        });
        getDocument().addDocumentListener(new DocumentListenerAdapter() {
            @Override
            public void update(Document document) {
                onDocumentUpdate(document);
            }
        });
    }

    public abstract void onDocumentUpdate(Document document);
}
