/*
 * Checks how a merge-conflict tree shows a project property's value. An XmlUITreeNode built from a
 * local and a remote version of one property renders the dbPassword value masked and the endpoint
 * value in clear. PropertyPanel listens to a JTree's selection and shows the value of the side
 * chosen by the node's mode, masked until Show Value is pressed. Selecting the plain property
 * afterwards shows its value and disables that button.
 */
package com.welvitro.readyapi.integrations.vcs.git.ui.dialogs.merge.conflicts.trees;

import com.eviware.soapui.config.ProjectConfig;
import com.eviware.soapui.config.PropertyConfig;
import com.welvitro.readyapi.integrations.vcs.git.merge.comparison.tree.internal.ConfigTreeNode;
import com.welvitro.readyapi.integrations.vcs.git.merge.comparison.tree.internal.InternalXmlTreeNode;
import com.welvitro.readyapi.integrations.vcs.git.merge.comparison.tree.ui.UITreeNode;
import com.welvitro.readyapi.integrations.vcs.git.merge.comparison.tree.ui.XmlUITreeNode;

import javax.swing.AbstractButton;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;
import org.junit.jupiter.api.Test;

import static com.welvitro.ready.ui.ReadyApiTestApp.findComponents;
import static com.welvitro.ready.ui.ReadyApiTestApp.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class MergeConflictPropertyPanelTest {
    /**
     * The "value" node of a project property in the local and the remote version of the project file.
     */
    private static XmlUITreeNode valueNode(String name, String ours, String theirs, UITreeNode.Mode mode) {
        // Each side gets its own ProjectConfig document, so local and remote are separate XML
        // trees, as two versions of the file would be.
        PropertyConfig local = ProjectConfig.Factory.newInstance().addNewProperty();
        local.setName(name);
        local.setValue(ours);
        PropertyConfig remote = ProjectConfig.Factory.newInstance().addNewProperty();
        remote.setName(name);
        remote.setValue(theirs);
        // Each value node is wrapped around a node for its owning property element, and that
        // property node has no parent node.
        ConfigTreeNode oursValue = new ConfigTreeNode(local.xgetValue(), new ConfigTreeNode(local, null));
        ConfigTreeNode theirsValue = new ConfigTreeNode(remote.xgetValue(), new ConfigTreeNode(remote, null));
        XmlUITreeNode node = new XmlUITreeNode(new InternalXmlTreeNode(oursValue, theirsValue, null));
        // The mode picks the side to show: THEIRS for the secret, OURS for the plain one.
        node.setMode(mode);
        return node;
    }

    @Test
    void showsTheSelectedConflictsValueMaskedForAPasswordUntilAskedToShowIt() {
        XmlUITreeNode secret = valueNode("dbPassword", "local-secret", "remote-secret", UITreeNode.Mode.THEIRS);
        XmlUITreeNode plain = valueNode("endpoint", "http://a", "http://b", UITreeNode.Mode.OURS);
        assertEquals("value: '**************'", secret.toString());
        assertEquals("value: 'http://a'", plain.toString());

        onEdt(() -> {
            PropertyPanel panel = new PropertyPanel();
            DefaultMutableTreeNode root = new DefaultMutableTreeNode();
            root.add(new DefaultMutableTreeNode(secret));
            root.add(new DefaultMutableTreeNode(plain));
            // Callers of getLastSelectedPathComponent get the XmlUITreeNode user object instead of
            // the Swing wrapper node, or null when nothing is selected.
            JTree tree = new JTree(root) {
                @Override
                public Object getLastSelectedPathComponent() {
                    Object selected = super.getLastSelectedPathComponent();
                    return selected == null ? null : ((DefaultMutableTreeNode) selected).getUserObject();
                }
            };
            tree.addTreeSelectionListener(panel);
            // The first RSyntaxTextArea in the panel is the value view.
            RSyntaxTextArea text = findComponents(panel, RSyntaxTextArea.class).get(0);
            // The toggle is found by a tooltip ending in "Value", which matches it in its "Show
            // Value" state.
            AbstractButton showValue = findComponents(panel, AbstractButton.class).stream()
                    .filter(button -> button.getToolTipText() != null && button.getToolTipText().endsWith("Value"))
                    .findFirst().orElseThrow();

            // The path root, first child selects the secret, and the listener runs straight away
            // on this thread.
            tree.setSelectionPath(new TreePath(new Object[]{root, root.getChildAt(0)}));
            assertEquals("**************", text.getText());
            assertEquals("Show Value", showValue.getToolTipText());
            assertTrue(showValue.isEnabled());
            // After Show Value the THEIRS value "remote-secret" appears in clear.
            showValue.doClick();
            assertEquals("remote-secret", text.getText());

            // The plain node shows its OURS value with nothing to reveal, so the toggle is
            // disabled.
            tree.setSelectionPath(new TreePath(new Object[]{root, root.getChildAt(1)}));
            assertEquals("http://a", text.getText());
            assertFalse(showValue.isEnabled());
            return null;
        });
    }
}
