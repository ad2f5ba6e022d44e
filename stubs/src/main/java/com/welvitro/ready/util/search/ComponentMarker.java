// Stand-in for the host platform's marker of search matches: the labels and text components inside a container whose
// text holds the searched text are shown in the mark colour (text components with the match highlighted).
package com.welvitro.ready.util.search;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.JTextComponent;

public class ComponentMarker {
    private final Container container;
    private final Map<Component, Color> marked = new LinkedHashMap<>();
    private Color fgColorToMark = Color.BLACK;

    public ComponentMarker(Container container) {
        this.container = container;
    }

    public void setFgColorToMark(Color fgColorToMark) {
        this.fgColorToMark = fgColorToMark;
    }

    /**
     * Marks every label and text component whose text holds the text, ignoring case; the earlier marks go first.
     */
    public void mark(String text) {
        unmarkAllMarked();
        mark(container, text.toLowerCase(Locale.ROOT));
    }

    private void mark(Container parent, String text) {
        for (Component component : parent.getComponents()) {
            String componentText = component instanceof JLabel label ? label.getText()
                    : component instanceof JTextComponent textComponent ? textComponent.getText() : null;
            int index = componentText == null ? -1 : componentText.toLowerCase(Locale.ROOT).indexOf(text);
            if (index >= 0 && !text.isEmpty()) {
                marked.put(component, component.getForeground());
                component.setForeground(fgColorToMark);
                if (component instanceof JTextComponent textComponent) {
                    try {
                        textComponent.getHighlighter().addHighlight(index, index + text.length(),
                                DefaultHighlighter.DefaultPainter);
                    } catch (BadLocationException e) {
                        // the text changed meanwhile: nothing to highlight
                    }
                }
            }
            if (component instanceof Container child) {
                mark(child, text);
            }
        }
    }

    public void unmarkAllMarked() {
        marked.forEach((component, color) -> {
            component.setForeground(color);
            if (component instanceof JTextComponent textComponent) {
                textComponent.getHighlighter().removeAllHighlights();
            }
        });
        marked.clear();
    }
}
