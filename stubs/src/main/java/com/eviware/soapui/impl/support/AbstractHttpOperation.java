// Stand-in for the host platform's operation of an HTTP-style interface.
package com.eviware.soapui.impl.support;

import com.eviware.soapui.model.iface.Attachment;
import com.eviware.soapui.model.iface.Operation;

public interface AbstractHttpOperation extends Operation {
    Attachment.AttachmentEncoding getAttachmentEncoding(String part, boolean isRequest);

    @Override
    AbstractInterface<?, ? extends AbstractHttpOperation> getInterface();

    void moveRequest(int ix, int offset);
}
