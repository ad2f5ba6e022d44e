// Stand-in for the row filter of older SwingX releases (the served SwingX filters with RowFilter instead): a test
// on the values of one column.
package org.jdesktop.swingx.decorator;

public abstract class Filter {
    private final int columnIndex;
    private Runnable changeListener;

    protected Filter(int columnIndex) {
        this.columnIndex = columnIndex;
    }

    public int getColumnIndex() {
        return columnIndex;
    }

    public abstract boolean accepts(Object value);

    void setChangeListener(Runnable changeListener) {
        this.changeListener = changeListener;
    }

    protected void fireFilterChanged() {
        if (changeListener != null) {
            changeListener.run();
        }
    }
}
