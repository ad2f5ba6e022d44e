// Stand-in for the host platform's project: the root model item saved as one project file.
package com.eviware.soapui.model.project;

import com.eviware.soapui.impl.AuthRepository.AuthRepository;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.model.load.LoadTestModelItem;
import com.eviware.soapui.model.mock.MockService;
import com.eviware.soapui.model.mock.GenericMockService;
import com.eviware.soapui.model.testsuite.TestSuite;
import com.eviware.soapui.model.workspace.Workspace;

import java.util.List;

public interface Project extends com.eviware.soapui.model.TestModelItem {
    Workspace getWorkspace();

    String getPath();

    boolean isOpen();

    boolean isDisabled();

    List<? extends TestSuite> getTestSuiteList();

    TestSuite getTestSuiteByName(String name);

    List<? extends Interface> getInterfaceList();

    default int getInterfaceCount() {
        return getInterfaceList().size();
    }

    default Interface getInterfaceAt(int index) {
        return getInterfaceList().get(index);
    }

    AuthRepository getAuthRepository();

    void addProjectListener(ProjectListener listener);

    void removeProjectListener(ProjectListener listener);

    /**
     * The project's load tests, each made from one of its requests, test steps or test cases.
     */
    List<LoadTestModelItem> getLoadUITestList();

    /**
     * The project's SOAP virtual services; a project that keeps none has none.
     */
    default List<? extends MockService> getMockServiceList() {
        return List.of();
    }

    /**
     * The project's SOAP virtual services; a project that keeps none has none.
     */
    default int getMockServiceCount() {
        return 0;
    }

    default GenericMockService getMockServiceAt(int index) {
        throw new IndexOutOfBoundsException(index);
    }

    default GenericMockService getMockServiceByName(String name) {
        return null;
    }

    /**
     * Virtual services are neither added nor removed while the project is open, so the listener is never called.
     */
    default void addMockServiceLifecycleListener(MockServiceLifecycleListener listener) {
    }

    default void removeMockServiceLifecycleListener(MockServiceLifecycleListener listener) {
    }
}
