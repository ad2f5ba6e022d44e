/*
 * Keeps one saved copy of a value holder's value so it can be put back later; restoring only takes
 * effect after makeBackup and consumes that saved copy.
 */
package com.eviware.soapui.support.propertybackup;

import com.eviware.soapui.tools.ValueHolder;

import org.apache.commons.lang3.StringUtils;

public class PropertyBackup {
    private final ValueHolder property;
    public String backup;
    private boolean backedUp = false;

    public PropertyBackup(ValueHolder property) {
        this.property = property;
    }

    public void makeBackup() {
        backup = property.getValue();
        backedUp = true;
    }

    public void restoreIfBackedUp() {
        if (backedUp) {
            // Null-safe comparison skips the write when the value is unchanged, including when
            // both are null.
            if (!StringUtils.equals(backup, property.getValue())) {
                property.setValue(backup);
            }
            backedUp = false;
        }
    }
}
