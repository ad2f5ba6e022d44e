package com.eviware.soapui.impl.rest.actions.service;

import com.eviware.soapui.impl.rest.AbstractRestService;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.ui.Navigator;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.ui.ReadyApiTestApp;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;

class RenameRestServiceActionTest {
    @Test
    void renameFromTheServicePopupIsRefusedWithoutALicence(@TempDir Path dir) throws Exception {
        ReadyApiTestApp.app();
        Path projectFile = Files.copy(Path.of("examples/petstore-project.xml"), dir.resolve("rename.xml"));
        WsdlProject project = (WsdlProject) ApplicationEnvironment.getWorkspace().importProject(projectFile.toString());
        try {
            AbstractRestService service = (AbstractRestService) project.getInterfaceList().get(0);
            JMenuItem rename = popupItem(service, "Rename");
            ReadyApiTestApp.later(rename::doClick);

            assertEquals(RenameRestServiceAction.SOAPUI_VALID_LICENCE_ERROR, ReadyApiTestApp.closeMessageDialog("Error"));
            assertEquals("Pet Store API", service.getName());
        } finally {
            ApplicationEnvironment.getWorkspace().removeProject(project);
        }
    }

    /**
     * Right-clicks the item in the navigator and gives the entry of the pop-up menu with this text.
     */
    static JMenuItem popupItem(AbstractRestService service, String text) {
        return ReadyApiTestApp.onEdt(() -> {
            Navigator navigator = ApplicationEnvironment.getNavigator();
            Rectangle bounds = navigator.getMainTree().getPathBounds(navigator.getTreePath(service));
            if (bounds == null) {
                navigator.getMainTree().expandPath(navigator.getTreePath(service).getParentPath());
                bounds = navigator.getMainTree().getPathBounds(navigator.getTreePath(service));
            }
            navigator.getMainTree().dispatchEvent(new MouseEvent(navigator.getMainTree(), MouseEvent.MOUSE_PRESSED,
                    System.currentTimeMillis(), 0, bounds.x + 2, bounds.y + 2, 1, true, MouseEvent.BUTTON3));
            for (MenuElement element : MenuSelectionManager.defaultManager().getSelectedPath()) {
                if (element instanceof JPopupMenu popup) {
                    for (MenuElement item : popup.getSubElements()) {
                        if (item instanceof JMenuItem menuItem && text.equals(menuItem.getText())) {
                            popup.setVisible(false);
                            return menuItem;
                        }
                    }
                }
            }
            throw new AssertionError("No pop-up entry " + text);
        });
    }
}
