/*
 * Shows a modal dialog for a module whose title and message depend on whether user preferences
 * already mark that module enabled. The constructor builds the content once, so the wording
 * reflects the preference at construction time. Both clickable panels enable the module in
 * preferences and close the dialog. Only "Restart Now" also posts a restart request on the event
 * bus. Pressing Escape closes the dialog without changing preferences.
 */
package com.eviware.soapui.ready;

import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.preferences.UserPreferences;
import com.welvitro.ready.core.EventBus;
import com.welvitro.ready.messages.RestartRequestedMessage;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.MatteBorder;

import net.miginfocom.swing.MigLayout;

public class ModuleDisabledDialog extends JDialog {

	/**
	 * Static so that the static title helper, which runs before the instance exists, and the click
	 * handlers read and write the same preferences object.
	 */
	private static final UserPreferences userPreferences = new UserPreferences();

	private final String moduleId;
	private final String moduleDisplayName;

	public ModuleDisabledDialog(String moduleId, String moduleDisplayName) {
		// The title comes from a static helper because the super call must come first and cannot
		// touch instance fields; the third argument makes the dialog modal over the main frame.
		super(UISupport.getMainFrame(), getDialogTitle(moduleId, moduleDisplayName), true);
		this.moduleId = moduleId;
		this.moduleDisplayName = moduleDisplayName;
		// A single wrapping column with zero insets and zero gaps, so the content panel fills the
		// dialog with no padding.
		getContentPane().setLayout(new MigLayout("wrap", "0[]0", "0[]0[]0"));

		getContentPane().add(buildContent());
		addEscapeKeyListener();
		// Sizes the dialog to its content before resizing is locked, so the fixed size matches the
		// packed layout.
		pack();
		setResizable(false);
	}

	private static String getDialogTitle(String moduleId, String moduleDisplayName) {
		// Example: for an unenabled module shown as "X", the title is "X Disabled"; once enabled,
		// it is "Restart Required".
		return userPreferences.isModuleEnabled(moduleId) ? "Restart Required" : moduleDisplayName + " Disabled";
	}

	private Component buildContent() {
		JPanel panel = new SBPanel(new BorderLayout());
		final String message;
		// Checked once while building, so a dialog that stays open does not change its wording if
		// the preference changes.
		if (isModuleEnabled()) {
			String actualMessage = moduleDisplayName + " has already been enabled, but a restart is required for these changes to take place.";
			message = wrapMessage(actualMessage);
		} else {
			message = wrapMessage(moduleDisplayName + " tool has been disabled.<br/><br/>Click one of the buttons below to enable it.");
		}
		JLabel messageLabel = new JLabel(message);
		messageLabel.setBorder(new EmptyBorder(16, 0, 0, 0));
		panel.add(wrapInCenteringPanel(messageLabel), BorderLayout.CENTER);

		Component restartNowButton = makeButton(true);
		Component restartLaterButton = makeButton(false);
		JPanel wrapper = new SBPanel(new FlowLayout(FlowLayout.CENTER));
		wrapper.setBorder(new EmptyBorder(8, 24, 8, 24));
		wrapper.add(restartNowButton);
		wrapper.add(restartLaterButton);

		panel.add(wrapper, BorderLayout.SOUTH);
		return panel;
	}

	private String wrapMessage(String actualMessage) {
		// The fixed 300px div width makes the JLabel wrap the HTML text instead of laying it out
		// as one long line.
		return "<html><div style='width:300px'>" + actualMessage + "</div></html>";
	}

	private Component wrapInCenteringPanel(Component wrapped) {
		JPanel wrapper = new SBPanel(new FlowLayout(FlowLayout.CENTER));
		wrapper.setBorder(new EmptyBorder(8, 24, 8, 24));
		wrapper.add(wrapped);
		return wrapper;
	}

	/**
	 * The button is a bordered panel with a label, not a JButton. Hover swaps the label's text
	 * color and the panel's background color.
	 */
	private Component makeButton(final boolean restartNow) {
		final JPanel button = new SBPanel(new BorderLayout());
		final Color backgroundColor = Color.WHITE;
		final Color foregroundColor = new Color(20, 127, 195);

		final EmptyBorder emptyBorder = new EmptyBorder(16, 16, 16, 16);
		final String buttonText = restartNow ? "Restart Now" : "Restart Later";

		final JLabel label = new JLabel(buttonText);
		label.setForeground(foregroundColor);
		button.setBorder(new CompoundBorder(new MatteBorder(1, 1, 1, 1, foregroundColor), emptyBorder));
		button.setBackground(backgroundColor);

		// Uses the panel's font at size 14 so the label keeps the panel's font family.
		label.setFont(button.getFont().deriveFont(14.0f));
		// Keeps the label transparent so the panel background, which flips on hover, shows behind
		// the text.
		label.setOpaque(false);
		button.add(label);

		button.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseEntered(MouseEvent e) {
				label.setForeground(backgroundColor);
				button.setBackground(foregroundColor);
				button.repaint();
			}

			@Override
			public void mouseExited(MouseEvent e) {
				label.setForeground(foregroundColor);
				button.setBackground(backgroundColor);
				button.repaint();
			}

			@Override
			public void mouseClicked(MouseEvent e) {
				// Both buttons enable the module; they differ only in whether a restart is
				// requested afterwards.
				userPreferences.enableModule(moduleId);
				dispose();
				if (restartNow) {
					// The message carries a reason such as "Enabling X tool"; "Restart Later"
					// leaves the restart to the user.
					EventBus.getEventBus().post(new RestartRequestedMessage("Enabling " + moduleDisplayName + " tool"));
				}
			}
		});
		return button;
	}

	private boolean isModuleEnabled() {
		return userPreferences.isModuleEnabled(moduleId);
	}

	private void addEscapeKeyListener() {
		// Registering on the root pane with WHEN_IN_FOCUSED_WINDOW makes Escape work whichever
		// child has focus.
		getRootPane().registerKeyboardAction(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		}, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
	}
}
