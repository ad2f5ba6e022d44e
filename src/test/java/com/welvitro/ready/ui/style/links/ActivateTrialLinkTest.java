/*
 * Checks that clicking an ActivateTrialLink runs the action passed to its constructor with the
 * model item and parameter also passed there. The action records the arguments to perform in a
 * list, the click is a press and release dispatched through onEdt, and the list is compared after
 * onEdt returns.
 */
package com.welvitro.ready.ui.style.links;

import static com.welvitro.ready.ui.ReadyApiTestApp.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.ui.ReadyApiTestApp;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class ActivateTrialLinkTest {

    @Test
    void clickRunsTheParentActionOnTheItemAndParametersGivenAtConstruction() {
        ReadyApiTestApp.app();
        List<Object> performed = new ArrayList<>();
        // perform appends the target and then the parameter, so the expected list keeps that
        // order.
        AbstractSoapUIAction<ModelItem> startTrial = new AbstractSoapUIAction<>("Start Trial", "Starts a trial") {
            @Override
            public void perform(ModelItem target, Object param) {
                performed.add(target);
                performed.add(param);
            }
        };
        // The workspace is fetched after ReadyApiTestApp.app() has been called, and it is the item
        // the link should hand back to perform.
        ModelItem workspace = ApplicationEnvironment.getWorkspace();
        onEdt(() -> {
            ActivateTrialLink link = new ActivateTrialLink(startTrial, workspace, "ServiceV");
            link.dispatchEvent(new MouseEvent(link, MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 1, false, MouseEvent.BUTTON1));
            link.dispatchEvent(new MouseEvent(link, MouseEvent.MOUSE_RELEASED, 0, 0, 5, 5, 1, false, MouseEvent.BUTTON1));
        });
        // onEdt also returns values elsewhere, so it waits for the block to finish, and the list
        // written on the event thread is complete before this check.
        assertEquals(List.of(workspace, "ServiceV"), performed);
    }
}
