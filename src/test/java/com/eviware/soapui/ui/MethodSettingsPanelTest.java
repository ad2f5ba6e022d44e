/*
 * Tests that the HTTP method panel reflects and writes back the fuzzing scan config's deselected
 * methods. A method listed there starts unchecked, a method outside the testable list appears
 * disabled with "(In definition)" appended, and toggling a box adds or removes its name in the
 * config.
 */
package com.eviware.soapui.ui;

import com.eviware.soapui.config.HttpMethodFuzzingScanConfig;
import com.eviware.soapui.impl.rest.RestRequestInterface.HttpMethod;
import com.google.common.collect.ImmutableList;

import java.util.List;

import javax.swing.JCheckBox;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class MethodSettingsPanelTest {
    @Test
    void configKeepsTheTestableMethodsTheUserDeselected() {
        HttpMethodFuzzingScanConfig config = HttpMethodFuzzingScanConfig.Factory.newInstance();
        // POST is deselected before the panel is built.
        config.addNewDeselectedMethods().addEntry("POST");
        MethodSettingsPanel panel = new MethodSettingsPanel(ImmutableList.of(HttpMethod.GET, HttpMethod.POST), config);

        JCheckBox get = checkBox(panel, "GET");
        assertTrue(get.isSelected());
        assertFalse(checkBox(panel, "POST").isSelected());
        // PUT is not among the testable methods passed in.
        JCheckBox put = checkBox(panel, "PUT (In definition)");
        assertFalse(put.isEnabled());

        get.doClick();
        // Unchecking GET appends it after POST; checking it again removes only GET.
        assertEquals(List.of("GET", "POST"), config.getDeselectedMethods().getEntryList());
        get.doClick();
        assertEquals(List.of("POST"), config.getDeselectedMethods().getEntryList());
    }

    /**
     * Searches only the panel's direct children and throws an AssertionError naming the text when
     * none matches exactly.
     */
    private static JCheckBox checkBox(MethodSettingsPanel panel, String text) {
        for (var component : panel.getComponents()) {
            if (component instanceof JCheckBox box && box.getText().equals(text)) {
                return box;
            }
        }
        throw new AssertionError("No check box " + text);
    }
}
