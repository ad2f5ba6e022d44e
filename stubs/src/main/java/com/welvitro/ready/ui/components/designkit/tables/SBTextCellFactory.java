// Stand-in for the host platform's factory of design-kit table cell editors.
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
