// Stand-in for the host platform's REST request: a request of a REST method, kept in the method's config.
package com.eviware.soapui.impl.rest;

import com.eviware.soapui.config.RestRequestConfig;
import com.eviware.soapui.impl.rest.support.RestParamsPropertyHolder;
import com.eviware.soapui.impl.support.AbstractHttpRequest;
import com.eviware.soapui.impl.wsdl.support.CompressedStringSupport;
import com.eviware.soapui.model.iface.Request;

public class RestRequest extends AbstractHttpRequest<RestRequestConfig> implements RestRequestInterface, Request {
    public static final String MEDIA_TYPE = "mediaType";
    public static final String REQUEST_PROPERTY = "request";

    private final RestParamsPropertyHolder params;

    /**
     * A request of the method; the method is null for the request of a step whose method is not in its project.
     */
    public RestRequest(RestMethod method, RestRequestConfig config) {
        super(config, method, "/rest_request_step.svg");
        params = new RestParamsPropertyHolder(this, () -> config.getRestParameters() == null
                ? config.addNewRestParameters() : config.getRestParameters());
    }

    @Override
    protected java.util.List<com.eviware.soapui.config.AttachmentConfig> getAttachmentConfigs() {
        return getConfig().getAttachmentList();
    }

    @Override
    protected com.eviware.soapui.config.AttachmentConfig addNewAttachmentConfig() {
        return getConfig().addNewAttachment();
    }

    @Override
    protected void removeAttachmentConfig(int index) {
        getConfig().removeAttachment(index);
    }

    @Override
    public HttpMethod getMethod() {
        return getRestMethod().getMethod();
    }

    @Override
    public RestMethod getRestMethod() {
        return (RestMethod) getParent();
    }

    /**
     * The resource of the request's method; null for a request of a step whose method is not in its project.
     */
    @Override
    public RestResource getOperation() {
        return getRestMethod() == null ? null : getResource();
    }

    @Override
    public RestResource getResource() {
        return getRestMethod().getResource();
    }

    @Override
    public String getEndpoint() {
        return getConfig().getEndpoint();
    }

    @Override
    public void setEndpoint(String endpoint) {
        String old = getEndpoint();
        getConfig().setEndpoint(endpoint);
        notifyPropertyChanged("endpoint", old, endpoint);
    }

    @Override
    public String getMediaType() {
        return getConfig().getMediaType();
    }

    public void setMediaType(String mediaType) {
        String old = getMediaType();
        getConfig().setMediaType(mediaType);
        notifyPropertyChanged(MEDIA_TYPE, old, mediaType);
    }

    @Override
    public String getRequestContent() {
        return getConfig().getRequest() == null ? null : CompressedStringSupport.getString(getConfig().getRequest());
    }

    public void setRequestContent(String content) {
        String old = getRequestContent();
        CompressedStringSupport.setString(getConfig().getRequest() == null ? getConfig().addNewRequest()
                : getConfig().getRequest(), content);
        notifyPropertyChanged(REQUEST_PROPERTY, old, content);
    }

    @Override
    public RestParamsPropertyHolder getParams() {
        return params;
    }
}
