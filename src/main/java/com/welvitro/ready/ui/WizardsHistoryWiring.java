package com.welvitro.ready.ui;

import com.eviware.soapui.impl.actions.multi.soapuing.MultiTestSuiteCopyAction;
import com.eviware.soapui.impl.actions.multi.soapuing.MultiTestSuiteMoveAction;
import com.eviware.soapui.support.action.SoapUIActionRegistry;
import com.welvitro.loadui.impl.wsdl.actions.request.GenerateLoadTestFromRequestAction;
import com.welvitro.ready.core.Registries;
import com.welvitro.ready.db.TestHistoryStore;

/**
 * Starts the test history, which records the runs from then on, and hands the clone and move actions of selected
 * test suites to the navigator's pop-up menu of a multi-selection, and Create Load Test to that of a SOAP request.
 */
public class WizardsHistoryWiring {
    public static void register() {
        TestHistoryStore.getInstance();
        SoapUIActionRegistry actionRegistry = Registries.getActionRegistry();
        MultiTestSuiteCopyAction copy = new MultiTestSuiteCopyAction();
        actionRegistry.addAction(copy.getId(), copy);
        MultiTestSuiteMoveAction move = new MultiTestSuiteMoveAction();
        actionRegistry.addAction(move.getId(), move);
        actionRegistry.addConfiguredAction(new GenerateLoadTestFromRequestAction());
    }
}
