// Stand-in for the host platform's GraphQL service: its schema's operations in a query group and a mutation group,
// and the schema itself.
package com.eviware.soapui.impl.graphql;

import com.eviware.soapui.config.GraphQLOperationGroupConfig;
import com.eviware.soapui.config.GraphQLServiceConfig;
import com.eviware.soapui.impl.support.AbstractInterface;
import com.eviware.soapui.impl.support.definition.support.AbstractDefinitionContext;
import com.eviware.soapui.model.ModelItem;

import java.util.ArrayList;
import java.util.List;

public class GraphQLService extends AbstractInterface<GraphQLServiceConfig, GraphQLOperationGroup> {
    private final List<GraphQLOperationGroup> groups = new ArrayList<>();

    public GraphQLService(GraphQLServiceConfig config, ModelItem parent) {
        super(config, parent, "/graphql-request.svg");
        for (GraphQLOperationGroupConfig groupConfig : config.getGraphQLOperationGroupList()) {
            groups.add(new GraphQLOperationGroup(groupConfig, this));
        }
    }

    /**
     * The schema (SDL) the API was imported from, kept in the project.
     */
    public String getSchema() {
        return getConfig().getSchema();
    }

    @Override
    public String getTechnicalId() {
        return getName();
    }

    @Override
    public GraphQLOperationGroup getOperationByName(String name) {
        return (GraphQLOperationGroup) getWsdlModelItemByName(groups, name);
    }

    @Override
    public GraphQLOperationGroup getOperationAt(int index) {
        return groups.get(index);
    }

    @Override
    public int getOperationCount() {
        return groups.size();
    }

    @Override
    public List<GraphQLOperationGroup> getOperationList() {
        return new ArrayList<>(groups);
    }

    @Override
    public List<? extends ModelItem> getChildren() {
        return getOperationList();
    }

    @Override
    public String getType() {
        return "graphql";
    }

    @Override
    public String getInterfaceType() {
        return "graphql";
    }

    @Override
    public AbstractDefinitionContext getDefinitionContext() {
        return null;
    }

    @Override
    public boolean isDefinitionShareble() {
        return true;
    }
}
