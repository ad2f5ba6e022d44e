// Stand-in for the host platform's base of HTTP requests (REST, SOAP, GraphQL): the endpoint (through EndpointSupportPro)
// and the files attached to the request, kept in its config; submits that send it over HTTP, and the last response.
package com.eviware.soapui.impl.support;

import com.eviware.soapui.config.AbstractRequestConfig;
import com.eviware.soapui.config.AttachmentConfig;
import com.eviware.soapui.config.ModelItemConfig;
import com.eviware.soapui.impl.wsdl.AbstractWsdlModelItem;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.submit.transports.http.HttpResponse;
import com.eviware.soapui.impl.wsdl.support.RequestFileAttachment;
import com.eviware.soapui.impl.wsdl.support.http.HttpRequestSubmit;
import com.eviware.soapui.impl.wsdl.teststeps.StepAssertedRequest;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.iface.Request;
import com.eviware.soapui.model.iface.Submit;
import com.eviware.soapui.model.iface.SubmitContext;
import com.eviware.soapui.model.iface.SubmitListener;
import com.eviware.soapui.model.propertyexpansion.PropertyExpander;
import com.eviware.soapui.support.types.StringToStringsMap;

import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.apache.commons.lang3.StringUtils;

public abstract class AbstractHttpRequest<T extends AbstractRequestConfig> extends AbstractWsdlModelItem<T>
        implements AbstractHttpRequestInterface<T> {
    public static final String ATTACHMENTS_PROPERTY = AbstractHttpRequest.class.getName() + "@attachments";
    private final List<RequestFileAttachment> attachments = new ArrayList<>();
    private final Set<SubmitListener> submitListeners = new CopyOnWriteArraySet<>();
    private HttpResponse response;
    private static final EndpointSupport ENDPOINT_SUPPORT = new EndpointSupportPro();
    private static final EndpointSupport OWN_ENDPOINT_SUPPORT = new EndpointSupport();

    protected AbstractHttpRequest(T config, ModelItem parent, String iconPath) {
        super(config, parent, iconPath);
        for (AttachmentConfig attachmentConfig : getAttachmentConfigs()) {
            attachments.add(new RequestFileAttachment(attachmentConfig));
        }
    }

    /**
     * The endpoint the request is sent to: in environment mode the active environment's one for the operation's API.
     */
    @Override
    public String getEndpoint() {
        return endpointSupport().getEndpoint(this);
    }

    /**
     * A request of a project with environments goes through EndpointSupportPro; one without an operation, or of a
     * temporary plain project (as a definition update makes), keeps its endpoint itself.
     */
    private EndpointSupport endpointSupport() {
        return getOperation() != null && getOperation().getInterface().getProject() instanceof WsdlProjectPro
                ? ENDPOINT_SUPPORT : OWN_ENDPOINT_SUPPORT;
    }

    @Override
    public void setEndpoint(String endpoint) {
        String old = getEndpoint();
        endpointSupport().setEndpoint(this, endpoint);
        notifyPropertyChanged(ENDPOINT_PROPERTY, old, endpoint);
    }

    /**
     * Public, so that the request's per-environment data report their changes on the request.
     */
    @Override
    public void notifyPropertyChanged(String propertyName, Object oldValue, Object newValue) {
        super.notifyPropertyChanged(propertyName, oldValue, newValue);
    }

    /**
     * Requests of load tests are copies of a functional test's requests; none is made here.
     */
    public boolean isForLoadTest() {
        return false;
    }

    /**
     * The attachments take their elements of the moved config.
     */
    @Override
    public void resetConfigOnMove(ModelItemConfig config) {
        super.resetConfigOnMove(config);
        attachments.clear();
        getAttachmentConfigs().forEach(attachmentConfig -> attachments.add(new RequestFileAttachment(attachmentConfig)));
    }

    protected List<AttachmentConfig> getAttachmentConfigs() {
        return getConfig().getAttachmentList();
    }

    protected AttachmentConfig addNewAttachmentConfig() {
        return getConfig().addNewAttachment();
    }

    protected void removeAttachmentConfig(int index) {
        getConfig().removeAttachment(index);
    }

    public RequestFileAttachment[] getAttachments() {
        return attachments.toArray(new RequestFileAttachment[0]);
    }

    public int getAttachmentCount() {
        return attachments.size();
    }

    /**
     * Attaches the file by its path; its name, type and size are kept with it.
     */
    public RequestFileAttachment attachFile(File file) throws IOException {
        AttachmentConfig config = addNewAttachmentConfig();
        config.setName(file.getName());
        config.setUrl(file.getAbsolutePath());
        config.setSize(Files.size(file.toPath()));
        String contentType = Files.probeContentType(file.toPath());
        config.setContentType(contentType == null ? "application/octet-stream" : contentType);
        RequestFileAttachment attachment = new RequestFileAttachment(config);
        attachments.add(attachment);
        notifyPropertyChanged(ATTACHMENTS_PROPERTY, null, attachment);
        return attachment;
    }

    public void removeAttachment(RequestFileAttachment attachment) {
        int index = attachments.indexOf(attachment);
        if (index >= 0) {
            attachments.remove(index);
            removeAttachmentConfig(index);
            notifyPropertyChanged(ATTACHMENTS_PROPERTY, attachment, null);
        }
    }

    public void addAttachmentsChangeListener(PropertyChangeListener listener) {
        addPropertyChangeListener(ATTACHMENTS_PROPERTY, listener);
    }

    public void removeAttachmentsChangeListener(PropertyChangeListener listener) {
        removePropertyChangeListener(ATTACHMENTS_PROPERTY, listener);
    }

    /**
     * The auth profile holder of the request's API; null for an API without auth profiles.
     */
    public com.eviware.soapui.impl.AuthRepository.AuthProfileHolder getAuthProfileHolder() {
        return getOperation() != null
                && getOperation().getInterface() instanceof com.eviware.soapui.environmentspec.AuthProfileHolderContainer container
                ? container.getAuthProfileHolder() : null;
    }

    public String getAuthProfile() {
        return getAuthProfileHolder() == null ? null : getAuthProfileHolder().getAuthProfile();
    }

    /**
     * The endpoints offered for the request: those of its interface.
     */
    public String[] getEndpoints() {
        return getOperation() == null || getOperation().getInterface() == null ? new String[0]
                : getOperation().getInterface().getEndpoints();
    }

    @Override
    public HttpResponse getResponse() {
        return response;
    }

    /**
     * The request of a request step has the step's assertions check the new response.
     */
    @Override
    public void setResponse(HttpResponse response, SubmitContext context) {
        HttpResponse old = this.response;
        this.response = response;
        notifyPropertyChanged(RESPONSE_PROPERTY, old, response);
        if (this instanceof StepAssertedRequest stepRequest) {
            stepRequest.assertResponse();
        }
    }

    @Override
    public Submit submit(SubmitContext context, boolean async) throws Request.SubmitException {
        String endpoint = PropertyExpander.expandProperties(context, getEndpoint());
        if (StringUtils.isBlank(endpoint)) {
            throw new Request.SubmitException("Missing endpoint for [" + getName() + "]");
        }
        HttpRequestSubmit submit = new HttpRequestSubmit(this, context);
        if (async) {
            submit.start();
        } else {
            submit.run();
        }
        return submit;
    }

    /**
     * The HTTP method the request is sent with.
     */
    public String getHttpMethodName() {
        return "POST";
    }

    /**
     * The URI the request is sent to: its endpoint, with property expansions expanded.
     */
    public String getSubmitUri(SubmitContext context) {
        return PropertyExpander.expandProperties(context, getEndpoint());
    }

    /**
     * The media type of the body that is sent.
     */
    public String getSubmitContentType() {
        return "text/plain";
    }

    /**
     * The headers sent with the request, values expanded.
     */
    public StringToStringsMap getSubmitHeaders(SubmitContext context) {
        return new StringToStringsMap();
    }

    @Override
    public void addSubmitListener(SubmitListener listener) {
        submitListeners.add(listener);
    }

    @Override
    public void removeSubmitListener(SubmitListener listener) {
        submitListeners.remove(listener);
    }

    @Override
    public SubmitListener[] getSubmitListeners() {
        return submitListeners.toArray(new SubmitListener[0]);
    }
}
