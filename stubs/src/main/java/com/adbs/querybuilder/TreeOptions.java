// Stand-in for the query-builder component's options of its trees: icons and what they show, set in batches.
package com.adbs.querybuilder;

import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;

abstract class TreeOptions {
    protected final Map<String, Icon> icons = new HashMap<>();
    private int updateDepth;

    public void beginUpdate() {
        updateDepth++;
    }

    public void endUpdate() {
        updateDepth--;
    }
}
