// Stand-in for the host platform's placeholder of a keystore that a request names and its project doesn't hold.
package com.eviware.soapui.impl.wsdl.support.wss.crypto;

import com.eviware.soapui.impl.wsdl.support.wss.WssCrypto;

public class PseudoWssCrypto implements WssCrypto {
    public static final String ID = "0-PSEUDO-0000-0000-0000-000000000000";
    private final String label;

    public PseudoWssCrypto(String label) {
        this.label = label;
    }

    @Override
    public String getId() {
        return ID;
    }

    @Override
    public String getLabel() {
        return label;
    }
}
