// Stand-in for the host platform's "Add Assertion" action of a request step editor's toolbar: the assertion catalogue
// for the assertable; an added assertion is tracked under the given analytics action.
package com.eviware.soapui.impl.wsdl.teststeps.actions;

import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.impl.wsdl.panels.assertions.AddAssertionPanel;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.support.icons.ImagePath;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class AddAssertionAction extends AbstractAction {
    private final Assertable assertable;
    private final ReadyApiActions applyAction;

    /**
     * With showIcon the action has the add-assertion icon; else it shows its name only.
     */
    public AddAssertionAction(Assertable assertable, ReadyApiActions applyAction, boolean showIcon) {
        super("Add Assertion");
        this.assertable = assertable;
        this.applyAction = applyAction;
        putValue(SHORT_DESCRIPTION, "Adds an assertion to this item");
        if (showIcon) {
            putValue(SMALL_ICON, ImagePath.themed("/add_assertion.svg"));
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        AddAssertionPanel dialog = new AddAssertionPanel(assertable);
        dialog.setVisible(true);
        if (dialog.isApproved()) {
            Analytics.trackAction(applyAction);
        }
    }
}
