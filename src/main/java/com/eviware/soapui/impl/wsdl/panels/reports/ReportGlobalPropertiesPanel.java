/*
 * Shows the project's report global properties in an editable property table, with a "Default"
 * button beneath it. The constructor wraps the project in one ReportGlobalProperties object, and
 * the table and the button's action share it, so Default resets the same values the table edits.
 * release and reset only touch the table, which init creates during construction.
 */
package com.eviware.soapui.impl.wsdl.panels.reports;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.panels.teststeps.support.PropertyHolderTable;
import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.support.icons.ImagePath;
import com.welvitro.ready.ui.components.designkit.buttons.SBButton;
import com.welvitro.ready.ui.components.designkit.buttons.SBButtonBuilder;
import com.welvitro.ready.ui.style.GlobalStyles;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;

import net.miginfocom.swing.MigLayout;

public class ReportGlobalPropertiesPanel extends SBPanel {

    private ReportGlobalProperties reportGlobalProperties;
    private PropertyHolderTable pht;

    public ReportGlobalPropertiesPanel(WsdlProjectPro project) {
        super(new BorderLayout());

        // Created before init because the table built there reads from this object.
        this.reportGlobalProperties = new ReportGlobalProperties(project);

        // A 1-pixel matte line on the left, right and bottom but not the top, with 16 pixels of
        // padding inside on every side.
        setBorder(
                BorderFactory.createCompoundBorder(
                        BorderFactory.createMatteBorder(0, 1, 1, 1, GlobalStyles.defaultBorderColor()),
                        BorderFactory.createEmptyBorder(16, 16, 16, 16)
                        )
                );

        init();
    }

    private void init() {
        pht = new PropertyHolderTable(reportGlobalProperties);
        ReportingPanelTools.setToobarStyle(pht.getToolbar());
        add(pht, BorderLayout.CENTER);

        // Leaves a 16-pixel gap above a 32-pixel button row and none below; "push" after the
        // single column keeps the button at the left edge.
        SBPanel toolbar = new SBPanel(new MigLayout("fillx", "0[]push", "16[32px]0"));
        SBButton defaultButton = SBButtonBuilder
                                 .createOutlineIconButton(new ApplyAction())
                                 .setText("Default")
                                 .build();
        toolbar.add(defaultButton);
        add(toolbar, BorderLayout.SOUTH);
    }

    private class ApplyAction extends AbstractAction {

        public ApplyAction() {
            putValue(SMALL_ICON, ImagePath.themed("/report.svg"));
            putValue(SHORT_DESCRIPTION, "Default");
        }

        public void actionPerformed(ActionEvent e) {
            reportGlobalProperties.setDefault();
        }
    }

    public void release() {
        pht.release();
    }

    public void reset() {
        pht.getPropertiesTable().clearSelection();
    }
}
