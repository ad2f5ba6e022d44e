// Stand-in for the host platform's step of a guided tour: the target it points at, the message shown, and what runs after it.
package com.eviware.soapui.support.onboarding;

public class OnBoardingStep {
    public final EntryType type;
    public final String id;
    public final String message;
    public final String[] params;
    public final Runnable postStepAction;

    public OnBoardingStep(EntryType type, String id, String message, String[] params, Runnable postStepAction) {
        this.type = type;
        this.id = id;
        this.message = message;
        this.params = params;
        this.postStepAction = postStepAction;
    }
}
