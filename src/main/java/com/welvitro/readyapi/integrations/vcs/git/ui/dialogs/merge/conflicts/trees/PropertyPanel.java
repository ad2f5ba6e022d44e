/*
 * Shows the value of a tree node in a read-only syntax text area inside an expandable inspector
 * entry. It also offers a toggle button that reveals or masks the value of XML nodes that ask for
 * hiding. Both tree-selection changes and tree-model node changes go to applyNewValue. That method
 * picks JSON, XML or plain-text display and pretty-prints the value where it can parse it.
 * applyNewValue and ShowPasswordAction share currentXmlTreeNode and isValueHidden: switchState
 * flips the flag and swaps the button's icon and hint, so each click alternates the displayed
 * form.
 */
package com.welvitro.readyapi.integrations.vcs.git.ui.dialogs.merge.conflicts.trees;

import com.eviware.soapui.support.JsonUtil;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.support.components.Inspector;
import com.eviware.soapui.support.components.InspectorAdapter;
import com.eviware.soapui.support.icons.ImagePath;
import com.eviware.soapui.support.xml.SyntaxEditorUtil;
import com.eviware.soapui.support.xml.XmlUtils;
import com.eviware.soapui.ui.InspectorEntry;
import com.fasterxml.jackson.databind.JsonNode;
import com.welvitro.ready.core.Logging;
import com.welvitro.ready.ui.components.designkit.buttons.SBButtonBuilder;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.readyapi.integrations.vcs.git.merge.comparison.tree.ui.UITreeNode;
import com.welvitro.readyapi.integrations.vcs.git.merge.comparison.tree.ui.XmlUITreeNode;
import com.welvitro.readyapi.integrations.vcs.git.ui.dialogs.merge.conflicts.MergeConflictsDialogProperties;
import com.welvitro.soapui.ui.components.FontFactory;

import java.awt.event.ActionEvent;
import java.io.IOException;
import java.io.StringWriter;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.text.DefaultCaret;

import net.miginfocom.swing.MigLayout;

import org.apache.xmlbeans.XmlException;
import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;

/**
 * The {@link PropertyPanel} is the panel to display property information about {@link UITreeNode}.
 */
public class PropertyPanel extends SBPanel implements TreeSelectionListener, TreeModelListener {
    private final MessageSupport messages = MessageSupport.getMessages(PropertyPanel.class);
    private static final String SHOW_VALUE_HINT = "Show Value";
    private static final String HIDE_VALUE_HINT = "Hide Value";
    private static final ImagePath DEFAULT_SHOW_PASSWORD_ICON = ImagePath.themed("/Show-pass-default.svg");
    private static final ImagePath DEFAULT_HIDE_PASSWORD_ICON = ImagePath.themed("/Hide-pass-default.svg");
    private RSyntaxTextArea selectedNodeInformation;
    private ShowPasswordAction showPasswordAction = new ShowPasswordAction();
    private JButton passwordButton;
    private InspectorEntry inspectorEntry;
    /**
     * Set to null when the displayed node is not XML, which makes the toggle button's action do
     * nothing.
     */
    private XmlUITreeNode currentXmlTreeNode;
    /**
     * After each switchState call, this flag holds the argument that the next click passes to
     * getDisplayedValue. It is the opposite of the form currently shown.
     */
    private boolean isValueHidden;

    private void initialize() {
        // A single cell with zero insets that grows in both directions, so the inspector entry
        // fills the panel.
        setLayout(new MigLayout("", "0[grow, fill]0", "0[grow, fill]0"));
        setBorder(BorderFactory.createMatteBorder(0, 1, 1, 1, MergeConflictsDialogProperties.DEFAULT_BORDER_COLOR));
    }

    private void buildGUI() {
        inspectorEntry = buildInspectorEntry(buildInspectorContent(), messages.get("PropertyPanel.HeaderTitle"), true);
        add(inspectorEntry);
    }

    private InspectorEntry buildInspectorEntry(JComponent component, String title, boolean isExpanded) {
        Inspector inspector = new InspectorAdapter(component, title, "");
        InspectorEntry inspectorEntry = new InspectorEntry(inspector, BorderFactory.createMatteBorder(0, 0, 1, 0, MergeConflictsDialogProperties.DEFAULT_BORDER_COLOR), true, false, true);
        if (isExpanded) {
            // Expands the entry at once when requested.
            inspectorEntry.activate();
        }
        return inspectorEntry;
    }

    private JComponent buildInspectorContent() {
        JPanel contentPanel = new SBPanel();
        // Two columns: a growing column for the text and, after a 5px gap, a column sized to fit
        // the toggle button.
        contentPanel.setLayout(new MigLayout("fillx", "0[grow, fill]5[]", "[grow]"));

        selectedNodeInformation = new RSyntaxTextArea();
        SyntaxEditorUtil.applyDefaultThemeColors(selectedNodeInformation);
        selectedNodeInformation.setPopupMenu(null);
        selectedNodeInformation.setAntiAliasingEnabled(true);
        selectedNodeInformation.setEditable(false);
        selectedNodeInformation.setHighlightCurrentLine(false);
        selectedNodeInformation.setLineWrap(true);
        selectedNodeInformation.setBorder(BorderFactory.createEmptyBorder(7, 10, 14, 18));
        DefaultCaret caret = (DefaultCaret) selectedNodeInformation.getCaret();
        // Under NEVER_UPDATE the caret does not follow document changes, so setText does not
        // scroll the view to where the caret would land.
        caret.setUpdatePolicy(DefaultCaret.NEVER_UPDATE);
        JScrollPane scrollPane = new JScrollPane(selectedNodeInformation);
        scrollPane.setBorder(null);
        scrollPane.setOpaque(true);

        contentPanel.add(scrollPane, "grow");

        passwordButton = SBButtonBuilder.createOutlineIconButton(showPasswordAction).build();

        // Top alignment keeps the button level with the first line of text rather than centred on
        // a tall value.
        contentPanel.add(passwordButton, "aligny top");

        return contentPanel;
    }

