/*
 * Pins how `ResponseBuilder.buildResponse` shortens text. A 13-character response with limit 10
 * keeps 7 characters plus "...", 10 in total. A response of exactly 10 characters is unchanged. A
 * missing supplier and a supplier returning null both give "".
 */
package com.eviware.soapui.security.ui;

import com.eviware.soapui.security.ScanRequestResponse;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class ResponseBuilderTest {

    @Test
    void longResponsesAreCutToTheLengthWithAnEllipsis() {
        assertEquals("abcdefg...", ResponseBuilder.buildResponse(new ScanRequestResponse(() -> "abcdefghijklm"), 10));
        assertEquals("abcdefghij", ResponseBuilder.buildResponse(new ScanRequestResponse(() -> "abcdefghij"), 10));
        assertEquals("", ResponseBuilder.buildResponse(new ScanRequestResponse(null)));
        assertEquals("", ResponseBuilder.buildResponse(new ScanRequestResponse(() -> null)));
    }
}
