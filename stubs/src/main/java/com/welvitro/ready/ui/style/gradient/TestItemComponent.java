// Stand-in for the host platform's contract of a transaction log component: the item it shows and whether it shows a
// difference to a baseline run.
package com.welvitro.ready.ui.style.gradient;

public interface TestItemComponent {
    Object getAssociatedItem();

    boolean isDiff();
}
