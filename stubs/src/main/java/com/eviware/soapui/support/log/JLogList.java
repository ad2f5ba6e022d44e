// Stand-in for the host platform's log list: lines added from any thread, newest last.
package com.eviware.soapui.support.log;

import java.awt.BorderLayout;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

public class JLogList extends JPanel {
    private final DefaultListModel<String> lines = new DefaultListModel<>();
    private final JList<String> list = new JList<>(lines);

    public JLogList(String title) {
        super(new BorderLayout());
        list.getAccessibleContext().setAccessibleName(title);
        add(new JScrollPane(list), BorderLayout.CENTER);
    }

    /**
     * Every line is kept in this stub, while the platform's log list drops its oldest lines once
     * it holds more than its row limit.
     */
    public void addLine(String line) {
        SwingUtilities.invokeLater(() -> {
            lines.addElement(line);
            list.ensureIndexIsVisible(lines.size() - 1);
        });
    }

    public int getLineCount() {
        return lines.size();
    }

    public void clear() {
        SwingUtilities.invokeLater(lines::clear);
    }
}
