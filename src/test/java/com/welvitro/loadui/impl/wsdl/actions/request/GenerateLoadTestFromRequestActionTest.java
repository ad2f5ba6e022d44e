/*
 * Exercises the "Create Load Test" pop-up item of a request built from a written WSDL: canceling
 * the name prompt must create nothing, and confirming it must create one load test tied to the
 * request by its id. The project is created in the workspace inside the test and removed after it.
 */
package com.welvitro.loadui.impl.wsdl.actions.request;

import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlRequest;
import com.eviware.soapui.impl.wsdl.refactoring.WsdlRefactoringFixture;
import com.eviware.soapui.model.load.LoadTestModelItem;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.ui.ReadyApiTestApp;

import java.nio.file.Path;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static com.welvitro.ready.ui.ReadyApiTestApp.answerOptionDialog;
import static com.welvitro.ready.ui.ReadyApiTestApp.later;
import static com.welvitro.ready.ui.ReadyApiTestApp.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class GenerateLoadTestFromRequestActionTest {
    @TempDir
    Path dir;
    private WsdlProject project;

    @AfterEach
    void removeProject() {
        ApplicationEnvironment.getWorkspace().removeProject(project);
    }

    @Test
    void theRequestsPopUpMenuCreatesALoadTestOfTheRequestUnlessTheNameIsCanceled() throws Exception {
        ReadyApiTestApp.app();
        // The project is created on the event dispatch thread, with null as the second argument.
        project = onEdt(() -> ((WorkspaceImpl) ApplicationEnvironment.getWorkspace()).createProject("Stock", null));
        // The interface is built from the written WSDL, and the first request of its GetQuote
        // operation is the one used.
        WsdlRequest request = WsdlRefactoringFixture.createInterface(project, WsdlRefactoringFixture.writeWsdl(
                dir.resolve("stock.wsdl"), WsdlRefactoringFixture.OLD_QUOTE, "GetHistory"))
                .getOperationByName("GetQuote").getRequestAt(0);

        JMenuItem item = ReadyApiTestApp.popupItem(request, "Create Load Test");
        // The click opens a modal name prompt, so it is posted with later; answerOptionDialog
        // answers it and returns its message.
        later(item::doClick);
        assertEquals("Specify name of load test", answerOptionDialog("New Load Test", null, JOptionPane.CANCEL_OPTION));
        assertEquals(0, project.getLoadUITestCount());

        later(item::doClick);
        answerOptionDialog("New Load Test", "Quote load", JOptionPane.OK_OPTION);
        // The load test may appear after the prompt closes, so the count is polled up to 50 times,
        // 50 apart.
        for (int i = 0; i < 50 && project.getLoadUITestCount() == 0; i++) {
            Thread.sleep(50);
        }
        List<LoadTestModelItem> loadTests = project.getLoadUITestList();
        assertEquals(List.of("Quote load"), loadTests.stream().map(LoadTestModelItem::getName).toList());
        // The load test keeps the id of the request it was created from.
        assertEquals(request.getId(), loadTests.getFirst().getSoapUiObjectSourceId());
        // The serialized project config must carry the source-type attribute for the created load
        // test.
        assertTrue(project.getConfig().xmlText().contains("soapUIObjectSourceType=\"soapUIObjectSourceType_RestRequest\""));
    }
}
