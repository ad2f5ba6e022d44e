/*
 * Checks that the icon path lookup for a model item class walks up to the nearest superclass that
 * has an entry, and gives null when none has one. The nested classes serve only as class objects
 * passed to the lookup; their constructors pass nulls and are not called here.
 */
package com.eviware.soapui.model.util;

import com.eviware.soapui.config.ModelItemConfig;
import com.eviware.soapui.impl.wsdl.AbstractWsdlModelItem;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestRequestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

class ModelItemIconFactoryTest {

    /**
     * Has no entry of its own, so its path must come from the WsdlTestRequestStep entry above it.
     */
    static class CustomRequestStep extends WsdlTestRequestStep {
        CustomRequestStep() {
            super(null, null);
        }
    }

    static class CustomStep extends WsdlTestStep {
        CustomStep() {
            super(null, null);
        }
    }

    /**
     * Abstract, and derived from a base that the lookup does not map, which gives the null case.
     */
    abstract static class UnmappedItem extends AbstractWsdlModelItem<ModelItemConfig> {
        UnmappedItem() {
            super(null, null, null);
        }
    }

    @Test
    void subclassPathFallsBackToItsSuperclassEntry() {
        assertEquals("/soap_request_step.svg", ModelItemIconFactory.getIconPath(CustomRequestStep.class));
        assertEquals("/teststeps.gif", ModelItemIconFactory.getIconPath(CustomStep.class));
        assertNull(ModelItemIconFactory.getIconPath(UnmappedItem.class));
    }
}
