/*
 * Builds the Swing recording view for conditional-match discovery: a top toolbar with a
 * pause/record toggle, transaction count, elapsed time and Setup/Transactions tabs, above a card
 * area that switches between an internal-browser panel and a proxy panel. The provider supplies
 * the discovery item, filter item, transaction view and the two action panels. The discovery item
 * is the shared state that every builder reads, so it is assigned first in build(). Choosing a
 * recording method in either combo box stores it on the discovery item and flips both card layouts
 * to the matching card. Closing cleans up the discovery item, hides the containing view and resets
 * the system proxy ports.
 */
package com.eviware.soapui.impl.rest.discovery.conditionalmatch;

import com.eviware.soapui.impl.rest.discovery.AbstractDiscoveryItem;
import com.eviware.soapui.impl.rest.discovery.AbstractDiscoveryView;
import com.eviware.soapui.impl.rest.discovery.RestDiscoveryController;
import com.eviware.soapui.impl.rest.discovery.RestDiscoveryMethod;
import com.eviware.soapui.impl.support.HttpUtils;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.DocumentListenerAdapter;
import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.support.icons.ImageLoaderSingleton;
import com.eviware.soapui.support.icons.ImagePath;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.ui.components.designkit.buttons.ButtonSize;
import com.welvitro.ready.ui.components.designkit.buttons.SBButtonBuilder;
import com.welvitro.ready.ui.components.designkit.combobox.SBComboBox;
import com.welvitro.ready.ui.components.designkit.combobox.SBComboBoxFactory;
import com.welvitro.ready.ui.components.designkit.labels.SBLabel;
import com.welvitro.ready.ui.components.designkit.labels.SBLabelFactory;
import com.welvitro.ready.ui.style.DiscoveryViewStyle;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.ready.ui.style.gradient.GradientLabel;
import com.welvitro.soapui.ui.components.textfield.TextFieldFactory;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.text.Document;

public class ConditionalMatchDiscoveryView extends AbstractDiscoveryView {

    /**
     * Taken from the provider in build(); it is null before that, and every builder and listener
     * below dereferences it.
     */
    private ConditionalMatchDiscoveryItem discovery;
    /**
     * Proxy-mode panel, created in createProxyPanel with the same discovery item and controller as
     * this view.
     */
    private ConditionalMatchDiscoveryProxyView proxyPanel;
    private ConditionalMatchDiscoveryProvider discoveryProvider;

    /**
     * The controller is created from the provider's project before anything is built; once the
     * component tree exists, this view registers as the discovery item's property listener and
     * selects the internal browser in browserBox.
     */
    public ConditionalMatchDiscoveryView(ConditionalMatchDiscoveryProvider discoveryProvider) {
        super(new RestDiscoveryController(discoveryProvider.getProject()));

        this.discoveryProvider = discoveryProvider;
        doBuild();
        discovery.setPropertyUpdatedListener(this);
        browserBox.setSelectedItem(RestDiscoveryMethod.INTERNAL_BROWSER);
    }

    protected Component build() {
        // Must stay the first step: the toolbar, browser panel and proxy panel built below all
        // read discovery.
        discovery = discoveryProvider.getDiscoveryItem();

        // The filter item's callback closes this view with canCancel set to true and then releases
        // it.
        filterItem = discoveryProvider.getFilterItem(() -> {
            onClose(true);
            release();
        });

        transactionView = discoveryProvider.getDiscoveryTransactionView();
        filterItem.setTransactionInspector(transactionView);

        JPanel transactionViewContainer = new SBPanel();
        DiscoveryViewStyle.verticalStyle(transactionViewContainer);

        topToolbar = createDiscoveryToolbar();

        // Cards are keyed by each RestDiscoveryMethod's toString(), which is the key
        // handleRecordingMethodChange passes to contentLayout.show.
        contentView = new SBPanel(contentLayout);
        contentView.add(createBrowserPanel(), RestDiscoveryMethod.INTERNAL_BROWSER.toString());
        contentView.add(createProxyPanel(), RestDiscoveryMethod.PROXY.toString());


        // Outer cards: "Setup" holds the browser/proxy content and "Transactions" holds the
        // provider's transaction view.
        discoveryView = new SBPanel(discoveryLayout);
        discoveryView.add(contentView, "Setup");
        discoveryView.add(transactionView, "Transactions");

        transactionViewContainer.add(topToolbar);
        transactionViewContainer.add(discoveryView);

        return transactionViewContainer;
    }

