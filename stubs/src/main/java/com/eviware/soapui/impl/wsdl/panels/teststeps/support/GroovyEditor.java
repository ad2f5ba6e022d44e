// Stand-in for the host platform's Groovy script editor: a Groovy-highlighting text area with its edit pop-up (the
// component's pop-up, which Get Data adds to), whose gutter toggles breakpoints once debugging is enabled.
package com.eviware.soapui.impl.wsdl.panels.teststeps.support;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.swing.JPanel;
import javax.swing.text.BadLocationException;

import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;
import org.fife.ui.rsyntaxtextarea.SyntaxConstants;
import org.fife.ui.rtextarea.Gutter;
import org.fife.ui.rtextarea.GutterIconInfo;
import org.fife.ui.rtextarea.RTextScrollPane;

public class GroovyEditor extends JPanel {
    private final RSyntaxTextArea editArea = new RSyntaxTextArea(20, 60);
    private final RTextScrollPane scrollPane = new RTextScrollPane(editArea);
    private final Map<Integer, GutterIconInfo> breakpoints = new HashMap<>();
    private DebugListener debugListener;

    public interface DebugListener {
        void breakpointAdded(int lineNumber);

        void breakpointRemoved(int lineNumber);
    }

    public GroovyEditor(String script) {
        super(new BorderLayout());
        editArea.setSyntaxEditingStyle(SyntaxConstants.SYNTAX_STYLE_GROOVY);
        editArea.setCodeFoldingEnabled(true);
        editArea.setText(script == null ? "" : script);
        editArea.setCaretPosition(0);
        editArea.getAccessibleContext().setAccessibleName("Groovy Script");
        editArea.setComponentPopupMenu(editArea.getPopupMenu());
        add(scrollPane, BorderLayout.CENTER);
    }

    /**
     * Shows the given breakpoint lines (1-based) and lets a click in the gutter add or remove one.
     */
    public void enableDebug(DebugListener listener, Set<Integer> lines) {
        this.debugListener = listener;
        Gutter gutter = scrollPane.getGutter();
        gutter.setIconRowHeaderEnabled(true);
        for (int line : lines) {
            addBreakpointIcon(line);
        }
        gutter.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                int offset = editArea.viewToModel2D(new java.awt.Point(0, e.getY()));
                try {
                    toggleBreakpoint(editArea.getLineOfOffset(offset) + 1);
                } catch (BadLocationException ex) {
                    // no line there
                }
            }
        });
    }

    public void toggleBreakpoint(int line) {
        GutterIconInfo icon = breakpoints.remove(line);
        if (icon != null) {
            scrollPane.getGutter().removeTrackingIcon(icon);
            debugListener.breakpointRemoved(line);
        } else if (addBreakpointIcon(line)) {
            debugListener.breakpointAdded(line);
        }
    }

    private boolean addBreakpointIcon(int line) {
        try {
            breakpoints.put(line, scrollPane.getGutter().addLineTrackingIcon(line - 1, new BreakpointIcon()));
            return true;
        } catch (BadLocationException e) {
            return false;
        }
    }

    public RSyntaxTextArea getInputArea() {
        return editArea;
    }

    public String getText() {
        return editArea.getText();
    }

    public void setText(String text) {
        editArea.setText(text);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        editArea.setEditable(enabled);
    }

    private static class BreakpointIcon implements javax.swing.Icon {
        @Override
        public void paintIcon(java.awt.Component c, java.awt.Graphics g, int x, int y) {
            g.setColor(new Color(0xd0, 0x30, 0x30));
            g.fillOval(x + 2, y + 2, 10, 10);
        }

        @Override
        public int getIconWidth() {
            return 14;
        }

        @Override
        public int getIconHeight() {
            return 14;
        }
    }

    public RSyntaxTextArea getEditArea() {
        return editArea;
    }

    public void release() {
        debugListener = null;
    }
}
