/*
 * Checks that CompleteHttpStatus renders each code with its reason phrase or a placeholder, and
 * that two statuses with the same code are equal.
 */
package com.eviware.soapui.impl;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class CompleteHttpStatusTest {
    @Test
    void statusShowsItsReasonPhraseOrAPlaceholderAndEqualsByCode() {
        assertEquals("404 - Not Found", CompleteHttpStatus.from(404).toString());
        // 299 has no reason phrase, so the text falls back to the placeholder.
        assertEquals("299 - No description for this code", CompleteHttpStatus.from(299).toString());
        // These are equal although their texts differ, so equality goes by the code alone.
        assertEquals(CompleteHttpStatus.from(201), new CompleteHttpStatus(201, "Made"));
    }
}
