/*
 * Builds the toolbar strip of a merge-conflicts dialog, with buttons for moving between conflicts
 * and for merging from the local or the remote side. The constructor fixes the strip's size and
 * border, then builds three sub-panels laid out in a one-row grid. Each button is stored in a map
 * under its ButtonAction, and that map is used both by enableAction/disableAction and by the click
 * path. A click reaches the DefaultMouseListener attached to the button, which calls onEvent.
 * onEvent forwards the action to the one registered ButtonActionListener, but only when a listener
 * is set and the button is enabled.
 */
package com.welvitro.readyapi.integrations.vcs.git.ui.dialogs.merge.conflicts.actions;

import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.support.icons.ImagePath;
import com.welvitro.ready.ui.components.designkit.buttons.SBButtonBuilder;
import com.welvitro.readyapi.integrations.vcs.git.ui.dialogs.merge.conflicts.MergeConflictsDialogProperties;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

public class TreeActionsPanel extends SBPanel {
    /**
     * Holds one entry per created button, six in all. Actions without a button here are ignored by
     * enableAction and disableAction.
     */
    private Map<ButtonAction, JButton> actionsMap = new HashMap<>();
    /**
     * Starts as null; until setButtonActionListener is called, every click is dropped in onEvent.
     */
    private ButtonActionListener buttonActionListener;

    /**
     * Create action {@link JButton} by given params.
     *
     * @param normalIcon    - {@link ImagePath}.
     * @param text          - {@link String}
     * @param textPosition  - int. Is visible only when text is not empty.
     * @param buttonAction  - {@link ButtonAction}, contains the value about what operation will be performed after button is clicked.
     */
    private JButton createActionButton(ImagePath normalIcon, String text, int textPosition, ButtonAction buttonAction) {
        // The tooltip is the enum constant's string form. Clicks are caught with a mouse listener
        // rather than an action listener, so the button's enabled state is checked separately in
        // onEvent.
        JButton result = SBButtonBuilder.createSecondaryButton().setIcon(normalIcon)
                .setText(text).setTooltipText(String.valueOf(buttonAction)).setTextPosition(textPosition).build();
        result.addMouseListener(new DefaultMouseListener(buttonAction));

        return result;
    }

    private JButton createActionButton(ImagePath normalIcon, String text, ButtonAction buttonAction) {
        // Defaults the text to the right of the icon.
        return createActionButton(normalIcon, text, SwingConstants.RIGHT, buttonAction);
    }

    private JButton createActionButton(ImagePath normalIcon, ButtonAction buttonAction) {
        // Creates an icon-only button; with empty text the text position has no visible effect.
        return createActionButton(normalIcon, "", buttonAction);
    }

    private void initializePanel() {
        // The height of 68 is used up as 1+1 for the top and bottom matte lines plus 19+19 for the
        // padding, which leaves 28 pixels for the buttons.
        setPreferredSize(new Dimension(1091, 68));
        Border externalBorder = BorderFactory.createMatteBorder(1, 0, 1, 0, MergeConflictsDialogProperties.TREE_ACTION_PANEL_BORER_COLOR);
        Border emptyBorder = BorderFactory.createEmptyBorder(19, 19, 19, 19);
        this.setBorder(BorderFactory.createCompoundBorder(externalBorder, emptyBorder));
    }

    private JPanel buildLeftPanel() {
        // Right alignment pushes this group against the centre column. The gaps are 8px between
        // the two navigation buttons and 64px before "Merge All".
        JPanel leftPanel = new SBPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
        JButton gotoPreviousConflictButton = createActionButton(ImagePath.themed("/icon-merge-previous.svg"), ButtonAction.GOTO_PREVIOUS_COFLICT);
        actionsMap.put(ButtonAction.GOTO_PREVIOUS_COFLICT, gotoPreviousConflictButton);
        JButton gotoNextConflictButton = createActionButton(ImagePath.themed("/icon-merge-next.svg"), ButtonAction.GOTO_NEXT_COFLICT);
        actionsMap.put(ButtonAction.GOTO_NEXT_COFLICT, gotoNextConflictButton);
        // With the LEFT text position, the label sits on the left of the icon, facing away from
        // the centre.
        JButton mergeAllFromLeftButton = createActionButton(ImagePath.themed("/icon-merge-all-left-default.svg"), "Merge All", SwingConstants.LEFT, ButtonAction.MERGE_ALL_FROM_LOCAL);
        // Both "Merge All" buttons have the same text, so their component names are what tell them
        // apart by name.
        mergeAllFromLeftButton.setName("mergeAllFromLeftButton");
        actionsMap.put(ButtonAction.MERGE_ALL_FROM_LOCAL, mergeAllFromLeftButton);

        leftPanel.add(gotoPreviousConflictButton);
        leftPanel.add(Box.createHorizontalStrut(8));
        leftPanel.add(gotoNextConflictButton);
        leftPanel.add(Box.createHorizontalStrut(64));
        leftPanel.add(mergeAllFromLeftButton);

        return leftPanel;
    }

