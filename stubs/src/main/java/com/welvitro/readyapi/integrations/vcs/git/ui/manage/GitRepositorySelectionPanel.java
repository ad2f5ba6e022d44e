// Stand-in for the host platform's list of a hosting provider's repositories; plain Git accounts have no list, so
// the panel holds only a clone URL field and its select button.
package com.welvitro.readyapi.integrations.vcs.git.ui.manage;

import com.eviware.soapui.support.SBPanel;

import java.util.UUID;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class GitRepositorySelectionPanel extends SBPanel {
    private final JTextField cloneUrlField = new JTextField();

    public GitRepositorySelectionPanel(UUID credentialsId, Action selectAction) {
        super(new MigLayout("", "20[grow,fill]8[]20", "8[]8"));
        add(cloneUrlField);
        add(new JButton(selectAction));
    }

    public String getRepositoryCloneUrl() {
        return cloneUrlField.getText().trim();
    }
}
