/*
 * Exercises the inspector panels built by `JInspectorPanelFactory`, using a minimal label-backed
 * inspector. Each added inspector gets a tab in the panel's tabbed toolbar. Selecting an inspector
 * shows its component, and pressing the open tab closes it. Hiding an inspector removes its tab
 * and clears it as current; showing it again brings the tab back at its old index under any new
 * title. Disabling an inspector disables its tab. The request panel variant also handles disabling
 * and removal, and in collapsible form its header drops the removed inspector's item.
 */
package com.eviware.soapui.support.components;

import com.eviware.soapui.support.editor.inspectors.AbstractXmlInspector;
import com.welvitro.soapui.ui.components.tabbedpane.header.TabbedPanelHeader;

import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import org.junit.jupiter.api.Test;

import static com.welvitro.ready.ui.ReadyApiTestApp.findComponents;
import static com.welvitro.ready.ui.ReadyApiTestApp.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

class InspectorPanelsTest {
    /**
     * Smallest concrete inspector: it shows its title in a label, and its id is the title plus
     * "-id", which `getInspector` looks up.
     */
    private static class TestInspector extends AbstractXmlInspector {
        private final JLabel component;

        TestInspector(String title) {
            super(title, title + " inspector", true, title + "-id");
            component = new JLabel(title);
        }

        @Override
        public javax.swing.JComponent getComponent() {
            return component;
        }
    }

    @Test
    void tabsOpenCloseAndFollowTheInspectorsVisibility() throws Exception {
        onEdt(() -> {
            // The cast to the `Pro` implementation gives access to `getToolBar` as a
            // `JTabbedPane`.
            JInspectorPanelImplPro panel = (JInspectorPanelImplPro) JInspectorPanelFactory.build(new JPanel());
            TestInspector headers = panel.addInspector(new TestInspector("Headers"));
            TestInspector auth = panel.addInspector(new TestInspector("Auth"));
            JTabbedPane tabs = panel.getToolBar();
            assertEquals(2, tabs.getTabCount());
            // Adding inspectors makes none of them current.
            assertNull(panel.getCurrentInspector());

            panel.setCurrentInspector("Auth");
            assertSame(auth, panel.getCurrentInspector());
            // The inspector's label is placed in a parent container, and that parent becomes
            // visible when the inspector is selected.
            assertTrue(auth.getComponent().getParent().isVisible());

            // a press on the open tab closes it again
            javax.swing.JFrame frame = new javax.swing.JFrame();
            // The panel is put in a packed frame so the tabs get real bounds; `getBoundsAt(1)` is
            // the `Auth` tab, and the press is sent at its centre.
            frame.add(panel);
            frame.pack();
            java.awt.Rectangle bounds = tabs.getBoundsAt(1);
            tabs.dispatchEvent(new MouseEvent(tabs, MouseEvent.MOUSE_PRESSED, 0, 0,
                    bounds.x + bounds.width / 2, bounds.y + bounds.height / 2, 1, false));
            frame.dispose();
            // The press alone closes the open inspector; disposing the frame comes first only to
            // release it.
            assertNull(panel.getCurrentInspector());

            panel.setCurrentInspector("Headers");
            // Lookup is by id ("Headers-id"), not by title.
            assertSame(headers, panel.getInspector("Headers-id"));
            return null;
        });
    }

    @Test
    void hidingAnInspectorRemovesItsTabAndClosesIt() throws Exception {
        JInspectorPanelImplPro panel = onEdt(() -> (JInspectorPanelImplPro) JInspectorPanelFactory.build(new JPanel()));
        TestInspector headers = onEdt(() -> panel.addInspector(new TestInspector("Headers")));
        onEdt(() -> panel.addInspector(new TestInspector("Auth")));
        onEdt(() -> {
            panel.setCurrentInspector("Headers");
            // Hides the inspector that is current.
            headers.setVisible(false);
        });
        onEdt(() -> {
            assertNull(panel.getCurrentInspector());
            assertEquals(1, panel.getToolBar().getTabCount());
            // Only `Auth` is left, at index 0.
            assertEquals("Auth", panel.getToolBar().getTitleAt(0));
            headers.setTitle("Request Headers");
            headers.setVisible(true);
        });
        onEdt(() -> {
            assertEquals(2, panel.getToolBar().getTabCount());
            // The tab returns at index 0, its old place, with the title set while it was hidden.
            assertEquals("Request Headers", panel.getToolBar().getTitleAt(0));
            headers.setEnabled(false);
        });
        // A disabled inspector's tab is disabled too.
        onEdt(() -> assertFalse(panel.getToolBar().isEnabledAt(0)));
    }

    @Test
    void requestPanelDeactivatesADisabledInspectorAndRemovesOne() throws Exception {
        onEdt(() -> {
            // Given the "REST Request" argument, this factory method builds the request variant of
            // the panel.
            RequestJInspectorPanelPro panel = (RequestJInspectorPanelPro) JInspectorPanelFactory
                    .buildRequestInspectorPanel(new JPanel(), "REST Request");
            TestInspector assertions = panel.addInspector(new TestInspector("Assertions"));
            TestInspector log = panel.addInspector(new TestInspector("Request Log"));
            assertTrue(panel.getInspectors().contains(log));
            assertSame(assertions, panel.getInspector("Assertions-id"));
            assertions.setEnabled(false);
            // After `Assertions` is disabled, `Request Log` is the current inspector.
            assertTrue(panel.getCurrentInspector() == log);
            panel.removeInspector(log);
            // Removing the current inspector clears the selection and leaves one inspector.
            assertNull(panel.getCurrentInspector());
            assertEquals(1, panel.getInspectors().size());

            // the collapsed header loses the removed inspector's item, so its items stay at their tabs' places
            RequestJInspectorPanelPro collapsible = new RequestJInspectorPanelPro(new JPanel(), "REST Request", true);
            // `Assertions` is added and removed before `Request Log` is added, so the header must
            // show `Request Log` at item 0 and have nothing at item 1.
            collapsible.removeInspector(collapsible.addInspector(new TestInspector("Assertions")));
            collapsible.addInspector(new TestInspector("Request Log"));
            TabbedPanelHeader header = findComponents(collapsible, TabbedPanelHeader.class).get(0);
            assertEquals("Request Log", header.getItemTitle(0));
            assertNull(header.getItemTitle(1));
            return null;
        });
    }
}
