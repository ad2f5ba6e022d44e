// Stand-in for the host platform's base of simple version-control dialogs: a description and sections in a fixed
// order, OK and Cancel.
package com.eviware.soapui.plugins.vcs.dialogs;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.plugins.vcs.VcsIntegration;
import com.eviware.soapui.plugins.vcs.VcsUtils;
import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.ui.common.dialog.ReadyApiBaseDialog;
import com.welvitro.ready.ui.components.designkit.buttons.SBButtonBuilder;
import com.welvitro.readyapi.integrations.vcs.git.GitIntegration;

import java.awt.Dimension;
import java.util.EnumMap;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public abstract class VcsSimpleDialog extends ReadyApiBaseDialog {
    protected enum SortingOrder {
        DESCRIPTION, BRANCH_LIST
    }

    protected final VcsIntegration vcsIntegration = GitIntegration.INSTANCE;
    protected WsdlProjectPro project;
    private final String description;
    private final String okButtonName;
    private final boolean withCancelButton;

    protected VcsSimpleDialog(WsdlProjectPro project, String title, String description, String okButtonName,
                              boolean withCancelButton) {
        super(title, new Dimension(500, 400));
        this.project = project;
        this.description = description;
        this.okButtonName = okButtonName == null ? "OK" : okButtonName;
        this.withCancelButton = withCancelButton;
    }

    protected EnumMap<SortingOrder, JPanel> getDialogSections() {
        EnumMap<SortingOrder, JPanel> sections = new EnumMap<>(SortingOrder.class);
        JPanel descriptionPanel = new SBPanel(new MigLayout("", "8[grow,fill]8", "8[]8"));
        descriptionPanel.add(new JLabel(description));
        sections.put(SortingOrder.DESCRIPTION, descriptionPanel);
        return sections;
    }

    /**
     * The panel's name is the section it fills.
     */
    protected void putPanelAccordingToOrder(EnumMap<SortingOrder, JPanel> sections, JPanel panel) {
        sections.put(SortingOrder.valueOf(panel.getName()), panel);
    }

    @Override
    public JComponent buildContent() {
        JPanel content = new SBPanel(new MigLayout("wrap", "0[grow,fill]0", "0[]0[grow,fill]0"));
        getDialogSections().values().forEach(content::add);
        addButton(SBButtonBuilder.createPrimaryButton().setAction(new DefaultOkButtonAction(this, okButtonName)).build());
        if (withCancelButton) {
            addCancelButton();
        }
        return content;
    }

    protected void reloadProject() {
        WsdlProjectPro reloaded = VcsUtils.reloadProject(project);
        if (reloaded != null) {
            project = reloaded;
        }
    }
}