    public PropertyPanel() {
        initialize();
        buildGUI();
    }

    public InspectorEntry getInspectorEntry() {
        return inspectorEntry;
    }

    @Override
    public void valueChanged(TreeSelectionEvent treeSelectionEvent) {
        // Only JTree sources are handled. When the selection is cleared, the last selected
        // component is null and applyNewValue leaves the text unchanged.
        Object sourceObject = treeSelectionEvent.getSource();
        if (!(sourceObject instanceof JTree)) {
            return;
        }

        JTree tree = (JTree) sourceObject;
        Object lastSelectedPathComponent = tree.getLastSelectedPathComponent();
        applyNewValue(lastSelectedPathComponent);
    }

    /**
     * Displays the first of the changed nodes.
     */
    @Override
    public void treeNodesChanged(TreeModelEvent e) {
        // The children array can be null, for example for a change to the root. Only the first
        // changed node is shown, even when it is not the selected one.
        Object[] children = e.getChildren();
        if (children == null || children.length <= 0) {
            return;
        }

        applyNewValue(children[0]);
    }

    @Override
    public void treeNodesInserted(TreeModelEvent treeModelEvent) {
    }

    @Override
    public void treeNodesRemoved(TreeModelEvent treeModelEvent) {
    }

    @Override
    public void treeStructureChanged(TreeModelEvent treeModelEvent) {
    }

    private void applyNewValue(Object lastSelectedPathComponent) {
        // Rejects null and any object that is not a UITreeNode, so the previous text stays
        // visible.
        if (!(lastSelectedPathComponent instanceof UITreeNode)) {
            return;
        }

        UITreeNode node = (UITreeNode) lastSelectedPathComponent;
        String value;

        if (node instanceof XmlUITreeNode) {
            currentXmlTreeNode = (XmlUITreeNode) node;
            boolean shouldHideValue = currentXmlTreeNode.shouldHideValue();
            // Trace for a hiding node: isValueHidden is set to true, then switchState shows the
            // "Show Value" icon and flips the flag to false, while the masked value is displayed.
            // The next click passes false and reveals the value.
            if (shouldHideValue) {
                isValueHidden = true;
                showPasswordAction.switchState();
            }
            passwordButton.setEnabled(shouldHideValue);
            value = currentXmlTreeNode.getDisplayedValue(shouldHideValue);
        } else {
            currentXmlTreeNode = null;
            // The toggle button's enabled state is left as it was here, but clicks do nothing
            // because currentXmlTreeNode is null.
            value = node.getValue();
        }


        // JSON is tested before XML, so text that passes both checks is shown as JSON. A parse
        // failure is logged and the raw text is shown. Any other Throwable is swallowed, and the
        // area may keep its earlier content.
        if (JsonUtil.seemsToBeJson(value, true)) {
            try {
                try {
                    JsonNode json = JsonUtil.parseTrimmedText(value);
                    selectedNodeInformation.setSyntaxEditingStyle("text/json");
                    selectedNodeInformation.setText(JsonUtil.format(json));

                } catch (IOException e) {
                    Logging.logError(e);
                    selectedNodeInformation.setText(value);
                }
            } catch(Throwable e) {

            }

        } else if (XmlUtils.seemsToBeXml(value)) {
            try {
                try {
                    StringWriter writer = new StringWriter();
                    // Parses the text into an XML object and writes it back out with indentation.
                    XmlUtils.serializePretty(XmlUtils.createXmlObject(value), writer);

                    selectedNodeInformation.setSyntaxEditingStyle("text/xml");
                    selectedNodeInformation.setText(writer.toString());

                } catch (XmlException e) {
                    Logging.logError(e);
                    selectedNodeInformation.setText(value);
                }
            } catch(Throwable e) {

            }
        } else {
            // Only this branch sets the foreground colour and font; the JSON and XML branches keep
            // whatever the text area already had.
            selectedNodeInformation.setSyntaxEditingStyle("text/plain");
            selectedNodeInformation.setForeground(GlobalStyles.Common.ENABLED_TEXT_COLOR);
            selectedNodeInformation.setFont(FontFactory.createRegular());
            selectedNodeInformation.setText(value);
        }
    }

    private class ShowPasswordAction extends AbstractAction {
        public ShowPasswordAction() {
            // The action starts disabled. The switchState call then flips isValueHidden from its
            // default false to true and sets the "Hide Value" icon.
            setEnabled(false);
            switchState();
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Shows the form named by the flag, then flips it. A shown masked value becomes
            // revealed, and the next click masks it again.
            if (currentXmlTreeNode != null) {
                selectedNodeInformation.setText(currentXmlTreeNode.getDisplayedValue(isValueHidden));
                switchState();
            }
        }

        public void switchState() {
            if (isValueHidden) {
                putValue(SMALL_ICON, DEFAULT_SHOW_PASSWORD_ICON);
                putValue(SHORT_DESCRIPTION, SHOW_VALUE_HINT);
            } else {
                putValue(SMALL_ICON, DEFAULT_HIDE_PASSWORD_ICON);
                putValue(SHORT_DESCRIPTION, HIDE_VALUE_HINT);
            }
            isValueHidden = !isValueHidden;
        }
    }
}
