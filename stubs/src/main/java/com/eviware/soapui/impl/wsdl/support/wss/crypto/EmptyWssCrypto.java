// Stand-in for the host platform's "no keystore" choice.
package com.eviware.soapui.impl.wsdl.support.wss.crypto;

import com.eviware.soapui.impl.wsdl.support.wss.WssCrypto;

public class EmptyWssCrypto implements WssCrypto {
    public static final String ID = "00000000-0000-0000-0000-000000000000";

    @Override
    public String getId() {
        return ID;
    }

    @Override
    public String getLabel() {
        return "";
    }
}
