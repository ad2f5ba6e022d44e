// Stand-in for the host platform's WS-Security keystore (crypto) of a project, known by id and label.
package com.eviware.soapui.impl.wsdl.support.wss;

import com.eviware.soapui.impl.wsdl.support.wss.crypto.EmptyWssCrypto;

public interface WssCrypto {
    String getId();

    String getLabel();

    /**
     * Whether the crypto stands for a keystore: not null and not the empty choice.
     */
    static boolean isWssDefined(WssCrypto crypto) {
        return crypto != null && !EmptyWssCrypto.ID.equals(crypto.getId());
    }
}
