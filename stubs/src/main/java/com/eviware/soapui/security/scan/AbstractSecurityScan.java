// Stand-in for the host platform's security scan of a test step; none is in the build yet.
package com.eviware.soapui.security.scan;

import com.eviware.soapui.config.ModelItemConfig;
import com.eviware.soapui.impl.wsdl.AbstractWsdlModelItem;
import com.eviware.soapui.model.ModelItem;

public abstract class AbstractSecurityScan extends AbstractWsdlModelItem<ModelItemConfig> {
    protected AbstractSecurityScan(ModelItemConfig config, ModelItem parent, String icon) {
        super(config, parent, icon);
    }
}
