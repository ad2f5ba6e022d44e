/*
 * A tooltip whose content comes from its child components: setTipText ignores new text, so
 * whatever was built at construction stays. The no-argument constructor adds nothing, leaving
 * subclasses to build the content.
 */
package com.welvitro.ready.ui.style.links;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JToolTip;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

public class UnchangeableToolTip extends JToolTip {

    public UnchangeableToolTip() {
    }

    public UnchangeableToolTip(String toolTipText) {
        setLayout(new BorderLayout());
        add(new JLabel(toolTipText), BorderLayout.CENTER);

        setBackground(ToolTipStyles.getToolTipBackground());
        setBorder(new CompoundBorder(ToolTipStyles.getToolTipBorder(), new EmptyBorder(0, 2, 0, 2)));
    }

    @Override
    public void setTipText(String tipText) {
    }

}
