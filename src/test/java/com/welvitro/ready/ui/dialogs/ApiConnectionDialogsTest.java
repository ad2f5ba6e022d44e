/*
 * These tests cover the dialogs that add multi-configuration test steps from the items of an API
 * connection. The project and test case come from ApiConnectionStepsProject, and the helpers at
 * the end expect its interfaces to be, in order, a REST service, a message-driven service and a
 * gRPC service. Each test builds its dialog on the event thread and then drives the APIs tree of
 * that dialog. It reads back the names shown in the tree and the assertion check boxes. When an
 * action ends in a modal message, the action is queued with UISupport.invokeLater, so that the
 * test thread stays free to close the message with closeMessageDialog.
 */
package com.welvitro.ready.ui.dialogs;

import com.eviware.soapui.config.MultiConfigurationStepConfig;
import com.eviware.soapui.impl.grpc.GrpcService;
import com.eviware.soapui.impl.messagedrivenservice.MessageDrivenChannel;
import com.eviware.soapui.impl.messagedrivenservice.MessageDrivenService;
import com.eviware.soapui.impl.rest.AbstractRestService;
import com.eviware.soapui.impl.rest.RestMethod;
import com.eviware.soapui.impl.wsdl.teststeps.registry.ApiConnectionStepsProject;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.license.LicenseAnnotationMethodInterceptor;
import com.welvitro.ready.ui.ReadyApiTestApp;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ApiConnectionDialogsTest extends ApiConnectionStepsProject {
    @Test
    void theApiConnectionDialogOffersRestAssertionsForARestMethodAndAddsNothingWithoutALicence() throws Exception {
        // The dialog is a Swing component, so it is created inside onEdt, which also hands the new
        // instance back to the test thread.
        AddMCTestStepDialog dialog = ReadyApiTestApp.onEdt(() -> new AddMCTestStepDialog(testCase));
        // The names come in tree preorder, so every item is followed by all of its descendants
        // before its next sibling appears.
        assertEquals(List.of("Shop", "Orders", "Order", "Get order", "Events", "orders/{region}/items/{region}/{}",
                "publishItem", "receiveItem", "Greeter", "SayHello", "hello call", "Chat"), shownItems(dialog));
        // Nothing is selected yet, so the dialog offers no assertion check boxes.
        assertEquals(List.of(), checkBoxes(dialog));

        // Selecting a REST method brings up its two assertion check boxes. Selecting a channel's
        // producer operation on the next lines takes them away again.
        ReadyApiTestApp.onEdt(() -> dialog.getApisTree().selectItem(restMethod()));
        assertEquals(List.of("Valid HTTP Status Codes", "Response SLA"), checkBoxes(dialog));
        ReadyApiTestApp.onEdt(() -> dialog.getApisTree().selectItem(channel().getProducerOperation()));
        assertEquals(List.of(), checkBoxes(dialog));

        // For the gRPC operation at index 1, the dialog refuses it as a target and explains why in
        // its error text. The first child of operation 0 is accepted.
        ReadyApiTestApp.onEdt(() -> dialog.getApisTree().selectItem(grpc().getOperationAt(1)));
        assertFalse(dialog.isTargetModelItem(grpc().getOperationAt(1)));
        assertTrue(dialog.getNoItemSelectedErrorMessage().contains("unary gRPC"));
        assertTrue(dialog.isTargetModelItem(grpc().getOperationAt(0).getOperationList().get(0)));
        assertEquals("grpc", ((MultiConfigurationStepConfig) dialog.createTestStepConfig(
                grpc().getOperationAt(0), "Call").getConfig()).getActiveStep());

        // The REST method is selected again so that the add action has a target. Without a
        // licence, the action must stop at the licence error.
        ReadyApiTestApp.onEdt(() -> dialog.getApisTree().selectItem(restMethod()));
        // actionPerformed shows a modal error, so it runs later on the event thread while this
        // thread waits for the error and closes it.
        UISupport.invokeLater(() -> dialog.actionPerformed(null));
        assertEquals(LicenseAnnotationMethodInterceptor.LICENSE_REQUIRED_MESSAGE, ReadyApiTestApp.closeMessageDialog("Error"));
        // The step count must still be 6 after the refused add.
        assertEquals(6, testCase.getTestStepCount());
        ReadyApiTestApp.onEdt(dialog::dispose);
    }

    @Test
    void theKafkaDialogShowsOnlyMessageDrivenItemsWithItsOperationSelected() {
        // The dialog opens on a consumer operation. It must list only the message-driven service's
        // subtree, with that operation already selected.
        AddKafkaEventDrivenTestStepDialog dialog = ReadyApiTestApp.onEdt(
                () -> new AddKafkaEventDrivenTestStepDialog(channel().getConsumerOperation()));
        assertEquals(List.of("Events", "orders/{region}/items/{region}/{}", "publishItem", "receiveItem"),
                shownItems(dialog));
        assertEquals(List.of(channel().getConsumerOperation()), dialog.getApisTree().getSelectedModelItems());
        assertEquals("kafkaSubscribe", ((MultiConfigurationStepConfig) dialog.createTestStepConfig(
                channel().getConsumerOperation(), "Receive").getConfig()).getActiveStep());
        // A REST method gets no config from this dialog, and a bare channel is not a valid target;
        // only its operations are.
        assertNull(dialog.createTestStepConfig(restMethod(), "Get"));
        assertFalse(dialog.isTargetModelItem(channel()));
        ReadyApiTestApp.onEdt(dialog::dispose);
    }

    @Test
    void addToTestCaseOnAKafkaOperationAsksForALicence() throws Exception {
        // The producer operation is selected in the navigator first, so that its popup menu acts
        // on it.
        ReadyApiTestApp.select(channel().getProducerOperation());
        // popupItem is looked up on the test thread right away. Only the doClick is queued,
        // because the click ends in a modal licence error.
        UISupport.invokeLater(ReadyApiTestApp.popupItem(channel().getProducerOperation(), "Add to Test Case")::doClick);
        assertEquals(LicenseAnnotationMethodInterceptor.LICENSE_REQUIRED_MESSAGE, ReadyApiTestApp.closeMessageDialog("Error"));
        UISupport.invokeLater(ReadyApiTestApp.popupItem(channel().getConsumerOperation(), "Add to Test Case")::doClick);
        assertEquals(LicenseAnnotationMethodInterceptor.LICENSE_REQUIRED_MESSAGE, ReadyApiTestApp.closeMessageDialog("Error"));
        // Both refused adds must leave no add-step dialog on screen.
        for (java.awt.Window window : java.awt.Window.getWindows()) {
            assertFalse(window instanceof JDialog dialog && dialog.isShowing()
                    && AddMultiConfigurationTestStepBaseDialog.DIALOG_TITLE.equals(dialog.getTitle()));
        }
    }

    /**
     * Walks the tree model in preorder from the root and keeps the names of nodes whose user
     * object is a ModelItem. Nodes holding anything else are skipped.
     */
    private List<String> shownItems(AddMultiConfigurationTestStepBaseDialog dialog) {
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) dialog.getApisTree().getTree().getModel().getRoot();
        List<String> names = new ArrayList<>();
        for (var nodes = root.preorderEnumeration(); nodes.hasMoreElements(); ) {
            if (((DefaultMutableTreeNode) nodes.nextElement()).getUserObject() instanceof ModelItem item) {
                names.add(item.getName());
            }
        }
        return names;
    }

    /**
     * Reads the check box labels on the event thread, in the order that
     * ReadyApiTestApp.findComponents returns them.
     */
    private static List<String> checkBoxes(JDialog dialog) {
        return ReadyApiTestApp.onEdt(() -> ReadyApiTestApp.findComponents(dialog.getContentPane(), JCheckBox.class)
                .stream().map(JCheckBox::getText).toList());
    }

    /**
     * The first method of the first child resource under the first resource of the REST service.
     */
    private RestMethod restMethod() {
        return ((AbstractRestService) project.getInterfaceList().get(0)).getResourceList().get(0)
                .getChildResourceList().get(0).getRestMethodList().get(0);
    }

    /**
     * The first channel of the message-driven service.
     */
    private MessageDrivenChannel channel() {
        return ((MessageDrivenService) project.getInterfaceList().get(1)).getOperationAt(0);
    }

    private GrpcService grpc() {
        return (GrpcService) project.getInterfaceList().get(2);
    }
}
