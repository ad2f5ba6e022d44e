// Stand-in for the host platform's model item of a recorded message exchange (request and response of a past run),
// which the editors show read-only.
package com.eviware.soapui.impl.wsdl.support;

import com.eviware.soapui.model.ModelItem;

public interface MessageExchangeModelItem extends ModelItem {
}
