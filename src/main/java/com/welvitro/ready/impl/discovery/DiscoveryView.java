/*
 * Builds a Swing view for recording REST traffic, either through an embedded browser or through a
 * proxy, and forwards the user's actions to the discovery item supplied by the provider. That item
 * holds the recording state, browser, navigation URL and recording type. The view shows a toolbar
 * (a record/pause toggle, transaction count and time, Setup/Transactions tabs) above card panels.
 * Changing the recording-method combo switches cards keyed by the method's toString() and has the
 * controller clean up after the previous method. Closing cleans up the discovery item and resets
 * the system proxy ports.
 */
package com.welvitro.ready.impl.discovery;

import com.eviware.soapui.impl.rest.discovery.AbstractDiscoveryItem;
import com.eviware.soapui.impl.rest.discovery.AbstractDiscoveryView;
import com.eviware.soapui.impl.rest.discovery.DiscoveryProvider;
import com.eviware.soapui.impl.rest.discovery.RestDiscoveryController;
import com.eviware.soapui.impl.rest.discovery.RestDiscoveryMethod;
import com.eviware.soapui.impl.support.HttpUtils;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.DocumentListenerAdapter;
import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.support.icons.ImageLoaderSingleton;
import com.eviware.soapui.support.icons.ImagePath;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.panels.discovery.DiscoveryProxyView;
import com.welvitro.ready.ui.components.designkit.buttons.ButtonSize;
import com.welvitro.ready.ui.components.designkit.buttons.SBButtonBuilder;
import com.welvitro.ready.ui.components.designkit.combobox.SBComboBox;
import com.welvitro.ready.ui.components.designkit.combobox.SBComboBoxFactory;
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
import java.util.List;

import javax.annotation.Nullable;
import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.text.Document;

public class DiscoveryView extends AbstractDiscoveryView {
	/**
	 * Assigned only in build() from the provider. Every later method assumes it is non-null.
	 */
	private DiscoveryItem discovery;
	private DiscoveryProvider discoveryProvider;
	/**
	 * Proxy setup panel created in createProxyPanel(). The local JPanel of the same name in
	 * buildRecordingOptions is a different, unrelated object.
	 */
	private DiscoveryProxyView proxyPanel;

	public DiscoveryView(DiscoveryProvider discoveryProvider, @Nullable RestDiscoveryMethod preselectedMethod) {
		super(new RestDiscoveryController(discoveryProvider.getProject()));
		this.discoveryProvider = discoveryProvider;
		this.doBuild();
		// discovery is assigned only inside build(), so this call has to come after doBuild. A
		// null preselectedMethod falls back to INTERNAL_BROWSER.
		discovery.setPropertyUpdatedListener(this);
		browserBox.setSelectedItem(preselectedMethod == null ? RestDiscoveryMethod.INTERNAL_BROWSER : preselectedMethod);
	}

