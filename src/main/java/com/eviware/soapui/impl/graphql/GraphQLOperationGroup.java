/*
 * Groups GraphQL operations of one type, query or mutation, keeping a GraphQLOperation for each
 * entry of its config's operation list in the same order. Adding and deleting update both lists
 * together and fire child property events. As an Operation, the group runs request lookups across
 * its child operations in order. It also owns an auth profile holder backed by its config and
 * listens to its parent; the constructor sets these up and release tears them down with the
 * children.
 */
package com.eviware.soapui.impl.graphql;

import com.eviware.soapui.config.AuthProfileHolderEnvironmentSpecConfig;
import com.eviware.soapui.config.GraphQLOperationConfig;
import com.eviware.soapui.config.GraphQLOperationGroupConfig;
import com.eviware.soapui.config.GraphQLOperationGroupEnumConfig;
import com.eviware.soapui.config.ModelItemConfig;
import com.eviware.soapui.environmentspec.AuthProfileHolderContainer;
import com.eviware.soapui.environmentspec.BaseEnvironmentSpecConfigAdapter;
import com.eviware.soapui.environmentspec.DefaultAuthProfileHolder;
import com.eviware.soapui.environmentspec.DefaultAuthProfileHolderConfigAdapter;
import com.eviware.soapui.impl.AuthRepository.AuthProfileHolder;
import com.eviware.soapui.impl.wsdl.AbstractWsdlModelItem;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.iface.MessagePart;
import com.eviware.soapui.model.iface.Operation;
import com.eviware.soapui.model.iface.Request;
import com.eviware.soapui.model.support.ModelSupport;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.apache.commons.lang3.StringUtils;

