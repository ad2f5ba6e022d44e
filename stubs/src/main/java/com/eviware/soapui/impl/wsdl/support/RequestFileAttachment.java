// Stand-in for the host platform's file attached to a request: its name, path, content type and size.
package com.eviware.soapui.impl.wsdl.support;

import com.eviware.soapui.config.AttachmentConfig;

public class RequestFileAttachment {
    private final AttachmentConfig config;

    public RequestFileAttachment(AttachmentConfig config) {
        this.config = config;
    }

    public String getName() {
        return config.getName();
    }

    public String getUrl() {
        return config.getUrl();
    }

    public String getContentType() {
        return config.getContentType();
    }

    public long getSize() {
        return config.getSize();
    }
}
