/*
 * Base for an import tab that asks for a definition source and a protocol, the source field being
 * supplied by a subclass and the protocols coming from a DefinitionRegistry. Choosing a protocol
 * in the combo box updates the source field and swaps the content of the collapsible "Advanced
 * Options" panel for that definition's options panel. The chosen protocol and the panel's expanded
 * state are restored by load and written by save, as application settings keyed by a prefix.
 * buildComponent must build both panels before load, since load needs the registry, the combo box
 * and the options panel. addApi hands a definition and its location to the definition for import
 * and reports failures to the user.
 */
package com.welvitro.ready.ui.project.importapi;

import com.eviware.soapui.impl.support.definition.support.InvalidDefinitionException;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.settings.Settings;
import com.eviware.soapui.support.CancelException;
import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.core.Logging;
import com.welvitro.ready.ui.components.designkit.labels.SBLabelFactory;
import com.welvitro.ready.ui.project.BaseTab;
import com.welvitro.ready.ui.project.definitions.Definition;
import com.welvitro.ready.ui.project.definitions.DefinitionRegistry;
import com.welvitro.soapui.ui.components.TogglePanel;

import java.awt.Dimension;
import java.awt.event.ItemEvent;

import javax.annotation.Nonnull;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

public abstract class BaseImportAPITab extends BaseTab {

    /**
     * Appended to the caller's prefix, so prefix "P" stores the protocol name under
     * "P@definitionType" and the expanded flag under "P@optionsExpanded".
     */
    private static final String DEFINITION_TYPE_SETTING = "@definitionType";
    private static final String OPTIONS_EXPANDED_SETTING = "@optionsExpanded";
    private static final String SOURCE_LABEL = "Source";
    private static final String PROTOCOL_LABEL = "Protocol";
    protected static final String SUPPORTED_DEFINITIONS_HINT = "Supported Definitions: ";
    private static final String FAILED_TO_IMPORT_DEFINITION_ERROR = "Failed to import a definition";
    protected JComboBox<Definition> definitionComboBox;
    protected TogglePanel advancedOptionsPanel;
    protected DefinitionRegistry definitionRegistry;

    protected BaseImportAPITab(WsdlProject project, Class dialogModelClass, int tabIndex) {
        super(project, dialogModelClass, tabIndex);
    }

    @Override
    protected JPanel buildComponent() {
        JPanel contentPanel = new SBPanel(new MigLayout("wrap", "0[grow, fill]0", "0[]10[]0"));
        contentPanel.add(buildDefinitionPanel());
        contentPanel.add(buildAdvancedPanel());
        // Called only after both panels exist, because load touches the registry, the combo box
        // and the options panel.
        load(getSettingsPrefix());
        return contentPanel;
    }

    protected Definition getSelectedDefinition() {
        return (Definition) definitionComboBox.getSelectedItem();
    }

    protected JPanel buildDefinitionPanel() {
        JPanel definitionPanel = new SBPanel(new MigLayout("wrap", "0[]0", "0[]4[]20[]4[]10"));
        definitionPanel.add(SBLabelFactory.createDefaultLabel(SOURCE_LABEL).build());
        JComponent textField = getDefinitionTextField();
        // A preferred width of 0 lets "pushx, growx" size the field from the panel width instead
        // of from its text; 24 fixes the height.
        textField.setPreferredSize(new Dimension(0, 24));
        definitionPanel.add(textField, "pushx, growx");
        definitionPanel.add(SBLabelFactory.createDefaultLabel(PROTOCOL_LABEL).build());

        // Creating the registry here is what lets load proceed; before this it returns early.
        definitionRegistry = new DefinitionRegistry();
        definitionComboBox = buildComboBox(definitionRegistry);
        definitionComboBox.addItemListener(e -> {
            // Swing also fires a DESELECTED event for the previous item; reacting only to SELECTED
            // runs the update once per change.
            if (e.getStateChange() == ItemEvent.SELECTED) {
                updateDefinitionComboBox((Definition) e.getItem());
            }
        });

        // The "!" in MigLayout fixes min, preferred and max width: 245 with a 4 pixel left gap on
        // Mac, 225 elsewhere.
        String constraints = UISupport.isMac() ? "w 245!, gapleft 4" : "w 225!";
        definitionPanel.add(definitionComboBox, constraints);
        return definitionPanel;
    }

