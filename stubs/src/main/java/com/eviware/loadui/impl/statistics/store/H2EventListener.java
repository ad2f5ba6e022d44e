// Stand-in for the load-test engine's listener of its H2 result databases, which the database URL of a result names.
package com.eviware.loadui.impl.statistics.store;

import org.h2.api.DatabaseEventListener;

public class H2EventListener implements DatabaseEventListener {
}
