/*
 * Builds a modal tabbed settings dialog over a TabbedDialogModel, with one panel per model tab and
 * a bottom bar that holds the active tab's help link and the model's buttons. A change of tab
 * selection sets the model's active tab, which rebinds each button's Action, rebuilds the
 * help-link layout and re-applies per-tab button enablement. Escape, the window close box and any
 * cancel button all run each tab's cancel and then dispose. Disposing saves every tab and stores
 * the selected tab type under the model's class name, so the next dialog for that model reopens on
 * that tab.
 */
package com.welvitro.soapui.ui.dialogs.tabbed;

import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.ui.components.designkit.buttons.SBButtonBuilder;
import com.welvitro.ready.ui.components.designkit.link.SBLink;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.soapui.ui.components.tabbedpane.TabbedPane;

import java.awt.Color;
import java.awt.Component;
import java.awt.Image;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.lang3.StringUtils;

public abstract class TabbedDialog extends JDialog implements TabbedModelChangedListener {
    /**
     * Read once, when the class loads, from the main frame, so every dialog shares the icon.
     */
    private static final Image WINDOW_ICON = UISupport.getMainFrame().getIconImage();
    private static final String SELECTED_TAB_SETTING = "@selectedTab";
    /**
     * Length of the leading "0[]" help-link column spec, which is cut off when the active tab has
     * no help link.
     */
    private static final int MIGLAYOUT_START_INDEX = 3;
    private static final int HELP_LINK_PANEL_INDEX = 0;
    protected static final int PREFERRED_DIALOG_WIDTH = 734;
    protected static final int PREFERRED_DIALOG_HEIGHT = 687;
    protected final TabbedDialogModel model;
    protected TabbedPane tabbedPane;
    private JPanel buttonPanel;
    /**
     * Filled by buildBottomButtonsPanel and matched to model buttons by label text in
     * updateInitialButtonModelState.
     */
    protected final List<JButton> uiButtons;

