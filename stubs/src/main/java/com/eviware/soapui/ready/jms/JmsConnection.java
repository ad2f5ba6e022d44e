// Stand-in for the host platform's open JMS connection, released by its manager.
package com.eviware.soapui.ready.jms;

import com.eviware.soapui.model.Releasable;

public interface JmsConnection extends Releasable {
}
