// Stand-in for the host platform's AsyncAPI importer: a message-driven service with the definition's servers,
// channels and their send and receive operations, for AsyncAPI 2 and 3.
package com.eviware.soapui.impl.asyncapi.support;

import com.eviware.soapui.config.MessageDrivenChannelConfig;
import com.eviware.soapui.config.MessageDrivenOperationTypeConfig;
import com.eviware.soapui.config.MessageDrivenServiceConfig;
import com.eviware.soapui.impl.support.DefinitionImporter;
import com.eviware.soapui.impl.support.definition.support.InvalidDefinitionException;
import com.eviware.soapui.impl.support.params.AsyncApiImportParams;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.model.ModelItem;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.dataformat.yaml.YAMLFactory;

import java.util.LinkedHashMap;
import java.util.Map;

public class AsyncApiDispatchingImporter implements DefinitionImporter<ModelItem, AsyncApiImportParams> {
    private static final ObjectMapper MAPPER = new ObjectMapper(new YAMLFactory());
    private final WsdlProject project;

    public AsyncApiDispatchingImporter(WsdlProject project) {
        this.project = project;
    }

    @Override
    public AsyncApiImportParams newParams(String url) {
        return new AsyncApiImportParams(url);
    }

    @Override
    public ModelItem importDefinition(AsyncApiImportParams params) throws Exception {
        JsonNode root;
        try {
            root = MAPPER.readTree(params.readDefinition());
        } catch (java.io.IOException e) {
            throw new InvalidDefinitionException(params.getUrl(), e);
        }
        String version = root == null ? "" : root.path("asyncapi").asText();
        if (!version.startsWith("2.") && !version.startsWith("3.")) {
            throw new InvalidDefinitionException("Not an AsyncAPI 2 or 3 definition: " + params.getUrl());
        }
        MessageDrivenServiceConfig config = MessageDrivenServiceConfig.Factory.newInstance();
        config.setName(root.path("info").path("title").asText("AsyncAPI"));
        config.setDefinitionUrl(params.getUrl());
        config.setDefinitionVersion(root.path("info").path("version").asText());
        config.setAsyncApiVersion(version);
        root.path("servers").forEach(server -> {
            String endpoint = server.has("host") ? server.path("host").asText() : server.path("url").asText();
            (config.getEndpoints() == null ? config.addNewEndpoints() : config.getEndpoints()).addEndpoint(endpoint);
        });
        Map<String, MessageDrivenChannelConfig> channels = new LinkedHashMap<>();
        root.path("channels").fields().forEachRemaining(entry -> {
            MessageDrivenChannelConfig channel = config.addNewChannel();
            channel.setName(entry.getKey());
            channel.setAddress(entry.getValue().path("address").asText(entry.getKey()));
            channels.put(entry.getKey(), channel);
            // AsyncAPI 2 keeps the operations inside the channel.
            addOperation(channel, entry.getValue().get("publish"), true, "publish");
            addOperation(channel, entry.getValue().get("subscribe"), false, "subscribe");
        });
        // AsyncAPI 3 keeps them apart and refers to their channel.
        root.path("operations").fields().forEachRemaining(entry -> {
            String channelRef = entry.getValue().path("channel").path("$ref").asText();
            MessageDrivenChannelConfig channel = channels.get(channelRef.substring(channelRef.lastIndexOf('/') + 1));
            if (channel != null) {
                addOperation(channel, entry.getValue(), "send".equals(entry.getValue().path("action").asText()), entry.getKey());
            }
        });
        return project.addInterface(config);
    }

    private static void addOperation(MessageDrivenChannelConfig channel, JsonNode operation, boolean send, String defaultName) {
        if (operation == null) {
            return;
        }
        var operationConfig = send ? channel.addNewPublishOperation() : channel.addNewSubscribeOperation();
        operationConfig.setName(operation.path("operationId").asText(defaultName));
        operationConfig.setOperationType(send ? MessageDrivenOperationTypeConfig.SEND : MessageDrivenOperationTypeConfig.RECEIVE);
    }
}
