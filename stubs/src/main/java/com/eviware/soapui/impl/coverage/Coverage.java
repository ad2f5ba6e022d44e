// Stand-in for the host platform's coverage of one item: how many of its elements a test run hit, and how many
// of those the run also checked with passing assertions.
package com.eviware.soapui.impl.coverage;

import com.eviware.soapui.model.ModelItem;

public interface Coverage {
    int getElementCount();

    int getCoverageCount();

    int getAssertionCoverageCount();

    ModelItem getModelItem();

    CoverageElementType getType();

    /**
     * The coverage of each line of the item's message; null when the item has no message.
     */
    default LineCoverage[] getLineCoverage() {
        return null;
    }
}
