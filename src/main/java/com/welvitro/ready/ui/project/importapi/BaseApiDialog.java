/*
 * Provides the tabbed dialog used to add API definitions, with a fixed content size and a window
 * that can grow but not shrink below its preferred size. Its load method registers a listener on
 * the tabs model's active tab before the base class loads; when the newly active tab has type
 * "swaggerhub", the listener calls that tab's updateSelectedTab. dispose removes that listener
 * again. Cancelling sets a flag that callers can read afterwards and sends an analytics event
 * naming the active tab.
 */
package com.welvitro.ready.ui.project.importapi;

import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.support.UISupport;
import com.welvitro.analytics.Analytics;
import com.welvitro.analytics.impl.events.project.adding.CancelEvent;
import com.welvitro.ready.ui.project.SwaggerHubTab;
import com.welvitro.soapui.ui.components.tabbedpane.TabbedPane;
import com.welvitro.soapui.ui.dialogs.tabbed.TabbedDialog;
import com.welvitro.soapui.ui.dialogs.tabbed.TabbedDialogModel;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;

import javafx.beans.value.ChangeListener;

import javax.swing.JPanel;
import javax.swing.UIManager;

import net.miginfocom.swing.MigLayout;

public class BaseApiDialog extends TabbedDialog {

    /**
     * Content area size; the window adds a fixed margin for borders and buttons on top of these
     * values.
     */
    protected static final int PREFERRED_CONTENT_WIDTH = 680;

    protected static final int PREFERRED_CONTENT_HEIGHT = 579;
    private ChangeListener<TabbedDialogModel.Tab> swaggerHubRefreshListener;
    private Container contentPane;
    private boolean cancelled = false;

    public BaseApiDialog(BaseApiDialogModel model) {
        super(model);
        initialize();
    }

    public void initialize() {
        setResizable(true);
        contentPane = getContentPane();
        contentPane.setLayout(new MigLayout("wrap, novisualpadding", "19[fill, grow]19", "18[fill, grow]12[]11"));
        contentPane.setPreferredSize(new Dimension(PREFERRED_CONTENT_WIDTH, PREFERRED_CONTENT_HEIGHT));
        // 680 + 54 = 734 wide and 579 + 108 = 687 high; the minimum size is set to the same
        // values, so resizing can only enlarge the dialog.
        setPreferredSize(new Dimension(PREFERRED_CONTENT_WIDTH+54, PREFERRED_CONTENT_HEIGHT+108));
        setMinimumSize(new Dimension(PREFERRED_CONTENT_WIDTH+54, PREFERRED_CONTENT_HEIGHT+108));
    }

    @Override
    protected void load() {
        // A null new value means no tab is active, so there is nothing to refresh.
        swaggerHubRefreshListener = (observable, oldValue, newValue) -> {
            if (newValue == null) {
                return;
            }
            // The cast relies on every tab reporting type "swaggerhub" being a SwaggerHubTab.
            if (newValue.getType().equals("swaggerhub")) {
                ((SwaggerHubTab) newValue).updateSelectedTab();
            }
        };
        // Attached before super.load() so the listener is already in place while the base class
        // loads its tabs.
        model.getTabsModel().active().addListener(swaggerHubRefreshListener);
        super.load();
    }

    @Override
    protected void setTabPanelLayout(JPanel tabPanel, String tabType) {
        // The "swaggerhub" tab gets its own insets (16 left and right, 14 top, 16 bottom); other
        // tab types keep the base layout.
        if (tabType.equals("swaggerhub")) {
            tabPanel.setLayout(new MigLayout("wrap", "16[fill,grow]16", "14[fill,grow]16"));
        } else {
            super.setTabPanelLayout(tabPanel, tabType);
        }
    }

    @Override
    protected void onCancel() {
        super.onCancel();
        // Set after the base cancel handling; isCancelled reports it once the dialog has closed.
        cancelled = true;
        Analytics.getAnalyticsManager().trackEvent(new CancelEvent(getActiveTabName()));
    }

    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void dispose() {
        // Detaches the listener registered in load so the tabs model stops calling back into this
        // disposed dialog.
        model.getTabsModel().active().removeListener(swaggerHubRefreshListener);
        super.dispose();
    }

    /**
     * Builds the content panel with a fixed-size tabbed pane above the bottom buttons.
     */
    protected JPanel buildContentPane() {
        // The column constraint gives min, preferred and max all as 680, and the first row is 579
        // high, so the tabbed pane keeps that size while the buttons row below it sizes to its
        // content.
        JPanel contentPanel = new SBPanel(
                new MigLayout("wrap, novisualpadding", "19[" + PREFERRED_CONTENT_WIDTH + ":" + PREFERRED_CONTENT_WIDTH + ":" + PREFERRED_CONTENT_WIDTH + ",fill]19",
                        "18[" + PREFERRED_CONTENT_HEIGHT + ",fill]12[]11"));

        TabbedPane tabbedPane = buildTabbedPane();
        // Runs after buildTabbedPane so the tab components the background is applied to already
        // exist.
        setBackgroundTabbedPaneComponents(UIManager.getColor("Panel.background"));
        contentPanel.add(tabbedPane);

        JPanel bottomButtonsPanel = buildBottomButtonsPanel();
        contentPanel.add(bottomButtonsPanel);

        return contentPanel;
    }

    public void addDescriptionToContentPanel(String description) {
        contentPane.add(UISupport.buildDescription(description, null), BorderLayout.NORTH);
    }
}
