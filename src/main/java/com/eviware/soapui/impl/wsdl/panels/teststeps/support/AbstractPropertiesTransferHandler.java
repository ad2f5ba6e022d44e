/*
 * Drag-and-drop support for Swing components that show test properties. A subclass reports the
 * selected property, which becomes a PropertySelection when a drag starts, and copy is the only
 * source action offered. On drop, data is accepted only if a TestStepPropertyDataFlavor is among
 * its flavors; the dropped property and the target's selected property are then named in an info
 * message.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps.support;

import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.core.Logging;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

public abstract class AbstractPropertiesTransferHandler extends TransferHandler {
    private final JComponent component;

    public AbstractPropertiesTransferHandler(JComponent component) {
        this.component = component;
    }

    @Override
    protected Transferable createTransferable(JComponent c) {
        TestProperty property = getSelectedProperty(c);
        // With nothing selected no transferable is made, so Swing starts no drag.
        if (property != null) {
            return new PropertySelection(property);
        } else {
            return null;
        }
    }

    protected abstract TestProperty getSelectedProperty(JComponent c);

    @Override
    public int getSourceActions(JComponent c) {
        return COPY;
    }

    @Override
    public boolean importData(JComponent c, Transferable t) {
        if (hasPropertyFlavor(t.getTransferDataFlavors())) {
            try {
                TestProperty property = (TestProperty) t.getTransferData(TestStepPropertyDataFlavor.FLAVOR);
                TestProperty s = getSelectedProperty(c);
                UISupport.showInfoMessage("PropertyTransfer should be created from " + property.getName() + " to "
                        + s.getName());
                return true;
            } catch (Exception e) {
                Logging.logError(e);
                return false;
            }
        }
        return false;
    }

    protected boolean hasPropertyFlavor(DataFlavor[] flavors) {
        for (int i = 0; i < flavors.length; i++) {
            // The test is on the flavor's class rather than equality, so any
            // TestStepPropertyDataFlavor instance qualifies.
            if (flavors[i] instanceof TestStepPropertyDataFlavor) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean canImport(JComponent c, DataFlavor[] flavors) {
        return hasPropertyFlavor(flavors);
    }

}
