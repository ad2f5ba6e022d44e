/*
 * Switches whether test properties appear in the navigator tree, triggered either by a "Test
 * Properties" bus message or by toggle(). Without SoapUI NG access it does nothing, and it shows a
 * licence notice once for each distinct message. The tree's expanded nodes under the workspace and
 * its selection are captured before the model change and restored afterwards.
 */
package com.eviware.soapui.ready;

import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.swing.ToggleAction;
import com.eviware.soapui.ui.Navigator;
import com.eviware.soapui.ui.ToggleViewItemMessage;
import com.welvitro.ready.license.LicensedModule;

import java.awt.event.ActionEvent;
import java.util.Enumeration;

import javax.swing.AbstractAction;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

import net.engio.mbassy.listener.Handler;

public class TogglePropertiesTask extends AbstractAction implements ToggleAction {

	private Navigator navigator;
	private Workspace workspace;
	private ToggleViewItemMessage message;
	/**
	 * Static, so it is shared by all instances; it holds the last message that already produced
	 * the licence notice, which stops equal messages from repeating it.
	 */
	private static ToggleViewItemMessage copyMessage;

	private static final String SOAPUI_VALID_LICENCE_ERROR = "To use this feature, activate your "
			+ LicensedModule.SoapUIPro.getModernName() + " license.";

	public TogglePropertiesTask(Navigator navigator, Workspace workspace) {
		this.navigator = navigator;
		this.workspace = workspace;
	}

	@Handler
	public void handleToggleViewItemMessage(ToggleViewItemMessage message) {
		// The name match is exact and case-sensitive; other messages are ignored.
		if (message.getName().equals("Test Properties")) {
			this.message = message;
			toggle();
		}
	}

	public void toggle() {
		actionPerformed(null);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (!LicenseCheckUtils.userHasAccessToSoapUING()) {
			// When triggered without a message, the licence check fails silently.
			if (message != null) {
				if (!(message.equals(copyMessage))) {
					UISupport.showInfoMessage(SOAPUI_VALID_LICENCE_ERROR);
					copyMessage = message;
				}
			}
			return;

		}
		JTree mainTree = navigator.getMainTree();
		Enumeration<TreePath> expandedDescendants = mainTree.getExpandedDescendants(navigator.getTreePath(workspace));
		TreePath selectionPath = mainTree.getSelectionPath();
		navigator.getTreeModel().setShowProperties(
				message != null ? message.isSelected() : navigator.areTestPropertiesVisible());
		// getExpandedDescendants returns null when the workspace path is not expanded, so nothing
		// is re-expanded.
		while (expandedDescendants != null && expandedDescendants.hasMoreElements()) {
			mainTree.expandPath(expandedDescendants.nextElement());
		}
		if (selectionPath != null) {
			mainTree.setSelectionPath(selectionPath);
		}
	}
}
