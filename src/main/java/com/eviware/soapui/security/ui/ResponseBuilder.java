/*
 * Turns a scan's response into display text, clipped to a maximum length with an ellipsis.
 */
package com.eviware.soapui.security.ui;

import com.eviware.soapui.model.iface.Response;
import com.eviware.soapui.security.ScanRequestResponse;

public class ResponseBuilder {

    public static final int DEFAULT_LENGTH = 1024;

    public static String buildResponse(ScanRequestResponse scanRequestResponse, int length) {
        Response response = scanRequestResponse.getResponse();
        // A missing response or missing content gives an empty string instead of failing.
        if(response == null || response.getContentAsString() == null){
            return "";
        }

        // Clipped output is exactly length characters long: with length 1024 and 2000 characters
        // of content, the first 1021 characters are followed by "...". When clipping happens,
        // length must be at least 3.
        if(response.getContentAsString().length() > length){
            return response.getContentAsString().substring(0, length - 3) + "...";
        }

        return response.getContentAsString();
    }

    public static String buildResponse(ScanRequestResponse scanRequestResponse){
        return buildResponse(scanRequestResponse, DEFAULT_LENGTH);
    }

}
