// Stand-in for the host platform's registry of the factory of project nodes in model-item trees.
package com.eviware.soapui.model.tree.nodes;

import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.tree.SoapUITreeNode;

import javax.swing.tree.TreeModel;

public class ProjectTreeNodeFactoryRegistry {
    private static final ProjectTreeNodeFactoryRegistry factory = new ProjectTreeNodeFactoryRegistry();

    public static ProjectTreeNodeFactoryRegistry getFactory() {
        return factory;
    }

    /**
     * The project's node; the tree model gives its children.
     */
    public SoapUITreeNode createProjectTreeNode(Project project, TreeModel treeModel) {
        return ModelItemTreeNode.of(project);
    }
}
