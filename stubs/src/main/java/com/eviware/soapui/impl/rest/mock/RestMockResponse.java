// Stand-in for the host platform's virtual REST response: status, media type, headers and content sent back.
package com.eviware.soapui.impl.rest.mock;

import com.eviware.soapui.config.MockHeaderConfig;
import com.eviware.soapui.config.RESTMockResponseConfig;
import com.eviware.soapui.impl.wsdl.AbstractWsdlModelItem;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.mock.GenericMockResponse;
import com.eviware.soapui.model.mock.MockResponse;
import com.eviware.soapui.support.types.StringToStringsMap;

import java.util.List;
import java.util.Map;

public class RestMockResponse extends AbstractWsdlModelItem<RESTMockResponseConfig> implements MockResponse, GenericMockResponse {
    public static final String HEADERS_PROPERTY = "headers";

    public RestMockResponse(ModelItem parent, RESTMockResponseConfig config) {
        super(config, parent, "/rest_virt_response.svg");
    }

    public int getResponseHttpStatus() {
        return getConfig().getHttpResponseStatus();
    }

    public void setResponseHttpStatus(int status) {
        int old = getResponseHttpStatus();
        getConfig().setHttpResponseStatus(status);
        notifyPropertyChanged("httpResponseStatus", old, status);
    }

    public String getResponseContent() {
        return getConfig().getResponseContent() == null ? "" : getConfig().getResponseContent();
    }

    public void setResponseContent(String content) {
        String old = getResponseContent();
        getConfig().setResponseContent(content);
        notifyPropertyChanged("responseContent", old, content);
    }

    public String getMediaType() {
        return getConfig().getMediaType();
    }

    public void setMediaType(String mediaType) {
        String old = getMediaType();
        getConfig().setMediaType(mediaType);
        notifyPropertyChanged("mediaType", old, mediaType);
    }

    public StringToStringsMap getResponseHeaders() {
        StringToStringsMap headers = new StringToStringsMap();
        for (MockHeaderConfig header : getConfig().getHeaderList()) {
            headers.add(header.getName(), header.getValue());
        }
        return headers;
    }

    public void setResponseHeaders(StringToStringsMap headers) {
        StringToStringsMap old = getResponseHeaders();
        while (getConfig().sizeOfHeaderArray() > 0) {
            getConfig().removeHeader(0);
        }
        for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
            for (String value : entry.getValue()) {
                MockHeaderConfig header = getConfig().addNewHeader();
                header.setName(entry.getKey());
                header.setValue(value);
            }
        }
        notifyPropertyChanged(HEADERS_PROPERTY, old, headers);
    }
}
