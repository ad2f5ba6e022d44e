// Stand-in for the host platform's WS-Security container of a project: its keystores, found by id or label.
package com.eviware.soapui.impl.wsdl.support.wss;

import java.util.ArrayList;
import java.util.List;

public class WssContainer {
    private final List<WssCrypto> cryptos = new ArrayList<>();

    public void addCrypto(WssCrypto crypto) {
        cryptos.add(crypto);
    }

    public WssCrypto getCryptoById(String id) {
        return cryptos.stream().filter(crypto -> crypto.getId().equals(id)).findFirst().orElse(null);
    }

    public WssCrypto getCryptoByName(String name) {
        return cryptos.stream().filter(crypto -> crypto.getLabel().equals(name)).findFirst().orElse(null);
    }
}
