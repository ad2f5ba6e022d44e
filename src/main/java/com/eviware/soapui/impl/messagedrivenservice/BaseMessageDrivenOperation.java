package com.eviware.soapui.impl.messagedrivenservice;

import com.eviware.soapui.config.AuthProfileHolderEnvironmentSpecConfig;
import com.eviware.soapui.config.BaseMessageDrivenOperationConfig;
import com.eviware.soapui.config.MessageDrivenOperationTypeConfig;
import com.eviware.soapui.config.SchemaConfig;
import com.eviware.soapui.environmentspec.AuthProfileHolderContainer;
import com.eviware.soapui.environmentspec.DefaultAuthProfileHolder;
import com.eviware.soapui.environmentspec.DefaultAuthProfileHolderConfigAdapter;
import com.eviware.soapui.impl.AuthRepository.AuthProfileHolder;
import com.eviware.soapui.impl.support.AbstractHttpOperation;
import com.eviware.soapui.impl.support.AbstractInterface;
import com.eviware.soapui.impl.support.schema.SchemasCache;
import com.eviware.soapui.impl.wsdl.AbstractWsdlModelItem;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.iface.Attachment;
import com.eviware.soapui.model.iface.MessagePart;
import com.eviware.soapui.model.iface.Request;

import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.apache.commons.lang3.StringUtils;

/**
 * This operation holds no requests: the request methods below return empty lists, zero, or null,
 * and callers must accept that.
 */
public abstract class BaseMessageDrivenOperation<T extends BaseMessageDrivenOperationConfig> extends AbstractWsdlModelItem<T> implements AuthProfileHolderContainer, AbstractHttpOperation {
    public static final String CHILD_MESSAGE_DRIVEN_MESSAGE_PROPERTY = "childMessageDrivenMessage";
    public static final String SCHEMA_ID_PROPERTY_NAME = "schemaId";
    public static final String KEY_SCHEMA_ID_PROPERTY_NAME = "keySchemaId";
    private MessageDrivenChannel channel;
    private AuthProfileHolder authProfileHolder;


