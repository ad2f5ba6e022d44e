/*
 * Shared base for definition types. It builds and caches the options panel, derives names from the
 * definition type, looks up a registered silent importer factory, and supplies unique default
 * project names. Subclasses override buildOptionsPanel to add their own fields. The base version
 * shows a single label saying there are no advanced options.
 */
package com.welvitro.ready.ui.project.definitions;

import com.eviware.soapui.impl.actions.SilentApiImporterFactory;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.ModelItemNamer;
import com.eviware.soapui.support.SBPanel;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.ui.components.designkit.labels.SBLabel;
import com.welvitro.ready.ui.components.designkit.labels.SBLabelFactory;

import java.util.Iterator;
import java.util.List;

import javax.annotation.Nullable;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public abstract class DefinitionBase implements Definition {
    private static final String NO_ADVANCED_OPTIONS = "No advanced options for this type of definition";

    private static final MessageSupport messages = MessageSupport.getMessages(DefinitionBase.class);

    /**
     * Built lazily by getOptionsPanel and then kept, so each instance produces at most one panel.
     */
    private JPanel optionsPanel;

    public DefinitionBase() {
        this.optionsPanel = null;
    }

    protected JPanel buildOptionsPanel(String settingsPrefix, int targetPanelIndex) {
        return this.buildNoAdvancedOptionsPanel();
    }

    protected JPanel buildNoAdvancedOptionsPanel() {
        JPanel optionsPanel = new SBPanel(new MigLayout("wrap", "0[grow, fill]0", "0[]4[]0"));
        SBLabel noAdvancedOptionsLabel = SBLabelFactory.createDefaultLabel(NO_ADVANCED_OPTIONS)
                .accessibleName(NO_ADVANCED_OPTIONS)
                .focusable(true)
                .build();
        optionsPanel.add(noAdvancedOptionsLabel);
        return optionsPanel;
    }

    public String getName() {
        return getDefinitionType().getName();
    }

    @Override
    public String toString() {
        return getDefinitionType().toString();
    }

    @Nullable
    SilentApiImporterFactory getSilentApiImporterFactory(Class clazz) {
        List<SilentApiImporterFactory> factories = ApplicationEnvironment.getSoapUICore().getFactoryRegistry()
                .getFactories(SilentApiImporterFactory.class);
        Iterator iterator = factories.iterator();

        SilentApiImporterFactory factory;
        do {
            if (!iterator.hasNext()) {
                return null;
            }
            factory = (SilentApiImporterFactory) iterator.next();
        } while (factory.getFactoryType() != clazz);

        return factory;
    }

    @Override
    public JPanel getOptionsPanel(String settingsPrefix, int targetPanelIndex) {
        // Only the first call builds the panel. Later calls return the cached panel and ignore
        // their settingsPrefix and targetPanelIndex, so asking for a different index still returns
        // the first panel.
        if (this.optionsPanel == null) {
            this.optionsPanel = this.buildOptionsPanel(settingsPrefix, targetPanelIndex);
        }
        return this.optionsPanel;
    }

    protected String getDefaultProjectBaseName() {
        return messages.get("DefinitionBase.DefaultProjectName");
    }

    protected boolean isProjectNameChanged(String projectName) {
        // Compares against a freshly computed unique default name, so the result depends on which
        // projects exist at the moment of the call.
        return !getDefaultProjectName().equals(projectName);
    }

    public String getDefaultProjectName() {
        // Asks the namer for a name, based on the base name, that does not clash with existing
        // projects.
        return ModelItemNamer.getUniqueProjectName(getDefaultProjectBaseName());
    }
}
