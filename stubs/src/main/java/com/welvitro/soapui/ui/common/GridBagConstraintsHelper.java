// Stand-in for the host platform's fluent grid-bag constraints that lay components out row by row.
package com.welvitro.soapui.ui.common;

import java.awt.Container;
import java.awt.GridBagConstraints;

import javax.swing.Box;

public class GridBagConstraintsHelper extends GridBagConstraints {
    public GridBagConstraintsHelper() {
        gridx = 0;
        gridy = 0;
    }

    public GridBagConstraintsHelper fillHorizontally() {
        fill = HORIZONTAL;
        return this;
    }

    public GridBagConstraintsHelper setAnchor(int anchor) {
        this.anchor = anchor;
        return this;
    }

    public GridBagConstraintsHelper setWeights(float weightX, float weightY) {
        weightx = weightX;
        weighty = weightY;
        return this;
    }

    public GridBagConstraintsHelper nextRow() {
        gridy++;
        return this;
    }

    /**
     * Adds a gap of the given height below the current row.
     */
    public void insertEmptyRow(Container container, int height) {
        nextRow();
        container.add(Box.createVerticalStrut(height), this);
    }
}
