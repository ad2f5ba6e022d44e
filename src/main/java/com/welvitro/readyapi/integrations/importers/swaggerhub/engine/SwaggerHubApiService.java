/*
 * Calls the SwaggerHub REST endpoints to list API specs, fetch one API's entries, probe the
 * connection and exchange a login for an API key. Each listing method first sets the inherited
 * path and query parameters. getApisResponse then builds a GET from them, adds the client's API
 * key as the Authorization header, rejects non-200 and HTML responses, and parses the body into
 * description entries. The path and parameters live in the SwaggerHubService base, and parameters
 * are only ever added, so they accumulate across calls on one instance. HTTP 401 becomes
 * SwaggerHubBadApiKeyException and any other non-200 status becomes
 * SwaggerHubBadConnectionException.
 */
package com.welvitro.readyapi.integrations.importers.swaggerhub.engine;

import com.google.common.io.ByteStreams;
import com.welvitro.ready.core.Logging;
import com.welvitro.readyapi.integrations.common.TestConnectionResult;
import com.welvitro.readyapi.integrations.importers.swaggerhub.auth.SwaggerHubCredentialsStorage;
import com.welvitro.readyapi.integrations.importers.swaggerhub.engine.exception.SwaggerHubBadApiKeyException;
import com.welvitro.readyapi.integrations.importers.swaggerhub.engine.exception.SwaggerHubBadConnectionException;
import com.welvitro.readyapi.integrations.importers.swaggerhub.engine.exception.SwaggerHubUnexpectedResponseException;
import com.welvitro.readyapi.integrations.importers.swaggerhub.engine.param.Limit;
import com.welvitro.readyapi.integrations.importers.swaggerhub.engine.param.Page;
import com.welvitro.readyapi.integrations.importers.swaggerhub.engine.param.SwaggerHubParam;
import com.welvitro.readyapi.integrations.importers.swaggerhub.engine.param.Type;