    private JPanel buildCenterPanel() {
        // The two "Merge & Next" buttons are centred with an 8px gap, and their labels sit on the
        // left and the right to mark the local and remote sides.
        JPanel centerPanel = new SBPanel(new FlowLayout(FlowLayout.CENTER, 8, 0));
        JButton mergeAndNextFromLeftButton = createActionButton(ImagePath.themed("/icon-mergenext-left-default.svg"), "Merge & Next", SwingConstants.LEFT, ButtonAction.MERGE_CURRENT_FROM_LOCAL_AND_GOTO_FORWARD);
        actionsMap.put(ButtonAction.MERGE_CURRENT_FROM_LOCAL_AND_GOTO_FORWARD, mergeAndNextFromLeftButton);
        JButton mergeAndNextFromRightButton = createActionButton(ImagePath.themed("/icon-mergenext-right-default.svg"), "Merge & Next", SwingConstants.RIGHT, ButtonAction.MERGE_CURRENT_FROM_REMOTE_AND_GOTO_FORWARD);
        actionsMap.put(ButtonAction.MERGE_CURRENT_FROM_REMOTE_AND_GOTO_FORWARD, mergeAndNextFromRightButton);
        centerPanel.add(mergeAndNextFromLeftButton);
        centerPanel.add(mergeAndNextFromRightButton);

        return centerPanel;
    }

    private JPanel buildRightPanel() {
        // Mirrors the left panel: it is left-aligned toward the centre and ends with a trailing
        // 64px strut.
        JPanel rightPanel = new SBPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        JButton mergeAllFromRightButton = createActionButton(ImagePath.themed("/icon-merge-all-right-default.svg"), "Merge All", SwingConstants.RIGHT, ButtonAction.MERGE_ALL_FROM_REMOTE);
        mergeAllFromRightButton.setName("mergeAllFromRightButton");
        actionsMap.put(ButtonAction.MERGE_ALL_FROM_REMOTE, mergeAllFromRightButton);
        rightPanel.add(mergeAllFromRightButton);
        rightPanel.add(Box.createHorizontalStrut(64));

        return rightPanel;
    }

    private void buildGUI() {
        // The grid gives the three sub-panels equal widths. The order of the add calls below
        // decides which panel goes left, centre and right.
        this.setLayout(new GridLayout(1, 3, 8, 0));
        JPanel leftPanel = buildLeftPanel();
        JPanel centerPanel = buildCenterPanel();
        JPanel rightPanel = buildRightPanel();

        this.add(leftPanel);
        this.add(centerPanel);
        this.add(rightPanel);
    }

    public TreeActionsPanel() {
        initializePanel();
        buildGUI();
    }

    /**
     * Disables the specified action button.
     *
     * @param action - {@link ButtonAction} to be disabled.
     */
    public void disableAction(ButtonAction action) {
        // The check keeps an unknown action from reaching get, which would return null.
        if (!actionsMap.containsKey(action)) {
            return;
        }

        JButton actionButton = actionsMap.get(action);
        actionButton.setEnabled(false);
    }

    /**
     * Enables the specified action button.
     *
     * @param action - {@link ButtonAction} to be enabled.
     */
    public void enableAction(ButtonAction action) {
        if (!actionsMap.containsKey(action)) {
            return;
        }

        JButton actionButton = actionsMap.get(action);
        actionButton.setEnabled(true);
    }

    public void setButtonActionListener(ButtonActionListener buttonActionListener) {
        this.buttonActionListener = buttonActionListener;
    }

    /**
     * Passes the action to the listener if the corresponding button is enabled.
     *
     * @param buttonAction - {@link ButtonAction}
     *                     should not be null.
     */
    private void onEvent(ButtonAction buttonAction) {
        if (this.buttonActionListener == null) {
            return;
        }

        // The map lookup always succeeds here, because onEvent is only reached from listeners on
        // buttons that are stored in the map.
        if (!actionsMap.get(buttonAction).isEnabled()) {
            return;
        }

        this.buttonActionListener.onButtonAction(buttonAction);
    }

    /**
     * This is a non-static inner class, so it can call the outer panel's onEvent. Each button gets
     * its own instance, bound to that button's action.
     */
    class DefaultMouseListener extends MouseAdapter {
        private ButtonAction buttonAction;

        public DefaultMouseListener(final ButtonAction buttonAction) {
            this.buttonAction = buttonAction;
        }

        @Override
        public void mouseClicked(MouseEvent e) {
            // The super call is MouseAdapter's empty method; the event is then passed on as the
            // bound action.
            super.mouseClicked(e);
            onEvent(buttonAction);
        }
    }
}
