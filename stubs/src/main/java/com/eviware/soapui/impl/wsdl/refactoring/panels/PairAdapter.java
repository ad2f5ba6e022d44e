// Stand-in for the host platform's contract of a pairing between old (source) and new (destination) items.
package com.eviware.soapui.impl.wsdl.refactoring.panels;

import java.util.List;

public interface PairAdapter<SRC, DEST> {
    DEST getDestination(SRC source);

    SRC getSource(DEST destination);

    /**
     * The item as a destination, or null when it is none.
     */
    DEST adaptDestination(Object object);

    SRC adaptSource(Object object);

    List<?> getChildren(Object object);
}
