/*
 * Represents a message-driven service whose operations are channels, and each channel wraps one
 * channel entry of the service config. The constructor builds one MessageDrivenChannel per
 * existing channel entry and then creates the auth-profile holder. The in-memory channel list and
 * the config's channel list are kept in the same order, and deleteChannel and resetConfigOnMove
 * depend on that by index. The AsyncAPI definition context is built lazily from the definition URL
 * and is dropped when the URL changes or the service is released. Channel lookups compare names
 * after PathUtils.normalizePathExtended, and getChannel either returns the matching channel or
 * creates one.
 */
package com.eviware.soapui.impl.messagedrivenservice;

import com.eviware.soapui.config.AuthEntryTypeConfig;
import com.eviware.soapui.config.AuthProfileHolderEnvironmentSpecConfig;
import com.eviware.soapui.config.MessageDrivenChannelConfig;
import com.eviware.soapui.config.MessageDrivenServiceConfig;
import com.eviware.soapui.config.ModelItemConfig;
import com.eviware.soapui.environmentspec.AuthProfileHolderContainer;
import com.eviware.soapui.environmentspec.DefaultAuthProfileHolder;
import com.eviware.soapui.environmentspec.DefaultAuthProfileHolderConfigAdapter;
import com.eviware.soapui.impl.AuthRepository.AuthProfileHolder;
import com.eviware.soapui.impl.asyncapi.AsyncApiDefinitionContext;
import com.eviware.soapui.impl.support.AbstractInterface;
import com.eviware.soapui.impl.support.definition.support.AbstractDefinitionCache;
import com.eviware.soapui.impl.support.definition.support.AbstractDefinitionContext;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.support.PathUtils;
import com.eviware.soapui.model.environment.EnvironmentUtils;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.model.support.ModelSupport;
import com.eviware.soapui.ui.common.dialog.additem.ChannelCurator;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.apache.commons.lang3.StringUtils;

