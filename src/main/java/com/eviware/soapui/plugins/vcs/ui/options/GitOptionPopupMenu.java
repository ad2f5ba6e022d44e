/*
 * Builds a small popup menu of two clickable label options for one project. The first option
 * either launches the Git console or opens the Git preferences tab, depending on whether the
 * console path setting is blank. The second disconnects the project and shows only when the
 * disconnect action is enabled for it. The labels are created once, and the menu listens to itself
 * so that their text, action and visibility are recomputed each time it is about to appear.
 * Clicking a label hides the popup and then runs that label's stored action with a null event.
 */
package com.eviware.soapui.plugins.vcs.ui.options;

import com.eviware.soapui.actions.SoapUIPreferencesAction;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.model.Releasable;
import com.eviware.soapui.plugins.vcs.actions.LaunchGitConsoleAction;
import com.eviware.soapui.plugins.vcs.actions.VcsDisconnectAction;
import com.eviware.soapui.support.SBPanel;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.ui.style.GlobalStyles;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.border.Border;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.lang3.StringUtils;

public class GitOptionPopupMenu extends JPopupMenu implements PopupMenuListener, Releasable {
	private static final String OPEN_GIT_CONSOLE_OPTION_NAME = "Open Git Console";
	private static final String CONFIGURE_GIT_CONSOLE_OPTION_NAME = "Configure Git Console";
	/**
	 * Project handed to both the console launch and the disconnect action.
	 */
	private final WsdlProjectPro selectedProject;

	private GitPopupActionOption gitConsoleOptionLabel;
	private GitPopupActionOption disconnectAccountLabel;

	public GitOptionPopupMenu(WsdlProjectPro wsdlProject) {
		selectedProject = wsdlProject;
		// Self-registration is what drives the refresh in popupMenuWillBecomeVisible; release
		// undoes it.
		addPopupMenuListener(this);
		buildUI();
	}

