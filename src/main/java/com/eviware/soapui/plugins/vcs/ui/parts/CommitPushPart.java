/*
 * Provides the Commit button and, only when connected to a remote, a Push button for the Git panel
 * owning this part. Refreshing enables Commit from the selection held by the owner's
 * uncommitted-changes part. A SwingWorker then reloads the local repository updates and the branch
 * status off the event thread and applies the Push text, tooltip and enabled state back on it.
 * Both actions run inside progress dialogs, store their CommitResult for getData, and on success
 * ask the owner to refresh every part.
 */
package com.eviware.soapui.plugins.vcs.ui.parts;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.plugins.vcs.CommitResult;
import com.eviware.soapui.plugins.vcs.VcsBranchStatus;
import com.eviware.soapui.plugins.vcs.VcsIntegration;
import com.eviware.soapui.plugins.vcs.VcsIntegrationException;
import com.eviware.soapui.plugins.vcs.VcsUpdate;
import com.eviware.soapui.plugins.vcs.VcsUtils;
import com.eviware.soapui.plugins.vcs.ui.GitPanel;
import com.eviware.soapui.plugins.vcs.ui.GitPanelPart;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.ProgressDialogWithResult;
import com.eviware.x.dialogs.Worker;
import com.eviware.x.dialogs.XProgressMonitor;
import com.welvitro.ready.core.ReadyApiServiceLocator;
import com.welvitro.ready.core.SettingsService;
import com.welvitro.ready.ui.components.designkit.buttons.SBButtonBuilder;
import com.welvitro.readyapi.integrations.vcs.git.GitIntegration;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.Collections;
import java.util.Objects;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingWorker;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CommitPushPart implements GitPanelPart {
	private static final MessageSupport MESSAGES = MessageSupport.getMessages(CommitPushPart.class);

	public static final String PART_ID = "COMMIT_PUSH";
	private final Logger log = LoggerFactory.getLogger(CommitPushPart.class);
	private static final String PUSH_BUTTON_TEXT = MESSAGES.get("CommitPushPart.Push.Button.Name");

	private final boolean isConnectedToRemote;
	private final GitPanel owner;
	private final VcsIntegration vcsIntegration = GitIntegration.INSTANCE;
	private JPanel rootPanel;
	private JButton commitButton;
	private JButton pushButton;
	private PushAction pushAction;
	/**
	 * Volatile because the background worker writes it while CommitAction reads it on the event
	 * thread.
	 */
	private volatile Collection<VcsUpdate> updates;
	/**
	 * Outcome of the last commit or push; reset to null at the start of each, so a declined,
	 * failed or thrown operation leaves it null.
	 */
	private CommitResult result;
	private SettingsService settingsService;

	public CommitPushPart(GitPanel owner, boolean isConnectedToRemote) {
		this.owner = owner;
		this.isConnectedToRemote = isConnectedToRemote;
		this.settingsService = ReadyApiServiceLocator.getInstance().getInjector().getInstance(SettingsService.class);
	}

	@Override
	public String getId() {
		return PART_ID;
	}

	@Override
	public JPanel createContent() {
		// Cached, so repeated calls return the same panel and buttons instead of rebuilding them.
		if (rootPanel != null) {
			return rootPanel;
		}
		rootPanel = new SBPanel(new MigLayout("",
				isConnectedToRemote ? "20[grow,fill,push]8[]20" : "20[grow,fill]20", "0[]0"));
		commitButton = SBButtonBuilder.createPrimaryButton().setAction(new CommitAction()).build();
		rootPanel.add(commitButton);
		if (isConnectedToRemote) {
			pushAction = new PushAction();
			pushButton = SBButtonBuilder.createSecondaryButton().setAction(pushAction).build();
			rootPanel.add(pushButton);
		}
		return rootPanel;
	}

	@Override
	public void updatePanelContent(WsdlProjectPro selectedProject) {
		// Requires createContent to have run, because both buttons are dereferenced.
		updateCommitButton();
		updatePushButton(selectedProject);
	}

	private void updateCommitButton() {
		final Object partData = owner.getPartData("LIST_OF_UNCOMMITTED_CHANGES");
		// If the owner returns anything but a collection, such as null, the commit button keeps
		// its previous enabled state.
		if (partData instanceof Collection) {
			Collection<?> selectedUpdates = (Collection<?>) partData;
			commitButton.setEnabled(CollectionUtils.isNotEmpty(selectedUpdates));
		}
	}

	private void updatePushButton(final WsdlProjectPro selectedProject) {
		new SwingWorker<VcsBranchStatus, Void>() {

			@Override
			protected VcsBranchStatus doInBackground() {
				// Runs even when not connected, so the update list used by the partial-commit
				// check is still filled.
				fetchLatestUpdates(selectedProject);
				return vcsIntegration.getBranchStatus(selectedProject);
			}

			@Override
			protected void done() {
				// The push button and push action are built only when connected, so this guard
				// avoids dereferencing them.
				if (isConnectedToRemote) {
					try {
						// get rethrows a failure from doInBackground wrapped in an exception; it
						// is only logged and the push button keeps its old state.
						updatePushButtonState(selectedProject, get());
					}
					catch (Exception e) {
						log.error("Error while updating push button state due to: ", e);
					}
				}
			}
		}.execute();

	}

	private void fetchLatestUpdates(WsdlProjectPro selectedProject) {
		if (Objects.nonNull(selectedProject)) {
			updates = vcsIntegration.getLocalRepositoryUpdates(selectedProject);
		}
		else {
			// No project means no updates, so the partial-commit comparison cannot trigger.
			updates = Collections.emptyList();
		}
	}

	@Override
	public void release() {
		if (updates != null) {
			updates.clear();
		}
	}

	@Override
	public Object getData() {
		return result;
	}

	private void updatePushButtonState(WsdlProjectPro selectedProject, VcsBranchStatus trackingStatus) {
		pushAction.setProject(selectedProject);
		// No tracking status still leaves push enabled with the plain label and no tooltip.
		if (trackingStatus == null) {
			pushButton.setEnabled(true);
			pushButton.setToolTipText(null);
			pushButton.setText(getPushButtonText(0));
			return;
		}
		pushButton.setText(getPushButtonText(trackingStatus.getAheadCommitCount()));
		// Tooltip priority: nothing ahead wins; a behind warning appears only when something is
		// ahead.
		if (trackingStatus.getAheadCommitCount() == 0) {
			pushButton.setToolTipText(MESSAGES.get("CommitPushPart.Push.Button.No.Commits.Tooltip"));
		}
		else if (trackingStatus.getBehindCommitCount() > 0) {
			pushButton.setToolTipText(MESSAGES.get("CommitPushPart.Push.Button.Branch.Is.Behind.Tooltip"));
		}
		else {
			pushButton.setToolTipText(null);
		}
		// Ahead 3 and behind 0 gives the push text plus " (3)", enabled; ahead 3 and behind 1
		// gives the same text, disabled, with the behind tooltip; ahead 0 is always disabled.
		pushButton.setEnabled(trackingStatus.getAheadCommitCount() > 0 &&
				trackingStatus.getBehindCommitCount() == 0);
	}

	private String getPushButtonText(int commitCount) {
		if (commitCount == 0) {
			return PUSH_BUTTON_TEXT;
		}
		return String.format("%s (%d)", PUSH_BUTTON_TEXT, commitCount);
	}

	private class CommitAction extends AbstractAction {
		public CommitAction() {
			super(MESSAGES.get("CommitPushPart.Commit.Button.Name"));
		}

		@Override
		public void actionPerformed(ActionEvent event) {
			VcsUtils.sendAnalyticsActionGitDialog("Commit");

			// Cleared first, so if the user declines below, getData reports no result.
			result = null;
			final String commitMessage = (String) owner.getPartData("GIT_MESSAGE_PART");
			final Collection<VcsUpdate> selectedUpdates = (Collection<VcsUpdate>) owner.getPartData("LIST_OF_UNCOMMITTED_CHANGES");
			final Collection<VcsUpdate> localUpdates = updates;
			// Committing a subset asks for confirmation first, for example 2 selected of 5 local
			// updates; declining returns before the cursor changes.
			if (localUpdates != null && selectedUpdates.size() < localUpdates.size()) {
				if (!UISupport.confirm(MESSAGES.get("CommitPushPart.info.message.message.commit.might.break"),
						MESSAGES.get("CommitPushPart.info.message.title.commit.might.break"))) {
					return;
				}
			}
			owner.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			ProgressDialogWithResult progressDialog = new ProgressDialogWithResult(
					MESSAGES.get("CommitPushPart.Commit.ProgressDialog.Title"),
					MESSAGES.get("CommitPushPart.Commit.ProgressDialog.Label"), 0, "");

			progressDialog.run(new Worker.WorkerAdapter() {
				@Override
				public Object construct(XProgressMonitor monitor) {
					// commit returns null when the integration throws, which skips all result
					// handling below.
					return commit(selectedUpdates, commitMessage);
				}
			});

			result = (CommitResult) progressDialog.getResult();
			if (result != null) {
				if (result.getCommitStatus() == CommitResult.CommitStatus.SUCCESSFUL) {
					// On success, remembers the message under a settings key, resets the message
					// field and refreshes every part; any other status only shows the result
					// message.
					settingsService.setString("VcsSettings@lastCommitMsg", commitMessage);
					owner.setDefaultValueForCommitMessage();
					owner.updateParts();
				}
				else {
					UISupport.showInfoMessage(result.getResultMessage(), MESSAGES.get("CommitPushPart.Commit.Result.Title"));
				}
			}
			// Restored on every path past the confirmation, including a null result.
			owner.setCursor(Cursor.getDefaultCursor());
		}

		private CommitResult commit(Collection<VcsUpdate> vcsUpdates, String commitMessage) {
			try {
				return vcsIntegration.commit(vcsUpdates, commitMessage);
			}
			catch (VcsIntegrationException e) {
				// The user sees a generic error, and the exception goes only to the log.
				UISupport.showErrorMessage(MESSAGES.get("CommitPushPart.Commit.Error.Message"));
				log.error(MESSAGES.get("LogMessage"), e);
			}
			return null;
		}
	}

	private class PushAction extends AbstractAction {

		/**
		 * Set by updatePushButtonState, so it stays null until the first status refresh completes.
		 */
		private WsdlProjectPro project;

		public PushAction() {
			// Starts with the plain push label; the count is added once the branch status is
			// known.
			super(getPushButtonText(0));
		}

		public void setProject(WsdlProjectPro project) {
			this.project = project;
		}

		@Override
		public void actionPerformed(ActionEvent event) {
			VcsUtils.sendAnalyticsActionGitDialog("Push");
			result = null;
			owner.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			ProgressDialogWithResult progressDialog = new ProgressDialogWithResult(
					MESSAGES.get("CommitPushPart.Push.ProgressDialog.Title"),
					MESSAGES.get("CommitPushPart.Push.ProgressDialog.Label"), 0, "");

			progressDialog.run(new Worker.WorkerAdapter() {
				@Override
				public Object construct(XProgressMonitor monitor) {
					return push(project);
				}
			});

			result = (CommitResult) progressDialog.getResult();
			if (result != null) {
				if (result.getCommitStatus() == CommitResult.CommitStatus.SUCCESSFUL) {
					// Success refreshes every part before showing the message, so the push count
					// and status are already updated when the user reads it.
					owner.updateParts();
					UISupport.showInfoMessage(result.getResultMessage(), MESSAGES.get("CommitPushPart.Push.Result.Title"));
				}
				else {
					UISupport.showInfoMessage(result.getResultMessage(), MESSAGES.get("CommitPushPart.Push.Result.Title"));
				}
			}
			owner.setCursor(Cursor.getDefaultCursor());
		}

		private CommitResult push(WsdlProjectPro project) {
			try {
				return vcsIntegration.pushToRemote(project);
			}
			catch (VcsIntegrationException e) {
				// As with commit, the exception is logged and null is returned, so result stays
				// null and only the cursor is restored.
				UISupport.showErrorMessage(MESSAGES.get("CommitPushPart.Push.Error.Message"));
				log.error(MESSAGES.get("CommitPushPart.Push.Error.LogMessage"), e);
			}
			return null;
		}
	}
}
