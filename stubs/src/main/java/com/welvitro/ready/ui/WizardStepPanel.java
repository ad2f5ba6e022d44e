// Stand-in for the host platform's wizard step: one page of a WizardDialog, sharing data with the other steps through the wizard context.
package com.welvitro.ready.ui;

import com.eviware.soapui.support.SBPanel;

import java.awt.Component;
import java.util.HashMap;
import java.util.Map;

public abstract class WizardStepPanel extends SBPanel {
    public static final String READY_TO_PROCEED_PROPERTY = "readyToProceed";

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
}