	private void buildUI() {
		JPanel gitOptionsContainer = new SBPanel(new MigLayout("", "0[]0", "4[]4"));

		// With hidemode 3, an invisible component takes no space, so hiding the disconnect option
		// collapses its row instead of leaving a gap.
		JPanel gitOptionsPanel = new SBPanel(new MigLayout("wrap,gapy 0,ins 0,hidemode 3", "[fill,grow]", ""));

		gitConsoleOptionLabel = new GitPopupActionOption();
		disconnectAccountLabel = new GitPopupActionOption();

		// Must run after both labels exist, because it dereferences them to set text and actions.
		updateGitOptionLabels();

		setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, GlobalStyles.ComboBox.BORDER_COLOR));

		gitOptionsPanel.add(gitConsoleOptionLabel);
		gitOptionsPanel.add(disconnectAccountLabel);
		gitOptionsContainer.add(gitOptionsPanel);
		add(gitOptionsContainer);
	}

	private void updateGitOptionLabels() {
		// A missing key yields the null default, and isBlank treats null, empty and
		// whitespace-only alike, so any of them selects the configure option.
		String consolePath = ApplicationEnvironment.getSettings().getString("VcsSettings@git", null);
		gitConsoleOptionLabel.setText(StringUtils.isBlank(consolePath) ? CONFIGURE_GIT_CONSOLE_OPTION_NAME : OPEN_GIT_CONSOLE_OPTION_NAME);
		gitConsoleOptionLabel.setAction(
				StringUtils.isBlank(consolePath) ? new GitConfigureConsoleAction() : new GitOpenConsoleAction());
		setDefaultLabelStyle(gitConsoleOptionLabel);

		// A fresh wrapper is built on every refresh, so its name and visibility reflect the
		// project's current state.
		DisconnectAccountAction disconnectAction = new DisconnectAccountAction();
		disconnectAccountLabel.setAction(disconnectAction);
		disconnectAccountLabel.setText(disconnectAction.getName());
		disconnectAccountLabel.setVisible(disconnectAction.shouldShowOption());
		setDefaultLabelStyle(disconnectAccountLabel);
	}

	/**
	 * Runs on every refresh, so colors left in the hovered state by an earlier showing are reset
	 * to normal.
	 */
	private static void setDefaultLabelStyle(JLabel label) {
		label.setForeground(GitOptionPopupStyle.OPTION_TEXT_COLOR);
		label.setBackground(GitOptionPopupStyle.OPTION_BACKGROUND_COLOR);
	}

	/**
	 * Refreshing here means a console path saved in preferences since the last showing changes the
	 * option on the next open.
	 */
	@Override
	public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
		updateGitOptionLabels();
	}

	@Override
	public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {

	}

	@Override
	public void popupMenuCanceled(PopupMenuEvent e) {

	}

	@Override
	public void release() {
		removePopupMenuListener(this);
	}

	/**
	 * Base label that paints its own background and swaps to the hover colors while the mouse is
	 * over it.
	 */
	private class PopupColoredOption extends JLabel {
		public PopupColoredOption() {
			// A JLabel paints its background only when opaque, so the option colors would not show
			// otherwise.
			setOpaque(true);
			setBackground(GitOptionPopupStyle.OPTION_BACKGROUND_COLOR);
			// The width is still 0 at construction because no layout has happened yet, so only the
			// 24 pixel height constrains the minimum size.
			setMinimumSize(new Dimension(getWidth(), GitOptionPopupStyle.OPTION_LABEL_HEIGHT));
			setBorder(GitOptionPopupStyle.OPTION_LABEL_BORDER);
			setListener();
		}

		private void setListener() {
			addMouseListener(new MouseAdapter() {
				@Override
				public void mouseEntered(MouseEvent e) {
					setForeground(GitOptionPopupStyle.OPTION_HOVERED_TEXT_COLOR);
					setBackground(GitOptionPopupStyle.OPTION_HOVERED_BACKGROUND_COLOR);
				}

				@Override
				public void mouseExited(MouseEvent e) {
					setForeground(GitOptionPopupStyle.OPTION_TEXT_COLOR);
					setBackground(GitOptionPopupStyle.OPTION_BACKGROUND_COLOR);
				}
			});
		}
	}

	private class GitPopupActionOption extends PopupColoredOption {
		/**
		 * Replaced on every refresh by updateGitOptionLabels; buildUI sets it before the popup can
		 * be shown.
		 */
		private AbstractAction action;

		public GitPopupActionOption() {
			super();
			addListener();
		}

		private void setAction(AbstractAction action) {
			this.action = action;
		}

		private void addListener() {
			addMouseListener(new MouseAdapter() {
				@Override
				public void mouseReleased(MouseEvent e) {
					// The popup is hidden before the action runs, so any dialog or console the
					// action opens is not covered by the menu.
					GitOptionPopupMenu.this.setVisible(false);
					action.actionPerformed(null);
				}
			});
		}
	}

	private class GitOpenConsoleAction extends AbstractAction {
		@Override
		public void actionPerformed(ActionEvent e) {
			LaunchGitConsoleAction launchGitConsoleAction = new LaunchGitConsoleAction();
			launchGitConsoleAction.perform(selectedProject, null);
		}
	}

	private class GitConfigureConsoleAction extends AbstractAction {
		/**
		 * Tab title passed to the preferences dialog so it opens on the Git settings.
		 */
		private static final String GIT_TAB_NAME = "Git";

		@Override
		public void actionPerformed(ActionEvent e) {
			SoapUIPreferencesAction.getInstance().show(GIT_TAB_NAME);
		}
	}

	private class DisconnectAccountAction extends AbstractAction {
		/**
		 * One underlying action per wrapper; both the option's label text and its visibility are
		 * read from it.
		 */
		private final VcsDisconnectAction disconnectAction = new VcsDisconnectAction();

		public DisconnectAccountAction() {
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			disconnectAction.perform(selectedProject, null);
		}

		public String getName() {
			return disconnectAction.getName();
		}

		public boolean shouldShowOption() {
			return disconnectAction.shouldBeEnabledFor(selectedProject);
		}
	}

	private static class GitOptionPopupStyle {
		private static final int EMPTY_BORDER = 0;
		private static final int OPTION_HORIZONTAL_MARGIN = 12;

		private static final int BORDER_WIDTH = 1;
		private static final int OPTION_LABEL_HEIGHT = 24;

		//Colors
		private static final Color OPTION_BACKGROUND_COLOR = GlobalStyles.AddFlyoutMenu.BACKGROUND_COLOR;
		private static final Color OPTION_TEXT_COLOR = GlobalStyles.Common.ENABLED_TEXT_COLOR;
		private static final Color OPTION_HOVERED_BACKGROUND_COLOR = GlobalStyles.AddFlyoutMenu.HOVERED_BACKGROUND;
		private static final Color OPTION_HOVERED_TEXT_COLOR = GlobalStyles.AddFlyoutMenu.HOVERED_TEXT_COLOR;

		// Borders
		private static final Border OPTION_LABEL_BORDER = BorderFactory.createEmptyBorder(EMPTY_BORDER,
				OPTION_HORIZONTAL_MARGIN, EMPTY_BORDER, OPTION_HORIZONTAL_MARGIN);
	}
}