    public TabbedDialog(TabbedDialogModel model) {
        super(UISupport.getMainFrame(), model.getWindowTitle(), true);
        this.model = model;
        model.setModelChangedListener(this);
        this.uiButtons = new ArrayList<>();

        // Init components
        registerKeyboardAction(KeyEvent.VK_ESCAPE, cancelActionListener());
        setResizable(false);
        setLayout(GlobalStyles.growFillLayout());
        setIconImage(WINDOW_ICON);
        setContentPane(buildContentPane());
        // load selects a tab on tabbedPane when a saved tab type exists, so buildContentPane must
        // already have called buildTabbedPane.
        load();
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                cancel();
            }
        });
        pack();
    }

    protected abstract JPanel buildContentPane();

    /**
     * The base layout is the same for every tab type: one column that grows to fill, with 16-pixel
     * insets on each side.
     */
    protected void setTabPanelLayout(JPanel tabPanel, String tabType) {
        tabPanel.setLayout(new MigLayout("wrap, novisualpadding", "16[fill, grow]16", "16[fill,grow]16"));
    }

    protected TabbedPane buildTabbedPane() {
        tabbedPane = new TabbedPane();
        for (TabbedDialogModel.Tab tab : model.getTabsModel()) {
            JPanel tabPanel = new SBPanel();
            setTabPanelLayout(tabPanel, tab.getType());
            tabPanel.add(tab.getComponent());
            tabbedPane.addTab(tab.getTitle(), null, tabPanel, tab.getHint());
        }

        tabbedPane.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                // The active tab must be set first, because helpLabelUpdated and the button state
                // both read it.
                model.getTabsModel().stream().filter(t -> t.getIndex() == tabbedPane.getSelectedIndex()).findFirst()
                        .ifPresent(t -> {
                            model.getTabsModel().active().setValue(t);
                            helpLabelUpdated();
                            updateInitialButtonModelState(t);
                        });
            }
        });

        UISupport.setFocusOnTab(tabbedPane);

        return tabbedPane;
    }

    protected void updateInitialButtonModelState(TabbedDialogModel.Tab activeTab) {
        List<DialogButton> dialogButtons = model.getButtonsModel();
        dialogButtons.forEach(modelButton -> {
            // When several UI buttons share a model button's label, each of them receives the same
            // enabled state.
            boolean initialButtonEnabledState = activeTab.isButtonEnabled(modelButton);
            uiButtons.forEach(uiButton -> {
                if (modelButton.getLabel().equals(uiButton.getText())) {
                    uiButton.setEnabled(initialButtonEnabledState);
                }
            });
        });
    }

    protected void helpLabelUpdated() {
        TabbedDialogModel.Tab activeTab = model.getTabsModel().active().get();
        List<DialogButton> dialogButtons = model.getButtonsModel();

        // Remove the help link/current help component
        if (buttonPanel.getComponents().length > 0) {
            Component component = buttonPanel.getComponent(HELP_LINK_PANEL_INDEX);
            if (component instanceof JLabel oldHelpLink) {
                buttonPanel.remove(oldHelpLink);
            }
        }

        // Attach the help link of the active tab, if any
        SBLink newHelpLink = (activeTab == null) ? null : activeTab.getHelpLabel();
        String buttonsConstraintsPart = dialogButtons.isEmpty() ? "" : dialogButtons.stream()
                .map(b -> "[]").collect(Collectors.joining(String.valueOf(8))) + "0";
        String colConstraints = "0[]push" + buttonsConstraintsPart;

        if (Objects.nonNull(newHelpLink)) {
            newHelpLink.setFocusable(true);
            buttonPanel.add(newHelpLink, HELP_LINK_PANEL_INDEX);

            // Ensure correct gaps and add/remove the help panel
            buttonPanel.setLayout(new MigLayout("", colConstraints, "0[]0"));
        } else {
            // Dropping the first three characters removes the help column, so the example becomes
            // "push[]8[]0"; with no buttons it is "push".
            buttonPanel.setLayout(new MigLayout("", colConstraints.substring(MIGLAYOUT_START_INDEX), "0[]0"));
        }

        // Repaint the button panel
        UISupport.invokeLater(new Runnable() {
            @Override
            public void run() {
                buttonPanel.repaint();
            }
        });
    }

    protected JPanel buildBottomButtonsPanel() {
        List<DialogButton> dialogButtons = model.getButtonsModel();
        // Must be assigned before helpLabelUpdated, which reads and changes buttonPanel.
        buttonPanel = new SBPanel();

        // Runs while the panel is still empty, so any help link goes in at index 0 and the buttons
        // follow it.
        helpLabelUpdated();

        dialogButtons.stream()
                .map(b -> {
                    JButton button;
                    if (b.isCancel()) {
                        button = SBButtonBuilder.createSecondaryButton().setText(b.getLabel()).build();
                        button.addActionListener(cancelActionListener());
                    } else {
                        button = SBButtonBuilder.createPrimaryButton().setText(b.getLabel()).build();
                    }

                    initButton(button, model.getTabsModel().active().getValue(), b);

                    // Each button keeps its own listener, so switching tabs rebinds it to the new
                    // tab's Action for the same model button.
                    model.getTabsModel().active().addListener(new ValueListener<TabbedDialogModel.Tab>() {
                        @Override
                        public void valueChanged(TabbedDialogModel.Tab oldValue, TabbedDialogModel.Tab newValue) {
                            initButton(button, newValue, b);
                        }
                    });

                    uiButtons.add(button);
                    return button;
                })
                .forEach(buttonPanel::add);


        return buttonPanel;
    }

    protected void initButton(JButton button, TabbedDialogModel.Tab tab, DialogButton dialogButton) {
        if (tab != null) {
            Action actionForButton = tab.getActionForButton(dialogButton);
            // Enter is bound only for the default button, and only when the tab supplies an Action
            // for it.
            if (actionForButton != null && dialogButton.isDefault()) {
                button.registerKeyboardAction(actionForButton, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
                        JComponent.WHEN_IN_FOCUSED_WINDOW);
            }

            button.setAction(actionForButton);
            // setAction replaces the text with the Action's name, so the model label is set again
            // afterwards.
            button.setText(dialogButton.getLabel());
        }
    }

    private void registerKeyboardAction(int keyCode, ActionListener action) {
        getRootPane().registerKeyboardAction(action, KeyStroke.getKeyStroke(keyCode, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
    }

    private ActionListener cancelActionListener() {
        return e -> cancel();
    }

    /**
     * onCancel runs before dispose, so tabs discard their changes before dispose saves them.
     */
    private void cancel() {
        onCancel();
        dispose();
    }

    protected void onCancel() {
        for (TabbedDialogModel.Tab tab : model.getTabsModel()) {
            tab.cancel();
        }
    }

    @Override
    public void dispose() {
        // Runs on every close path, including cancel, because cancel ends in dispose.
        save();

        for (TabbedDialogModel.Tab tab : model.getTabsModel()) {
            tab.save(getSettingsPrefix());
            tab.onDispose();
        }

        model.release();
        super.dispose();
    }

    private String getSettingsPrefix() {
        // The model's simple class name keys the settings, so dialogs built on the same model
        // class share one saved tab.
        return model.getClass().getSimpleName();
    }

    protected void load() {
        String selectedTab = ApplicationEnvironment.getSettings()
                .getString(getSettingsPrefix() + SELECTED_TAB_SETTING, null);
        // A missing or blank setting leaves the tab pane's own default selection.
        if (StringUtils.isNotBlank(selectedTab)) {
            boolean found = false;
            for (TabbedDialogModel.Tab tab : model.getTabsModel()) {
                if (tab.getType().equals(selectedTab)) {
                    tabbedPane.setSelectedIndex(tab.getIndex());
                    found = true;
                    break;
                }
            }
            // If the saved type matches no tab, for example a tab that no longer exists, the first
            // tab is selected instead.
            if (!found && !model.getTabsModel().isEmpty()) {
                tabbedPane.setSelectedIndex(0);
            }
        }
    }

    private void save() {
        TabbedDialogModel.Tab selectedTab = model.getTabsModel().active().get();
        // Nothing is written when no tab is active, so the previous saved value stays.
        if (selectedTab != null) {
            ApplicationEnvironment.getSettings()
                    .setString(getSettingsPrefix() + SELECTED_TAB_SETTING, selectedTab.getType());
        }
    }

    protected String getActiveTabName() {
        return model.getTabsModel().active().getValue().getTitle();
    }

    @Override
    public void onModelChanged() {
        // Fired by the model through the listener set in the constructor; it re-applies the active
        // tab's enablement to the buttons.
        updateInitialButtonModelState(model.getTabsModel().active().get());
    }

    public void enableTabs() {
        int i = 0;
        // Tab pane indices come from a counter over the model's iteration order, which must match
        // the order buildTabbedPane added the tabs.
        for (TabbedDialogModel.Tab tab : model.getTabsModel()) {
            tabbedPane.setEnabledAt(i++, tab.isEnabled());
        }
    }

    protected void setBackgroundTabbedPaneComponents(Color color) {
        // Returns without change when called before buildTabbedPane has created the pane.
        if (tabbedPane == null) {
            return;
        }

        int tabCount = tabbedPane.getTabCount();
        for (int i = 0; i < tabCount; i++) {
            Component component = tabbedPane.getComponentAt(i);
            if (component != null) {
                component.setBackground(color);
            }
        }
    }
}
