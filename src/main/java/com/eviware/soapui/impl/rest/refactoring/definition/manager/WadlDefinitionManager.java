/*
 * Loads a WADL definition from the given URI into refactoring data for an existing service and
 * opens the refactoring wizard on the event dispatch thread. initialize first rejects services
 * that JsonServiceUtils reports as Swagger and shows an error, so no WADL is loaded for them.
 * XML-level failures show an invalid-definition message to the user, while other failures are only
 * logged. Import and export always throw.
 */
package com.eviware.soapui.impl.rest.refactoring.definition.manager;

import com.eviware.soapui.impl.rest.AbstractRestService;
import com.eviware.soapui.impl.rest.json.JsonServiceUtils;
import com.eviware.soapui.impl.rest.support.WadlImporter;
import com.eviware.soapui.impl.support.definition.support.InvalidDefinitionException;
import com.eviware.soapui.impl.support.definition.support.ReadyApiXmlException;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.core.exception.ReadyApiException;

import javax.swing.SwingUtilities;

public class WadlDefinitionManager extends AbstractDefinitionManager {

    /**
     * Message bundle looked up by this class; it supplies the format string for the
     * incompatibility error.
     */
    private final static MessageSupport messages = MessageSupport.getMessages(WadlDefinitionManager.class);

    @Override
    public boolean initialize(AbstractRestService rs, String url) {
        super.initialize(rs, url);
        boolean initialized = false;
        UISupport.setHourglassCursor();
        try {
            if (!isCompatibleWithWadl(rs)) {
                // The early return still runs the finally block, so the hourglass cursor is reset
                // on this path too.
                return false;
            }
            this.newService = new WadlImporter(rs).loadRestRefactorServer(this.uri, false);
            initialized = true;
        } catch (ReadyApiXmlException ex){
            log.warn(ex);
            UISupport.showInvalidDefinitionExceptionMessage(new InvalidDefinitionException(url, ex));
        }catch (Exception ex) {
            log.warn(ex);
        } finally {
            UISupport.resetCursor();
        }
        return initialized;
    }

    @Override
    public void updateDefinition() throws ReadyApiException {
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
    public void importDefinition() throws ReadyApiException {
        throw new ReadyApiException("Method does not implemented");
    }

    @Override
    public void exportDefinition() throws ReadyApiException {
        throw new ReadyApiException("Method does not implemented");
    }

    private boolean isCompatibleWithWadl(AbstractRestService rs) {
        String serviceType = "";
        boolean compatible = true;
        // The service is cast to Interface for the check; serviceType is filled only on this
        // branch and is substituted into the localised message.
        if (JsonServiceUtils.isSwagger((Interface) rs)) {
            serviceType = "Swagger/OpenAPI";
            compatible = false;
        }
        if (!compatible) {
            UISupport.showErrorMessage(String.format(messages.get("WadlDefinitionManager.NotCompatible"), serviceType));
        }
        return compatible;
    }
}
