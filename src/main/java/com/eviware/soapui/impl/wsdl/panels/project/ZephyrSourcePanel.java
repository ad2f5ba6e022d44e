/*
 * A Swing panel with three chained combo boxes for project, version and cycle, each filled from a
 * name-to-id map fetched through the REST client. Choosing a project reloads the versions, and
 * choosing a version reloads the cycles. Each selection passes the ids chosen so far to the
 * ZephyrParametersUpdater, with null for the levels below it. Every list starts with an empty row
 * meaning "nothing chosen", and a lower box is disabled while its fetch returns nothing.
 * checkFilling warns about the first unset level, and applyChanges writes the selected names and
 * their ids back to the project.
 */
package com.eviware.soapui.impl.wsdl.panels.project;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.plugins.zephyr.RestClient;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.ui.components.designkit.combobox.SBComboBoxFactory;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.lang3.StringUtils;

class ZephyrSourcePanel extends SBPanel {

    private static final MessageSupport messages = MessageSupport.getMessages(ZephyrSourcePanel.class);

    /**
     * First entry of every list; StringUtils.isBlank treats it as unset in both the fill methods
     * and checkFilling.
     */
    private final static String EMPTY_ROW = "";
    private final static String PROJECT_COMBOBOX = "Project Name";
    private final static String VERSION_COMBOBOX = "Version";
    private final static String CYCLE_COMBOBOX = "Cycle";

    private final WsdlProjectPro project;
    private JComboBox projectNamesComboBox;
    private JComboBox versionsComboBox;
    private JComboBox cyclesComboBox;

    private RestClient restClient = RestClient.getInstance();
    /**
     * Name-to-id maps from the latest fetch: the keys are what the combo boxes show, and the
     * values are looked up by the selected name in the handlers and in applyChanges. Each fill
     * method replaces its map outright.
     */
    private Map<String, String> currentProjectsList = Collections.emptyMap();
    private Map<String, String> currentVersionsList = Collections.emptyMap();
    private Map<String, String> currentCyclesList = Collections.emptyMap();

    ZephyrSourcePanel(WsdlProjectPro project, ProjectZephyrConfigurationAction.ZephyrParametersUpdater zephyrUpdater) {
        this.project = project;

        // Six columns in one row, a label then a combo box three times; each combo column grows to
        // fill and has a preferred width of 16%.
        setLayout(new MigLayout("", "7[]8[grow,fill,:16%:]10[]8[grow,fill,:16%:]10[]8[grow,fill,:16%:]7", "10[]7"));

        add(new JLabel(PROJECT_COMBOBOX + ":"));
        this.projectNamesComboBox = SBComboBoxFactory.medium().items(Collections.singletonList(EMPTY_ROW)).accessibleName("ZephyrProject").searchable(true).actionListener(e -> handleProjectSelection(e, zephyrUpdater)).build();
        add(projectNamesComboBox);

        add(new JLabel(VERSION_COMBOBOX + ":"));
        this.versionsComboBox = SBComboBoxFactory.medium().items(Collections.singletonList(EMPTY_ROW)).accessibleName("ZephyrVersion").searchable(true).actionListener(e -> handleVersionSelection(e, zephyrUpdater)).build();
        // Versions and cycles stay disabled until a selection above them loads at least one entry.
        versionsComboBox.setEnabled(false);
        add(versionsComboBox);

        add(new JLabel(CYCLE_COMBOBOX + ":"));
        this.cyclesComboBox = SBComboBoxFactory.medium().items(Collections.singletonList(EMPTY_ROW)).accessibleName("ZephyrCycle").searchable(true).actionListener(e -> handleCycleSelection(e, zephyrUpdater)).build();
        cyclesComboBox.setEnabled(false);
        add(cyclesComboBox);

        // Projects must be loaded before initValues so that the stored project name can match an
        // item in the list.
        fillProjectNamesComboBox(project);
        initValues(project);
    }

    /**
     * Selecting a project refetches its versions; for example, picking the empty row skips the
     * fetch, leaves an empty version map and disables the version box.
     */
    private void handleProjectSelection(ActionEvent e, ProjectZephyrConfigurationAction.ZephyrParametersUpdater zephyrUpdater) {
        String projectName = (String) ((JComboBox) e.getSource()).getSelectedItem();
        fillVersionsComboBox(projectName);
        // A new project invalidates any earlier version and cycle, so both ids are passed as null.
        zephyrUpdater.setZephyrParameters(currentProjectsList.get(projectName), null, null);
    }

    private void handleVersionSelection(ActionEvent e, ProjectZephyrConfigurationAction.ZephyrParametersUpdater zephyrUpdater) {
        String projectName = (String) projectNamesComboBox.getSelectedItem();
        String version = (String) ((JComboBox) e.getSource()).getSelectedItem();
        fillCyclesComboBox(projectName, version);
        // Keeps the project id, updates the version id and resets the cycle id to null because the
        // cycles were just reloaded.
        zephyrUpdater.setZephyrParameters(currentProjectsList.get(projectName), currentVersionsList.get(version), null);
    }

    private void handleCycleSelection(ActionEvent e, ProjectZephyrConfigurationAction.ZephyrParametersUpdater zephyrUpdater) {
        String projectName = (String) projectNamesComboBox.getSelectedItem();
        String version = (String) versionsComboBox.getSelectedItem();
        String cycle = (String) ((JComboBox) e.getSource()).getSelectedItem();
        zephyrUpdater.setZephyrParameters(currentProjectsList.get(projectName), currentVersionsList.get(version), currentCyclesList.get(cycle));
    }

