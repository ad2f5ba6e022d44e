/*
 * Checks how the pair tree renderer labels and colours old and new REST items, depending on
 * whether RestOperationPairs matched them. The petstore service is compared with a hand-built new
 * service that holds a Pets resource with a GET List pets method and a Stores resource. An Owners
 * resource is added only to the old service. One renderer is built with true for the old side and
 * one with false for the new side, and render passes each item as the user object of a lone tree
 * node. Paired items are expected in OK, old-only ones in NO_DESTINATION and new-only ones in
 * NO_SOURCE.
 */
package com.eviware.soapui.impl.rest.refactoring.definition.model.panels.tree;

import com.eviware.soapui.impl.rest.AbstractRestService;
import com.eviware.soapui.impl.rest.RestMethod;
import com.eviware.soapui.impl.rest.RestRequestInterface.HttpMethod;
import com.eviware.soapui.impl.rest.RestResource;
import com.eviware.soapui.impl.rest.refactoring.definition.model.graphics.RefactorColors;
import com.eviware.soapui.impl.rest.refactoring.definition.model.project.RestRefactoringMethod;
import com.eviware.soapui.impl.rest.refactoring.definition.model.project.RestRefactoringResource;
import com.eviware.soapui.impl.rest.refactoring.definition.model.project.RestRefactoringService;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.welvitro.ready.ui.ReadyApiTestApp;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class RestOperationPairTreeRendererTest {
    @Test
    void pairedItemsShowPlainAndUnpairedOnesInTheirColour() {
        ReadyApiTestApp.app();
        WsdlProject project = new WsdlProject("examples/petstore-project.xml", null);
        AbstractRestService service = (AbstractRestService) project.getInterfaceList().get(0);
        RestResource pets = service.getResourceList().get(0);
        // The second Pets method has no counterpart in newPets, which holds only List pets, so it
        // is expected to show NO_DESTINATION.
        RestMethod addPet = pets.getRestMethodList().get(1);
        RestResource owners = service.addNewResource("Owners", "/owners");

        RestRefactoringService newService = new RestRefactoringService(service);
        RestRefactoringResource newPets = new RestRefactoringResource("Pets");
        newPets.setPath("/pets");
        RestRefactoringMethod newList = new RestRefactoringMethod("List pets");
        newList.setMethod(HttpMethod.GET);
        newPets.getRestMethodList().add(newList);
        RestRefactoringResource stores = new RestRefactoringResource("Stores");
        stores.setPath("/stores");
        newService.getOperationList().add(newPets);
        newService.getOperationList().add(stores);

        // The expectations below show Pets and its first method paired, while Owners, the second
        // Pets method and Stores stay unpaired.
        RestOperationPairs pairs = new RestOperationPairs(service, newService);
        RestOperationPairTreeRenderer oldRenderer = new RestOperationPairTreeRenderer(pairs, true);
        RestOperationPairTreeRenderer newRenderer = new RestOperationPairTreeRenderer(pairs, false);
        DefaultMutableTreeNode oldRoot = new DefaultMutableTreeNode(service);
        RestNodePairTree<Object, Object> oldTree = new RestNodePairTree<>(new DefaultTreeModel(oldRoot), true);

        JLabel method = render(oldRenderer, oldTree, pets.getRestMethodList().get(0));
        // A method renders as its verb, a colon and its name; a resource renders as its path, as
        // /owners shows below.
        assertEquals("GET : List pets", method.getText());
        assertEquals(RefactorColors.OK, method.getForeground());
        assertEquals(RefactorColors.NO_DESTINATION, render(oldRenderer, oldTree, addPet).getForeground());
        JLabel droppedResource = render(oldRenderer, oldTree, owners);
        assertEquals("/owners", droppedResource.getText());
        assertEquals(RefactorColors.NO_DESTINATION, droppedResource.getForeground());
        // The new-side checks use items of newService: newPets has a partner, while stores has
        // none.
        assertEquals(RefactorColors.OK, render(newRenderer, oldTree, newPets).getForeground());
        assertEquals(RefactorColors.NO_SOURCE, render(newRenderer, oldTree, stores).getForeground());

        // The panel's first child is expected to be a label reading Old Schema for the tree built
        // with true.
        RestNodePairPanel<Object, Object> panel = new RestNodePairPanel<>();
        panel.setTree(new DefaultTreeModel(oldRoot), oldTree);
        assertEquals("Old Schema", ((JLabel) panel.getComponent(0)).getText());
    }

    private static JLabel render(RestOperationPairTreeRenderer renderer, RestNodePairTree<?, ?> tree, Object item) {
        // The arguments mean row 0, not selected, collapsed, a leaf and without focus; a new node
        // wraps each item.
        Component component = renderer.getTreeCellRendererComponent(tree, new DefaultMutableTreeNode(item), false, false, true, 0, false);
        return (JLabel) component;
    }
}
