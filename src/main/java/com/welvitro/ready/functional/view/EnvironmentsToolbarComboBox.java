/*
 * Provides the toolbar's environment selector: a fixed-size combo box inside a panel, positioned
 * by ENVIRONMENTS_INDEX. Both handlers receive each ModelItemSelectionMessage from the event bus.
 * One hides the panel while a workspace is selected. The other resolves the selected item's
 * project and attaches combo-box and project listeners to it. Those listeners are rebuilt only
 * when the project's id or path changes or the message forces it. release detaches every listener
 * and empties the box, and it runs before each rebuild and whenever the selection has no project.
 */
package com.welvitro.ready.functional.view;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.support.PathUtils;
import com.eviware.soapui.model.environment.EnvironmentChangeListener;
import com.eviware.soapui.model.environment.EnvironmentComboBoxListener;
import com.eviware.soapui.model.support.EnvironmentComboBoxHolder;
import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.core.EventBus;
import com.welvitro.ready.core.Logging;
import com.welvitro.ready.core.event.ModelItemSelectionMessage;
import com.welvitro.ready.core.utils.TargetProviderUtil;
import com.welvitro.ready.ui.components.designkit.combobox.SBComboBox;
import com.welvitro.ready.ui.components.designkit.combobox.SBComboBoxFactory;
import com.welvitro.ready.ui.toolbar.ToolbarItem;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.swing.JComponent;
import javax.swing.JPanel;

import net.engio.mbassy.listener.Handler;

public class EnvironmentsToolbarComboBox implements ToolbarItem {

    public static final int ENVIRONMENTS_INDEX = 4;

    public static final String ENVIRONMENTS_TOOLBAR_COMBOBOX_NAME  = "EnvironmentsComboBox";

    private SBComboBox<String> envComboBox;

    private EnvironmentComboBoxHolder comboBoxHolder;
    private EnvironmentComboBoxListener environmentListener;
    private EnvironmentChangeListener projectListener;
    private EnvironmentsComboBoxItemListener environmentsComboBoxItemListener;
    /**
     * This is the project whose listeners are currently attached, and it also serves as the
     * previous project in the identity check. It is null when nothing is bound.
     */
    private WsdlProjectPro currentProject;
    private JPanel wrapperPanel;

    public EnvironmentsToolbarComboBox() {
        EventBus.getEventBus().register(this);
        prepareComponent();
    }

    private void prepareComponent() {
        wrapperPanel = new SBPanel(new FlowLayout(FlowLayout.CENTER, 5, 4));
        wrapperPanel.setOpaque(false);

        // add combo box
        envComboBox = SBComboBoxFactory.small().accessibleName(ENVIRONMENTS_TOOLBAR_COMBOBOX_NAME).build();
        envComboBox.setToolTipText("Selects an Environment");

        int height = envComboBox.getPreferredSize().height;
        // Only the width is fixed, at 190 on Mac and 175 elsewhere. Giving the same size as
        // preferred, minimum and maximum stops the layout from stretching or shrinking the box.
        Dimension preferredSize = UISupport.isMac() ? new Dimension(190, height) : new Dimension(175, height);
        envComboBox.setPreferredSize(preferredSize);
        envComboBox.setMinimumSize(preferredSize);
        envComboBox.setMaximumSize(preferredSize);

        wrapperPanel.add(envComboBox);
    }

    @Handler
    public void handleSelectNavigatorNodeMessage(ModelItemSelectionMessage message) {
        // Any selection other than a workspace, including one without a project, shows the panel
        // again.
        wrapperPanel.setVisible(!(message.getItemSelected() instanceof Workspace));
    }

    @Handler
    public void updateComboBox(ModelItemSelectionMessage selectionMessage) {
        WsdlProjectPro project = TargetProviderUtil.getModelItemForType(selectionMessage.getItemSelected(), WsdlProjectPro.class);

        // The selection has no project, so the box is cleared and disabled.
        if (project == null) {
            release();
            return;
        }

        // Rebuilding only on a project change keeps the items and listeners intact while the user
        // moves between items of the same project.
        if (!isSameProjectAsPreviousOne(project) || selectionMessage.shouldForceSelect()) {
            rebuild(project);
        }

        // This runs even without a rebuild, so the enabled state always follows whether the
        // selected project is open.
        envComboBox.setEnabled(project.isOpen());
    }

