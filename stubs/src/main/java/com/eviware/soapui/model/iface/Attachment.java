// Stand-in for the host platform's message attachment: its encodings and its size.
package com.eviware.soapui.model.iface;

public interface Attachment {
    enum AttachmentEncoding {
        BASE64, HEX, NONE
    }

    /**
     * The size of the attached content in bytes.
     */
    long getSize();
}
