// Stand-in for the host platform's coverage of a request or response message of an operation; the messages of
// this build carry no attachments.
package com.eviware.soapui.impl.coverage;

import com.eviware.soapui.model.iface.Operation;

public class MessageCoverage extends XmlDocumentCoverage {
    public MessageCoverage(Operation operation, ProjectCoverage projectCoverage, String defaultMessage,
            CoverageElementType type) {
        super(operation, projectCoverage, defaultMessage, type);
    }

    /**
     * The coverage of the message's headers and body; the part name narrows it to one part, null gives all.
     */
    public Coverage getHeadersAndBodyCoverage(String part) {
        return this;
    }

    /**
     * Null: no message of this build has attachments.
     */
    public Coverage getAttachmentsCoverage(String part) {
        return null;
    }

    public String getAttachmentsText() {
        return "";
    }
}
