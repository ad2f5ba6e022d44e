// Stand-in for the host platform's base of HTTP requests (REST and SOAP): the endpoint and the files attached to the
// request, kept in its config.
package com.eviware.soapui.impl.support;

import com.eviware.soapui.config.AttachmentConfig;
import com.eviware.soapui.config.ModelItemConfig;
import com.eviware.soapui.impl.wsdl.AbstractWsdlModelItem;
import com.eviware.soapui.impl.wsdl.support.RequestFileAttachment;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.iface.ApiConnection;

import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public abstract class AbstractHttpRequest<T extends ModelItemConfig> extends AbstractWsdlModelItem<T> implements ApiConnection {
    public static final String ATTACHMENTS_PROPERTY = AbstractHttpRequest.class.getName() + "@attachments";
    private final List<RequestFileAttachment> attachments = new ArrayList<>();

    protected AbstractHttpRequest(T config, ModelItem parent, String iconPath) {
        super(config, parent, iconPath);
        for (AttachmentConfig attachmentConfig : getAttachmentConfigs()) {
            attachments.add(new RequestFileAttachment(attachmentConfig));
        }
    }

    @Override
    public abstract String getEndpoint();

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

    protected abstract List<AttachmentConfig> getAttachmentConfigs();

    protected abstract AttachmentConfig addNewAttachmentConfig();

    protected abstract void removeAttachmentConfig(int index);

    public RequestFileAttachment[] getAttachments() {
        return attachments.toArray(new RequestFileAttachment[0]);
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
}
