// Stand-in for the host platform's panel of one side of a WSDL refactoring pairing: the REST one's, whose title
// ("Old Schema" or "New Schema") follows its side.
package com.eviware.soapui.impl.wsdl.refactoring.panels;

import com.eviware.soapui.impl.rest.refactoring.definition.model.panels.tree.RestNodePairPanel;

public class NodePairPanel<SRC, DEST> extends RestNodePairPanel<SRC, DEST> {
    public NodePairPanel(String title) {
        setName(title);
    }
}
