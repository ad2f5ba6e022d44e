// Stand-in for the host platform's control of the file attached to an API Connection step's REST request.
package com.eviware.soapui.impl.multiconfiguration.panels.rest.file;

import com.eviware.soapui.impl.multiconfiguration.rest.RestMultiConfigurationTestStep;
import com.eviware.soapui.impl.wsdl.support.RequestFileAttachment;

import java.io.File;
import java.io.IOException;

public class AttachmentControllerImpl implements AttachmentController {
    private final RestMultiConfigurationTestStep testStep;

    public AttachmentControllerImpl(RestMultiConfigurationTestStep testStep) {
        this.testStep = testStep;
    }

    @Override
    public boolean isRequestContainsAttachments() {
        return testStep.getHttpRequest().getAttachments().length > 0;
    }

    @Override
    public RequestFileAttachment getFileAttachment() {
        RequestFileAttachment[] attachments = testStep.getHttpRequest().getAttachments();
        return attachments.length == 0 ? null : attachments[0];
    }

    @Override
    public void addFile(File file) throws IOException {
        testStep.getHttpRequest().attachFile(file);
    }

    @Override
    public void removeFile() {
        RequestFileAttachment attachment = getFileAttachment();
        if (attachment != null) {
            testStep.getHttpRequest().removeAttachment(attachment);
        }
    }
}
