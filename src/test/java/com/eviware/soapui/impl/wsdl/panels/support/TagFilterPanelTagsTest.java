/*
 * Tests the tag filter panel's mode and tag combo boxes and its model's listener notifications.
 * The first test runs entirely on the EDT and counts notifications as the tags offered are
 * rebuilt, picked and dropped. The second uses the model alone to show that a throwing listener
 * doesn't keep a later one from being called.
 */
package com.eviware.soapui.impl.wsdl.panels.support;

import com.welvitro.ready.ui.components.designkit.combobox.SBMultiSelectComboBox;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.swing.JComboBox;

import org.junit.jupiter.api.Test;

import static com.welvitro.ready.ui.ReadyApiTestApp.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class TagFilterPanelTagsTest {

    @Test
    void pickingTagsAndModeNotifiesAndRebuildKeepsCheckedTags() {
        onEdt(() -> {
            List<List<String>> notified = new ArrayList<>();
            TagFilterPanel panel = new TagFilterPanel(model -> notified.add(model.getSelectedTags()));
            // Children are fetched by index: 1 is the tag combo and 0 the mode combo, as the casts
            // require.
            SBMultiSelectComboBox tags = (SBMultiSelectComboBox) panel.getComponent(1);
            @SuppressWarnings("unchecked")
            JComboBox<TagFilterPanel.FilterMode> modes = (JComboBox<TagFilterPanel.FilterMode>) panel.getComponent(0);

            panel.setTags(Set.of("smoke", "regression"));
            // "regression" comes first although the set also holds "smoke", so the offered tags
            // are sorted.
            assertEquals("regression", tags.getItemAt(0).getText());
            assertTrue(notified.isEmpty(), "a rebuild without a changed selection notifies nobody");

            // Index 1 is "smoke"; checking it notifies once with just that tag.
            tags.setSelectedIndex(1);
            assertEquals(List.of(List.of("smoke")), notified);

            modes.setSelectedItem(TagFilterPanel.FilterMode.NONE);
            assertTrue(panel.getFilterModel().isExcludeMode());
            assertEquals(2, notified.size());

            // "smoke" is still offered, so it stays checked and no notification follows.
            panel.setTags(Set.of("smoke", "api"));
            assertEquals(List.of("smoke"), tags.getSelectedItems());
            assertEquals(2, notified.size(), "the checked tag is still offered, so nothing changed");

            // Dropping "smoke" empties the selection, which is a change and gives the third
            // notification.
            panel.setTags(Set.of("api"));
            assertEquals(List.of(), panel.getFilterModel().getSelectedTags());
            assertEquals(3, notified.size());
        });
    }

    @Test
    void aListenerThatThrowsDoesNotStopTheOthers() {
        TagFilterPanel.TagFilterModel model = new TagFilterPanel.TagFilterModel();
        List<String> calls = new ArrayList<>();
        model.addListener(m -> {
            throw new IllegalStateException("broken listener");
        });
        model.addListener(m -> calls.add("second"));
        model.updateSelectedTags(Set.of("a"));
        // The same set given twice still yields one call to the second listener: the first throws,
        // and the repeat, with no change, notifies nobody.
        model.updateSelectedTags(Set.of("a"));
        assertEquals(List.of("second"), calls);
    }
}
