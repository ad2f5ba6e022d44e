/*
 * Tests the dialog that offers a REST request's parameters for copying into a data source. The
 * test loads the example petstore project and adds limit and status parameters to the GET /pets
 * step. It also adds a data source that already has limit, then drives the dialog's combo box,
 * unselect action and OK handling. In the combo box, index 0 means a new data source and index 1
 * the existing one.
 */
package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.ui.ReadyApiTestApp;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import static com.welvitro.ready.ui.ReadyApiTestApp.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class SelectParametersDialogTest {

    /**
     * Formats each selected entry as "request: name type, ..." so that one string compares request
     * names, parameter names and types at once, for example "GET /pets: limit string, status
     * string".
     */
    private static List<String> describe(List<SelectedParametersData> selected) {
        return selected.stream().map(data -> data.getRequestName() + ": " + data.getParameters().stream()
                .map(param -> param.getName() + " " + param.getType()).collect(Collectors.joining(", "))).toList();
    }

    @Test
    void theRequestsParametersAreOfferedAndAnExistingSourceOfTheSameNamesOrNoChoiceIsCaught() throws Exception {
        ReadyApiTestApp.app();
        WsdlTestCase testCase = new WsdlProjectPro("examples/petstore-project.xml", ApplicationEnvironment.getWorkspace())
                .getTestSuiteByName("Smoke").getTestCaseByName("List pets");
        RestTestRequestStep step = (RestTestRequestStep) testCase.getTestStepByName("GET /pets");
        // The request gets two parameters but the data source gets only limit, so choosing that
        // source clashes on one name.
        step.getTestRequest().getParams().addProperty("limit");
        step.getTestRequest().getParams().addProperty("status");
        WsdlDataSourceTestStep source = (WsdlDataSourceTestStep) testCase.addTestStep("datasource", "Pet data");
        source.addProperties(List.of("limit"));

        SelectParametersDialog dialog = onEdt(() -> new SelectParametersDialog(List.of(source), step));
        onEdt(dialog::buildContent);
        // Both parameters start out selected, each with type string.
        assertEquals(List.of("GET /pets: limit string, status string"), describe(dialog.getSelectedParameters()));

        onEdt(() -> dialog.comboBox.setSelectedIndex(1));
        assertEquals("Pet data", dialog.getSelectedDataSource());
        // With the existing source chosen, the check returns true because that source's limit
        // would be overwritten.
        assertTrue(dialog.validateDataSourceCopiesValues(source.getId()), "the source's limit would be overwritten");

        onEdt(() -> {
            dialog.comboBox.setSelectedIndex(0);
            // Back on the new source, the unselect action is called with a null event and clears
            // every selection.
            dialog.new UnselectAllAction().actionPerformed(null);
        });
        assertTrue(dialog.getSelectedParameters().isEmpty());
        AtomicBoolean ok = new AtomicBoolean(true);
        // handleOk shows a modal error, so it runs later on the event thread while this thread
        // closes the Error dialog and reads its message. ok starts as true, so the loop can see
        // handleOk's false, waiting up to about five seconds in steps of 100 ms.
        ReadyApiTestApp.later(() -> ok.set(dialog.handleOk()));
        assertEquals("Select at least one parameter", ReadyApiTestApp.closeMessageDialog("Error"));
        for (int i = 0; i < 50 && ok.get(); i++) {
            Thread.sleep(100);
        }
        assertFalse(ok.get());
        assertFalse(dialog.useExistingDataSource, "the new data source was chosen");
    }
}
