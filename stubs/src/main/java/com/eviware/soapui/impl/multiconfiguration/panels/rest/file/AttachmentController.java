// Stand-in for the host platform's control of the one file attached to a REST step's request.
package com.eviware.soapui.impl.multiconfiguration.panels.rest.file;

import com.eviware.soapui.impl.wsdl.support.RequestFileAttachment;

import java.io.File;
import java.io.IOException;

public interface AttachmentController {
    boolean isRequestContainsAttachments();

    /**
     * The attached file; null when there is none.
     */
    RequestFileAttachment getFileAttachment();

    void addFile(File file) throws IOException;

    void removeFile();
}