    protected JPanel buildAdvancedPanel() {
        JPanel advancedPanel = new SBPanel(new MigLayout("", "0[grow, fill]0", "0[grow, fill]0"));
        advancedOptionsPanel = new TogglePanel("Advanced Options");
        advancedOptionsPanel.getAccessibleContext().setAccessibleName("Advanced Options");
        advancedOptionsPanel.getAccessibleContext().setAccessibleDescription("");
        advancedPanel.add(advancedOptionsPanel);
        return advancedPanel;
    }

    public void load(String settingsPrefix) {
        if (definitionRegistry == null) {
            // Nothing to load before the definition panel has been built.
            return;
        }
        Settings settings = ApplicationEnvironment.getSettings();
        Definition selectedDefinition = null;
        String selectedDefinitionName = settings.getString(settingsPrefix + DEFINITION_TYPE_SETTING, null);
        if (selectedDefinitionName != null) {
            selectedDefinition = definitionRegistry.getDefinition(selectedDefinitionName);
        }
        // Falls back to the first registered definition when no name was saved or the saved name
        // is unknown, so the registry's list must not be empty.
        if (selectedDefinition == null) {
            selectedDefinition = definitionRegistry.getDefinitions().get(0);
        }
        // The combo update is deferred, so the options panel is also set directly below; the
        // deferred run sets it again for the same definition.
        updateDefinitionComboBox(selectedDefinition);
        advancedOptionsPanel.setExpanded(settings.getBoolean(settingsPrefix + OPTIONS_EXPANDED_SETTING, false));
        // The definition's own options use the tab's getSettingsPrefix(), not the settingsPrefix
        // argument used for the two keys above.
        advancedOptionsPanel.setContentPanel(selectedDefinition.getOptionsPanel(getSettingsPrefix(), getIndex()));
    }

    public void save(String settingsPrefix) {
        Definition selectedDefinition = (Definition) definitionComboBox.getSelectedItem();
        // With nothing selected nothing is written, so the previously stored values stay in place.
        if (selectedDefinition == null) {
            return;
        }
        selectedDefinition.save(getSettingsPrefix());
        Settings settings = ApplicationEnvironment.getSettings();
        settings.setString(settingsPrefix + DEFINITION_TYPE_SETTING, selectedDefinition.getDefinitionType().getName());
        settings.setBoolean(settingsPrefix + OPTIONS_EXPANDED_SETTING, advancedOptionsPanel.isExpanded());
    }

    /**
     * Returns true on success and also when the definition throws CancelException, even if no item
     * was added. It returns false after showing an invalid-definition message or a generic error,
     * and the generic case is also logged.
     */
    public boolean addApi(Definition definition, @Nonnull String definitionUrl) {
        try {
            ModelItem addedApi = definition.addApiToProject(getProject(), definitionUrl);
            if (addedApi != null) {
                UISupport.selectAndShow(addedApi);
            }
        } catch (CancelException ignore) {
        } catch (InvalidDefinitionException e) {
            UISupport.showInvalidDefinitionExceptionMessage(e);
            return false;
        } catch (Exception e) {
            UISupport.showErrorMessage(FAILED_TO_IMPORT_DEFINITION_ERROR);
            Logging.logError(e, e.getMessage());
            return false;
        }
        return true;
    }

    protected void updateDefinitionComboBox(Definition definition) {
        // Deferred to the event dispatch thread, so a selection made from inside the combo's own
        // item listener happens after that event finishes. Re-selecting the item already selected
        // fires no new SELECTED event, so this does not loop back through the listener.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                definitionComboBox.setSelectedItem(definition);
                updateDefinitionTextField(definition);
                advancedOptionsPanel.setContentPanel(definition.getOptionsPanel(getSettingsPrefix(), getIndex()));
            }
        });
    }

    /**
     * Subclasses adjust their source field, such as its hint or file filter, to the newly chosen
     * definition.
     */
    protected abstract void updateDefinitionTextField(Definition definition);

    /**
     * Called from buildDefinitionPanel, which overrides the returned component's preferred size.
     */
    protected abstract JComponent getDefinitionTextField();
}
