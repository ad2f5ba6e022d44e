// Stand-in for the host platform's listener that keeps a Virt Runner editor's profile list in step with the
// project's profiles: Basic profiles are added, removed and renamed there.
package com.eviware.soapui.impl.wsdl.panels.teststeps.virtrunner;

import com.eviware.soapui.impl.AuthRepository.AuthEntries;
import com.eviware.soapui.impl.AuthRepository.AuthRepositoryListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

public class VirtRunnerAuthRepositoryListener implements AuthRepositoryListener {
    private JComboBox comboBox;

    public VirtRunnerAuthRepositoryListener(JComboBox comboBox) {
        this.comboBox = comboBox;
    }

    @Override
    public void entryAdded(AuthEntries.BaseAuthEntry entry) {
        if (comboBox != null && entry instanceof AuthEntries.BasicAuthEntry) {
            ((DefaultComboBoxModel) comboBox.getModel()).addElement(entry.getName());
        }
    }

    @Override
    public void entryRemoved(String entryName) {
        if (comboBox != null) {
            ((DefaultComboBoxModel) comboBox.getModel()).removeElement(entryName);
        }
    }

    @Override
    public void entryRenamed(String oldName, String newName) {
        if (comboBox == null) {
            return;
        }
        DefaultComboBoxModel model = (DefaultComboBoxModel) comboBox.getModel();
        int index = model.getIndexOf(oldName);
        if (index >= 0) {
            model.removeElementAt(index);
            model.insertElementAt(newName, index);
        }
    }

    public void release() {
        comboBox = null;
    }
}
