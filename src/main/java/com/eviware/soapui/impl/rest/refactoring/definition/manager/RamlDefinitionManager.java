/*
 * Builds the refactoring tree for a service by parsing a RAML definition from the given URI, then
 * opens the refactoring wizard on the event dispatch thread; import and export are not supported
 * and throw.
 */
package com.eviware.soapui.impl.rest.refactoring.definition.manager;

import com.eviware.soapui.impl.rest.AbstractRestService;
import com.eviware.soapui.impl.rest.refactoring.definition.model.project.RestRefactoringData;
import com.eviware.soapui.impl.rest.support.RamlImporter;
import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.core.exception.ReadyApiException;

import javax.swing.SwingUtilities;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class RamlDefinitionManager extends AbstractDefinitionManager {

    /**
     * Hides the inherited log field; both loggers are named after this runtime class.
     */
    Logger log = LogManager.getLogger(this.getClass());

    @Override
    public boolean initialize(AbstractRestService rs, String url) {
        super.initialize(rs,url);
        boolean initialized = false;
        UISupport.setHourglassCursor();
        try {
            RamlImporter importer = new RamlImporter();
            // The importer's result is cast straight to RestRefactoringData; any parse or cast
            // failure is logged, newService is not assigned, and initialize returns false.
            this.newService = (RestRefactoringData) importer.importDefinition(this.uri);
            initialized = true;
        } catch (Exception e){
            log.error(e.getMessage(), e);
        } finally {
            UISupport.resetCursor();
        }
        return initialized;
    }

    @Override
    public void updateDefinition() throws ReadyApiException {
        // Returns at once; the wizard runs later on the event dispatch thread, and its exceptions
        // are logged rather than passed to the caller.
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
