/*
 * Lets the user choose one API discovery method with radio buttons. The methods come from every
 * registered DiscoveryMethodFactory, and each is shown as a radio button followed by an indented
 * description. An item listener on each button copies the chosen method into selectedMethod, which
 * the owning dialog reads. load preselects a button from a saved label, or the first button when
 * nothing is saved, and save writes the selected method's label back under the caller's prefix.
 */
package com.welvitro.ready.ui.project.discoverapi;

import com.eviware.soapui.impl.actions.DiscoveryMethod;
import com.eviware.soapui.impl.actions.DiscoveryMethodFactory;
import com.eviware.soapui.model.settings.Settings;
import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.support.StringUtils;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.ui.components.designkit.labels.SBLabel;
import com.welvitro.ready.ui.components.designkit.labels.SBLabelFactory;
import com.welvitro.ready.ui.components.designkit.radiobuttons.SBRadioButton;
import com.welvitro.soapui.ui.components.ButtonFactory;

import java.awt.Color;
import java.awt.event.ItemEvent;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class DiscoverApiPanel extends SBPanel {

    private static final String DISCOVERY_TYPE = "Select how to record HTTP/HTTPS traffic to your web API:";
    private static final int EMPTY_BORDER = 0;
    private static final int LIGHT_LABLE_LEFT_MARGIN = 20;
    private static final String DISCOVERY_TYPE_SETTING = "@discoveryType";

    private ButtonGroup discoveryRadioGroup;
    private JPanel radioPanel;
    private DiscoveryMethod selectedMethod;
    /**
     * Field initializers run before the constructor body, so the list is filled before
     * buildComponent builds one radio button per method; the methods keep the registry's order.
     */
    private List<DiscoveryMethod> discoveryMethods = getAllDiscoveryMethods();

    public DiscoverApiPanel() {
        buildComponent();
    }

    // Background changes are ignored
    @Override
    public void setBackground(Color background) {
    }

    private List<DiscoveryMethod> getAllDiscoveryMethods() {
        List<DiscoveryMethodFactory> factories = ApplicationEnvironment.getSoapUICore().getFactoryRegistry().
                getFactories(DiscoveryMethodFactory.class);

        List<DiscoveryMethod> discoveryMethods = new ArrayList<>(factories.size());
        for (DiscoveryMethodFactory factory : factories) {
            discoveryMethods.add(factory.createNewDiscoveryMethod());
        }

        return discoveryMethods;
    }

    private void buildComponent() {
        // One full-width column with no insets, and a 16px gap between the heading and the radio
        // list.
        setLayout(new MigLayout("wrap", "0[grow, fill]0", "0[]16[grow, fill]0"));
        add(SBLabelFactory.createDefaultLabelNoUppercase(DISCOVERY_TYPE).build());
        add(createDiscoveryTypePanel());
    }

    private JPanel createDiscoveryTypePanel() {
        // Each method gets a radio row and a description row with no gap between them and 12px
        // after; for 3 methods the rows read "0[]0[]12[]0[]12[]0[]12".
        radioPanel = new SBPanel(new MigLayout("wrap", "0[fill]0", "0" + StringUtils.repeat("[]0[]12", discoveryMethods.size())));
        discoveryRadioGroup = new ButtonGroup();

        for (DiscoveryMethod discoveryMethod : discoveryMethods) {
            SBRadioButton radioButton = ButtonFactory.createRadioButton(discoveryMethod.getLabel());
            // Only SELECTED events update the field, so the DESELECTED event from the previously
            // chosen button never clears it; the ButtonGroup keeps at most one button selected.
            radioButton.addItemListener(e -> {
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    selectedMethod = discoveryMethod;
                }
            });
            discoveryRadioGroup.add(radioButton);
            radioPanel.add(radioButton);
            // The description is shown disabled and indented 20px from the left, under its radio
            // button.
            SBLabel descriptionLabel = SBLabelFactory.createDefaultLabelNoUppercase(discoveryMethod.getDescription()).enabled(false).build();
            descriptionLabel.setBorder(BorderFactory.createEmptyBorder(EMPTY_BORDER, LIGHT_LABLE_LEFT_MARGIN, EMPTY_BORDER, EMPTY_BORDER));
            radioPanel.add(descriptionLabel);
        }

        return radioPanel;
    }

    /**
     * Null until a button is selected, either by the user or by load.
     */
    public DiscoveryMethod getSelectedMethod() {
        return selectedMethod;
    }

    /**
     * The saved value is compared case-insensitively with each button's text, and the first match
     * is selected. Selecting fires the item listener, which sets selectedMethod. If a saved value
     * matches no button, nothing is selected and selectedMethod stays null. With no saved value,
     * the first button is chosen.
     */
    public void load(String settingsPrefix) {
        Settings settings = ApplicationEnvironment.getSettings();
        final String discoveryType = settings.getString(settingsPrefix + DISCOVERY_TYPE_SETTING, null);
        Enumeration<AbstractButton> buttons = discoveryRadioGroup.getElements();

        if (buttons == null) {
            return;
        }

        if (org.apache.commons.lang3.StringUtils.isNotBlank(discoveryType)) {
            while (buttons.hasMoreElements()) {
                SBRadioButton button = (SBRadioButton) buttons.nextElement();
                if (discoveryType.equalsIgnoreCase(button.getText())) {
                    button.setSelected(true);
                    break;
                }
            }
        } else if (buttons.hasMoreElements()) {
            SBRadioButton button = (SBRadioButton) buttons.nextElement();
            button.setSelected(true);
        }
    }

    /**
     * Nothing is written when no method is selected, so any earlier saved value stays in place.
     */
    public void save(String settingsPrefix) {
        if (selectedMethod != null) {
            Settings settings = ApplicationEnvironment.getSettings();
            settings.setString(settingsPrefix + DISCOVERY_TYPE_SETTING, selectedMethod.getLabel());
        }
    }

}