    /**
     * @param project selected project
     * @return true if we have the same path and ids
     */
    private boolean isSameProjectAsPreviousOne(WsdlProjectPro project) {
        // A null id is treated as "", so two projects without ids pass this check and are then
        // compared by path.
        String currentId = project.getId() == null ? "" : project.getId();
        String previousId = getPreviousProjectId() == null ? "" : getPreviousProjectId();

        if (!currentId.equals(previousId)) {
            return false;
        }

        String projectPath = project.getPath();
        String previousProjectPath = getPreviousProjectPath();

        boolean isProjectByHttp = PathUtils.isHttpPath(projectPath);
        boolean isPreviousProjectPathByHttp = PathUtils.isHttpPath(previousProjectPath);

        // Two HTTP paths are compared as parsed URIs. A parse failure is logged and counts as a
        // different project, which causes a rebuild.
        if (isProjectByHttp && isPreviousProjectPathByHttp) {
            try {
                URI currentUri = projectPath == null ? new URI("") : new URI(projectPath);
                URI previousUri = previousProjectPath == null ? new URI("") : new URI(previousProjectPath);
                return currentUri.equals(previousUri);
            } catch (URISyntaxException e) {
                Logging.getErrorLog().error(e);
                return false;
            }
        } else if (isProjectByHttp || isPreviousProjectPathByHttp) {
            // a URL and a file path are never treated as the same project
            return false;
        } else {
            Path currentPath = Paths.get(projectPath == null ? "" : projectPath);
            Path previousPath = Paths.get(previousProjectPath == null ? "" : previousProjectPath);
            // File paths are compared element by element without being resolved. For example,
            // "a/../b" and "b" count as different projects.
            return (currentPath.compareTo(previousPath) == 0);
        }
    }

    private String getPreviousProjectPath() {
        if (currentProject == null) {
            return null;
        }
        return currentProject.getPath();
    }

    private String getPreviousProjectId() {
        if (currentProject == null) {
            return null;
        }

        return currentProject.getId();
    }

    private void rebuild(WsdlProjectPro selectedProject) {
        // release nulls currentProject and disables the box, so the enable and the assignment have
        // to come after it.
        release();
        envComboBox.setEnabled(true);
        currentProject = selectedProject;
        buildListeners(selectedProject);
    }

    private void buildListeners(WsdlProjectPro selectedProject) {
        // build environment list
        comboBoxHolder = new EnvironmentComboBoxHolder(selectedProject, envComboBox);
        comboBoxHolder.updateComboBox();

        // add environment listener
        environmentListener = new EnvironmentComboBoxListener(selectedProject);
        envComboBox.addActionListener(environmentListener);

        environmentsComboBoxItemListener = new EnvironmentsComboBoxItemListener(envComboBox);
        envComboBox.addItemListener(environmentsComboBoxItemListener);

        // add project listener
        projectListener = new EnvironmentChangeListener(selectedProject, comboBoxHolder);
        // The project listener shares the holder, so environment changes inside the project can
        // refresh the list.
        selectedProject.addProjectListener(projectListener);
    }

    /**
     * Every step is null-checked, so release can run repeatedly or with nothing bound. The
     * listeners are removed before removeAllItems, so clearing the items triggers none of them.
     */
    private void release() {
        if (comboBoxHolder != null) {
            comboBoxHolder.release();
            comboBoxHolder = null;
        }

        if (environmentsComboBoxItemListener != null) {
            envComboBox.removeItemListener(environmentsComboBoxItemListener);
            environmentsComboBoxItemListener = null;
        }

        if (environmentListener != null) {
            envComboBox.removeActionListener(environmentListener);
            environmentListener.release();
            environmentListener = null;
        }

        // The project listener is detached only while a project is still recorded, because it was
        // added to that project.
        if (currentProject != null && projectListener != null) {
            currentProject.removeProjectListener(projectListener);
            projectListener = null;
        }

        currentProject = null;
        envComboBox.removeAllItems();
        envComboBox.setEnabled(false);
    }

    @Override
    public JComponent getComponent() {
        return wrapperPanel;
    }

    @Override
    public int getToolbarIndex() {
        return ENVIRONMENTS_INDEX;
    }

    @Override
    public boolean needsMargin() {
        return true;
    }
}
