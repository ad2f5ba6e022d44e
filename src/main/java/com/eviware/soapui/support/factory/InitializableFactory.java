/*
 * Factory contract for being set up from a SoapUIFactoryConfig.
 */
package com.eviware.soapui.support.factory;

import com.eviware.soapui.config.SoapUIFactoryConfig;

public interface InitializableFactory {
    void init(SoapUIFactoryConfig config);
}
