/*
 * Reacts to selections in the environments combo box, which holds a special "Configure
 * Environments" entry. Choosing that entry puts the selection back on the project's active
 * environment and posts a ConfigureEnvironmentsMessage asynchronously. Any other selection is
 * recorded as an environment switch for analytics, unless it came from that restore.
 */
package com.welvitro.ready.functional.view;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.environment.DefaultEnvironment;
import com.eviware.soapui.model.environment.Environment;
import com.eviware.soapui.model.support.ModelSupport;
import com.welvitro.analytics.Analytics;
import com.welvitro.analytics.impl.events.toolbar.global.SwitchEnvironmentEvent;
import com.welvitro.ready.core.EventBus;
import com.welvitro.ready.ui.SelectedModelItemProvider;
import com.welvitro.ready.ui.components.designkit.combobox.SBComboBox;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

public class EnvironmentsComboBoxItemListener implements ItemListener {
    private final SBComboBox<String> comboBox;
    /**
     * This is true between choosing the configure entry and the next SELECTED event, which the
     * restoring setSelectedItem call is expected to produce.
     */
    private boolean isConfigureItemSelected;
    public static final String CONFIGURE_ENVIRONMENTS_ITEM = "Configure Environments";


    public EnvironmentsComboBoxItemListener(SBComboBox<String> comboBox) {
        this.comboBox = comboBox;
        isConfigureItemSelected = false;
    }

    @Override
    public void itemStateChanged(ItemEvent e) {
        // DESELECTED events are ignored, so each change is handled once.
        if (e.getStateChange() == ItemEvent.SELECTED) {
            if (e.getItem().toString().equals(CONFIGURE_ENVIRONMENTS_ITEM)) {
                ModelItem selectedModelItem = SelectedModelItemProvider.getInstance().getSelectedModelItem();
                WsdlProject project = (WsdlProject) ModelSupport.getModelItemProject(selectedModelItem);

                // The flag is set before the selection is restored, so the event fired by the
                // restore is not counted as a user switch.
                isConfigureItemSelected = true;
                Environment activeEnvironment = project.getActiveEnvironment();
                // A DefaultEnvironment appears as "No Environment" rather than by its name.
                comboBox.setSelectedItem(activeEnvironment instanceof DefaultEnvironment ? "No Environment" : activeEnvironment.getName());
                EventBus.getEventBus().postAsync(new ConfigureEnvironmentsMessage(project));
            } else {
                if (!isConfigureItemSelected) {
                    Analytics.getAnalyticsManager().trackEvent(new SwitchEnvironmentEvent());
                }
                // Cleared after every other selection, so only the single event that immediately
                // follows a restore is skipped.
                isConfigureItemSelected = false;
            }
        }
    }
}
