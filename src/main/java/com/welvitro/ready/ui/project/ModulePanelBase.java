/*
 * Lays out a project module panel as a single column: a header row, an optional separator, and a
 * content panel that takes the remaining space. The constructor stores the project and
 * runnerMaker, then calls build(), which calls the overridable hooks getLabel, buildHeaderPanel,
 * buildRunnerButton and buildContentPanel. Buttons route clicks back to subclasses through
 * onAddButtonPressed and onDetailsLinkPressed.
 */
package com.welvitro.ready.ui.project;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.support.icons.ImagePath;
import com.welvitro.ready.ui.components.designkit.buttons.SBButton;
import com.welvitro.ready.ui.components.designkit.buttons.SBButtonBuilder;
import com.welvitro.ready.ui.components.designkit.labels.LabelSize;
import com.welvitro.ready.ui.components.designkit.labels.SBLabel;
import com.welvitro.ready.ui.components.designkit.labels.SBLabelFactory;
import com.welvitro.ready.ui.style.GlobalStyles;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.Optional;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import net.miginfocom.swing.MigLayout;

public abstract class ModulePanelBase extends SBPanel {
    private static final String DETAILS_LINK_TEXT = "Navigate to %s";
    private final WsdlProjectPro project;
    protected final TestRunnerTriggerActions runnerMaker;
    /**
     * Kept after build() so subclasses can add to the header later, as LicensedModulePanel does
     * with its acquire button.
     */
    protected JPanel headerPanel;
    protected static final String HEADER_ACCESSIBLE_LABEL = "Add new %s";

    /**
     * Fields are assigned before build() because the hooks it calls may read runnerMaker or
     * getProject(); fields declared in subclasses are still unset while those hooks run.
     */
    ModulePanelBase(WsdlProjectPro project, TestRunnerTriggerActions runnerMaker) {
        this.project = project;
        this.runnerMaker = runnerMaker;
        build();
    }

    private void build() {
        // One column with 15-pixel side insets; wrap puts header, separator and content on
        // separate rows, and push, grow gives the content the remaining height.
        setLayout(new MigLayout("wrap", "15[grow, fill]15", "10[]15"));
        headerPanel = buildHeaderPanel();
        add(headerPanel);
        addSeparator();
        add(buildContentPanel(), "push, grow");
    }

    /**
     * Adds nothing by default; an override places its component between the header and the
     * content.
     */
    protected void addSeparator() {
    }

    protected JPanel buildHeaderPanel() {
        var headerPanel = new SBPanel(new MigLayout("", "0[]10[]10[]0", "0[]0"));
        var addButton = buildAddButton(getLabel());
        headerPanel.add(addButton, "gaptop 5");

        headerPanel.add(buildDetailsLink(), "gaptop 5");
        buildRunnerButton().ifPresent(runnerButton -> headerPanel.add(runnerButton, "gaptop 5"));
        return headerPanel;
    }

    /**
     * The text is used as the tooltip and in the accessible name, so "Performance Tests" gives
     * "Add new Performance Tests"; the LEFT text position puts the chevron icon after the text.
     */
    protected JButton buildAddButton(String accessibleText) {
        var addButton = SBButtonBuilder.createPrimaryButton()
            .setIcon(ImagePath.widget("/chevron-down.svg"))
            .setText("Add")
            .setTooltipText(accessibleText)
            .setAccessibleName(String.format(HEADER_ACCESSIBLE_LABEL, accessibleText))
            .setAction(new AddButtonAction())
            .build();
        addButton.setHorizontalTextPosition(SwingConstants.LEFT);
        return addButton;
    }

    private class AddButtonAction extends AbstractAction {

        @Override
        public void actionPerformed(ActionEvent e) {
            ModulePanelBase.this.onAddButtonPressed();
        }
    }

    protected abstract JComponent buildContentPanel();

    protected SBLabel buildHeaderLabel() {
        var label = SBLabelFactory.createSemiboldLabel(getLabel())
            .labelSize(LabelSize.H5)
            .build();
        label.setForeground(GlobalStyles.ProjectInfoPanel.MODULE_PANEL_LABEL_TEXT_COLOR);
        return label;
    }

    /**
     * Text is "Navigate to " plus the label, such as "Navigate to Performance Tests".
     */
    protected Component buildDetailsLink() {
        var button = SBButtonBuilder.createSecondaryButton()
            .setAction(detailsLinkAction)
            .setText(getDetailLinkText())
            .build();
        return button;
    }

    /**
     * Empty by default, so the header gets no runner button.
     */
    protected Optional<SBButton> buildRunnerButton() {
        return Optional.empty();
    }

    /**
     * Field initializers run before the constructor body, so this action already exists when
     * build() calls buildDetailsLink().
     */
    private final Action detailsLinkAction = new AbstractAction() {
        @Override
        public void actionPerformed(ActionEvent e) {
            onDetailsLinkPressed();
        }
    };

    private String getDetailLinkText() {
        return String.format(DETAILS_LINK_TEXT, getLabel());
    }

    protected void fillAddFlyoutMenu(JComponent addFlyoutMenu) {
    }

    protected abstract String getLabel();

    public WsdlProjectPro getProject() {
        return project;
    }

    protected void onAddButtonPressed() {
    }

    protected abstract void onDetailsLinkPressed();
}
