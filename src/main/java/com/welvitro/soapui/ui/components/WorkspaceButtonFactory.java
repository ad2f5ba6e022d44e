/*
 * Static helpers build a titled label and several project buttons for a workspace. Each button's
 * action looks up a named action in the global action registry at click time, not at build time,
 * and performs it with the workspace as target. The second argument is null for every button
 * except the sample-import one, which passes a project path.
 */
package com.welvitro.soapui.ui.components;

import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.support.icons.ImagePath;
import com.welvitro.ready.core.Registries;
import com.welvitro.ready.ui.components.designkit.buttons.SBButtonBuilder;
import com.welvitro.ready.ui.components.designkit.labels.LabelSize;
import com.welvitro.ready.ui.components.designkit.labels.SBLabel;
import com.welvitro.ready.ui.components.designkit.labels.SBLabelFactory;
import com.welvitro.ready.ui.style.GlobalStyles;

import java.awt.Color;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;

public class WorkspaceButtonFactory {

    private static final String CREATE_EMPTY_PROJECT_BUTTON_TEXT = "Create Empty Project";
    private static final String CREATE_PROJECT_VIA_INTEGRATION_TEXT = "Create Project via Integration";
    private static final String IMPORT_PROJECT_BUTTON_TEXT = "Import Project";
    private static final String ADD_SAMPLE_PROJECT_LABEL_TEXT = "Add Sample Project";
    private static final ImagePath NEW_PROJECT_BUTTON_ICON = ImagePath.themed("/add_sienna.svg");
    private static final ImagePath EMPTY_PROJECT_BUTTON_ICON = ImagePath.themed("/new_project_icon.svg");
    /**
     * Used for both the top and bottom rules of the title label.
     */
    private static final Color SEPARATOR_COLOR = GlobalStyles.Common.LIGHT_BORDER_COLOR;

    public static SBLabel createTitleLabel() {
        SBLabel titleLabel = SBLabelFactory.createSemiboldLabel(ADD_SAMPLE_PROJECT_LABEL_TEXT).labelSize(LabelSize.LARGE).build();
        // A 1-pixel line above and below the label, with 5 pixels of padding top and bottom and 12
        // on the left inside those lines.
        titleLabel.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createMatteBorder(1, 0, 1, 0, SEPARATOR_COLOR),
                BorderFactory.createEmptyBorder(5, 12, 5, 0)));
        return titleLabel;
    }

    /**
     * Performs the registry action CreateEmptyProject on the workspace and shares the add icon
     * with the integration button.
     */
    public static JButton createEmptyProjectButton(Workspace workspace) {
        return SBButtonBuilder.createTextButton(CREATE_EMPTY_PROJECT_BUTTON_TEXT, 2)
                .setAction(new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent we) {
                Registries.getActionRegistry().getAction("CreateEmptyProject").perform(workspace, null);
            }
        })
                .setIcon(NEW_PROJECT_BUTTON_ICON)
                .build();
    }

    /**
     * Same shape as the empty-project button, but performs OpenIntegrationDialogAction.
     */
    public static JButton createProjectViaIntegrationButton(Workspace workspace) {
        return SBButtonBuilder.createTextButton(CREATE_PROJECT_VIA_INTEGRATION_TEXT, 2)
                .setAction(new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent we) {
                Registries.getActionRegistry().getAction("OpenIntegrationDialogAction").perform(workspace, null);
            }
        })
                .setIcon(NEW_PROJECT_BUTTON_ICON)
                .build();
    }

    /**
     * Performs ImportWsdlProjectAction and uses the new-project icon rather than the add icon.
     */
    public static JButton createImportProjectButton(Workspace workspace) {
        return SBButtonBuilder.createTextButton(IMPORT_PROJECT_BUTTON_TEXT, 2).setIcon(EMPTY_PROJECT_BUTTON_ICON)
                .setAction(new AbstractAction() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        Registries.getActionRegistry().getAction("ImportWsdlProjectAction").perform(workspace, null);
                    }
                }).build();
    }

    /**
     * The caller supplies the button text; no icon is set, and projectPath is handed unchanged to
     * SampleProjectImportAction as its second argument.
     */
    public static JButton createImportSampleProjectButton(Workspace workspace, String buttonName, String projectPath) {
        return SBButtonBuilder.createTextButton(buttonName, 2).setAction(new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                Registries.getActionRegistry().getAction("SampleProjectImportAction").perform(workspace, projectPath);
            }
        }).build();
    }


}
