// Stand-in for the host platform's folder field with a remove button beside it.
package com.welvitro.soapui.ui.components;

import javax.swing.JButton;
import javax.swing.JFileChooser;

public class FolderTextFieldWithRemove extends FileTextField {
    private final JButton removeButton = new JButton("Remove");

    public FolderTextFieldWithRemove(String tooltip, String accessibleName) {
        super(JFileChooser.DIRECTORIES_ONLY);
        getTextField().setToolTipText(tooltip);
        getTextField().getAccessibleContext().setAccessibleName(accessibleName);
        ((net.miginfocom.swing.MigLayout) getLayout()).setColumnConstraints("0[grow,fill]8[]8[]0");
        removeButton.setVisible(false);
        removeButton.addActionListener(e -> {
            java.awt.Container parent = getParent();
            if (parent != null) {
                parent.remove(this);
                parent.revalidate();
                parent.repaint();
            }
            afterRemove();
        });
        add(removeButton);
    }

    /**
     * Called once the field has been taken out of its panel.
     */
    public void afterRemove() {
    }

    public void showRemoveButton() {
        removeButton.setVisible(true);
    }

    public void hideRemoveButton() {
        removeButton.setVisible(false);
    }
}
