// Stand-in for the host platform's project: the root model item saved as one project file.
package com.eviware.soapui.model.project;

import com.eviware.soapui.impl.AuthRepository.AuthRepository;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.model.testsuite.TestSuite;
import com.eviware.soapui.model.workspace.Workspace;

import java.util.List;

public interface Project extends com.eviware.soapui.model.TestModelItem {
    Workspace getWorkspace();

    String getPath();

    boolean isOpen();

    boolean isDisabled();

    List<? extends TestSuite> getTestSuiteList();

    List<? extends Interface> getInterfaceList();

    AuthRepository getAuthRepository();
}
