/*
 * Checks that an inspector for an unlicensed feature is marked `Unlicensed` and uses the given
 * name as both its title and its id. Its component holds exactly one button, bound to the shared
 * `EnterMissingLicenseAction` instance. A second `getComponent()` call returns the same component
 * object.
 */
package com.eviware.soapui.support.editor.inspectors;

import com.eviware.soapui.ready.Unlicensed;
import com.welvitro.ready.license.ui.action.EnterMissingLicenseAction;
import com.welvitro.ready.ui.ReadyApiTestApp;

import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComponent;

import org.junit.jupiter.api.Test;

import static com.welvitro.ready.ui.ReadyApiTestApp.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;

class UnlicensedEditorInspectorTest {

    @Test
    void theInspectorOfAnUnlicensedFeatureOffersOnlyToEnterALicence() {
        onEdt(() -> {
            UnlicensedEditorInspector inspector = new UnlicensedEditorInspector("Schema Compliance");
            assertInstanceOf(Unlicensed.class, inspector);
            assertEquals(List.of("Schema Compliance", "Schema Compliance"),
                    List.of(inspector.getTitle(), inspector.getInspectorId()));
            JComponent component = inspector.getComponent();
            List<AbstractButton> buttons = ReadyApiTestApp.findComponents(component, AbstractButton.class);
            assertEquals(1, buttons.size());
            assertSame(EnterMissingLicenseAction.getInstance(), buttons.get(0).getAction());
            assertSame(component, inspector.getComponent());
        });
    }
}
