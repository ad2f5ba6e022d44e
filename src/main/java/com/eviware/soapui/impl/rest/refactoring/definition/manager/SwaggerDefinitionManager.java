/*
 * Builds the refactoring tree for a Swagger import by wrapping the current service in a
 * RestRefactoringService and mirroring the imported service's resources, methods and requests
 * beneath it, then shows the wizard on the event dispatch thread.
 */
package com.eviware.soapui.impl.rest.refactoring.definition.manager;

import com.eviware.soapui.impl.rest.AbstractRestService;
import com.eviware.soapui.impl.rest.refactoring.definition.model.project.RestRefactoringService;
import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.core.exception.ReadyApiException;

import javax.swing.SwingUtilities;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class SwaggerDefinitionManager extends AbstractDefinitionManager {

    Logger log = LogManager.getLogger(this.getClass());

    /**
     * Overload with an extra importedRest argument; the inherited two-argument initialize still
     * exists and only stores fields without building newService. Failures are logged and give
     * false, and the cursor is reset in every case.
     */
    public boolean initialize(AbstractRestService rs, AbstractRestService importedRest, String uri) {
        super.initialize(rs, uri);
        boolean initialized = false;
        UISupport.setHourglassCursor();
        try {
            this.newService = new RestRefactoringService(rs);
            init(importedRest, this.newService);
            initialized = true;
        } catch (Exception ex){
            log.error(ex.getMessage(), ex);
        } finally {
            UISupport.resetCursor();
        }
        return initialized;
    }

    @Override
    public void updateDefinition() throws ReadyApiException {
        // Deferred with invokeLater, so errors from the wizard are only logged and never reach the
        // caller.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                try {
                    showRefactoringDialog();
                } catch (Exception e) {
                    log.error(e.getMessage(), e);
                }
            }
        });

    }

    @Override
    public void importDefinition() throws ReadyApiException{
        throw new ReadyApiException("Method does not implemented");
    }

    @Override
    public void exportDefinition() throws ReadyApiException{
        throw new ReadyApiException("Method does not implemented");
    }

}
