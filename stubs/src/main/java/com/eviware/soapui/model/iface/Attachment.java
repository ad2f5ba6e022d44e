// Stand-in for the host platform's message attachment; only its encodings are used.
package com.eviware.soapui.model.iface;

public interface Attachment {
    enum AttachmentEncoding {
        BASE64, HEX, NONE
    }
}
