/*
 * Provides a base Swing tree table that shows a document as an outline of nodes, with one selected
 * row at a time. The constructor sets up the table and registers handlers: keyboard navigation and
 * expand or collapse, a find dialog, copying a leaf's text, and selecting the row under the mouse
 * on a press or when a popup opens. The key handler, clipboard copy and find dialog all start from
 * getSelectedTreeNode, which turns the selected table row into its tree node. Subclasses supply
 * the model, content loading, XML output, editor location and toolbar buttons.
 * NodeCountLimitChecker is the hook for measuring tree size against EXPANSION_LIMIT.
 */
package com.eviware.soapui.support.editor.views.xml.outline.support;

import com.eviware.soapui.impl.wsdl.monitor.swingxfixes.ReadyAPIJXTreeTable;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.support.DocumentListenerAdapter;
import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.support.editor.xml.XmlDocument;
import com.eviware.soapui.support.editor.xml.XmlLocation;
import com.jgoodies.forms.builder.ButtonBarBuilder;
import com.welvitro.ready.ui.components.designkit.buttons.SBButtonBuilder;
import com.welvitro.ready.ui.components.designkit.labels.SBLabelFactory;
import com.welvitro.ready.ui.components.designkit.radiobuttons.SBRadioButton;
import com.welvitro.ready.ui.components.designkit.tables.TableCellSize;
import com.welvitro.soapui.ui.components.ButtonFactory;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.annotation.Nullable;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.event.TreeSelectionListener;
import javax.swing.text.Document;
import javax.swing.tree.TreePath;

import org.apache.commons.lang3.StringUtils;
import org.jdesktop.swingx.treetable.TreeTableModel;

