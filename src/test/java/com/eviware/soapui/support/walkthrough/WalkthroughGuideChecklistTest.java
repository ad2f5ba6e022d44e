/*
 * Checks the walkthrough guide checklist. Clicking a feature's button shows its slide through the
 * editor and strikes out the label. The close button stays disabled until every listed feature has
 * been shown, and closing hides the panel and tells the editor not to show the guide again.
 */
package com.eviware.soapui.support.walkthrough;

import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComponent;

import org.junit.jupiter.api.Test;

import static com.welvitro.ready.ui.ReadyApiTestApp.findComponents;
import static com.welvitro.ready.ui.ReadyApiTestApp.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class WalkthroughGuideChecklistTest {
    /**
     * This editor stub records the slides requested and the last value passed to setNeedShowGuide.
     */
    private static class Editor implements GuidedEditor {
        final List<WalkthroughFeature> shown = new ArrayList<>();
        boolean needShowGuide = true;

        @Override
        public List<WalkthroughFeature> getSlidesList() {
            // There are two features, so two buttons must be clicked before close is enabled.
            return List.of(WalkthroughFeature.DATASOURCE_ON_TOOLBAR, WalkthroughFeature.GET_DATA);
        }

        @Override
        public void setNeedShowGuide(boolean needShowGuide) {
            this.needShowGuide = needShowGuide;
        }

        @Override
        public void showFeatureSlide(WalkthroughFeature feature) {
            shown.add(feature);
        }
    }

    /**
     * Buttons are matched with contains because a clicked label turns into HTML with strike tags;
     * orElseThrow fails the test if no button matches.
     */
    private static AbstractButton button(JComponent panel, String text) {
        return findComponents(panel, AbstractButton.class).stream().filter(b -> b.getText().contains(text)).findFirst().orElseThrow();
    }

    @Test
    void closeIsEnabledOnceEveryFeatureWasShownAndThenHidesTheGuide() {
        onEdt(() -> {
            // Feature state lives on the enum constants and outlives a single test, so every
            // feature is reset to unchecked here.
            for (WalkthroughFeature feature : WalkthroughFeature.values()) {
                feature.setState(FeatureState.UNCHECKED);
            }
            Editor editor = new Editor();
            WalkthroughGuide guide = new WalkthroughGuide(editor, "Data-driven testing");
            // After disableCloseButton the close button starts disabled, as the assertion below
            // expects.
            guide.disableCloseButton();
            JComponent panel = guide.getComponent();
            // The close button is found by its "X" text.
            AbstractButton close = button(panel, "X");
            assertFalse(close.isEnabled());

            button(panel, "Get Data").doClick();
            assertEquals(List.of(WalkthroughFeature.GET_DATA), editor.shown);
            // The clicked feature's text becomes struck-through HTML.
            assertEquals("<html><s>Get Data</s></html>", button(panel, "Get Data").getText());
            // Showing one of the two features is not enough to enable close.
            assertFalse(close.isEnabled());

            button(panel, "Data Source").doClick();
            assertTrue(close.isEnabled());
            // Closing hides the whole panel and passes false to setNeedShowGuide.
            close.doClick();
            assertFalse(panel.isVisible());
            assertFalse(editor.needShowGuide);
        });
    }
}
