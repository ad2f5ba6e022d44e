// Stand-in for the host platform's contract of one section of the Git panel.
package com.eviware.soapui.plugins.vcs.ui;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;

import javax.swing.JPanel;

public interface GitPanelPart {
    String getId();

    JPanel createContent();

    void updatePanelContent(WsdlProjectPro selectedProject);

    Object getData();

    default void release() {
    }
}
