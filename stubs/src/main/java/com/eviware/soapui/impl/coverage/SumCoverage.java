// Stand-in for the host platform's coverage of an item made of parts: the sum of its parts' coverage.
package com.eviware.soapui.impl.coverage;

import com.eviware.soapui.model.ModelItem;

import java.util.List;
import java.util.function.ToIntFunction;

public abstract class SumCoverage<T extends ModelItem> implements Coverage {
    private final T modelItem;
    private final CoverageElementType type;

    protected SumCoverage(T modelItem, CoverageElementType type) {
        this.modelItem = modelItem;
        this.type = type;
    }

    protected abstract List<? extends Coverage> getParts();

    private int sum(ToIntFunction<Coverage> count) {
        return getParts().stream().mapToInt(count).sum();
    }

    @Override
    public int getElementCount() {
        return sum(Coverage::getElementCount);
    }

    @Override
    public int getCoverageCount() {
        return sum(Coverage::getCoverageCount);
    }

    @Override
    public int getAssertionCoverageCount() {
        return sum(Coverage::getAssertionCoverageCount);
    }

    @Override
    public T getModelItem() {
        return modelItem;
    }

    @Override
    public CoverageElementType getType() {
        return type;
    }
}
