// Stand-in for the host platform's viewer of one uncommitted change: shows the file's diff against the last commit.
package com.eviware.soapui.plugins.vcs.dialogs;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.plugins.vcs.VcsUpdate;
import com.eviware.soapui.support.UISupport;
import com.welvitro.readyapi.integrations.vcs.git.GitCommandHelper;

import java.awt.Dimension;
import java.awt.Font;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class ViewableFileChange {
    private final ModelItem modelItem;
    private final VcsUpdate update;

    public ViewableFileChange(ModelItem modelItem, VcsUpdate update) {
        this.modelItem = modelItem;
        this.update = update;
    }

    public void edit() {
        JTextArea diff = new JTextArea(GitCommandHelper.getDiff(update.getProject(), update.getRelativePath()));
        diff.setEditable(false);
        diff.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
        JScrollPane scrollPane = new JScrollPane(diff);
        scrollPane.setPreferredSize(new Dimension(700, 450));
        JOptionPane.showMessageDialog(UISupport.getMainFrame(), scrollPane,
                modelItem.getName() + ": " + update.getRelativePath(), JOptionPane.PLAIN_MESSAGE);
    }
}
