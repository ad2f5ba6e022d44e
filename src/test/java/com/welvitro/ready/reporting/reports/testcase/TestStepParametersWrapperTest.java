/*
 * Checks that addParameter keeps a parameter only when its name is not null and its value is not
 * blank, and answers false when it refuses one.
 */
package com.welvitro.ready.reporting.reports.testcase;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class TestStepParametersWrapperTest {
    @Test
    void onlyParametersWithANameAndAValueAreKept() {
        TestStepParametersWrapper step = new TestStepParametersWrapper("/rest_request_step.svg", "List pets");

        assertTrue(step.addParameter("limit", "10"));
        // A value of a single space counts as blank.
        assertFalse(step.addParameter("page", " "));
        assertFalse(step.addParameter(null, "2"));

        assertEquals(1, step.getParameters().size());
        assertEquals("limit", step.getParameters().get(0).getKey());
    }
}