import jakarta.validation.constraints.NotNull;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.Header;
import org.apache.http.HttpHeaders;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class SwaggerHubApiService extends SwaggerHubService {

    /**
     * Keys of the JSON login body sent by getApiKey, and of the token field it reads back.
     */
    private static final String PASSWORD_PROPERTY = "password";
    private static final String USERNAME_PROPERTY = "username";
    private static final String CONTENT_TYPE_HEADER = "content-type";
    private static final String CONTENT_TYPE_JSON = "application/json";
    private static final String TOKEN_PARAMETER_KEY = "token";

    /**
     * A Content-Type value containing text/html makes both getApisResponse methods fail with
     * SwaggerHubUnexpectedResponseException, even on status 200.
     */
    private static final String CONTENT_TYPE_HEADER_NAME = "Content-Type";
    private static final String CONTENT_TYPE_HTML = "text/html";

    private static final String UTF_8 = "UTF-8";

    private static final String API_KEY_EXCEPTION_MESSAGE = "Cannot retrieve an API Key";

    public SwaggerHubApiService(SwaggerhubClient swaggerhubClient) {
        super(swaggerhubClient);
    }

    /**
     * Appends in argument order, and the base class emits query parameters in the order they were
     * added.
     */
    private void addParams(@NotNull SwaggerHubParam... params) {
        for (SwaggerHubParam param : params) {
            addParam(param);
        }
    }


    /**
     * Targets the API proxy registry for one API: owner o and name petstore give the path
     * /apiproxy/registry/o/petstore. No query parameters are added here.
     */
    @NotNull
    public List<SwaggerApiDescriptionEntry> getApis(String owner, String apiName) throws SwaggerHubBadApiKeyException, SwaggerHubBadConnectionException, SwaggerHubUnexpectedResponseException {
        setPath(PATH_APIPROXY + "/" + owner + "/" + apiName);
        return getApisResponse();
    }

    /**
     * Lists specs with the type parameter fixed to Type.API, then appends any caller parameters.
     * On-premise clients get /v1/specs instead of /specs. A null varargs array is allowed and adds
     * nothing.
     */
    @NotNull
    public List<SwaggerApiDescriptionEntry> getApis(SwaggerHubParam... params) throws SwaggerHubBadApiKeyException, SwaggerHubBadConnectionException, SwaggerHubUnexpectedResponseException {
        setPath(swaggerhubClient.isOnPrem() ? PATH_ON_PREM + PATH_SPECS : PATH_SPECS);
        addParam(Type.API);
        if (params != null) {
            addParams(params);
        }
        return getApisResponse();
    }

    @NotNull
    public List<SwaggerApiDescriptionEntry> getApis(String definitionUrl) throws SwaggerHubBadApiKeyException, SwaggerHubBadConnectionException, SwaggerHubUnexpectedResponseException {
        try {
            UrlDefinitionInformtaion info = getUrlDefinitionInformation(definitionUrl);
            setPath(PATH_APIPROXY + "/" + info.getOwner() + "/" + info.getApiName());
        } catch (MalformedURLException e) {
            Logging.logError(e);
            throw new SwaggerHubBadApiKeyException();
        }
        return getApisResponse();
    }

    /**
     * Splitting "/apis/owner/name/1.0" on "/" gives ["", "apis", "owner", "name", "1.0"], because
     * of the leading slash. Index 2 is the owner and index 3 is the API name. A path with fewer
     * than three segments throws MalformedURLException.
     */
    private UrlDefinitionInformtaion getUrlDefinitionInformation(String definitionUrl) throws MalformedURLException {
        URL url = new URL(definitionUrl);
        String path = url.getPath();
        String[] pathComponents = path.split("/");
        // Length 4 is the minimum that makes index 3 exist, so /apis/o (three elements) is
        // rejected while /apis/o/petstore (four) passes.
        if (pathComponents.length < 4) {
            throw new MalformedURLException(definitionUrl);
        }
        String user = pathComponents[2];
        String apiName = pathComponents[3];
        return new UrlDefinitionInformtaion(user, apiName);
    }

    /**
     * Retrieve a response for the current path and parameters and parse it into API entries.
     *
     * @return the parsed API entries
     * @throws SwaggerHubBadApiKeyException
     * @throws SwaggerHubBadConnectionException
     * @throws SwaggerHubUnexpectedResponseException
     */
    public List<SwaggerApiDescriptionEntry> getApisResponse() throws SwaggerHubBadApiKeyException, SwaggerHubBadConnectionException, SwaggerHubUnexpectedResponseException {
        // Any failure other than the three SwaggerHub exceptions, such as an I/O or parse error,
        // is logged and this list is returned empty, so the caller sees it the same as a result
        // with no APIs.
        List<SwaggerApiDescriptionEntry> swaggerHubApis = new ArrayList<>();
        try {
            HttpRequestBase get = createHttpGet();
            // The client's key is sent as the whole Authorization value with no scheme prefix. A
            // key that was never set goes out as an empty string.
            get.setHeader(HttpHeaders.AUTHORIZATION, swaggerhubClient.getApiKey());

            HttpResponse response = execute(get);
            // Only status 200 passes. throwSwaggerHubResponseException always throws, so a bad
            // status never reaches the parsing below.
            if (!isOk(response)) {
                throwSwaggerHubResponseException(response);
            }

            if (response.containsHeader(CONTENT_TYPE_HEADER_NAME)) {

                Header[] headers = response.getHeaders(CONTENT_TYPE_HEADER_NAME);

                // Every Content-Type header is checked, so an HTML page served with status 200 is
                // not handed to the parser.
                for (Header header : headers) {
                    if (header.getValue().contains(CONTENT_TYPE_HTML)) {
                        throw new SwaggerHubUnexpectedResponseException(response);
                    }
                }

            }

            String responseContent = EntityUtils.toString(response.getEntity(), UTF_8.toString());
            swaggerHubApis.addAll(SwaggerHubApiResponseParser.parseResponseContent(responseContent));

        } catch (SwaggerHubBadApiKeyException | SwaggerHubBadConnectionException | SwaggerHubUnexpectedResponseException e) {
            throw e;
        } catch (Exception e) {
            Logging.logError(e);
        }

        return swaggerHubApis;
    }

    /**
     * Retrieve the response for the definition url without its last path segment and parse it as JSON.
     *
     * @param definitionUrl url of the definition
     * @return the response body as a Json Object, or null on an unexpected error
     * @throws SwaggerHubBadApiKeyException
     * @throws SwaggerHubBadConnectionException
     * @throws SwaggerHubUnexpectedResponseException
     */
    public JSONObject getApisResponse(String definitionUrl) throws SwaggerHubBadApiKeyException, SwaggerHubBadConnectionException, SwaggerHubUnexpectedResponseException {
        JSONObject responseJson = null;
        try {
            // Drops the last path segment, so .../apis/o/petstore/1.0 becomes .../apis/o/petstore.
            // A URL with no slash makes substring throw; the generic catch logs that and null is
            // returned.
            definitionUrl = definitionUrl.substring(0, definitionUrl.lastIndexOf("/"));
            HttpRequestBase get = new HttpGet(definitionUrl);
            // Unlike the other requests, this one takes its key from the active stored credentials
            // rather than from swaggerhubClient.
            String apiKey = SwaggerHubCredentialsStorage.instance().getActiveCredentials().getAPIKey();
            get.setHeader(HttpHeaders.AUTHORIZATION, apiKey);
            HttpResponse response = execute(get);
            if (!isOk(response)) {
                throwSwaggerHubResponseException(response);
            }

            if (response.containsHeader(CONTENT_TYPE_HEADER_NAME)) {

                Header[] headers = response.getHeaders(CONTENT_TYPE_HEADER_NAME);

                for (Header header : headers) {
                    if (header.getValue().contains(CONTENT_TYPE_HTML)) {
                        throw new SwaggerHubUnexpectedResponseException(response);
                    }
                }

            }

            // A body that is not a JSON object makes the JSONObject constructor throw; that is
            // logged and the result stays null.
            responseJson = mapResponseBodyToJSON(response);
        } catch (SwaggerHubBadApiKeyException | SwaggerHubBadConnectionException | SwaggerHubUnexpectedResponseException e) {
            throw e;
        } catch (Exception e) {
            Logging.logError(e);
        }

        return responseJson;
    }


    private JSONObject mapResponseBodyToJSON(HttpResponse response) throws IOException {
        return new JSONObject(EntityUtils.toString(response.getEntity(), UTF_8));
    }

    /**
     * Always throws: status 401 maps to a bad key, and every other status maps to a bad connection
     * that carries the response.
     */
    private void throwSwaggerHubResponseException(HttpResponse response) throws SwaggerHubBadApiKeyException, SwaggerHubBadConnectionException {
        if (HttpStatus.SC_UNAUTHORIZED == response.getStatusLine().getStatusCode()) {
            throw new SwaggerHubBadApiKeyException();
        } else {
            throw new SwaggerHubBadConnectionException(response);
        }
    }

    /**
     * Holds the owner and API name parsed from a definition URL path.
     */
    private class UrlDefinitionInformtaion {

        UrlDefinitionInformtaion(String owner, String apiName) {
            this.owner = owner;
            this.apiName = apiName;
        }

        private String owner;
        private String apiName;


        public String getOwner() {
            return owner;
        }

        public String getApiName() {
            return apiName;
        }
    }


    /**
     * Probes the specs endpoint with page 0 and limit 1 so that only a single entry is requested.
     * 200 gives SUCCESS and 401 gives AUTHENTICATION_FAILED. Any other status, a missing response
     * or status line, or any exception gives FAILED, so nothing is thrown. The two parameters are
     * added to this instance's list.
     */
    public TestConnectionResult testConnection() {
        try {
            setPath(swaggerhubClient.isOnPrem() ? PATH_ON_PREM + PATH_SPECS : PATH_SPECS);
            addParam(new Page(0));
            addParam(new Limit(1));
            HttpRequestBase getRequest = createHttpGet();
            getRequest.setHeader(HttpHeaders.AUTHORIZATION, swaggerhubClient.getApiKey());
            HttpResponse response = super.execute(getRequest);
            if (response == null || response.getStatusLine() == null) {
                return TestConnectionResult.FAILED;
            }
            int responseStatusCode = response.getStatusLine().getStatusCode();
            switch (responseStatusCode) {
                case HttpStatus.SC_OK:
                    return TestConnectionResult.SUCCESS;
                case HttpStatus.SC_UNAUTHORIZED:
                    return TestConnectionResult.AUTHENTICATION_FAILED;
                default:
                    return TestConnectionResult.FAILED;
            }
        } catch (Exception e) {
            Logging.logError(e);
            return TestConnectionResult.FAILED;
        }
    }

    /**
     * Posts a JSON body holding username and password to tokenUrl and returns the token field of
     * the JSON reply. A reply with no token field makes JSONObject.getString throw, and an empty
     * token throws an Exception with API_KEY_EXCEPTION_MESSAGE. The key is returned to the caller
     * and not stored on the client.
     */
    public String getApiKey(String login, String password, String tokenUrl) throws Exception {
        String jsonString = "";
        jsonString = new JSONObject().put(PASSWORD_PROPERTY, password).put(USERNAME_PROPERTY, login).toString();
        HttpPost httpPost = new HttpPost(tokenUrl);
        StringEntity params = new StringEntity(jsonString, UTF_8);
        httpPost.setHeader(CONTENT_TYPE_HEADER, CONTENT_TYPE_JSON);
        httpPost.setEntity(params);

        HttpResponse response = super.execute(httpPost);
        String jsonResponse = new String(ByteStreams.toByteArray(response.getEntity().getContent()));
        JSONObject jsonObject = new JSONObject(jsonResponse);
        String extractedApiKey = jsonObject.getString(TOKEN_PARAMETER_KEY);
        if (StringUtils.isNotEmpty(extractedApiKey)) {
            return extractedApiKey;
        } else {
            throw new Exception(API_KEY_EXCEPTION_MESSAGE);
        }
    }

    /**
     * Clears the key on the shared client, so every service built on the same SwaggerhubClient
     * sends an empty key afterwards.
     */
    public void forgetAccount() {
        swaggerhubClient.forgetCredentials();
    }

    /**
     * Any status other than 200, including 201 or 204, counts as failure, and so does a null
     * response.
     */
    private boolean isOk(HttpResponse response) {
        if (response == null || response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
            return false;
        }
        return true;
    }
}