public class GraphQLOperationGroup extends AbstractWsdlModelItem<GraphQLOperationGroupConfig>
		implements PropertyChangeListener, AuthProfileHolderContainer, Operation {
	public static final String CHILD_GRAPHQL_OPERATION_PROPERTY = "childGraphQLOperation";
	public static final String OPERATION_GROUP_ICON_NAME = "/rest_resource.svg";

	private List<GraphQLOperation> operations = new ArrayList<>();
	private static final String QUERY_ICON_PATH = "/gql-query-default.svg";
	private static final String MUTATION_ICON_PATH = "/gql-mutation-default.svg";
	private AuthProfileHolder authProfileHolder;

	/**
	 * Children are built from the config first, so the operations list starts in config order; the
	 * auth holder is created last, once super has stored the config it wraps.
	 */
	private GraphQLOperationGroup(GraphQLOperationGroupConfig config, ModelItem parent, String icon) {
		super(config, parent, icon);

		for (GraphQLOperationConfig graphQLOperationConfig : config.getGraphQLOperationList()) {
			operations.add(new GraphQLOperation(this, graphQLOperationConfig, getIconName(getConfig().getType())));
		}

		parent.addPropertyChangeListener(this);
		createAuthProfileHolder();
	}

	protected GraphQLOperationGroup(GraphQLOperationGroupConfig config, ModelItem parent) {
		this(config, parent, OPERATION_GROUP_ICON_NAME);
	}

	/**
	 * Matches by string form: null and QUERY give the query icon, any other type, such as
	 * MUTATION, the mutation icon.
	 */
	public static String getIconName(GraphQLOperationGroupEnumConfig.Enum type) {
		String defaultIcon = QUERY_ICON_PATH;

		if (null == type) {
			return defaultIcon;
		}

		if (StringUtils.equals(type.toString(), GraphQLOperationGroupEnumConfig.QUERY.toString())) {
			return defaultIcon;
		}

		return MUTATION_ICON_PATH;
	}

	@Override
	public GraphQLOperationGroupConfig getConfig() {
		return super.getConfig();
	}

	public GraphQLOperation addNewOperation(String name) {
		return addNewOperation(name, StringUtils.EMPTY);
	}

	/**
	 * The config entry is appended before the model object is made, keeping each operation at the
	 * same index in both lists; the event's null old value marks an addition.
	 */
	public GraphQLOperation addNewOperation(String name, String bindingOperationName) {
		GraphQLOperationConfig operationConfig = getConfig().addNewGraphQLOperation();

		operationConfig.setName(name);
		operationConfig.setBindingOperationName(bindingOperationName);

		GraphQLOperation operation = new GraphQLOperation(this, operationConfig, getIconName(getConfig().getType()));
		operations.add(operation);
		notifyPropertyChanged(CHILD_GRAPHQL_OPERATION_PROPERTY, null, operation);
		return operation;
	}

	public void deleteOperation(GraphQLOperation operation) {

		// The index is read before removal because the config entry is removed by that position;
		// an operation not in the list returns here with no event.
		int ix = operations.indexOf(operation);
		if (!operations.remove(operation))
			return;

		String deletedOperationConfig = operation.getConfig().xmlText();
		notifyPropertyChanged(CHILD_GRAPHQL_OPERATION_PROPERTY, operation, null);

		List<GraphQLOperationConfig> graphQLOperationList = getConfig().getGraphQLOperationList();
		// The operation's XML text, its former index and the count after removal go to
		// removeModelItemFromConfig, whose answer decides whether the config entry at that index
		// is dropped.
		boolean removeOperation = removeModelItemFromConfig(graphQLOperationList, deletedOperationConfig, ix,
				operations.size());

		if (removeOperation)
			getConfig().removeGraphQLOperation(ix);

		// Released only after the event and the config update.
		operation.release();
	}

	public void setType(String typeName) {
		// A name that forString does not recognise falls back to QUERY rather than leaving the
		// type unset.
		GraphQLOperationGroupEnumConfig.Enum type = GraphQLOperationGroupEnumConfig.Enum.forString(typeName);
		if (null == type) {
			type = GraphQLOperationGroupEnumConfig.QUERY;
		}
		getConfig().setType(type);
	}

	public String getType() {
		return getConfig().getType().toString();
	}

	public GraphQLOperation getOperationAt(int index) {
		return operations.get(index);
	}

	public GraphQLOperation getOperationByName(String name) {
		return ModelSupport.findModelItemByName(operations, name);
	}

	public int getOperationCount() {
		return operations.size();
	}

	/**
	 * Returns a copy, so callers changing the list do not change the group's operations.
	 */
	public List<GraphQLOperation> getOperationList() {
		return new ArrayList<>(operations);
	}

	@Override
	public List<? extends ModelItem> getChildren() {
		List<ModelItem> result = new ArrayList<>();
		result.addAll(operations);
		return result;
	}

	private void createAuthProfileHolder() {
		authProfileHolder = new DefaultAuthProfileHolder<>(this, new GraphQLOperationGroupConfigAdapter(getConfig()));
	}

	private void releaseAuthProfileHolder() {
		if (this.authProfileHolder != null) {
			authProfileHolder.release();
			authProfileHolder = null;
		}
	}

	@Override
	public AuthProfileHolder getAuthProfileHolder() {
		return authProfileHolder;
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {

	}

	@Override
	public boolean isUnidirectional() {
		return false;
	}

	@Override
	public boolean isBidirectional() {
		return false;
	}

	@Override
	public Request getRequestAt(int index) {
		// the index runs over the requests of all operations in order
		for (GraphQLOperation operation : operations) {
			// Example: with operations holding 2 and 3 requests, index 3 skips the first (3 is not
			// below 2, leaving 1) and returns request 1 of the second; index 5 or more throws.
			if (index < operation.getRequestCount()) {
				return operation.getRequestAt(index);
			}

			index -= operation.getRequestCount();
		}

		throw new IndexOutOfBoundsException();
	}

	@Override
	public Request getRequestByName(String requestName) {
		// Returns the first match in operation order, or null when no operation has a request by
		// that name.
		for (GraphQLOperation operation : operations) {
			Request request = operation.getRequestByName(requestName);
			if (null != request)
				return request;
		}

		return null;
	}

	@Override
	public List<Request> getRequestList() {
		List<Request> requests = new ArrayList<>();
		for (GraphQLOperation operation : operations) {
			requests.addAll(operation.getRequestList());
		}

		return requests;
	}

	@Override
	public int getRequestCount() {
		int size = 0;
		for (GraphQLOperation operation : operations)
			size += operation.getRequestCount();

		return size;
	}

	@Override
	public GraphQLService getInterface() {
		// Assumes the parent passed at construction is a GraphQLService; any other parent makes
		// this cast fail.
		return (GraphQLService) getParent();
	}

	@Override
	public MessagePart[] getDefaultRequestParts() {
		return new MessagePart[0];
	}

	@Override
	public MessagePart[] getDefaultResponseParts() {
		return new MessagePart[0];
	}

	@Override
	public String createRequest(boolean includeOptional) {
		return null;
	}

	@Override
	public String createResponse(boolean includeOptional) {
		return null;
	}

	/**
	 * Points the auth profile holder's environment spec reads, creations and removals at the group
	 * config returned by getConfig.
	 */
	private class GraphQLOperationGroupConfigAdapter extends DefaultAuthProfileHolderConfigAdapter<GraphQLOperationGroupConfig> {

		public GraphQLOperationGroupConfigAdapter(GraphQLOperationGroupConfig config) {
			super(config);
		}

		@Nullable
		@Override
		protected AuthProfileHolderEnvironmentSpecConfig getEnvironmentSpec() {
			return getConfig().getEnvironmentSpec();
		}

		@Nonnull
		@Override
		protected AuthProfileHolderEnvironmentSpecConfig addNewEnvironmentSpec() {
			return getConfig().addNewEnvironmentSpec();
		}

		@Override
		protected void removeEnvironmentSpec() {
			getConfig().unsetEnvironmentSpec();
		}

		@Override
		protected void setConfig(GraphQLOperationGroupConfig config) {
			super.setConfig(config);
		}
	}

	public boolean isQueryGroup() {
		return getConfig().getType().toString().equals(GraphQLOperationGroupEnumConfig.QUERY.toString());
	}

	public boolean isMutationGroup() {
		return getConfig().getType().toString().equals(GraphQLOperationGroupEnumConfig.MUTATION.toString());
	}

	@Override
	public void resetConfigOnMove(ModelItemConfig config) {
		GraphQLOperationGroupConfig operationGroupConfig = (GraphQLOperationGroupConfig) config;
		setConfig(operationGroupConfig);

		BaseEnvironmentSpecConfigAdapter configAdapter = getConfigAdapter();
		if (configAdapter != null)
			((GraphQLOperationGroupConfigAdapter)configAdapter).setConfig(operationGroupConfig);

		// Children are matched to config entries by index, which relies on the operations list and
		// the config array staying in the same order.
		for (int i = 0; i < operations.size(); i++) {
			GraphQLOperation operation = operations.get(i);
			operation.resetConfigOnMove(operationGroupConfig.getGraphQLOperationArray(i));

		}
	}

	@Override
	public void release() {
		super.release();
		// Removes the listener the constructor registered on the parent, then releases each child
		// and finally the auth holder.
		getParent().removePropertyChangeListener(this);
		for (GraphQLOperation operation : operations)
			operation.release();
		releaseAuthProfileHolder();
	}

}