    private JPanel createDiscoveryToolbar() {

        setupButton = createGradientLabelWith("Setup", GradientLabel.Rounded.LEFT, "SetupTab");
        transactionButton = createGradientLabelWith("Transactions", GradientLabel.Rounded.RIGHT, "TransactionsTab");


        JPanel topToolbarPanel = new SBPanel();
        DiscoveryViewStyle.topToolbarStyle(topToolbarPanel);

        SBLabel titleLabel = SBLabelFactory.createDefaultLabel("Record").build();
        titleLabel.setBackground(GlobalStyles.getDefaultPanelBackgroundColor());

        JPanel secondRowTopToolbarPanel = new SBPanel();
        DiscoveryViewStyle.secondRowTopToolbarStyle(secondRowTopToolbarPanel);

        // The toggle starts selected and labelled "Pause", so a selected button means recording.
        JToggleButton startStopButton = new JToggleButton();
        startStopButton.setIcon(ImageLoaderSingleton.INSTANCE.load(ImagePath.themed("/quick-start-recorded-traffic.svg")));
        startStopButton.setSelected(true);
        startStopButton.setText("Pause");
        startStopButton.addActionListener(e -> {
            Object source = e.getSource();
            if (e.getSource() instanceof JToggleButton) {
                JToggleButton toggleButton = (JToggleButton) source;
                // The label follows the button's new selection state, but the action taken below
                // depends only on the discovery item's state.
                startStopButton.setText(toggleButton.isSelected() ? "Pause" : "Record");
            }
            // For example, a click while the item is recording (any state other than STOPPED)
            // pauses it; a click while it is STOPPED starts it.
            if (discovery.getState() == AbstractDiscoveryItem.State.STOPPED) {
                onStart();
            } else {
                onPause();
            }
        });

        JPanel transactionCounterPanel = new SBPanel();
        DiscoveryViewStyle.transactionCounterStyle(transactionCounterPanel);

        transactionCounterPanel.add(SBLabelFactory.createDefaultLabel("Transactions: ").build());
        // Both labels are filled from the discovery item's values at build time.
        transactionCounter = SBLabelFactory.createDefaultLabel(Long.toString(discovery.getTransactions())).build();
        transactionCounterPanel.add(transactionCounter);

        transactionCounterPanel.add(SBLabelFactory.createDefaultLabel("Time: ").build());
        timeLabel = SBLabelFactory.createDefaultLabel(discovery.getTime()).build();
        transactionCounterPanel.add(timeLabel);

        JPanel tabPanel = new SBPanel();
        DiscoveryViewStyle.tabStyle(tabPanel);

        tabPanel.add(setupButton);
        tabPanel.add(transactionButton);

        secondRowTopToolbarPanel.add(startStopButton);
        secondRowTopToolbarPanel.add(transactionCounterPanel);
        secondRowTopToolbarPanel.add(tabPanel);

        topToolbarPanel.add(titleLabel, "left");
        topToolbarPanel.add(secondRowTopToolbarPanel);

        setupButton.activate();

        addTabs();

        addFocusListeners();

        return topToolbarPanel;
    }

    /**
     * Existing focus listeners are cleared first, so repeated calls leave exactly one
     * TabFocusListener on each tab.
     */
    private void addFocusListeners() {
        setupButton.clearFocusListeners();
        transactionButton.clearFocusListeners();
        setupButton.addFocusListener(new TabFocusListener());
        transactionButton.addFocusListener(new TabFocusListener());
    }

    public boolean isServiceGenerated() {
        return filterItem.isServiceGenerated();
    }

