// Stand-in for the host platform's base of the discovery views: the Setup and Transactions tabs with their cards, the
// recording-method combo boxes kept in step, the counters, and the window the view is shown in.
package com.eviware.soapui.impl.rest.discovery;

import com.eviware.soapui.impl.rest.discovery.internalbrowser.InternalBrowser;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.ui.desktop.DesktopPanel;
import com.welvitro.ready.ui.components.designkit.combobox.SBComboBox;
import com.welvitro.ready.ui.components.designkit.labels.SBLabel;
import com.welvitro.ready.ui.panel.ReadyApiModulePanel;
import com.welvitro.ready.ui.style.gradient.GradientLabel;
import com.welvitro.ready.ui.style.gradient.GradientTab;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public abstract class AbstractDiscoveryView extends ReadyApiModulePanel implements DesktopPanel,
        AbstractDiscoveryItem.PropertyUpdatedListener {
    protected final RestDiscoveryController controller;
    protected DiscoveryFilterItem filterItem;
    protected DiscoveryTransactionView transactionView;
    protected JPanel topToolbar;
    protected JPanel contentView;
    protected JPanel discoveryView;
    protected JPanel recordOptionView;
    protected final CardLayout contentLayout = new CardLayout();
    protected final CardLayout discoveryLayout = new CardLayout();
    protected final CardLayout optionLayout = new CardLayout();
    protected GradientLabel setupButton;
    protected GradientLabel transactionButton;
    protected SBComboBox<RestDiscoveryMethod> browserBox;
    protected SBComboBox<RestDiscoveryMethod> proxyBox;
    protected SBLabel transactionCounter;
    protected SBLabel timeLabel;
    protected boolean portIsChanging;
    protected Window containingView;

    protected AbstractDiscoveryView(RestDiscoveryController controller) {
        super();
        setLayout(new BorderLayout());
        this.controller = controller;
    }

    public void setContainingView(Window containingView) {
        this.containingView = containingView;
    }

    protected GradientLabel createGradientLabelWith(String text, GradientLabel.Rounded rounded, String accessibleName) {
        GradientLabel label = GradientTab.gradientTab(text, rounded);
        label.getAccessibleContext().setAccessibleName(accessibleName);
        return label;
    }

    /**
     * The tabs take the focus when pressed, which shows their card.
     */
    protected void addTabs() {
        setupButton.setFocusable(true);
        transactionButton.setFocusable(true);
    }

    /**
     * Shows the card of the tab with the text and marks that tab.
     */
    public void showTab(String text) {
        GradientLabel shown = text.equals(transactionButton.getText()) ? transactionButton : setupButton;
        (shown == setupButton ? transactionButton : setupButton).deactivate();
        shown.activate();
        discoveryLayout.show(discoveryView, shown.getText());
    }

    protected InternalBrowser buildInternalBrowserPanel() {
        return new InternalBrowser(controller);
    }

    @Override
    public void propertyUpdated(AbstractDiscoveryItem item) {
        SwingUtilities.invokeLater(() -> {
            transactionCounter.setText(Long.toString(item.getTransactions()));
            timeLabel.setText(item.getTime());
            transactionView.refresh();
        });
    }

    protected void release() {
        controller.stopProxy();
    }

    @Override
    public String getTitle() {
        return "Discover API";
    }

    @Override
    public Icon getIcon() {
        return null;
    }

    @Override
    public ModelItem getNavigatorModelItem() {
        return getModelItem();
    }

    @Override
    public ModelItem getCacheId() {
        return getModelItem();
    }

    protected class TabFocusListener implements FocusListener {
        public TabFocusListener() {
        }

        @Override
        public void focusGained(FocusEvent e) {
            showTab(((GradientLabel) e.getSource()).getText());
        }

        @Override
        public void focusLost(FocusEvent e) {
        }
    }

    /**
     * The browser card's and the proxy card's combo boxes choose the same method.
     */
    protected class ComboBoxActionListener implements ActionListener {
        public ComboBoxActionListener() {
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            Object chosen = ((SBComboBox<?>) e.getSource()).getSelectedItem();
            for (SBComboBox<RestDiscoveryMethod> box : new SBComboBox[]{browserBox, proxyBox}) {
                if (box != null && box != e.getSource() && box.getSelectedItem() != chosen) {
                    box.setSelectedItem(chosen);
                }
            }
        }
    }
}
