// Stand-in for the host platform's list of the assertions added last (newest first, at most five), kept while the
// program runs.
package com.eviware.soapui.impl.wsdl.panels.assertions;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class RecentAssertionHandler {
    private static final int MAX_RECENT = 5;
    private static final LinkedList<String> recent = new LinkedList<>();

    public void add(String assertionName) {
        synchronized (recent) {
            recent.remove(assertionName);
            recent.addFirst(assertionName);
            while (recent.size() > MAX_RECENT) {
                recent.removeLast();
            }
        }
    }

    public List<String> get() {
        synchronized (recent) {
            return new ArrayList<>(recent);
        }
    }
}
