/*
 * Tracks which tree nodes are expanded in each workspace project, as a set of model item ids per
 * project, and persists those sets in the workspace's expanded tree nodes config, matching each
 * project by its path. The map starts null, so createExpandedNodeMap or addProjectItem must run
 * before the state queries, setters, removal or save. The constructor registers the instance on
 * the event bus, so deleting a model item drops its id and the ids of all its descendants.
 */
package com.eviware.soapui.impl;

import com.eviware.soapui.config.ExpandedTreeNodesConfig;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.support.ModelSupport;
import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.support.xml.XmlObjectConfigurationBuilder;
import com.eviware.soapui.support.xml.XmlObjectConfigurationReader;
import com.welvitro.ready.core.EventBus;
import com.welvitro.ready.core.event.ModelItemDeletionMessage;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.engio.mbassy.listener.Handler;

import org.apache.commons.lang3.StringUtils;

public class SaveExpandedNodesController {

    private static final String EXPANDED_NODE_ID_NAME = "nodeId";

    private final Workspace workspace;
    private HashMap<Project, Set<String>> expandedNodeMap;

    public SaveExpandedNodesController(Workspace workspace) {
        this.workspace = workspace;
        EventBus.getEventBus().register(this);
    }

    public void createExpandedNodeMap() {
        // Replaces any earlier map, and the linked map keeps the workspace's project order.
        // Looking up a project's config node creates an empty one when no node has its path.
        expandedNodeMap = new LinkedHashMap<>();
        workspace.getProjectList().forEach(project -> {
            ExpandedTreeNodesConfig.Project expandedProjectNode = getExpandedProjectNode(project.getPath());
            Set<String> modelItemIdSet = new LinkedHashSet<>();
            XmlObjectConfigurationReader reader = new XmlObjectConfigurationReader(expandedProjectNode);
            reader.readStrings(EXPANDED_NODE_ID_NAME, modelItemIdSet);
            expandedNodeMap.put(project, modelItemIdSet);
        });
    }

    public void saveWorkspaceExpandedNodesConfig() {
        // Clearing first means getExpandedProjectNode adds a fresh node for each project, and
        // projects no longer in the map are not saved.
        workspace.getExpandedTreeNodesConfig().getProjectList().clear();
        expandedNodeMap.entrySet().forEach(expandedNode -> {
            Project project = expandedNode.getKey();
            ExpandedTreeNodesConfig.Project expandedProjectNode = getExpandedProjectNode(project.getPath());
            // Empties the node; the builder then writes the ids under nodeId, the finished object
            // replaces the node's content, and the path is set again so the saved node keeps it.
            expandedProjectNode.set(null);
            XmlObjectConfigurationBuilder builder = new XmlObjectConfigurationBuilder(expandedProjectNode.addNewNodeId());
            builder.add(EXPANDED_NODE_ID_NAME, expandedNode.getValue());
            expandedProjectNode.set(builder.finish());
            expandedProjectNode.setPath(project.getPath());
        });
    }

    private ExpandedTreeNodesConfig.Project getExpandedProjectNode(String path) {
        ExpandedTreeNodesConfig treeNodesConfig = workspace.getExpandedTreeNodesConfig();
        ExpandedTreeNodesConfig.Project foundProject = treeNodesConfig.getProjectList().stream()
                .filter(project -> StringUtils.equals(path, project.getPath())).findFirst().orElse(null);
        if (foundProject != null) {
            return foundProject;
        }
        ExpandedTreeNodesConfig.Project createdProject = treeNodesConfig.addNewProject();
        createdProject.setPath(path);
        return createdProject;
    }

    public void addProjectItem(Project project) {
        // Creates a plain hash map when nothing has been loaded yet, and replaces any existing set
        // for the project with an empty one.
        if (expandedNodeMap == null) {
            expandedNodeMap = new HashMap<>();
        }
        expandedNodeMap.put(project, new HashSet<>());
    }

    public Project removeProjectItem(Project project) {
        expandedNodeMap.remove(project);
        return project;
    }

    public boolean getItemExpandState(ModelItem modelItem) {
        // Items outside any project count as collapsed; otherwise the project must already have a
        // set in the map.
        Project project = ModelSupport.getModelItemProject(modelItem);
        if (project == null) {
            return false;
        }
        return expandedNodeMap.get(project).stream()
                .filter(nodeId -> StringUtils.equals(nodeId, modelItem.getId())).findFirst().isPresent();
    }

    private void setNodeExpanded(Project project, ModelItem modelItem, boolean expanded) {
        // Returns early when the item is already in the requested state, so an id is added or
        // removed only on a change.
        boolean isNodeExpanded = getItemExpandState(modelItem);
        if (expanded == isNodeExpanded) {
            return;
        }
        Set<String> expandedNodes = expandedNodeMap.get(project);
        if (expanded) {
            expandedNodes.add(modelItem.getId());
        } else {
            expandedNodes.remove(modelItem.getId());
        }
    }

    public void setItemExpandState(ModelItem modelItem, boolean expanded) {
        Project project = ModelSupport.getModelItemProject(modelItem);
        setNodeExpanded(project, modelItem, expanded);
    }

    @Handler
    public void handleModelItemDeleted(ModelItemDeletionMessage message) {
        ModelItem modelItem = message.getItemDeleted();
        Project project = ModelSupport.getModelItemProject(modelItem);
        if (project == null) {
            return;
        }
        Set<String> storedExpandedItems = expandedNodeMap.get(project);
        if (storedExpandedItems != null) {
            storedExpandedItems.remove(modelItem.getId());
            deleteChildrenModelItems(modelItem, storedExpandedItems);
        }
    }

    private void deleteChildrenModelItems(ModelItem parent, Set<String> storedExpandedItems) {
        // Walks the subtree depth first, removing each child's id before visiting that child's own
        // children; a null child list ends that branch.
        List<? extends ModelItem> children = parent.getChildren();
        if (children == null) {
            return;
        }
        children.stream().forEach(child -> {
            storedExpandedItems.remove(child.getId());
            deleteChildrenModelItems(child, storedExpandedItems);
        });
    }
}
