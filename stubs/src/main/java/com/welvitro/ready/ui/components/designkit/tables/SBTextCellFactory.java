// Stand-in for the design kit's factory of table text cells.
package com.welvitro.ready.ui.components.designkit.tables;

public class SBTextCellFactory {
    public static Builder createTextCell() {
        return new Builder();
    }

    public static class Builder {
        public SBTextCell build() {
            return new SBTextCell();
        }
    }
}
