// Stand-in for the host platform's check that the test-history database has the schema this version reads.
package com.welvitro.ready.db.init;

import com.welvitro.ready.db.TestHistory;

public class SchemaVersionChecker {
    public boolean isCompatibleWithSchema() {
        return TestHistory.isEnabled();
    }
}
