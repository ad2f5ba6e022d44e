// Stand-in for the host platform's row of a coverage report: an item with its element, covered and
// assertion-covered counts.
package com.eviware.soapui.impl.coverage.report;

import com.eviware.soapui.impl.coverage.CoverageElementType;
import com.eviware.soapui.model.ModelItem;

import java.math.BigInteger;

public class CoverageData {
    private final String name;
    private final int elements;
    private final int coverage;
    private final int assertionCoverage;
    private final ModelItem modelItem;
    private final CoverageElementType type;

    public CoverageData(String name, BigInteger elements, BigInteger coverage, BigInteger assertionCoverage,
            ModelItem modelItem, CoverageElementType type) {
        this.name = name;
        this.elements = elements.intValue();
        this.coverage = coverage.intValue();
        this.assertionCoverage = assertionCoverage.intValue();
        this.modelItem = modelItem;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public int getElements() {
        return elements;
    }

    public int getCoverage() {
        return coverage;
    }

    public int getAssertionCoverage() {
        return assertionCoverage;
    }

    public ModelItem getModelItem() {
        return modelItem;
    }

    public CoverageElementType getType() {
        return type;
    }
}
