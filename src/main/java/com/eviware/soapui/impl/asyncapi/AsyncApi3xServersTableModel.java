/*
 * A table model for the endpoints of an AsyncAPI 3.0 service, adding columns taken from the spec
 * to the endpoint rows that ProEndpointsTableModel already holds. At construction it reads the
 * service's stored definition, converting YAML to JSON first, and parses it with the Apicurio data
 * models library. If the result is a 3.0 document, every server with a non-blank host is indexed
 * under its host, and also under host plus pathname, after variable defaults have been
 * substituted. getValueAt looks up each row's stored URL from parent column 0 in that index, while
 * the environment and authorization columns come from parent columns 1 and 2. A failure during
 * loading is logged and keeps only what was indexed so far.
 */
package com.eviware.soapui.impl.asyncapi;

import com.eviware.soapui.impl.asyncapi.support.AsyncApiInterfaceDefinition;
import com.eviware.soapui.impl.messagedrivenservice.MessageDrivenService;
import com.eviware.soapui.impl.wsdl.endpoint.ProEndpointsTableModel;
import com.eviware.soapui.model.iface.Interface;

import io.apicurio.datamodels.Library;
import io.apicurio.datamodels.models.Document;
import io.apicurio.datamodels.models.ServerVariable;
import io.apicurio.datamodels.models.asyncapi.AsyncApiServers;
import io.apicurio.datamodels.models.asyncapi.v30.AsyncApi30Document;
import io.apicurio.datamodels.models.asyncapi.v30.AsyncApi30Server;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AsyncApi3xServersTableModel extends ProEndpointsTableModel {
	private static final Logger logger = LoggerFactory.getLogger(AsyncApi3xServersTableModel.class);

	/**
	 * Placeholder shown for any blank cell value or a value of "--".
	 */
	static final String EMPTY = "\u2014";
	/**
	 * The index of each name matches the column cases in getValueAt, 0 through 6.
	 */
	static final String[] COLUMN_NAMES = {
			"Endpoint (host)", "Pathname", "Protocol", "Protocol version",
			"Environment", "Authorization profile", "Description"
	};

	private record SpecServerData(String host, String pathname, String protocol,
			String protocolVersion, String description) {}

	/**
	 * One record can sit under two keys. For example, host "broker:9092" with pathname "/v1" is
	 * stored under both "broker:9092" and "broker:9092/v1".
	 */
	private final Map<String, SpecServerData> specDataByUrl = new HashMap<>();

	public AsyncApi3xServersTableModel(MessageDrivenService service) {
		super((Interface) service);
		loadSpecData(service);
	}

	@Override
	public int getColumnCount() {
		return COLUMN_NAMES.length;
	}

	@Override
	public String getColumnName(int column) {
		return COLUMN_NAMES[column];
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		// Parent column 0 holds the endpoint URL as stored, which is the key used for the spec
		// lookup.
		String url = (String) super.getValueAt(rowIndex, 0);
		SpecServerData spec = url != null ? specDataByUrl.get(url) : null;

		String value = switch (columnIndex) {
		// With no matching spec, the host column shows the raw stored URL and the other spec
		// columns fall back to the placeholder.
		case 0 -> spec != null ? spec.host : url;
		case 1 -> spec != null ? spec.pathname : null;
		case 2 -> spec != null ? spec.protocol : null;
		case 3 -> spec != null ? spec.protocolVersion : null;
		case 4 -> {
			Object env = super.getValueAt(rowIndex, 1);
			yield env != null ? env.toString() : null;
		}
		case 5 -> {
			Object auth = super.getValueAt(rowIndex, 2);
			yield auth != null ? auth.toString() : null;
		}
		case 6 -> spec != null ? spec.description : null;
		default -> null;
		};

		// The placeholder replaces both blank values and a literal "--".
		return StringUtils.isBlank(value) || value.equals("--") ? EMPTY : value;
	}

	/**
	 * Every exception is swallowed here, so a broken definition still produces a usable table with
	 * fewer spec details.
	 */
	private void loadSpecData(MessageDrivenService service) {
		try {
			AsyncApi30Document document = resolveDocument(service);
			if (document == null) {
				return;
			}
			AsyncApiServers servers = document.getServers();
			if (servers != null) {
				indexServers(servers);
			}
		} catch (Exception e) {
			logger.warn("Failed to load AsyncAPI 3.x server spec data for table", e);
		}
	}

	private AsyncApi30Document resolveDocument(MessageDrivenService service) throws Exception {
		// If the context is not an AsyncApiDefinitionContext, the cast throws, and loadSpecData
		// catches and logs that.
		AsyncApiDefinitionContext defCtx = (AsyncApiDefinitionContext) service.getDefinitionContext();
		if (defCtx == null) {
			return null;
		}
		AsyncApiInterfaceDefinition iface = defCtx.getInterfaceDefinition();
		if (iface == null) {
			return null;
		}
		String content = iface.getDefinitionContent();
		if (StringUtils.isBlank(content)) {
			return null;
		}
		String json = toJson(content);
		Document doc = Library.readDocumentFromJSONString(json);
		// A document of any type other than AsyncApi30Document yields null, so nothing is indexed.
		return (doc instanceof AsyncApi30Document doc3x) ? doc3x : null;
	}

	private void indexServers(AsyncApiServers servers) {
		for (String key : servers.getItemNames()) {
			// Each item is cast to a 3.0 server; a failed cast ends indexing through the catch in
			// loadSpecData.
			AsyncApi30Server server = (AsyncApi30Server) servers.getItem(key);
			if (server == null) {
				continue;
			}
			String host = server.getHost();
			// A server without a host is never indexed, so rows for it show their raw URL.
			if (StringUtils.isBlank(host)) {
				continue;
			}
			indexServer(server, host);
		}
	}

	private void indexServer(AsyncApi30Server server, String host) {
		String pathname = server.getPathname();
		Map<String, ServerVariable> variables = server.getVariables();

		String resolvedHost = host;
		String resolvedPathname = pathname;
		// Substitution runs only when the server declares variables. For example, host
		// "{env}.broker:9092" with env defaulting to "prod" becomes "prod.broker:9092".
		if (MapUtils.isNotEmpty(variables)) {
			resolvedHost = substituteVariables(host, variables);
			if (pathname != null) {
				resolvedPathname = substituteVariables(pathname, variables);
			}
		}

		SpecServerData specData = new SpecServerData(
				resolvedHost, resolvedPathname,
				server.getProtocol(), server.getProtocolVersion(), server.getDescription());

		// A later server that resolves to the same host or URL overwrites the earlier entry.
		specDataByUrl.put(resolvedHost, specData);
		if (!StringUtils.isBlank(resolvedPathname)) {
			specDataByUrl.put(resolvedHost + resolvedPathname, specData);
		}
	}

	/**
	 * Uses the same lookup as column 0 of getValueAt but never returns the placeholder; a null
	 * stored URL gives null.
	 */
	public String getHostForRow(int row) {
		String storedUrl = (String) super.getValueAt(row, 0);
		SpecServerData spec = storedUrl != null ? specDataByUrl.get(storedUrl) : null;
		return spec != null ? spec.host : storedUrl;
	}

	/**
	 * Copies the old record under newUrl with newUrl as its host and keeps the old key. It does
	 * nothing if newUrl is already mapped or oldUrl is unknown.
	 */
	public void remapSpecData(String oldUrl, String newUrl) {
		if (!specDataByUrl.containsKey(newUrl)) {
			SpecServerData spec = specDataByUrl.get(oldUrl);
			if (spec != null) {
				specDataByUrl.put(newUrl, new SpecServerData(
						newUrl, spec.pathname(), spec.protocol(),
						spec.protocolVersion(), spec.description()));
			}
		}
	}

	/**
	 * Content whose first non-blank character is "{" or "[" is treated as JSON and returned
	 * untrimmed. Anything else is read as YAML and written back out as JSON.
	 */
	private String toJson(String content) throws Exception {
		String trimmed = content.trim();
		if (trimmed.startsWith("{") || trimmed.startsWith("[")) {
			return content;
		}
		return AsyncApiDefinitionContentPanel.JSON_MAPPER.writeValueAsString(
				AsyncApiDefinitionContentPanel.YAML_MAPPER.readTree(content));
	}

	/**
	 * Replaces every occurrence of "{name}" with that variable's default. A variable with a null
	 * default leaves its placeholder in the text.
	 */
	private String substituteVariables(String template, Map<String, ServerVariable> variables) {
		String result = template;
		for (Map.Entry<String, ServerVariable> entry : variables.entrySet()) {
			String defaultValue = entry.getValue().getDefault();
			if (defaultValue != null) {
				result = result.replace("{" + entry.getKey() + "}", defaultValue);
			}
		}
		return result;
	}
}
