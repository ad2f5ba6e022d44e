/*
 * Contract for listeners that take their setup from a listener configuration.
 */
package com.eviware.soapui.support.listener;

import com.eviware.soapui.config.SoapUIListenerConfig;

public interface InitializableListener
{
	void init( SoapUIListenerConfig listenerConfig );
}