public abstract class AbstractOutlineTreeTable<T extends OutlineTreeNode, Model extends AbstractOutlineTreeModel>
        extends ReadyAPIJXTreeTable {

    /**
     * Default node limit for NodeCountLimitChecker when no explicit limit is passed.
     */
    protected static final int EXPANSION_LIMIT = 1500;

    /**
     * One shared listener instance, so setComponentPopupMenu can detach it from the old popup by
     * identity.
     */
    private RowSelector rowSelector;

    /**
     * When set, the outline tree is not allowed to be expanded
     */
    protected boolean isExpansionLimitExceeded;

    public AbstractOutlineTreeTable(TreeTableModel treeModel, boolean editable) {
        // Uses the small cell size preset and keeps every other setting of the full constructor.
        this(TableCellSize.SMALL, treeModel, editable);
    }

    public AbstractOutlineTreeTable(TableCellSize tableCellSize, TreeTableModel treeModel, boolean editable) {
        super(tableCellSize, treeModel);
        setScrollsOnExpand(true);
        setShowsRootHandles(true);

        // The root is hidden, so its children appear as top-level rows and the root itself has no
        // row.
        setRootVisible(false);
        setHorizontalScrollEnabled(true);

        setRowMargin(1);
        setRowHeight(32);
        setShowGrid(true);
        setIntercellSpacing(new Dimension(1, 1));
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        setDragEnabled(true);

        setFont(UISupport.getTextFieldFont());
        setExpandsSelectedPaths(true);
        // A toggle click count of zero stops clicks from expanding or collapsing nodes, so only
        // the handles and keys change expansion.
        setToggleClickCount(0);
        addKeyListener(new InternalKeyAdapter());
        getActionMap().put("find", new FindDialogView("Find"));
        // Replaces the table's standard "copy" action, so the copy key binding puts the selected
        // leaf's text on the clipboard instead of the default table transfer.
        getActionMap().put("copy", new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                copyValueToClipboard();
            }
        });
        addMouseListener(new MouseAdapter() {

            @Override
            public void mousePressed(MouseEvent e) {
                // rowAtPoint gives -1 below the last row, and the current selection is then left
                // unchanged.
                int rowAtPoint = rowAtPoint(e.getPoint());
                if (rowAtPoint != -1) {
                    setSelectionRow(rowAtPoint);
                }
            }
        });

        // The editable flag goes to the subclass's model, because getOutlineTreeModel is abstract.
        getOutlineTreeModel().setEditable(editable);

        rowSelector = new RowSelector();
    }

    /**
     * Copies only a leaf's text; nothing happens when no row is selected or the node has children.
     */
    public void copyValueToClipboard() {
        T tn = getSelectedTreeNode();
        if (tn == null) {
            return;
        }
        if (tn.getChildCount() > 0) {
            return;
        }
        String value = tn.getNodeText();
        StringSelection stringSelection = new StringSelection(value);
        Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        // A null owner means no callback when another application takes the clipboard.
        clipboard.setContents(stringSelection, null);
    }

    public boolean setContent(String content) {
        return setContent(content, null);
    }

    public abstract boolean setContent(String content, XmlDocument document);

    public abstract String getXml();

    public abstract XmlLocation getEditorLocation();

    public abstract void setCurrentOffset(int begin, int end);

    /**
     * Maps the single selected table row to its tree node, the last component of the row's path;
     * the result is null when nothing is selected or the row has no path.
     */
    @SuppressWarnings("unchecked")
    public T getSelectedTreeNode() {
        final int selectedRow = getSelectedRow();
        if (selectedRow == -1) {
            return null;
        }
        final TreePath path = getPathForRow(selectedRow);
        if (path == null) {
            return null;
        }
        final Object[] paths = path.getPath();
        return (T) paths[paths.length - 1];
    }

    public abstract Model getOutlineTreeModel();

    @Override
    public void addTreeSelectionListener(TreeSelectionListener x) {
        super.addTreeSelectionListener(x);
    }

    /**
     * Selects through the table's row selection, which JXTreeTable keeps in step with the tree
     * selection.
     */
    public void setSelectionRow(final int row) {
        setRowSelectionInterval(row, row);
    }

    public void setSelectionPath(final TreePath treePath) {
        getTreeSelectionModel().setSelectionPath(treePath);
    }

    /**
     * Moves the row-selecting listener from the old popup to the new one. The remove before the
     * add keeps it from being registered twice when the same popup is set again.
     */
    @Override
    public void setComponentPopupMenu(final JPopupMenu popup) {
        final JPopupMenu oldPopupMenu = getComponentPopupMenu();
        if (oldPopupMenu != null) {
            oldPopupMenu.removePopupMenuListener(rowSelector);
        }
        super.setComponentPopupMenu(popup);
        if (popup != null) {
            popup.removePopupMenuListener(rowSelector);
            popup.addPopupMenuListener(rowSelector);
        }
    }

    public abstract void release();

    public abstract void addCustomButtons(@Nullable JXToolBar toolbar);

    public abstract void removeCustomButtons(@Nullable JXToolBar toolbar);

    public boolean canBeExpanded() {
        return !isExpansionLimitExceeded;
    }

    /**
     * Works out a target node from the key stroke, then selects that node's row and scrolls to it.
     * Keys that don't change the target reselect the current row. Sibling commands use the parent,
     * which for a top-level row is the hidden root.
     */
    public final class InternalKeyAdapter extends KeyAdapter {
        @Override
        public void keyPressed(KeyEvent e) {
            T tn = getSelectedTreeNode();
            if (tn == null) {
                return;
            }

            T parent = (T) tn.getParent();

            KeyStroke ks = KeyStroke.getKeyStrokeForEvent(e);

            // Plain DOWN on the last row expands a node that has children, so the arrow key can
            // continue into them.
            if (ks.equals(UISupport.getKeyStroke("DOWN"))) {
                int ix = getSelectedRow();
                if (ix == getRowCount() - 1 && tn.getChildCount() > 0) {
                    expandPath(tn.getTreePath());
                }
            } else if (ks.equals(UISupport.getKeyStroke("alt C"))) {
                collapsePath(tn.getTreePath());
            } else if (ks.equals(UISupport.getKeyStroke("alt E"))) {
                expandPath(tn.getTreePath());
            } else if (ks.equals(UISupport.getKeyStroke("alt shift C"))) {
                expandPath(tn.getTreePath());
                for (int c = 0; c < tn.getChildCount(); c++) {
                    T child = (T) tn.getChild(c);
                    TreePath childPath = child.getTreePath();
                    if (isVisible(childPath)) {
                        collapsePath(childPath);
                    }
                }
            } else if (ks.equals(UISupport.getKeyStroke("alt shift E"))) {
                expandPath(tn.getTreePath());
                for (int c = 0; c < tn.getChildCount(); c++) {
                    T child = (T) tn.getChild(c);
                    TreePath childPath = child.getTreePath();
                    if (isVisible(childPath)) {
                        expandPath(childPath);
                    }
                }
            } else if (ks.equals(UISupport.getKeyStroke("alt ctrl C"))) {
                for (int c = 0; c < parent.getChildCount(); c++) {
                    T child = (T) parent.getChild(c);
                    TreePath childPath = child.getTreePath();
                    if (isVisible(childPath)) {
                        collapsePath(childPath);
                    }
                }
            } else if (ks.equals(UISupport.getKeyStroke("alt ctrl E"))) {
                for (int c = 0; c < parent.getChildCount(); c++) {
                    T child = (T) parent.getChild(c);
                    TreePath childPath = child.getTreePath();
                    if (isVisible(childPath)) {
                        expandPath(childPath);
                    }
                }
            } else if (ks.equals(UISupport.getKeyStroke("alt DOWN"))) {
                int ix = parent.getIndexOfChild(tn);
                if (ix < parent.getChildCount() - 1) {
                    tn = (T) parent.getChild(ix + 1);
                } else {
                    ix = getSelectedRow();
                    if (ix < getRowCount() - 1) {
                        tn = (T) getPathForRow(ix + 1).getLastPathComponent();
                    } else if (tn.getChildCount() > 0) {
                        expandPath(tn.getTreePath());
                        tn = (T) tn.getChild(0);
                    } else {
                        return;
                    }
                }
            } else if (ks.equals(UISupport.getKeyStroke("alt UP"))) {
                int ix = parent.getIndexOfChild(tn);
                if (ix > 0) {
                    tn = (T) parent.getChild(ix - 1);
                } else {
                    tn = parent;
                }
            } else if (ks.equals(UISupport.getKeyStroke("alt LEFT"))) {
                tn = parent;
            } else if (ks.equals(UISupport.getKeyStroke("alt RIGHT"))) {
                if (tn.getChildCount() <= 0) {
                    int ix = parent.getIndexOfChild(tn);
                    while (ix < parent.getChildCount() - 1) {
                        ix++;
                        tn = (T) parent.getChild(ix);
                        if (tn.getChildCount() > 0) {
                            expandPath(tn.getTreePath());
                            tn = (T) tn.getChild(0);
                            break;
                        }
                    }

                    if (ix == parent.getChildCount()) {
                        return;
                    }
                } else {
                    expandPath(tn.getTreePath());
                    tn = (T) tn.getChild(0);
                }
            }

            if (tn != null) {
                TreePath treePath = tn.getTreePath();
                // A target with no visible row, such as the hidden root reached by alt LEFT from a
                // top-level node, leaves the selection unchanged.
                int row = getRowForPath(treePath);
                if (row == -1) {
                    return;
                }
                setRowSelectionInterval(row, row);
                // Scrolling is deferred until after this key event, so rows added by the expansion
                // above are laid out first.
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        scrollRowToVisible(getSelectedRow());
                    }
                });
            }
        }
    }

    /**
     * Non-modal find dialog, built on first use and reused after that. Each search starts next to
     * lastSelectedRow in the chosen direction and selects the first row whose node name or text
     * matches.
     */
    private final class FindDialogView extends AbstractAction {

        private JDialog dialog;
        private JCheckBox caseCheck;
        private JCheckBox wholeCheck;
        private SBRadioButton forwardButton;
        private SBRadioButton backwardButton;

        private JButton findButton;

        private JTextField textField;
        private final String title;
        /**
         * Row the next search steps away from: -1 until something is selected, and otherwise the
         * last row selected by the user or by a match.
         */
        private int lastSelectedRow;
        private RowSelectionListener rowSelectionListener;

        @Override
        public void actionPerformed(ActionEvent arg0) {
            show();
        }

        public FindDialogView(String title) {
            super(title);
            this.title = title;
            // The accelerator is only a property of the action, shown where the action is
            // displayed; the Mac uses the meta key.
            if (UISupport.isMac()) {
                putValue(Action.ACCELERATOR_KEY, UISupport.getKeyStroke("meta F"));
            } else {
                putValue(Action.ACCELERATOR_KEY, UISupport.getKeyStroke("ctrl F"));
            }
        }

        private void show() {
            // The dialog and the selection listener are created only once, so repeated shows add
            // no second listener.
            if (dialog == null) {
                buildDialog();
                rowSelectionListener = new RowSelectionListener();
                getSelectionModel().addListSelectionListener(rowSelectionListener);
            }

            requestFocusInWindow();
            UISupport.showDialog(dialog);
            textField.requestFocus();
        }

        /**
         * Tracks every selection change, including user clicks, so the next search starts after
         * whatever row is now selected.
         */
        class RowSelectionListener implements ListSelectionListener {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                lastSelectedRow = getSelectedRow();
            }
        }

        private void buildDialog() {
            Window window = SwingUtilities.windowForComponent(AbstractOutlineTreeTable.this);
            dialog = new JDialog(window, title);
            dialog.setModal(false);

            // Resets the search position when the dialog is first built.
            lastSelectedRow = -1;
            JPanel panel = new SBPanel(new BorderLayout());

            JPanel inputPanel = new SBPanel();
            inputPanel.setLayout(new BoxLayout(inputPanel, BoxLayout.X_AXIS));
            inputPanel.add(SBLabelFactory.createDefaultLabel("Find:").build());
            inputPanel.add(Box.createRigidArea(new Dimension(5, 0)));

            textField = new JTextField();
            // Enables the find button whenever the query is non-blank; it starts disabled to match
            // the empty field.
            textField.getDocument().addDocumentListener(new DocumentListenerAdapter() {
                public void update(Document document) {
                    setEnabled();
                }
            });

            inputPanel.add(textField);
            inputPanel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));

            ButtonGroup directionGroup = new ButtonGroup();
            forwardButton = new SBRadioButton("Forward", true);
            directionGroup.add(forwardButton);
            backwardButton = new SBRadioButton("Backward");
            directionGroup.add(backwardButton);

            JPanel directionPanel = new SBPanel(new GridLayout(2, 1));
            directionPanel.add(forwardButton);
            directionPanel.add(backwardButton);
            directionPanel.setBorder(BorderFactory.createTitledBorder("Direction"));

            caseCheck = ButtonFactory.createCheckBox("Case Sensitive");
            caseCheck.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
            wholeCheck = ButtonFactory.createCheckBox("Whole Word");
            wholeCheck.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));

            JPanel optionsPanel = new SBPanel(new GridLayout(2, 1));
            optionsPanel.add(caseCheck);
            optionsPanel.add(wholeCheck);
            optionsPanel.setBorder(BorderFactory.createTitledBorder("Options"));

            JPanel options = new SBPanel(new GridLayout(1, 2));
            JPanel radios = new SBPanel(new GridLayout(1, 1));
            radios.add(directionPanel);
            options.add(optionsPanel);
            options.add(radios);

            options.setBorder(BorderFactory.createEmptyBorder(0, 8, 0, 8));

            ButtonBarBuilder builder = new ButtonBarBuilder();
            builder.addGlue();
            this.findButton = SBButtonBuilder.createSecondaryButton().setAction(new FindAction(textField))
                    .setEnabled(false).build();
            builder.addFixed(findButton);
            builder.addRelatedGap();
            builder.addFixed(SBButtonBuilder.createSecondaryButton().setAction(new CloseAction(dialog)).build());
            builder.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));

            panel.add(inputPanel, BorderLayout.NORTH);
            panel.add(options, BorderLayout.CENTER);
            panel.add(builder.getPanel(), BorderLayout.SOUTH);

            dialog.getContentPane().add(panel);
            dialog.pack();
            UISupport.initDialogActions(dialog, null, findButton);
        }

        private void setEnabled() {
            findButton.setEnabled(!StringUtils.isBlank(textField.getText()));
        }

        /**
         * Blank node text never matches. With Whole Word, the entire text must equal the query;
         * otherwise the query may appear anywhere in it. Without Case Sensitive, both sides are
         * compared in upper case. Example: query "id" finds "OrderId" only when the search ignores
         * case.
         */
        private boolean testAsText(String text) {
            if (!StringUtils.isBlank(text)) {
                if (caseCheck.isSelected()) {
                    if (wholeCheck.isSelected()) {
                        return text.equals(textField.getText());
                    } else {
                        return (text.contains(textField.getText()));
                    }
                } else {
                    if (wholeCheck.isSelected()) {
                        return text.equalsIgnoreCase(textField.getText());
                    } else {
                        return (text.toUpperCase().contains(textField.getText().toUpperCase()));
                    }
                }
            }
            return false;
        }

        /**
         * Only XmlTreeNode and SimpleJsonTreeNode values are searched, by name first and then
         * text; any other value, or null, counts as no match.
         */
        private boolean searchFor(Object obj) {
            if (obj == null) {
                return false;
            } else if (obj instanceof XmlTreeNode) {
                XmlTreeNode node = (XmlTreeNode) obj;
                if (testAsText(node.getNodeName()) || testAsText(node.getNodeText())) {
                    return true;
                }
            } else if (obj instanceof SimpleJsonTreeNode) {
                SimpleJsonTreeNode node = (SimpleJsonTreeNode) obj;
                if (testAsText(node.getNodeName()) || testAsText(node.getNodeText())) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Records the match itself, since the listener may run only when the selection actually
         * changes.
         */
        private void setSelection(int row) {
            lastSelectedRow = row;
            setRowSelectionInterval(row, row);
        }

        /**
         * Picks the first row to test. With no recorded row, it uses the selected row, or the
         * first or last row depending on direction. Otherwise it steps one row past
         * lastSelectedRow, clamped to the ends. Example: 10 rows, forward, last row 4 gives 5;
         * last row 9 stays 9, so the last row is tested again.
         */
        private int getCurrentRow() {

            int row = getSelectedRow();
            int minIdx = 0;
            int maxIdx = getRowCount() - 1;

            if (lastSelectedRow < 0) {
                if (row < 0) {
                    return forwardButton.isSelected() ? minIdx : maxIdx;
                } else {
                    return row;
                }
            } else if (forwardButton.isSelected()) {
                return lastSelectedRow < maxIdx ? lastSelectedRow + 1 : maxIdx;
            } else {
                return lastSelectedRow > minIdx ? lastSelectedRow - 1 : minIdx;
            }
        }

        private class FindAction extends AbstractAction {
            private FindAction(JTextField textField) {
                super("Find/Find next");
            }

            public void actionPerformed(ActionEvent e) {

                // Expands everything first, so nested nodes have rows and can be reached by row
                // index.
                expandAll();

                // With no rows, the start index is 0 forward or -1 backward, so neither loop runs
                // and the not-found message is shown.
                int currentRow = getCurrentRow();
                boolean isFound = false;

                // The scan stops at the first or last row and does not wrap around.
                if (forwardButton.isSelected()) {
                    for (int i = currentRow; i < getRowCount(); i++) {
                        isFound = searchFor(getValueAt(i, 0));
                        if (isFound) {
                            setSelection(i);
                            break;
                        }
                    }
                } else {
                    for (int i = currentRow; i > -1; i--) {
                        isFound = searchFor(getValueAt(i, 0));
                        if (isFound) {
                            setSelection(i);
                            break;
                        }
                    }
                }

                if (!isFound) {
                    UISupport.showErrorMessage("String [" + textField.getText() + "] not found");
                }
            }
        }

        /**
         * Only hides the dialog, so show can display it again with its fields intact.
         */
        private class CloseAction extends AbstractAction {
            final JDialog dialog;

            public CloseAction(JDialog d) {
                super("Close");
                this.dialog = d;
            }

            public void actionPerformed(ActionEvent e) {
                dialog.setVisible(false);
            }
        }
    }

    /**
     * Selects the row under the mouse as the popup opens, so menu actions apply to the clicked
     * row.
     */
    private class RowSelector implements PopupMenuListener {

        @Override
        public void popupMenuCanceled(final PopupMenuEvent e) {
        }

        @Override
        public void popupMenuWillBecomeInvisible(final PopupMenuEvent e) {
        }

        @Override
        public void popupMenuWillBecomeVisible(final PopupMenuEvent e) {
            // getMousePosition is null when the pointer is outside the table, for example for a
            // keyboard-triggered popup; the selection is then kept.
            final Point mousePosition = getMousePosition();
            if (mousePosition != null) {
                final int rowAtPoint = rowAtPoint(mousePosition);
                if (rowAtPoint >= 0 && rowAtPoint < getRowCount()) {
                    setSelectionRow(rowAtPoint);
                }
            }
        }
    }

    /**
     * Base for checking whether a tree is larger than a limit; counting and comparison against
     * limit are left to processNode.
     */
    public abstract static class NodeCountLimitChecker<T> {
        protected final int limit;
        protected int counter;

        public NodeCountLimitChecker() {
            this(EXPANSION_LIMIT);
        }

        public NodeCountLimitChecker(int limit) {
            this.limit = limit;
        }

        public boolean isLimitExceeded(T node) {
            // The counter restarts at zero on every check, so one checker can be reused for
            // several trees.
            counter = 0;
            return processNode(node);
        }

        protected abstract boolean processNode(T node);
    }

    public interface PropertySource {
        TestProperty getMessageProperty();
    }
}
