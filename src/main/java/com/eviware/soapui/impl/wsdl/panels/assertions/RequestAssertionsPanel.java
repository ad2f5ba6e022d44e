/*
 * Assertions panel for a request assertable that passes the analytics action ids for apply,
 * configure, remove and remove-all to AssertionsPanel.
 */
package com.eviware.soapui.impl.wsdl.panels.assertions;

import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.impl.wsdl.panels.teststeps.AssertionsPanel;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.support.action.swing.SwingActionDelegate;
import com.eviware.soapui.support.components.JXToolBar;
import com.welvitro.ready.ui.components.designkit.utils.ToolbarUtils;

public class RequestAssertionsPanel extends AssertionsPanel {

	public RequestAssertionsPanel(Assertable assertable) {
		super(assertable, true, ReadyApiActions.APPLY_ASSERTION, ReadyApiActions.CONFIGURE_ASSERTION,
		ReadyApiActions.REMOVE_ASSERTION,ReadyApiActions.REMOVE_ASSERTIONS);
	}

	/**
	 * Adds small toolbar buttons in order: add, configure, clone, move up, move down, add group,
	 * remove group and remove. The clone button delegates to "CloneAssertionsAction" on the
	 * assertable's model item and shows the clone icon.
	 */
	protected void addToolbarButtons(JXToolBar toolbar) {
		toolbar.addWithRelatedGap(ToolbarUtils.createSmallToolbarButton(addAssertionAction));
		toolbar.addWithRelatedGap(ToolbarUtils.createSmallToolbarButton(configureAssertionAction));
		toolbar.addWithRelatedGap(ToolbarUtils.createSmallToolbarButton(
				SwingActionDelegate.createDelegate("CloneAssertionsAction", getAssertable().getModelItem(), null, "/clone.svg")));
		toolbar.addWithRelatedGap(ToolbarUtils.createSmallToolbarButton(moveAssertionUpAction));
		toolbar.addWithRelatedGap(ToolbarUtils.createSmallToolbarButton(moveAssertionDownAction));
		toolbar.addWithRelatedGap(ToolbarUtils.createSmallToolbarButton(addAssertionGroupAction));
		toolbar.addWithRelatedGap(ToolbarUtils.createSmallToolbarButton(removeAssertionGroupAction));
		toolbar.addWithRelatedGap(ToolbarUtils.createSmallToolbarButton(removeAssertionAction));
	}


}
