// Stand-in for the host platform's coverage of one line of a message: an element line, with its attributes as
// segments.
package com.eviware.soapui.impl.coverage;

import java.util.Collection;

public class LineCoverage {
    private final boolean covered;
    private final boolean assertionCovered;
    private final Collection<LineSegmentCoverage> segments;

    public LineCoverage(boolean covered, boolean assertionCovered, Collection<LineSegmentCoverage> segments) {
        this.covered = covered;
        this.assertionCovered = assertionCovered;
        this.segments = segments;
    }

    public boolean isCovered() {
        return covered;
    }

    public boolean isAssertionCovered() {
        return assertionCovered;
    }

    public Collection<LineSegmentCoverage> getSegments() {
        return segments;
    }
}
