/*
 * Checks that choosing Rename from a REST service's popup menu brings up an error dialog with the
 * licence error text and leaves the service name unchanged. The project is imported into a
 * temporary folder and is always removed from the workspace afterwards.
 */
package com.eviware.soapui.impl.rest.actions.service;

import com.eviware.soapui.impl.rest.AbstractRestService;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.ui.ReadyApiTestApp;

import java.nio.file.Path;

import javax.swing.JMenuItem;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;

class RenameRestServiceActionTest {
    @Test
    void renameFromTheServicePopupIsRefusedWithoutALicence(@TempDir Path dir) throws Exception {
        WsdlProject project = ReadyApiTestApp.importExample("petstore-project.xml", dir.resolve("rename.xml"));
        try {
            AbstractRestService service = (AbstractRestService) project.getInterfaceList().get(0);
            JMenuItem rename = ReadyApiTestApp.popupItem(service, "Rename");
            // The click goes through later so that the test thread stays free to find and close
            // the error dialog it raises.
            ReadyApiTestApp.later(rename::doClick);

            assertEquals(RenameRestServiceAction.SOAPUI_VALID_LICENCE_ERROR, ReadyApiTestApp.closeMessageDialog("Error"));
            // The name is still the imported one, so the refusal stopped the rename.
            assertEquals("Pet Store API", service.getName());
        } finally {
            ApplicationEnvironment.getWorkspace().removeProject(project);
        }
    }
}
