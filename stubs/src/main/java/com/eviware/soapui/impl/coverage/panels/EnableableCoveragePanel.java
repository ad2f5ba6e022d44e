// Stand-in for the host platform's coverage panel with an on/off switch; coverage is licensed, and the stand-in
// licence manager never grants it, so the panel only says that coverage is off.
package com.eviware.soapui.impl.coverage.panels;

import com.eviware.soapui.impl.coverage.ProjectCoverage;
import com.eviware.soapui.support.SBPanel;

import java.awt.BorderLayout;

import javax.swing.JLabel;

public class EnableableCoveragePanel extends SBPanel {
    private final ProjectCoverage coverage;
    private boolean coverageEnabled;

    public EnableableCoveragePanel(Object parent, ProjectCoverage coverage, boolean enabled, String helpUrl,
            String itemType) {
        super(new BorderLayout());
        this.coverage = coverage;
        add(new JLabel(itemType + " coverage is off"), BorderLayout.CENTER);
    }

    public boolean isCoverageEnabled() {
        return coverageEnabled;
    }

    public void showAssertionTable() {
    }

    public void update() {
        repaint();
    }

    public void release() {
    }
}
