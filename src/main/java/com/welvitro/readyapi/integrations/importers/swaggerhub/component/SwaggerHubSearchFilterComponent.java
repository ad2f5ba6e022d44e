/*
 * A Swing panel for browsing SwaggerHub APIs. Radio buttons switch between the user's own APIs and
 * public ones, and a search field plus spec and project combo boxes narrow the query. A paged,
 * sortable table shows the results. Search, radio, sort and page changes all end in
 * requestApiDescriptors, which shows a spinner, cancels any running RequestWorker and starts a new
 * one; that worker builds query params from the current controls, fetches one page off the event
 * thread, then sets the total count and pushes the rows into the table model. Stored credentials
 * decide whether My API shows a login card, and a successful login reloads them and refetches.
 */
package com.welvitro.readyapi.integrations.importers.swaggerhub.component;

import com.eviware.soapui.actions.SoapUIPreferencesAction;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.model.Releasable;
import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.icons.ImageLoaderSingleton;
import com.eviware.soapui.ui.common.ThemeUtils;
import com.welvitro.ready.core.Logging;
import com.welvitro.ready.ui.components.designkit.buttons.SBButton;
import com.welvitro.ready.ui.components.designkit.buttons.SBButtonBuilder;
import com.welvitro.ready.ui.components.designkit.combobox.SBComboBox;
import com.welvitro.ready.ui.components.designkit.combobox.SBComboBoxFactory;
import com.welvitro.ready.ui.components.designkit.combobox.SBMultiSelectComboBox;
import com.welvitro.ready.ui.components.designkit.combobox.SBMultiSelectComboBoxFactory;
import com.welvitro.ready.ui.components.designkit.labels.LabelFontWeight;
import com.welvitro.ready.ui.components.designkit.labels.LabelSize;
import com.welvitro.ready.ui.components.designkit.labels.LabelStyle;
import com.welvitro.ready.ui.components.designkit.labels.SBLabel;
import com.welvitro.ready.ui.components.designkit.radiobuttons.RadioButtonSize;
import com.welvitro.ready.ui.components.designkit.radiobuttons.SBRadioButton;
import com.welvitro.ready.ui.components.designkit.textfield.SBTextField;
import com.welvitro.ready.ui.project.TabbedComponentListener;
import com.welvitro.ready.ui.project.TabbedComponentMessage;
import com.welvitro.ready.ui.project.TabbedComponentType;
import com.welvitro.ready.ui.style.SwaggerHubSearchFilterComponentStyle;
import com.welvitro.readyapi.integrations.importers.swaggerhub.auth.SwaggerHubCredentials;
import com.welvitro.readyapi.integrations.importers.swaggerhub.auth.SwaggerHubCredentialsStorage;
import com.welvitro.readyapi.integrations.importers.swaggerhub.component.controls.table.SwaggerHubApisTable;
import com.welvitro.readyapi.integrations.importers.swaggerhub.component.controls.table.SwaggerHubSortingListener;
import com.welvitro.readyapi.integrations.importers.swaggerhub.component.controls.table.SwaggerHubTable;
import com.welvitro.readyapi.integrations.importers.swaggerhub.component.controls.table.SwaggerHubTableModel;
import com.welvitro.readyapi.integrations.importers.swaggerhub.component.controls.table.animation.LoadingListener;
import com.welvitro.readyapi.integrations.importers.swaggerhub.component.controls.table.filter.FilterListener;
import com.welvitro.readyapi.integrations.importers.swaggerhub.component.controls.table.filter.SwaggerApiFilter;
import com.welvitro.readyapi.integrations.importers.swaggerhub.component.controls.table.pagination.SwaggerHubPaginationListener;
import com.welvitro.readyapi.integrations.importers.swaggerhub.component.controls.table.pagination.SwaggerHubTablePagination;
import com.welvitro.readyapi.integrations.importers.swaggerhub.engine.SwaggerApiDescriptionEntry;
import com.welvitro.readyapi.integrations.importers.swaggerhub.engine.SwaggerHostType;
import com.welvitro.readyapi.integrations.importers.swaggerhub.engine.SwaggerHubServiceManager;
import com.welvitro.readyapi.integrations.importers.swaggerhub.engine.SwaggerHubServiceUtils;
import com.welvitro.readyapi.integrations.importers.swaggerhub.engine.exception.SwaggerHubBadApiKeyException;
import com.welvitro.readyapi.integrations.importers.swaggerhub.engine.exception.SwaggerHubBadConnectionException;
import com.welvitro.readyapi.integrations.importers.swaggerhub.engine.exception.SwaggerHubUnexpectedResponseException;
import com.welvitro.readyapi.integrations.importers.swaggerhub.engine.param.Filter;
import com.welvitro.readyapi.integrations.importers.swaggerhub.engine.param.Limit;
import com.welvitro.readyapi.integrations.importers.swaggerhub.engine.param.Order;
import com.welvitro.readyapi.integrations.importers.swaggerhub.engine.param.Page;
import com.welvitro.readyapi.integrations.importers.swaggerhub.engine.param.Query;
import com.welvitro.readyapi.integrations.importers.swaggerhub.engine.param.Sort;
import com.welvitro.readyapi.integrations.importers.swaggerhub.engine.param.Spec;
import com.welvitro.readyapi.integrations.importers.swaggerhub.engine.param.SwaggerHubParam;
import com.welvitro.readyapi.integrations.importers.swaggerhub.manage.ConnectionDialog;
import com.welvitro.readyapi.integrations.vcs.git.ui.AccountConnectionErrorDialog;
import com.welvitro.soapui.ui.components.ButtonFactory;
import com.welvitro.soapui.ui.components.border.ReadyApiBorderFactory;
import com.welvitro.soapui.ui.components.textfield.hinttextfield.HintTextField;
import com.welvitro.soapui.ui.components.textfield.hinttextfield.HintTextFieldStyle;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.annotation.Nullable;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JLayer;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.UIManager;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.lang3.StringUtils;

