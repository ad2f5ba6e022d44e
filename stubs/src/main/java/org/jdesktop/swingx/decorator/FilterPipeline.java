// Stand-in for the filter pipeline of older SwingX releases: filters that a row must all pass.
package org.jdesktop.swingx.decorator;

public class FilterPipeline {
    private final Filter[] filters;

    public FilterPipeline(Filter[] filters) {
        this.filters = filters.clone();
    }

    public Filter[] getFilters() {
        return filters.clone();
    }

    public void setChangeListener(Runnable listener) {
        for (Filter filter : filters) {
            filter.setChangeListener(listener);
        }
    }
}
