/*
 * Tests that stringsEqual compares two payloads after removing the parts selected by XPath,
 * JSONPath or regular-expression filters, so payloads differing only in those parts compare equal.
 */
package com.welvitro.ready.contentfilter;

import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ContentFiltersTest {

    @Test
    void responsesThatDifferOnlyInFilteredPartsCompareEqual() {
        // The union selects both the created attribute and the id element of each order.
        ContentFilter timestamp = ContentFilters.createFilter(ContentFilterType.XPATH, "//order/@created | //order/id");
        assertTrue(ContentFilters.stringsEqual(
                "<orders><order created=\"10:01\"><id>17</id><item>pen</item></order></orders>",
                "<orders><order created=\"10:05\"><id>18</id><item>pen</item></order></orders>", List.of(timestamp)));
        // The item text lies outside both selections, so the difference remains.
        assertFalse(ContentFilters.stringsEqual(
                "<orders><order created=\"10:01\"><id>17</id><item>pen</item></order></orders>",
                "<orders><order created=\"10:05\"><id>18</id><item>ink</item></order></orders>", List.of(timestamp)));

        // Removes each pet's id, leaving the names to compare.
        ContentFilter ids = ContentFilters.createFilter(ContentFilterType.JSONPATH, "$.pets[*].id");
        assertTrue(ContentFilters.stringsEqual("{\"pets\":[{\"id\":1,\"name\":\"Rex\"},{\"id\":2,\"name\":\"Tom\"}]}",
                "{\"pets\":[{\"id\":7,\"name\":\"Rex\"},{\"id\":8,\"name\":\"Tom\"}]}", List.of(ids)));
        // Ids are filtered but the names Rex and Max still differ.
        assertFalse(ContentFilters.stringsEqual("{\"pets\":[{\"id\":1,\"name\":\"Rex\"}]}",
                "{\"pets\":[{\"id\":7,\"name\":\"Max\"}]}", List.of(ids)));
        // a path that selects nothing leaves the documents to compare as they are
        assertFalse(ContentFilters.stringsEqual("{\"a\":1}", "{\"a\":2}",
                List.of(ContentFilters.createFilter(ContentFilterType.JSONPATH, "$.b"))));

        // filters run one after the other; content a filter cannot read passes unchanged
        ContentFilter dates = ContentFilters.createFilter(ContentFilterType.REGEXP, "\\d{4}-\\d{2}-\\d{2}");
        // The text is neither XML nor JSON, so the first two filters leave it as is and only the
        // date pattern strips both dates; "$x" is literal text on both sides.
        assertTrue(ContentFilters.stringsEqual("Sent 2026-12-17 by $x", "Sent 2025-01-02 by $x", List.of(ids, timestamp, dates)));
        // Two nulls compare equal, while null and an empty string do not.
        assertTrue(ContentFilters.stringsEqual(null, null, List.of(dates)));
        assertFalse(ContentFilters.stringsEqual(null, "", List.of(dates)));
        // A null filter type throws NullPointerException.
        assertThrows(NullPointerException.class, () -> ContentFilters.createFilter(null, "x"));
    }
}
