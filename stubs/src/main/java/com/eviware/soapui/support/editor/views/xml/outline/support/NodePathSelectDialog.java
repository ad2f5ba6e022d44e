// Stand-in for the host platform's dialog that picks a node of an XML or JSON message in an outline tree and gives its
// XPath or JSON path.
package com.eviware.soapui.support.editor.views.xml.outline.support;

import com.eviware.soapui.impl.wsdl.teststeps.PathLanguage;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.xml.XmlUtils;
import com.welvitro.ready.ui.components.designkit.tables.TableCellSize;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.apache.xmlbeans.XmlBeans;

public class NodePathSelectDialog {
    /**
     * Shows the message as a tree; the path of the node the user selects, or null when cancelled or nothing was
     * selected.
     */
    public static String selectNodePath(String title, String info, String content, String currentPath,
                                        PathLanguage pathLanguage) {
        AbstractOutlineTreeTable<?, ?> tree = pathLanguage == PathLanguage.JSONPATH
                ? new JsonObjectTree(false, null)
                : new XmlObjectTree(TableCellSize.SMALL, new XmlObjectTreeModel(XmlBeans.getBuiltinTypeSystem()), false);
        tree.setContent(content);
        tree.expandAll();

        JDialog dialog = new JDialog(UISupport.getMainFrame(), title, true);
        String[] result = new String[1];
        JButton okButton = new JButton("OK");
        okButton.addActionListener(e -> {
            result[0] = getPath(tree.getSelectedTreeNode());
            dialog.setVisible(false);
        });
        JButton cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(e -> dialog.setVisible(false));
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(okButton);
        buttons.add(cancelButton);

        JPanel panel = new JPanel(new BorderLayout(0, 8));
        panel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        panel.add(new JLabel(currentPath == null ? info : info + " (current: " + currentPath + ")"), BorderLayout.NORTH);
        panel.add(new JScrollPane(tree), BorderLayout.CENTER);
        panel.add(buttons, BorderLayout.SOUTH);
        dialog.setContentPane(panel);
        dialog.getRootPane().setDefaultButton(okButton);
        dialog.setPreferredSize(new Dimension(600, 500));
        dialog.setLocationRelativeTo(UISupport.getMainFrame());
        UISupport.showDialog(dialog);
        dialog.dispose();
        tree.release();
        return result[0];
    }

    private static String getPath(OutlineTreeNode node) {
        if (node instanceof XmlTreeNode xmlNode) {
            return XmlUtils.createXPath(xmlNode.getDomNode(), true, false);
        }
        return node instanceof JsonTreeNode jsonNode ? jsonNode.getJsonPath() : null;
    }
}