    /**
     * Card panel for the options row: the internal-browser card has the URL field and Go button,
     * and the proxy card is an empty panel. The cards use the same method-name keys as the content
     * cards.
     */
    private JPanel buildRecordingOptions() {
        recordOptionView = new SBPanel(optionLayout);
        JPanel recordOptionPanel = new SBPanel();
        DiscoveryViewStyle.recordOptionsStyle(recordOptionPanel);

        JButton goButton = SBButtonBuilder.createSecondaryButton()
                .setAction(new AbstractAction() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        // Navigates the internal browser to the URL that the field last stored,
                        // passing the application's browser error page resolved as a classpath
                        // resource.
                        discovery.getBrowser().navigate(
                                discovery.getNavigationUrl(),
                                getClass().getResource(ApplicationEnvironment.getBrowserErrorPage()).toString());
                    }
                })
                .setText("Go")
                .setSize(ButtonSize.EXTRA_SMALL).build();

        recordOptionPanel.add(hintableTextField());
        recordOptionPanel.add(goButton);


        JPanel proxyPanel = new SBPanel();

        recordOptionView.add(recordOptionPanel, RestDiscoveryMethod.INTERNAL_BROWSER.toString());
        recordOptionView.add(proxyPanel, RestDiscoveryMethod.PROXY.toString());
        return recordOptionView;
    }

    /**
     * URL entry field. Every edit is stored on the discovery item, and Enter navigates just as the
     * Go button does. The field starts in italics with the enabled text colour and returns to its
     * normal style on the first edit or click.
     */
    private JTextField hintableTextField() {
        JTextField urlField = TextFieldFactory.createTextField().withHint("Enter URL...");
        urlField.getDocument().addDocumentListener(new DocumentListenerAdapter() {
            public void update(Document document) {
                // The raw text goes through HttpUtils before it is stored, so the stored
                // navigation URL can differ from what is shown in the field.
                discovery.setNavigationUrl(HttpUtils.completeUrlWithHttpIfProtocolIsMissing(urlField.getText()));
            }
        });
        urlField.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                discovery.getBrowser().navigate(
                        discovery.getNavigationUrl(),
                        getClass().getResource(ApplicationEnvironment.getBrowserErrorPage()).toString());
            }
        });
        urlField.getAccessibleContext().setAccessibleName("urlField");
        // The normal font and colour are captured before the field is restyled, so the one-shot
        // listeners below can restore them.
        Color originalFontColor = urlField.getForeground();
        Font originalFont = urlField.getFont();
        urlField.setFont(urlField.getFont().deriveFont(Font.ITALIC));
        urlField.setForeground(GlobalStyles.TextField.ENABLED_COLOR);

        // One-shot: the first document change restores the normal style and
        // unregisters this listener, so later edits are left alone.
        urlField.getDocument().addDocumentListener(new DocumentListenerAdapter() {
            public void update(Document document) {
                urlField.getDocument().removeDocumentListener(this);
                urlField.setFont(originalFont);
                urlField.setForeground(originalFontColor);
            }
        });
        // Only the first click clears the text and restores the style, because the listener then
        // removes itself; later clicks leave typed text alone.
        urlField.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                urlField.setText("");
                urlField.setForeground(originalFontColor);
                urlField.setFont(originalFont);
                urlField.removeMouseListener(this);
            }
        });
        return urlField;
    }

    /**
     * Builds the combo-and-options header for one card. isBrowserCombo decides whether the combo
     * is stored in browserBox or proxyBox. Each combo gets the builder's listener that calls
     * handleRecordingMethodChange, plus a ComboBoxActionListener.
     */
    private JPanel createTopPanel(boolean isBrowserCombo) {
        JPanel browserTabPanel = new SBPanel();
        DiscoveryViewStyle.browserTabPanelStyle(browserTabPanel);

        JPanel recordingComboPanel = new SBPanel();
        DiscoveryViewStyle.secondToolbarStyle(recordingComboPanel);
        if (isBrowserCombo) {
            browserBox = buildRecordingComboBox();
            browserBox.addActionListener(new ComboBoxActionListener());
            recordingComboPanel.add(browserBox);
        } else {
            proxyBox = buildRecordingComboBox();
            proxyBox.addActionListener(new ComboBoxActionListener());
            recordingComboPanel.add(proxyBox);
        }
        recordingComboPanel.add(buildRecordingOptions());

        browserTabPanel.add(recordingComboPanel);
        return browserTabPanel;
    }

    private JPanel createBrowserPanel() {
        JPanel browserTabPanel = createTopPanel(true);
        // The browser is stored on the discovery item before its component is added, because the
        // Go button and Enter key reach it through discovery.getBrowser().
        discovery.setBrowser(buildInternalBrowserPanel());
        browserTabPanel.add(discovery.getBrowser().getComponent());

        // The provider's panels are cast to JComponent so that their background and border can be
        // set.
        JComponent browserActionsPanel = (JComponent) discoveryProvider.getBrowserActionsPanel();
        browserActionsPanel.setBackground(GlobalStyles.Dialog.DIALOG_BACKGROUND_COLOR);
        browserActionsPanel.setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, GlobalStyles.Borders.ENABLED_COLOR));
        browserTabPanel.add(browserActionsPanel);
        return browserTabPanel;
    }

    private JPanel createProxyPanel() {
        JPanel proxyTabPanel = createTopPanel(false);

        proxyPanel = new ConditionalMatchDiscoveryProxyView(discovery, controller);
        proxyTabPanel.add(proxyPanel);

        JComponent linkPanel = (JComponent) discoveryProvider.getProxyActionsPanel();
        linkPanel.setBackground(GlobalStyles.Dialog.DIALOG_BACKGROUND_COLOR);
        proxyTabPanel.add(linkPanel);

        return proxyTabPanel;
    }

    /**
     * Both combos list the same two methods, internal browser first.
     */
    private SBComboBox<RestDiscoveryMethod> buildRecordingComboBox() {
        return SBComboBoxFactory.medium().
                items(RestDiscoveryMethod.INTERNAL_BROWSER, RestDiscoveryMethod.PROXY).
                accessibleName("Recording Method").
                actionListener(e -> handleRecordingMethodChange(e.getSource())).
                build();
    }

    /**
     * Runs when either combo box fires. If the selection is already the discovery item's recording
     * type, it returns early and does nothing. Otherwise it stores the new type, shows the
     * matching card in the content and options layouts, asks the controller to clean up after the
     * previous method, and finally notifies the discovery item.
     */
    private void handleRecordingMethodChange(Object source) {
        Object selected = ((SBComboBox<?>) source).getSelectedItem();
        // Identity comparison is enough here, because the combo items are enum constants.
        if (discovery.getRecordingType() == selected) {
            return;
        }

        discovery.setRecordingType((RestDiscoveryMethod) selected);
        String type = discovery.getRecordingType().toString();
        contentLayout.show(contentView, type);
        optionLayout.show(recordOptionView, type);

        discovery.getRestDiscoveryController().cleanUpFromLastMethod();
        onRecordUsing();
    }

    private void onRecordUsing() {
        discovery.recordingTypeChanged();
    }

    /**
     * The portIsChanging flag blocks re-entry while discovery.portChanged() runs. The finally
     * block clears the flag even if that call throws.
     */
    private void onPortChanged() {
        if (portIsChanging) {
            return;
        }
        try {
            portIsChanging = true;
            discovery.portChanged();
        } finally {
            portIsChanging = false;
        }
    }

    private void onStart() {
        discovery.start();
    }

    private void onPause() {
        discovery.pause();
    }

    @Override
    public ModelItem getModelItem() {
        return discoveryProvider.getProject();
    }

    @Override
    public boolean onClose(boolean canCancel) {
        discovery.cleanUp();
        if (containingView != null) {
            containingView.setVisible(false);
            containingView = null;
        }
        controller.resetSystemProxyPorts();
        return true;
    }

    @Override
    public JComponent getComponent() {
        // The view is itself the Swing component that gets embedded.
        return this;
    }
}
