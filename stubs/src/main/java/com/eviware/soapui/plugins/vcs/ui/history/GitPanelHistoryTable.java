// Stand-in for the host platform's read-only table of a project's commits.
package com.eviware.soapui.plugins.vcs.ui.history;

import javax.swing.JTable;
import javax.swing.table.TableModel;

public class GitPanelHistoryTable extends JTable {
    public GitPanelHistoryTable(TableModel model) {
        super(model);
        setFillsViewportHeight(true);
        setRowSelectionAllowed(false);
    }
}
