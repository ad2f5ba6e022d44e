// Stand-in for the host platform's wizard step: one page of a WizardDialog, sharing data with the other steps through the wizard context.
package com.welvitro.ready.ui;

import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.ui.readydialog.wizardpanels.wizardassertions.CommonAssertionItem;
import com.welvitro.ready.core.ApplicationEnvironment;

import java.awt.Component;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class WizardStepPanel extends SBPanel {
    public static final String READY_TO_PROCEED_PROPERTY = "readyToProceed";
    /**
     * The assertion items chosen in the assertions step, a list of CommonAssertionItem.
     */
    public static final String ASSERTIONS_CONTEXT_KEY = "Assertions";

    private Map<String, Object> context = new HashMap<>();
    private boolean readyToProceed;

    public abstract String getStepName();

    protected abstract Component build();

    /**
     * Called when the user moves on; false keeps the wizard on this step.
     */
    public abstract boolean proceed();

    protected void doBuild() {
        add(build());
    }

    public Map<String, Object> getContext() {
        return context;
    }

    void setContext(Map<String, Object> context) {
        this.context = context;
    }

    public boolean isReadyToProceed() {
        return readyToProceed;
    }

    public void setReadyToProceed(boolean readyToProceed) {
        boolean old = this.readyToProceed;
        this.readyToProceed = readyToProceed;
        firePropertyChange(READY_TO_PROCEED_PROPERTY, old, readyToProceed);
    }

    /**
     * Asked each time the wizard reaches the step, after onDisplay; a skipped step is passed over in both directions.
     */
    public boolean shouldBeSkipped() {
        return false;
    }

    public void onDisplay() {
    }

    public void beforeBack() {
    }

    public void release() {
    }

    /**
     * Adds the selected assertions of the assertions step to every step of the test cases that takes assertions.
     */
    protected void applyAssertions(List<WsdlTestCase> testCases) {
        List<CommonAssertionItem> items = (List<CommonAssertionItem>) context.get(ASSERTIONS_CONTEXT_KEY);
        if (items == null || testCases == null) {
            return;
        }
        for (WsdlTestCase testCase : testCases) {
            for (TestStep testStep : testCase.getTestStepList()) {
                if (testStep instanceof Assertable assertable) {
                    items.stream().filter(CommonAssertionItem::isSelected).forEach(item -> item.applyAssertionTo(assertable));
                }
            }
        }
    }

    /**
     * Removes the project that an earlier pass through the wizard created for the imported APIs.
     */
    protected void removeCurrentProject() {
        Collection<Interface> apis = (Collection<Interface>) context.remove(WizardDialog.IMPORTED_APIS_KEY);
        if (apis != null && !apis.isEmpty()) {
            ApplicationEnvironment.getWorkspace().removeProject(apis.iterator().next().getProject());
        }
    }
}