    /**
     * Stores the auth profile environment spec directly in this operation's config element, so it
     * is saved with the operation.
     */
    protected class MessageDrivenOperationConfigAdapter
            extends DefaultAuthProfileHolderConfigAdapter<BaseMessageDrivenOperationConfig> {

        public MessageDrivenOperationConfigAdapter(BaseMessageDrivenOperationConfig config) {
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
        protected void setConfig(BaseMessageDrivenOperationConfig config) {
            super.setConfig(config);
        }
    }

    /**
     * The auth holder is created last because its adapter reads getConfig(), which the superclass
     * constructor supplies.
     */
    protected BaseMessageDrivenOperation(T config, MessageDrivenChannel channel, String icon) {
        super(config, channel, icon);
        this.channel = channel;
        createAuthProfileHolder();
    }

    @Override
    public Attachment.AttachmentEncoding getAttachmentEncoding(String part, boolean isRequest) {
        return null;
    }

    @Override
    public AbstractInterface<?, ? extends AbstractHttpOperation> getInterface() {
        // Casting through the raw type lets the channel's interface be returned as the generic
        // type this method declares.
        return (AbstractInterface<?, ? extends AbstractHttpOperation>) (AbstractInterface) channel.getInterface();
    }

    public MessageDrivenChannel getChannel() {
        return channel;
    }

    /**
     * Intentionally empty, since there are no requests to reorder.
     */
    @Override
    public void moveRequest(int ix, int offset) {
    }

    @Override
    public boolean isUnidirectional() {
        return false;
    }

    @Override
    public boolean isBidirectional() {
        return false;
    }

    /**
     * Always null, in line with a request count of zero.
     */
    @Override
    public Request getRequestAt(int index) {
        return null;
    }

    @Override
    public Request getRequestByName(String messageName) {
        return null;
    }

    @Override
    public List<Request> getRequestList() {
        return Collections.emptyList();
    }

    @Override
    public int getRequestCount() {
        return 0;
    }

    @Override
    public MessagePart[] getDefaultRequestParts() {
        return new MessagePart[0];
    }

    @Override
    public MessagePart[] getDefaultResponseParts() {
        return new MessagePart[0];
    }

    /**
     * Returns null, so callers cannot get request content from this operation.
     */
    @Override
    public String createRequest(boolean b) {
        return null;
    }

    @Override
    public String createResponse(boolean b) {
        return null;
    }

    @Override
    public AuthProfileHolder getAuthProfileHolder() {
        return authProfileHolder;
    }


    @Override
    public List<? extends ModelItem> getChildren() {
        return Collections.emptyList();
    }

    @Override
    public void release() {
        // The superclass is released first, then the auth holder is released and dropped.
        super.release();
        releaseAuthProfileHolder();
    }

    private void createAuthProfileHolder() {
        authProfileHolder = new DefaultAuthProfileHolder<>(this, new MessageDrivenOperationConfigAdapter(getConfig()));
    }

    private void releaseAuthProfileHolder() {
        // The null check makes repeated release calls harmless; after the first call, later ones
        // do nothing.
        if (authProfileHolder != null) {
            authProfileHolder.release();
            authProfileHolder = null;
        }
    }

    /**
     * Gets the ID of the schema that this operation is using.
     * @return The schema ID.
     */
    public String getSchemaId() {
        return getConfig().getSchemaId();
    }

    /**
     * Gets the ID of the key schema that this operation is using (if the topic uses keys).
     * @return The key schema ID.
     */
    public String getKeySchemaId() {
        return getConfig().getKeySchemaId();
    }

    /**
     * Gets the references to record schemas that are associated with this operation.
     * @return A list of message IDs.
     */
    public List<String> getMessageRefs() {
        // Returns an unmodifiable list; later calls to addMessageRef do not change a list that was
        // already returned.
        return List.of(getConfig().getMessageRefArray());
    }

    /**
     * Adds a reference to an additional message/record to this operation.
     * @param messageRef The message reference to add.
     */
    public void addMessageRef(String messageRef) {
        // Appends without checking, so the same reference can be added more than once.
        getConfig().addMessageRef(messageRef);
    }


    /**
     * Sets the ID of the schema that this operation is using.
     * @param newSchemaId The schema ID.
     */
    public void setSchemaId(String newSchemaId) {
        String oldSchemaId = getSchemaId();

        // The null-safe comparison fires a change event only for real changes; null and "" count
        // as different values.
        if (!StringUtils.equals(oldSchemaId, newSchemaId)) {
            getConfig().setSchemaId(newSchemaId);
            // The config is written before notifying, so listeners that call getSchemaId see the
            // new value.
            notifyPropertyChanged(SCHEMA_ID_PROPERTY_NAME, oldSchemaId, newSchemaId);
        }
    }

    /**
     * Sets the ID of the key schema that this operation is using (if the topic uses keys).
     * @param newKeySchemaId The key schema ID.
     */
    public void setKeySchemaId(String newKeySchemaId) {
        String oldKeySchemaId = getKeySchemaId();

        // Same rule as setSchemaId: an event is fired only when the key schema ID actually
        // changes.
        if (!StringUtils.equals(oldKeySchemaId, newKeySchemaId)) {
            getConfig().setKeySchemaId(newKeySchemaId);
            notifyPropertyChanged(KEY_SCHEMA_ID_PROPERTY_NAME, oldKeySchemaId, newKeySchemaId);
        }
    }

    /**
     * Gets the SchemaConfig object for the schema that this operation is using.
     * @return The SchemaConfig object or null if no schema is set.
     */
    @Nullable
    public SchemaConfig getSchemaConfig() {
        String schemaId = getSchemaId();

        // Blank IDs count as unset and skip the cache lookup.
        if (StringUtils.isNotBlank(schemaId)) {
            // A new cache is built from the project on every call; nothing is kept between calls.
            SchemasCache schemasCache = new SchemasCache(getProject());
            return schemasCache.getSchemaConfig(schemaId);
        }

        return null;
    }

    /**
     * Gets the SchemaConfig object for the key schema that this operation is using (if the topic uses keys).
     * @return The SchemaConfig object or null if no key schema is set.
     */
    @Nullable
    public SchemaConfig getKeySchemaConfig() {
        String keySchemaId = getKeySchemaId();

        if (StringUtils.isNotBlank(keySchemaId)) {
            SchemasCache schemasCache = new SchemasCache(getProject());
            return schemasCache.getSchemaConfig(keySchemaId);
        }

        return null;
    }

    /**
     * Sets a flag that indicates that the schema was loaded from a definition rather than manually added.
     * @param value True if the schema was loaded from a definition, false if it was added manually.
     */
    public void setSchemaWasLoadedFromDefinition(boolean value) {
        // When true, the add/update schema action is disabled for this operation.
        getConfig().setSchemaWasLoadedFromDefinition(value);
    }

    /**
     * Checks whether the schema was loaded from a definition.
     * @return True if the schema was loaded from a definition, false if it was added manually.
     */
    public boolean isSchemaLoadedFromDefinition() {
        return getConfig().getSchemaWasLoadedFromDefinition();
    }

    /**
     * Gets the type of operation.
     * @return The operation type.
     */
    public MessageDrivenOperationTypeConfig.Enum getOperationType() {
        return getConfig().getOperationType();
    }

    /**
     * Sets the type of operation.
     * @param operationType The operation type.
     */
    public void setOperationType(String operationType) {
        getConfig().setOperationType(MessageDrivenOperationTypeConfig.Enum.forString(operationType));
    }

    @Override
    public boolean areBuiltInProfilesSupported() {
        // This operation type does not offer built-in auth profiles.
        return false;
    }
}