	@Override
	protected Component build() {
		discovery = discoveryProvider.getDiscoveryItem();
		// Closing from the filter item runs onClose(true) first and then release(), so cleanup
		// happens before the view is released.
		filterItem = discoveryProvider.getFilterItem(() -> {
			this.onClose(true);
			release();
		});
		transactionView = discoveryProvider.getDiscoveryTransactionView();

		filterItem.setTransactionInspector(transactionView);
		JPanel transactionViewContainer = new SBPanel();
		DiscoveryViewStyle.verticalStyle(transactionViewContainer);

		topToolbar = createDiscoveryToolbar();
		contentView = new SBPanel(contentLayout);
		// The card names must be RestDiscoveryMethod.toString() values, because
		// handleRecordingMethodChange calls contentLayout.show with exactly those strings.
		contentView.add(createBrowserPanel(), RestDiscoveryMethod.INTERNAL_BROWSER.toString());
		contentView.add(createProxyPanel(), RestDiscoveryMethod.PROXY.toString());
		discoveryView = new SBPanel(discoveryLayout);

		// "Setup" and "Transactions" are the card names of discoveryLayout, matching the two tab
		// labels created in the toolbar.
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

		JPanel secondRowTopToolbarPanel = new SBPanel();
		DiscoveryViewStyle.secondRowTopToolbarStyle(secondRowTopToolbarPanel);

		JToggleButton startStopButton = new JToggleButton();
		startStopButton.setIcon(ImageLoaderSingleton.INSTANCE.load(ImagePath.themed("/quick-start-recorded-traffic.svg")));
		// The toggle starts selected with the label "Pause". The label names what the next click
		// will do, not the current state.
		startStopButton.setSelected(true);
		startStopButton.setText("Pause");
		startStopButton.addActionListener(e -> {
			Object source = e.getSource();
			if (e.getSource() instanceof JToggleButton) {
				JToggleButton toggleButton = (JToggleButton) source;
				startStopButton.setText(toggleButton.isSelected() ? "Pause" : "Record");
			}

			// The action is chosen from the discovery item's state, not from the toggle. Only
			// STOPPED starts recording; any other state pauses.
			if (discovery.getState() == AbstractDiscoveryItem.State.STOPPED) {
				onStart();
			} else {
				onPause();
			}
		});

		JPanel transactionCounterPanel = new SBPanel();
		DiscoveryViewStyle.transactionCounterStyle(transactionCounterPanel);
		transactionCounterPanel.add(SBLabelFactory.createDefaultLabel("Transactions: ").build());
		// The counter and time labels show the discovery item's values at build time. The fields
		// keep the label references.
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

		topToolbarPanel.add(SBLabelFactory.createDefaultLabelNoUppercase("Record").build(), "left");
		topToolbarPanel.add(secondRowTopToolbarPanel);

		// The Setup tab is activated before the tabs and focus listeners are wired, so Setup is
		// the initial tab.
		setupButton.activate();
		addTabs();
		addFocusListeners();

		return topToolbarPanel;
	}

	private void addFocusListeners() {
		// Existing focus listeners are cleared first, so calling this again does not stack
		// duplicate TabFocusListeners.
		setupButton.clearFocusListeners();
		transactionButton.clearFocusListeners();

		setupButton.addFocusListener(new TabFocusListener());
		transactionButton.addFocusListener(new TabFocusListener());
	}

	public boolean isServiceGenerated() {
		return filterItem.isServiceGenerated();
	}

	private JPanel buildRecordingOptions() {
		// The option cards use the same method-name keys as contentView, so optionLayout.show can
		// take the same string. The field is reassigned on each call, because createTopPanel runs
		// once per recording method.
		recordOptionView = new SBPanel(optionLayout);
		JPanel recordOptionPanel = new SBPanel();
		DiscoveryViewStyle.recordOptionsStyle(recordOptionPanel);

		JButton goButton = SBButtonBuilder.createSecondaryButton()
				.setAction(new AbstractAction() {
					@Override
					public void actionPerformed(ActionEvent e) {
						// The Go button and Enter in the URL field both navigate to the stored
						// navigation URL. The second argument is the error page, resolved as a
						// classpath resource URL.
						discovery.getBrowser().navigate(discovery.getNavigationUrl(), getClass().getResource(ApplicationEnvironment.getBrowserErrorPage()).toString());
					}

				})
				.setText("Go")
				.setSize(ButtonSize.EXTRA_SMALL)
				.build();

		recordOptionPanel.add(hintableTextField());
		recordOptionPanel.add(goButton);

		JPanel proxyPanel = new SBPanel();
		recordOptionView.add(recordOptionPanel, RestDiscoveryMethod.INTERNAL_BROWSER.toString());
		recordOptionView.add(proxyPanel, RestDiscoveryMethod.PROXY.toString());

		return recordOptionView;
	}