/**
 * The pagination, sorting and loading callbacks point back at this panel, so the child controls
 * drive refetches directly; release detaches the listeners this class registered.
 */
public class SwaggerHubSearchFilterComponent extends SBPanel
		implements SwaggerHubPaginationListener, SwaggerHubSortingListener, LoadingListener, Releasable {

	private static final String MY_API_RADIO_ACTION_COMMAND = "MyAPI";
	private static final String PUBLIC_API_RADIO_ACTION_COMMAND = "PublicAPI";
	/**
	 * Cards of the outer card layout; the login card replaces search and table while My API is
	 * chosen and no API key exists.
	 */
	private static final String CONTENT_CARD_NAME = "content-card";
	private static final String LOGIN_CARD_NAME = "login-card";
	private static final String DEFAULT_PLACEHOLDER_TEXT = "Search for API";

	/**
	 * Null when there are no active credentials; a null or blank key is treated as "not logged
	 * in".
	 */
	private String shApiKey;
	/**
	 * Rebuilt by every loadCredentials call, so later requests use the newest key and URL.
	 */
	private SwaggerHubServiceManager swaggerHubServiceManager;

	/**
	 * Cards of the inner layout that swaps the results table for the spinner while a request runs.
	 */
	private static final String TABLE_CARD_NAME = "table-card";
	private static final String LOADING_CARD_NAME = "loading-card";
	private static final String ANIMATION_PATH_LIGHT_THEME = "/icons/Rolling-0.7s-161px.gif";
	private static final String ANIMATION_PATH_DARK_THEME = "/icons/Rolling-0.7s-161px_dark.gif";
	/**
	 * Passed as the account type to the connection error dialog.
	 */
	private static final String MIXPANEL_ACCOUNT_TYPE_PROPERTY_VALUE = "SwaggerHub";

	/**
	 * Fetches one page in the background into a list supplied by the caller, then applies it on
	 * the event thread in done. Only the newest worker is kept, and older ones are cancelled, so a
	 * superseded request never overwrites the table or turns off the spinner that the newer one
	 * owns.
	 */
	private class RequestWorker extends SwingWorker<Void, Integer> {
		private final List<SwaggerApiDescriptionEntry> apiDescriptors;
		private final int pageIndex;
		private final boolean updateTable;

		/**
		 * updateTable false would still update the count and hide the spinner but leave the rows;
		 * the only shown caller passes true.
		 */
		RequestWorker(List<SwaggerApiDescriptionEntry> apiDescriptors, int pageIndex, boolean updateTable) {
			this.apiDescriptors = apiDescriptors;
			this.pageIndex = pageIndex;
			this.updateTable = updateTable;
		}

		@Override
		protected void done() {
			super.done();
			// A cancelled worker leaves the UI alone, because the worker that replaced it already
			// showed the spinner and will hide it.
			if (isCancelled()) {
				return;
			}
			// After a failed request the list is still empty, so the total becomes 0 and the table
			// is cleared.
			updateTotalCount(apiDescriptors);
			hideLoadingAnimation();
			if (updateTable) {
				updateTableModelData(pageIndex, apiDescriptors);
			}
		}

		@Override
		protected Void doInBackground() {
			try {
				apiDescriptors.addAll(requestAPIs(pageIndex));
			} catch (SwaggerHubBadConnectionException e) {
				Logging.logError(e);
				if (!isCancelled()) {
					SwingUtilities.invokeLater(() -> UISupport.showErrorMessage(e.getUserFriendlyMessage()));
				}
			} catch (SwaggerHubBadApiKeyException e) {
				Logging.logError(e);
				if (!isCancelled()) {
					SwingUtilities.invokeLater(() -> showAccountConnectionErrorDialog(e.getUserFriendlyMessage()));
				}
			} catch (SwaggerHubUnexpectedResponseException e) {
				Logging.logError(e);
				if (!isCancelled()) {
					SwingUtilities.invokeLater(() -> UISupport.showErrorMessage(e.getUserFriendlyMessage()));
				}
			}
			return null;
		}
	}

	/**
	 * A large preferred size makes the table wrapper ask for as much room as possible; the parent
	 * layout bounds the real size.
	 */
	private static final Dimension PREFERRED_SIZE = new Dimension(3000, 5000);

	private SwaggerHubTable swaggerHubTable;
	private SwaggerHubTablePagination pagination;
	private SwaggerHubTableModel tableModel;
	private SBRadioButton myAPIradio;
	private SBRadioButton publicAPIradio;
	/**
	 * The group makes the radios exclusive: a switch fires DESELECTED on one and SELECTED on the
	 * other, and the listener reacts only to SELECTED, so each switch causes one fetch.
	 */
	private final ButtonGroup apiButtonGroup = new ButtonGroup();
	/**
	 * Built while fields are initialised, before the table exists, so its count starts at 0.
	 */
	private final CurrentSelectedCountListener selectedCountListener = new CurrentSelectedCountListener();
	private JLabel animationLabel;
	/**
	 * Taken from the first entry's totalCount after a server fetch, or from the list size for
	 * locally filtered results; it feeds the pagination.
	 */
	private int totalItemsSize;
	private JPanel contentCardPanel;
	private CardLayout contentCardLayout;

	private SBComboBox<Spec> specificationComboBox;

	private SBMultiSelectComboBox projectApiFilterComboBox;
	/**
	 * Spec parameters handed back by SwaggerApiFilter; every request copies them first.
	 */
	private List<SwaggerHubParam> popupFilterParams;

	private SBButton loginButton;

	private CardLayout tableLoadingLayout;
	private JPanel tableLoadingCardPanel;

	/**
	 * Only the most recent worker is tracked, and it is the one cancelled before a new request.
	 */
	private RequestWorker requestWorker;

	private final SwaggerApiFilter projectApiFilter;

	private TabbedComponentListener componentListener;

	/**
	 * Radios, search field and table are created in the constructor, so they exist after
	 * construction; only the combo boxes are null-checked.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		myAPIradio.setEnabled(enabled);
		publicAPIradio.setEnabled(enabled);
		searchField.setEnabled(enabled);
		swaggerHubTable.setEnabled(enabled);
		if (specificationComboBox != null) {
			specificationComboBox.setEnabled(enabled);
		}
		if (projectApiFilterComboBox != null) {
			projectApiFilterComboBox.setEnabled(enabled);
		}
	}

	/**
	 * With no key, choosing My API shows the login card and skips the fetch, while choosing Public
	 * API shows the content card and fetches. With a key, the content card stays and each switch
	 * refetches page 0.
	 */
	private final ItemListener radioButtonListener = new ItemListener() {

		@Override
		public void itemStateChanged(ItemEvent e) {

			if (e.getStateChange() == ItemEvent.SELECTED) {
				swaggerHubTable.resetSelection();

				boolean needsTableUpdate = true;

				if (!isApiKeyExist()) {
					String selectedCardName = CONTENT_CARD_NAME;

					if (myAPIradio.isSelected()) {
						selectedCardName = LOGIN_CARD_NAME;
						needsTableUpdate = false;
					}

					contentCardLayout.show(contentCardPanel, selectedCardName);
				}

				if (needsTableUpdate) {
					requestTableModelUpdate();
				}
			}
		}
	};

	/**
	 * Called through search from the field's callback; clears the selection so rows picked from
	 * the old results are not kept.
	 */
	private final SearchListener searchListener = new SearchListener() {

		@Override
		public void onSearch(String text) {
			swaggerHubTable.resetSelection();
			requestTableModelUpdate();
		}
	};

	/**
	 * Callbacks from SwaggerApiFilter. onFilteredSearch stores the params and refetches
	 * asynchronously, and onInProjectSearch fetches page 0 synchronously on the calling thread and
	 * returns the list. updateTableData shows a list computed elsewhere as page 0.
	 */
	private final FilterListener filterListener = new FilterListener() {

		@Override
		public void onFilteredSearch(List<SwaggerHubParam> params) {
			swaggerHubTable.resetSelection();
			popupFilterParams = params;
			requestTableModelUpdate();
		}

		@Override
		public List<SwaggerApiDescriptionEntry> onInProjectSearch(List<SwaggerHubParam> params) {
			swaggerHubTable.resetSelection();
			popupFilterParams = params;
			// Uses the public overload, so failures are logged and come back as an empty list.
			return requestAPIs();
		}

		@Override
		public void updateTableData(List<SwaggerApiDescriptionEntry> apisToShow) {
			swaggerHubTable.resetSelection();
			// The total equals the list size, so the pagination counts only these entries.
			totalItemsSize = apisToShow.size();
			updateTableModelData(0, apisToShow);
		}

	};

	/**
	 * Clicking an empty part of the panel moves keyboard focus to the panel itself.
	 */
	private final MouseListener mouseListener = new MouseAdapter() {
		@Override
		public void mouseClicked(MouseEvent e) {
			super.mouseClicked(e);
			requestFocusInWindow();
		}
	};

	private final Action loginAction = new AbstractAction() {
		@Override
		public void actionPerformed(ActionEvent e) {
			onLoginButtonClick();
		}
	};

	private SBTextField searchField;

	/**
	 * The content card is built first, because it creates the search field and table that the
	 * radio panel's listener uses.
	 */
	private void buildUI() {

		setLayout(new MigLayout("wrap 1", "16[grow, fill]16", "0[grow, fill]0"));

		contentCardLayout = new CardLayout();

		contentCardPanel = new SBPanel(contentCardLayout);
		contentCardPanel.add(createCardContentPanel(), CONTENT_CARD_NAME);
		contentCardPanel.add(createCardLoginPanel(), LOGIN_CARD_NAME);

		add(createRadioButtonsPanel(), BorderLayout.NORTH);
		add(contentCardPanel, BorderLayout.SOUTH);
	}

	/**
	 * Credentials load first because the radio panel picks its initial choice from the key. The
	 * filter is created before buildUI because the combo boxes call it, and it gets the search
	 * field only after buildUI creates that field. The project may be null.
	 */
	public SwaggerHubSearchFilterComponent(@Nullable WsdlProject project) {
		loadCredentials();

		popupFilterParams = new ArrayList<>();
		addMouseListener(mouseListener);

		projectApiFilter = new SwaggerApiFilter(project, filterListener, this);

		buildUI();
		projectApiFilter.setSearchField(searchField);
	}

	public void setComponentListener(TabbedComponentListener componentListener) {
		this.componentListener = componentListener;
	}

	/**
	 * Only valid after construction, since the table is created in buildUI.
	 */
	public void setTableSingleSelectionMode(boolean isSingleSelection) {
		swaggerHubTable.setSingleSelectionMode(isSingleSelection);
	}

	/**
	 * Without active credentials the manager is built with the default host type only and the key
	 * is null. Otherwise the key is set and the stored SwaggerHub URL is normalised into the
	 * builder before building.
	 */
	private void loadCredentials() {
		SwaggerHubServiceManager.Builder builder = new SwaggerHubServiceManager.Builder();
		SwaggerHubCredentials activeCredentials = SwaggerHubCredentialsStorage.instance().getActiveCredentials();
		builder.defaultHostType(SwaggerHostType.API);

		if (activeCredentials == null) {
			shApiKey = null;
			swaggerHubServiceManager = builder.build();
			return;
		}

		shApiKey = activeCredentials.getAPIKey();

		builder.apiKey(shApiKey);
		SwaggerHubServiceUtils.normalizeBuilderParameters(activeCredentials.getUrlHolder().getSwaggerHubUrlValue(), builder);
		swaggerHubServiceManager = builder.build();
	}

	public String getApiKey() {
		return shApiKey;
	}

	/**
	 * A key of only whitespace counts as missing.
	 */
	private boolean isApiKeyExist() {
		return StringUtils.isNotBlank(shApiKey);
	}

	public List<SwaggerApiDescriptionEntry> getSelectedEntries() {
		return swaggerHubTable.getSelectedApis();
	}

	/**
	 * The search field grows, and the spec and project combo boxes keep fixed widths of 140 and
	 * 120.
	 */
	private JPanel createSearchControlsPanel() {
		JPanel searchControlsPanel = new SBPanel(new MigLayout("", "16[fill,grow]0[]0[]16", "16[]12"));

		searchField = HintTextField.createSearchTextField(DEFAULT_PLACEHOLDER_TEXT, this::search,
				HintTextFieldStyle.SEARCH_IMAGE, true);
		searchControlsPanel.add(searchField, "growx, h 40!");

		// ALL is preselected, which maps to no spec parameter.
		specificationComboBox = SBComboBoxFactory.medium()
				.accessibleName("Specifications")
				.items(Spec.values())
				.selectedIndex(Spec.ALL.ordinal())
				.build();
		specificationComboBox.setPreferredSize(new Dimension(140, specificationComboBox.getPreferredSize().height));

		specificationComboBox.addActionListener(e -> handleFilter());


		searchControlsPanel.add(specificationComboBox);

		// Two options, each shown by its own text, with none selected at first.
		projectApiFilterComboBox = SBMultiSelectComboBoxFactory.medium()
				.model(List.of("In project", "Update available"),
						text -> text,
						text -> false)
				.accessibleName("Type")
				.build();
		projectApiFilterComboBox.setPreferredSize(new Dimension(120, projectApiFilterComboBox.getPreferredSize().height));
		projectApiFilterComboBox.addItemListener(e -> {
			if (e.getID() != -1) {
				handleFilter();
			}
		});

		searchControlsPanel.add(projectApiFilterComboBox);
		return searchControlsPanel;
	}

	private void search(String text) {
		if (searchListener != null) {
			searchListener.onSearch(text);
		}
	}

	/**
	 * Builds the spec params (empty for ALL) and hands them to SwaggerApiFilter with the chosen
	 * project options; the filter answers through filterListener.
	 */
	private void handleFilter() {
		List<SwaggerHubParam> params = new ArrayList<>();

		if (getSpecificationParam() != null) {
			params.add(getSpecificationParam());
		}

		projectApiFilter.handleFiltering(params, getProjectFilterParam());
		swaggerHubTable.resetSelection();
	}

	/**
	 * Spec itself serves as a SwaggerHubParam. Null means no spec filter: the combo is missing,
	 * nothing is selected, or ALL is chosen.
	 */
	private SwaggerHubParam getSpecificationParam() {
		if (specificationComboBox != null && specificationComboBox.getSelectedItem() != null) {
			Spec selectedSpec = (Spec) specificationComboBox.getSelectedItem();
			if (selectedSpec != Spec.ALL) {
				return selectedSpec;
			}

			return null;
		}

		return null;
	}

	/**
	 * An empty list before the combo exists means no project filter.
	 */
	private List<String> getProjectFilterParam() {
		if (projectApiFilterComboBox == null) {
			return new ArrayList<>();
		}

		return projectApiFilterComboBox.getSelectedItems();
	}

	/**
	 * The initial radio is chosen before the item listeners are attached, so building the panel
	 * does not start a fetch.
	 */
	private JPanel createRadioButtonsPanel() {

		myAPIradio = ButtonFactory.createRadioButton("My API", RadioButtonSize.M);
		myAPIradio.setActionCommand(MY_API_RADIO_ACTION_COMMAND);
		publicAPIradio = ButtonFactory.createRadioButton("Public API", RadioButtonSize.M);
		publicAPIradio.setActionCommand(PUBLIC_API_RADIO_ACTION_COMMAND);

		boolean isPublicSelected = !isApiKeyExist();
		SBRadioButton selectedRadioButton = isPublicSelected ? publicAPIradio : myAPIradio;
		selectedRadioButton.setSelected(true);

		myAPIradio.addItemListener(radioButtonListener);
		publicAPIradio.addItemListener(radioButtonListener);

		apiButtonGroup.add(myAPIradio);
		apiButtonGroup.add(publicAPIradio);

		JPanel radioButtonsPanel = new SBPanel(new BorderLayout());

		JPanel boxPanel = new SBPanel();
		boxPanel.setLayout(new BoxLayout(boxPanel, BoxLayout.Y_AXIS));

		Component padding = Box.createRigidArea(new Dimension(16, 0));

		boxPanel.add(padding);
		boxPanel.add(myAPIradio);
		boxPanel.add(padding);
		boxPanel.add(publicAPIradio);

		radioButtonsPanel.add(boxPanel, BorderLayout.WEST);
		radioButtonsPanel.setBorder(SwaggerHubSearchFilterComponentStyle.RADIO_BUTTON_PANEL_BOTTOM_BORDER);

		return radioButtonsPanel;

	}

	/**
	 * Pagination starts at page 0. The table and pagination are wrapped together, and a card panel
	 * switches between that wrapper and the spinner. The focus callback reads searchField only
	 * when it runs.
	 */
	private JPanel createTablePanel() {
		tableModel = new SwaggerHubTableModel(null);
		tableModel.addColumns();
		swaggerHubTable = new SwaggerHubTable(tableModel);

		swaggerHubTable.addSortingListener(this);

		pagination = new SwaggerHubTablePagination();
		pagination.setPaginationListener(this);
		pagination.setCurrentPageIndex(0);

		swaggerHubTable.setSelectedCountListener(selectedCountListener);

		SwaggerHubApisTable swaggerHubApisTable = new SwaggerHubApisTable(swaggerHubTable, pagination,
				() -> searchField.requestFocus());

		swaggerHubApisTable.setPreferredSize(PREFERRED_SIZE);

		tableLoadingLayout = new CardLayout();
		tableLoadingCardPanel = new SBPanel(tableLoadingLayout);
		tableLoadingCardPanel.add(swaggerHubApisTable, TABLE_CARD_NAME);
		tableLoadingCardPanel.add(createLoadingPanel(), LOADING_CARD_NAME);
		return tableLoadingCardPanel;
	}

	/**
	 * The search row sits on top and the table fills the rest, inside a border with a 16-pixel
	 * radius.
	 */
	private JPanel createCardContentPanel() {
		JPanel searchPanel = createSearchControlsPanel();
		JPanel tablePanel = createTablePanel();

		SBPanel cardContent = new SBPanel(new MigLayout("wrap", "0[fill, grow]0", "0[]6[fill, grow]0"));
		cardContent.setBorder(ReadyApiBorderFactory.createRoundedBorder(new Insets(0, 0, 0, 0),
				UIManager.getColor("Panel.borderColor"), 1, 16));
		cardContent.add(searchPanel);
		cardContent.add(tablePanel);

		JLayer<JPanel> jLayer = UISupport.wrapWithRoundedBorder(cardContent, 16);

		SBPanel wrapper = new SBPanel(new BorderLayout());
		wrapper.add(jLayer, BorderLayout.CENTER);
		return wrapper;
	}

	private JPanel createCardLoginPanel() {
		JPanel cardLogin = new SBPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));

		loginButton = SBButtonBuilder.createSecondaryButton()
				.setAction(loginAction)
				.setText("Log In to Swagger")
				.build();

		cardLogin.add(loginButton);

		return cardLogin;
	}

	/**
	 * The spinner image is picked from the theme when it is built; a later theme change does not
	 * swap it.
	 */
	private JPanel createLoadingPanel() {
		ImageIcon icon = ImageLoaderSingleton.INSTANCE.load(
				ThemeUtils.isLightTheme() ? ANIMATION_PATH_LIGHT_THEME : ANIMATION_PATH_DARK_THEME);
		animationLabel = new JLabel(icon);
		animationLabel.getAccessibleContext().setAccessibleName("Processing");
		JPanel loadingPanel = new SBPanel(new BorderLayout());
		loadingPanel.add(animationLabel, BorderLayout.CENTER);
		return loadingPanel;
	}

	public int getTotalItemsSize() {
		return totalItemsSize;
	}

	public void setTotalItemsSize(int totalItemsSize) {
		this.totalItemsSize = totalItemsSize;
	}

	public void setDefaultPageSize(int defaultPageSize) {
		pagination.setDefaultPageSize(defaultPageSize);
	}

	private void requestTableModelUpdate(int pageIndex) {
		requestApiDescriptors(pageIndex);
	}

	/**
	 * Cancelling makes done return early, so the spinner card stays up until another request
	 * finishes.
	 */
	public void stopSearch() {
		cancelRequestWorkerOperation();
	}

	/**
	 * Runs on the event thread. totalItemsSize must already be set, as updateTotalCount and
	 * updateTableData both do before calling this.
	 */
	public void updateTableModelData(int pageIndex, List<SwaggerApiDescriptionEntry> descriptors) {

		SwingUtilities.invokeLater(() -> {
			tableModel.setTableData(descriptors);
			pagination.setTotalItems(getTotalItemsSize());
			pagination.setCurrentPageIndex(pageIndex);
			swaggerHubTable.updateSelectionInfo();
			swaggerHubTable.repaint();
		});
	}

	public void requestTableModelUpdate() {
		requestTableModelUpdate(0);
	}

	/**
	 * The order is: show the spinner, cancel the old worker, start a new one with its own list, so
	 * a cancelled worker never writes into the list of its successor.
	 */
	private void requestApiDescriptors(int pageIndex) {

		final List<SwaggerApiDescriptionEntry> apiDescriptors = new ArrayList<>();

		showLoadingAnimation();

		cancelRequestWorkerOperation();

		requestWorker = new RequestWorker(apiDescriptors, pageIndex, true);
		try {
			requestWorker.execute();
		} catch (Exception e) {
			Logging.logError(e);
		}
	}

	private void cancelRequestWorkerOperation() {
		if (requestWorker != null) {
			// Passing true interrupts the worker thread if it is running.
			requestWorker.cancel(true);
		}
	}

	@Override
	public boolean onPageChange(int newPage) {
		requestTableModelUpdate(newPage);
		return true;
	}

	@Override
	public void release() {
		if (pagination != null) {
			pagination.setPaginationListener(null);
			pagination.release();
		}

		if (myAPIradio != null) {
			myAPIradio.removeItemListener(radioButtonListener);
		}

		if (publicAPIradio != null) {
			publicAPIradio.removeItemListener(radioButtonListener);
		}

		if (swaggerHubTable != null) {
			swaggerHubTable.removeSelectedCountListener();
		}

		removeMouseListener(mouseListener);
	}

	/**
	 * On approval the credentials are reloaded so the manager uses the new key, the content card
	 * is shown, and page 0 is fetched with the current radio choice.
	 */
	private void onLoginButtonClick() {
		final ConnectionDialog connectionDialog = new ConnectionDialog();
		UISupport.showDialog(connectionDialog);
		if (connectionDialog.isApproved()) {
			loadCredentials();
			contentCardLayout.show(contentCardPanel, CONTENT_CARD_NAME);
			requestTableModelUpdate();
		}
	}

	@Override
	public void onSort() {
		requestTableModelUpdate(pagination.getCurrentPageIndex());
	}

	@Override
	public void showLoadingAnimation() {
		tableLoadingLayout.show(tableLoadingCardPanel, LOADING_CARD_NAME);
		animationLabel.requestFocus();
	}

	@Override
	public void hideLoadingAnimation() {
		searchField.requestFocus();
		tableLoadingLayout.show(tableLoadingCardPanel, TABLE_CARD_NAME);
	}

	/**
	 * A label that is also the table's selection-count listener. It is built during field
	 * initialisation while swaggerHubTable is still null, so it always starts at 0.
	 */
	private class CurrentSelectedCountListener extends SBLabel implements SelectedCountListener {
		private static final String COUNT_SELECTED_FORMAT = "{0} selected";
		private static final int DEFAULT_SELECTED_COUNT = 0;

		public CurrentSelectedCountListener() {
			super(COUNT_SELECTED_FORMAT,
					LabelStyle.SIMPLE,
					LabelSize.SMALL,
					LabelFontWeight.PLAIN,
					null,
					COUNT_SELECTED_FORMAT,
					COUNT_SELECTED_FORMAT,
					true,
					null,
					true);
			int selectedCount = swaggerHubTable == null ? DEFAULT_SELECTED_COUNT : swaggerHubTable.getSelectedApis().size();

			setCount(selectedCount);
		}

		@Override
		public void selectedCountChanged(int selectedCount) {
			setCount(selectedCount);
			// setComponentListener must be called before the selection changes; the message says
			// whether anything is selected.
			componentListener.onComponentChanged(new TabbedComponentMessage(selectedCount > 0, TabbedComponentType.SWAGGERHUB));
		}

		private void setCount(int selectedCount) {
			// The pattern is uppercased before formatting, so a count of 3 gives "3 SELECTED".
			setText(MessageFormat.format(COUNT_SELECTED_FORMAT.toUpperCase(Locale.ROOT), selectedCount));
		}
	}

	/**
	 * Fetches page 0 and turns any SwaggerHub failure into a logged error and an empty list.
	 */
	public List<SwaggerApiDescriptionEntry> requestAPIs() {
		try {
			return requestAPIs(0);
		} catch (SwaggerHubBadApiKeyException | SwaggerHubBadConnectionException | SwaggerHubUnexpectedResponseException e) {
			Logging.logError(e);
			return new ArrayList<>();
		}

	}

	/**
	 * For example, search text "pet", unsorted, page 2 and My API with a page size of 10 give
	 * Query("pet"), Limit(10), Page(2), Sort.UPDATED, Order.ASC and Filter.USER, after any stored
	 * spec param.
	 */
	private List<SwaggerApiDescriptionEntry> requestAPIs(int pageIndex) throws SwaggerHubBadApiKeyException,
			SwaggerHubBadConnectionException, SwaggerHubUnexpectedResponseException {
		// Copied so the per-request params never change the stored filter list.
		List<SwaggerHubParam> params = new ArrayList<>(popupFilterParams);

		String searchText = searchField.getText();
		if (StringUtils.isNotBlank(searchText)) {
			params.add(new Query(searchText));
		}
		params.add(new Limit(pagination.getPageSize()));
		params.add(new Page(pageIndex));

		SwaggerHubTable.SortState currentSortState = swaggerHubTable.getCurrentSortState();

		// An unsorted table orders by update time ascending; the ASC and DESC states sort by name.
		if (currentSortState == SwaggerHubTable.SortState.UNSORTED) {
			params.add(Sort.UPDATED);
			params.add(Order.ASC);
		} else if (currentSortState == SwaggerHubTable.SortState.ASC) {
			params.add(Sort.NAME);
			params.add(Order.ASC);
		} else if (currentSortState == SwaggerHubTable.SortState.DESC) {
			params.add(Sort.NAME);
			params.add(Order.DESC);
		}

		if (myAPIradio.isSelected()) {
			params.add(Filter.USER);
		}

		return swaggerHubServiceManager.getApiService().getApis(params.toArray(SwaggerHubParam[]::new));
	}

	private void showAccountConnectionErrorDialog(String userFriendlyMessage) {
		final AccountConnectionErrorDialog dialog = new AccountConnectionErrorDialog(userFriendlyMessage);
		dialog.setAccountType(MIXPANEL_ACCOUNT_TYPE_PROPERTY_VALUE);
		UISupport.showDialog(dialog);
		// A yes answer opens the Swagger page of the preferences.
		if (dialog.isYesAnswer()) {
			SoapUIPreferencesAction.getInstance().show("Swagger");
		}
	}

	/**
	 * The server reports the total over all pages on each entry, so the first entry gives it; an
	 * empty page gives 0, and a null list leaves the total unchanged.
	 */
	private void updateTotalCount(List<SwaggerApiDescriptionEntry> apiDescriptors) {
		if (apiDescriptors == null) {
			return;
		}

		if (apiDescriptors.size() > 0) {
			SwaggerApiDescriptionEntry firstElement = apiDescriptors.get(0);
			setTotalItemsSize(firstElement.getTotalCount());
		} else {
			setTotalItemsSize(0);
		}
	}

}