@SuppressWarnings("rawtypes")
public class MessageDrivenService extends AbstractInterface<MessageDrivenServiceConfig, MessageDrivenChannel>
        implements AuthProfileHolderContainer, ChannelCurator {
    public static final String MESSAGE_DRIVEN = "Message-Driven";
    public static final String MESSAGE_DRIVEN_KAFKA = "Kafka";
    public static final String CHILD_MESSAGE_DRIVEN_CHANNEL_PROPERTY = "childMessageDrivenChannel";
    public static final String ICON_NAME = "/async_api_definition.svg";

    /**
     * Created at the end of the constructor and set to null by release; resetConfigOnMove reads
     * its config adapter.
     */
    private MessageDrivenServiceEnvironmentSpecDataHolder environmentSpecDataHolder;
    /**
     * Position i here matches channel entry i in the config, so every add and remove touches both
     * lists at the same index.
     */
    private List<MessageDrivenChannel> channels = new ArrayList<>();
    /**
     * Stays null until getDefinitionContext is called while the definition URL is non-blank.
     */
    private AsyncApiDefinitionContext definitionContext;


    /**
     * Routes environment-spec reads, creation and removal to the environmentSpec element of the
     * service config; setConfig is overridden so resetConfigOnMove can point the adapter at a
     * moved config.
     */
    private class MessageDrivenServiceEnvironmentSpecConfigAdapter
            extends DefaultAuthProfileHolderConfigAdapter<MessageDrivenServiceConfig> {

        public MessageDrivenServiceEnvironmentSpecConfigAdapter(MessageDrivenServiceConfig config) {
            super(config);
        }

        @Override
        @Nullable
        protected AuthProfileHolderEnvironmentSpecConfig getEnvironmentSpec() {
            return getConfig().getEnvironmentSpec();
        }

        @Override
        @Nonnull
        protected AuthProfileHolderEnvironmentSpecConfig addNewEnvironmentSpec() {
            return getConfig().addNewEnvironmentSpec();
        }

        @Override
        protected void removeEnvironmentSpec() {
            getConfig().unsetEnvironmentSpec();
        }

        @SuppressWarnings("RedundantSuppression")
        @Override
        protected void setConfig(MessageDrivenServiceConfig config) {
            super.setConfig(config);
        }
    }


    @SuppressWarnings("unchecked")
    public MessageDrivenService(WsdlProject project, MessageDrivenServiceConfig serviceConfig) {
        super(serviceConfig, project, ICON_NAME);
        // Walks the entries in config order, which sets up the index alignment between channels
        // and config entries from the start.
        for (MessageDrivenChannelConfig channelConfig : serviceConfig.getChannelList()) {
            channels.add(new MessageDrivenChannel(channelConfig, this));
        }

        // Runs after super has stored the config, because the adapter wraps getConfig().
        createEnvironmentSpecDataHolder();
    }

    @Override
    public AuthProfileHolder getAuthProfileHolder() {
        return environmentSpecDataHolder;
    }

    @Override
    @SuppressWarnings("ConstantConditions")
    public AbstractDefinitionContext getDefinitionContext() {
        // Built once and then reused; with a blank or null URL nothing is built and null is
        // returned.
        if (definitionContext == null) {
            String url = getDefinition();
            if (StringUtils.isNotBlank(url)) {
                definitionContext = new AsyncApiDefinitionContext(url, this);
            }
        }

        return definitionContext;
    }

    @Override
    public String getDefinition() {
        return getConfig().getDefinitionUrl();
    }

    public void setDefinitionUrl(String url) {
        String old = getDefinition();
        getConfig().setDefinitionUrl(url);
        // StringUtils.equals is null-safe, so setting the same URL keeps the cached context, while
        // a different URL releases it and the next getDefinitionContext rebuilds it; the change
        // event fires in both cases.
        if (definitionContext != null && !StringUtils.equals(old, url)) {
            definitionContext.release();
            definitionContext = null;
        }
        notifyPropertyChanged("definitionUrl", old, url);
    }

    @Override
    public String getType() {
        return "messagedrivenservice";
    }

    @Override
    public boolean isDefinitionShareble() {
        // A service without a definition URL counts as generated, so only services with a URL
        // report a shareable definition.
        return !isGenerated();
    }

    public boolean isGenerated() {
        return StringUtils.isBlank(getConfig().getDefinitionUrl());
    }

    @Override
    public MessageDrivenChannel getOperationAt(int index) {
        return channels.get(index);
    }

    @Override
    public int getOperationCount() {
        return channels.size();
    }

    @Override
    public MessageDrivenChannel getOperationByName(String name) {
        // Matches names exactly through ModelSupport, unlike findChannel, which normalizes both
        // sides first.
        return ModelSupport.findModelItemByName(channels, name);
    }

    @Override
    public String getTechnicalId() {
        // For example, the name "Orders" with version "1.2" gives "Message-driven service
        // Orders:1.2", and a blank version gives "Message-driven service Orders".
        String definitionVersion = getDefinitionVersion();
        String versionPart = StringUtils.isNotBlank(definitionVersion) ? ":" + definitionVersion : "";
        return "Message-driven service " + getName() + versionPart;
    }

    @Override
    public List<MessageDrivenChannel> getOperationList() {
        // Returns a copy, so callers can change the returned list without changing the service's
        // channels.
        return new ArrayList<>(channels);
    }

    @Override
    public String getInterfaceType() {
        return "messagedrivenservice";
    }

    @Override
    public void release() {
        // Order of release: the auth holder first, then the superclass, then the definition
        // context, whose field keeps its reference.
        releaseEnvironmentSpecDataHolder();
        super.release();
        if (definitionContext != null) {
            definitionContext.release();
        }
    }

    private void createEnvironmentSpecDataHolder() {
        environmentSpecDataHolder =
                new MessageDrivenServiceEnvironmentSpecDataHolder(this, new MessageDrivenServiceEnvironmentSpecConfigAdapter(getConfig()));
    }

    private void releaseEnvironmentSpecDataHolder() {
        if (environmentSpecDataHolder != null) {
            environmentSpecDataHolder.release();
        }

        environmentSpecDataHolder = null;
    }

    /**
     * Appends to both the config and the in-memory list so their indexes stay aligned; it does not
     * check for an existing channel with the same name, which is what getChannel checks first.
     */
    public MessageDrivenChannel addNewChannel(String name) {
        MessageDrivenChannelConfig channelConfig = getConfig().addNewChannel();
        channelConfig.setName(name);
        MessageDrivenChannel channel = new MessageDrivenChannel(channelConfig, this);
        channels.add(channel);
        fireOperationAdded(channel);
        // The old value is null because this is an addition; deleteChannel sends the reverse pair.
        notifyPropertyChanged(CHILD_MESSAGE_DRIVEN_CHANNEL_PROPERTY, null, channel);
        return channel;
    }

    /**
     * Returns the first channel whose normalized name matches; otherwise it creates one named with
     * the path exactly as passed, not normalized.
     */
    public MessageDrivenChannel getChannel(String path) {
        MessageDrivenChannel result = findChannel(path);
        if (result != null) {
            return result;
        }
        result = addNewChannel(path);

        return result;
    }

    public void deleteChannel(MessageDrivenChannel channel) {
        // The channel's operations are deleted before the membership check, so this also happens
        // for a channel that is not in the list.
        channel.deleteAllOperations();

        // The index is taken before removal because it identifies the matching config entry, which
        // is still present.
        int index = channels.indexOf(channel);
        if (channels.remove(channel)) {
            String deleteChannelConfig = channel.getConfig().xmlText();
            notifyPropertyChanged(CHILD_MESSAGE_DRIVEN_CHANNEL_PROPERTY, channel, null);
            fireOperationRemoved(channel);
            List<MessageDrivenChannelConfig> channelConfigList = getConfig().getChannelList();
            // The config entry is removed only when removeModelItemFromConfig returns true, given
            // the removed channel's serialized XML, its old index and the new channel count.
            boolean removeChannel = removeModelItemFromConfig(channelConfigList, deleteChannelConfig, index, channels.size());

            if (removeChannel) {
                getConfig().removeChannel(index);
            }
            // The channel is released last, after listeners have seen the removal events.
            channel.release();
        }
    }

    private MessageDrivenChannel findChannel(String path) {
        // Both sides are normalized the same way, and the first channel in list order that matches
        // wins.
        String normalizePath = PathUtils.normalizePathExtended(path);
        for (MessageDrivenChannel messageDrivenChannel : channels) {
            String normalizeItemPath = PathUtils.normalizePathExtended(messageDrivenChannel.getName());
            if (normalizeItemPath.equals(normalizePath)) {
                return messageDrivenChannel;
            }
        }
        return null;
    }

    @Override
    public boolean containsChannel(String path) {
        if (findChannel(path) != null) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isValidChannelName(String path) {
        // Null, empty or whitespace-only names are rejected, and so is any name that becomes empty
        // once stripped and normalized.
        if (StringUtils.isBlank(path)) {
            return false;
        }
        String normalizeName = PathUtils.normalizePathExtended(path.strip());
        return !normalizeName.isEmpty();
    }

    @Override
    public boolean containsChannelItem(String relativePath, String operationName) {
        MessageDrivenChannel channel = findChannel(relativePath);

        if (channel == null) {
            return false;
        }

        return channel.containsOperation(operationName);
    }

    @Override
    public boolean containsChannelItem(String channelItem) {
        // Returns true for any argument.
        return true;
    }

    public String getDefinitionVersion() {
        return getConfig().getDefinitionVersion();
    }

    public void setDefinitionVersion(String version) {
        String old = getDefinitionVersion();
        getConfig().setDefinitionVersion(version);
        notifyPropertyChanged("definitionVersion", old, version);
    }

    public String getAsyncApiVersion() {
        return getConfig().getAsyncApiVersion();
    }

    public boolean isAsyncApi3() {
        String version = getAsyncApiVersion();
        // For example, "3.0.0" gives true, while "2.6.0" or a null version gives false.
        if (version != null && version.startsWith("3.")) {
            return true;
        }
        return false;
    }

    public void setAsyncApiVersion(String version) {
        getConfig().setAsyncApiVersion(version);
    }

    @Override
    public void resetConfigOnMove(ModelItemConfig config) {
        // Order matters: the service config is swapped first, then the auth adapter, then the
        // definition cache parts, and finally each channel.
        MessageDrivenServiceConfig serviceConfig = (MessageDrivenServiceConfig) config;
        setConfig(serviceConfig);
        MessageDrivenServiceEnvironmentSpecConfigAdapter configAdapter =
                environmentSpecDataHolder.getConfigAdapter();
        if (configAdapter != null) {
            configAdapter.setConfig((MessageDrivenServiceConfig) config);
        }
        // Any exception here is ignored, including the one raised when a blank URL leaves the
        // context null, so the move still resets the channels.
        try {
            AbstractDefinitionContext definitionContext = getDefinitionContext();
            if (definitionContext.isCached()) {
                ((AbstractDefinitionCache) (definitionContext.getInterfaceDefinition().getDefinitionCache())).reinitParts(serviceConfig.getDefinitionCache());
            }
        } catch (Exception ignored) {
        }

        // Depends on the index alignment: channel i is re-pointed at config channel entry i.
        for (int i = 0; i < channels.size(); i++) {
            MessageDrivenChannel operation = channels.get(i);
            operation.resetConfigOnMove(getConfig().getChannelArray(i));
        }
    }

    @Override
    public boolean areBuiltInProfilesSupported() {
        // Reports that built-in auth profiles are not supported for this service.
        return false;
    }

    /**
     * Stores the auth profile in the environment-specific config while an environment is selected,
     * and in the default holder config otherwise.
     */
    private class MessageDrivenServiceEnvironmentSpecDataHolder
            extends DefaultAuthProfileHolder<MessageDrivenServiceEnvironmentSpecConfigAdapter> {

        public MessageDrivenServiceEnvironmentSpecDataHolder(Interface service, MessageDrivenServiceEnvironmentSpecConfigAdapter configAdapter) {
            super(service, configAdapter);
        }

        private Interface getService() {
            return (Interface) getModelItem();
        }

        @Override
        public String getAuthProfile() {
            String result;
            if (EnvironmentUtils.isEnvironmentSelected(getModelItem())) {
                // get the value defined at environment-specific configuration
                result = EnvironmentUtils.getEnvironmentSpecAuthProfile(getService());
                // if not defined at environment-specific configuration, return default value
                if (StringUtils.isBlank(result)) {
                    // An environment-specific profile that is blank falls back to the
                    // no-authorization entry instead of the default profile.
                    result = AuthEntryTypeConfig.NO_AUTHORIZATION.toString();
                }
            } else {
                result = super.getAuthProfile();
            }

            return result;
        }

        @Override
        public void setAuthProfile(String authProfile) {
            // The two branches write to different places, so a profile set under one environment
            // does not change the default profile.
            if (EnvironmentUtils.isEnvironmentSelected(getModelItem())) {
                EnvironmentUtils.setEnvironmentSpecAuthProfile(getService(), authProfile);
            } else {
                super.setAuthProfile(authProfile);
                // In default mode the same profile is also written as the default endpoint auth
                // profile, which keeps the two in step.
                EnvironmentUtils.setDefaultEndpointAuthProfile(getService(), authProfile);
            }
        }
    }

}