	private JTextField hintableTextField() {
		JTextField urlField = TextFieldFactory.createTextField().withHint("Enter URL...");
		urlField.getDocument().addDocumentListener(new DocumentListenerAdapter() {
			@Override
			public void update(Document document) {
				// The navigation URL is refreshed on every document change, after passing the text
				// through HttpUtils.completeUrlWithHttpIfProtocolIsMissing. Go and Enter therefore
				// always use the latest text.
				discovery.setNavigationUrl(HttpUtils.completeUrlWithHttpIfProtocolIsMissing(urlField.getText()));
			}
		});
		urlField.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				discovery.getBrowser().navigate(discovery.getNavigationUrl(), getClass().getResource(ApplicationEnvironment.getBrowserErrorPage()).toString());
			}

		});

		urlField.getAccessibleContext().setAccessibleName("urlField");

		// The original colour and font are captured before the hint styling (italic, enabled
		// colour) is applied, so the listeners below can restore them.
		Color originalFontColor = urlField.getForeground();

		Font originalFont = urlField.getFont();
		urlField.setFont(urlField.getFont().deriveFont(Font.ITALIC));

		urlField.setForeground(GlobalStyles.TextField.ENABLED_COLOR);
		urlField.getDocument().addDocumentListener(new DocumentListenerAdapter() {
			@Override
			public void update(Document document) {
				// The listener removes itself on the first edit, so the styling is restored only
				// once.
				urlField.getDocument().removeDocumentListener(this);

				urlField.setFont(originalFont);
				urlField.setForeground(originalFontColor);
			}
		});
		// The hint is a placeholder, no text of the field: the first edit or click restores normal
		// styling. The listeners remove themselves.
		urlField.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				urlField.setForeground(originalFontColor);
				urlField.setFont(originalFont);
				urlField.removeMouseListener(this);
			}
		});

		return urlField;
	}

	private JPanel createTopPanel(boolean isBrowserCombo) {
		JPanel browserTabPanel = new SBPanel();

		DiscoveryViewStyle.browserTabPanelStyle(browserTabPanel);

		JPanel recordingComboPanel = new SBPanel();
		DiscoveryViewStyle.secondToolbarStyle(recordingComboPanel);

		// The flag decides which field, browserBox or proxyBox, receives the combo. Both combos
		// share the same items and listeners.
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
		// The browser is built and stored on the discovery item before its component is taken from
		// it.
		discovery.setBrowser(buildInternalBrowserPanel());

		browserTabPanel.add(discovery.getBrowser().getComponent());

		// The provider's panel is cast to JComponent, so it must be a JComponent subclass. The
		// matte border draws only a 1-pixel top line.
		JComponent browserActionsPanel = (JComponent) discoveryProvider.getBrowserActionsPanel();

		browserActionsPanel.setBackground(GlobalStyles.Dialog.DIALOG_BACKGROUND_COLOR);
		browserActionsPanel.setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, GlobalStyles.Borders.ENABLED_COLOR));

		browserTabPanel.add(browserActionsPanel);

		return browserTabPanel;
	}

	private JPanel createProxyPanel() {
		JPanel proxyTabPanel = createTopPanel(false);
		// The proxy view shares this view's controller and discovery item.
		proxyPanel = new DiscoveryProxyView(discovery, controller);
		proxyTabPanel.add(proxyPanel);
		JComponent linkPanel = (JComponent) discoveryProvider.getProxyActionsPanel();
		linkPanel.setBackground(GlobalStyles.Dialog.DIALOG_BACKGROUND_COLOR);

		proxyTabPanel.add(linkPanel);
		return proxyTabPanel;
	}

	private SBComboBox<RestDiscoveryMethod> buildRecordingComboBox() {
		SBComboBox<RestDiscoveryMethod> recordingComboBox = SBComboBoxFactory.medium()
				.items(List.of(
						RestDiscoveryMethod.INTERNAL_BROWSER,
						RestDiscoveryMethod.PROXY)
				)
				.accessibleName("Recording Method")
				.actionListener(e -> handleRecordingMethodChange()).build();

		return recordingComboBox;
	}

	private void handleRecordingMethodChange() {
		// The selection is read from browserBox. If it already matches the current recording type
		// (enum identity), nothing changes. This stops repeated events from re-running cleanup.
		if (discovery.getRecordingType() == browserBox.getSelectedItem()) {
			return;
		}

		// Order: store the new type, switch both card layouts to it, clean up the previous method,
		// then notify the discovery item.
		discovery.setRecordingType((RestDiscoveryMethod) browserBox.getSelectedItem());
		String type = discovery.getRecordingType().toString();
		contentLayout.show(contentView, type);
		optionLayout.show(recordOptionView, type);
		discovery.getRestDiscoveryController().cleanUpFromLastMethod();
		onRecordUsing();
	}

	private void onRecordUsing() {
		discovery.recordingTypeChanged();
	}

	private void onPortChanged() {
		// portIsChanging is a reentrancy guard, so a nested call during discovery.portChanged()
		// returns immediately. The finally block clears the flag even if portChanged throws.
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
		// The containing view is hidden and its reference dropped so it is not reused. The method
		// always returns true, whatever canCancel is.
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
		// The view itself is the component handed to callers.
		return this;
	}
}