    /**
     * Swaps in a fresh model and keeps the previous selection only if it is still offered; for
     * example, with "v2" selected, new values ["", "v1", "v2"] keep "v2", while ["", "v3"] fall
     * back to the empty row.
     */
    private void updateComboBox(JComboBox<String> comboBox, List<String> values) {
        String selected = (String) comboBox.getSelectedItem();
        ComboBoxModel<String> model = new DefaultComboBoxModel<>(values.toArray(new String[0]));

        if(values.contains(selected)) {
            model.setSelectedItem(selected);
        } else {
            comboBox.getModel().setSelectedItem(EMPTY_ROW);
            model.setSelectedItem(EMPTY_ROW);
        }

        comboBox.setModel(model);
    }

    private List<String> getComboBoxItems(Set<String> values) {
        // The capacity leaves room for the extra empty row; the names follow the map's key
        // iteration order.
        List<String> items = new ArrayList<>(values.size() + 1);
        items.add(0, EMPTY_ROW);
        items.addAll(values);
        return items;
    }

    private void fillProjectNamesComboBox(WsdlProjectPro project) {
        // With no project nothing is fetched, and the box offers only the empty row.
        if (project == null) {
            currentProjectsList = Collections.emptyMap();
        } else {
            currentProjectsList = restClient.getJiraProjects();
        }

        updateComboBox(projectNamesComboBox, getComboBoxItems(currentProjectsList.keySet()));
    }

    private void fillVersionsComboBox(String projectName) {
        if (StringUtils.isBlank(projectName)) {
            currentVersionsList = Collections.emptyMap();
        } else {
            // The id is looked up from the project name; a blank name, including the empty row,
            // skips the remote call.
            currentVersionsList = restClient.getProjectVersions(currentProjectsList.get(projectName));
        }

        if(currentVersionsList.isEmpty()) {
            // The index is cleared before disabling; since the new list is only the empty row,
            // updateComboBox then selects that row.
            versionsComboBox.setSelectedIndex(-1);
            versionsComboBox.setEnabled(false);
        } else {
            versionsComboBox.setEnabled(true);
        }

        updateComboBox(versionsComboBox, getComboBoxItems(currentVersionsList.keySet()));
    }

    private void fillCyclesComboBox(String projectName, String version) {
        // Cycles need both a project and a version; the version id comes from the version map
        // loaded by the last project selection.
        if (StringUtils.isBlank(projectName) || StringUtils.isBlank(version)) {
            currentCyclesList = Collections.emptyMap();
        } else {
            currentCyclesList = restClient.getCycles(currentProjectsList.get(projectName), currentVersionsList.get(version));
        }

        if(currentCyclesList.isEmpty()) {
            cyclesComboBox.setSelectedIndex(-1);
            cyclesComboBox.setEnabled(false);
        } else {
            cyclesComboBox.setEnabled(true);
        }

        updateComboBox(cyclesComboBox, getComboBoxItems(currentCyclesList.keySet()));
    }

    /**
     * Restores the names stored in the project, with blank names mapped to the empty row.
     * Selecting in top-down order lets the action listeners load each lower list before its stored
     * name is selected.
     */
    private void initValues(WsdlProjectPro project) {
        String projectName = project.getZephyrProjectName();
        if (StringUtils.isBlank(projectName)) {
            projectName = EMPTY_ROW;
        }
        projectNamesComboBox.setSelectedItem(projectName);

        String versionName = project.getZephyrVersionName();
        if (StringUtils.isBlank(versionName)) {
            versionName = EMPTY_ROW;
        }
        versionsComboBox.setSelectedItem(versionName);

        String cycleName = project.getZephyrCycleName();
        if (StringUtils.isBlank(cycleName)) {
            cycleName = EMPTY_ROW;
        }
        cyclesComboBox.setSelectedItem(cycleName);
    }

    private String getProjectName() {
        return (String) projectNamesComboBox.getSelectedItem();
    }

    private String getVersion() {
        return (String) versionsComboBox.getSelectedItem();
    }

    private String getCycle() {
        return (String) cyclesComboBox.getSelectedItem();
    }

    /**
     * Checks project, version and cycle in that order and shows a warning only for the first blank
     * one, formatting the resource template with the label and a lowercase noun; returns false
     * whenever any level is blank.
     */
    boolean checkFilling() {
        boolean result = true;
        String temp = messages.get("ZephyrSourcePanel.WarningDialog.Text");
        if(StringUtils.isBlank(getProjectName())) {
            result = false;
            UISupport.showInfoMessage(String.format(temp, PROJECT_COMBOBOX, "project"), "Warning");
        } else if(StringUtils.isBlank(getVersion())) {
            result = false;
            UISupport.showInfoMessage(String.format(temp, VERSION_COMBOBOX, "version"), "Warning");
        } else if(StringUtils.isBlank(getCycle())) {
            result = false;
            UISupport.showInfoMessage(String.format(temp, CYCLE_COMBOBOX, "cycle"), "Warning");
        }
        return result;
    }

    /**
     * Writes each selected name together with the id looked up in the maps from the most recent
     * fetch, so the ids match what the combo boxes currently offer.
     */
    void applyChanges() {
        String projectName = getProjectName();
        String versionName = getVersion();
        String cycleName = getCycle();

        project.setZephyrProjectName(projectName);
        project.setZephyrProjectId(currentProjectsList.get(projectName));

        project.setZephyrVersionName(versionName);
        project.setZephyrVersionId(currentVersionsList.get(versionName));

        project.setZephyrCycleName(cycleName);
        project.setZephyrCycleId(currentCyclesList.get(cycleName));
    }
}
