/*
 * Shows a dialog with four linked columns (test suites, test cases, test steps and properties)
 * from which the user picks a property and inserts a property expansion for it into a target
 * field. The constructor resolves the project, suite and case around the given model item.
 * buildContent wires the Add action and the chained selectors. When the window opens,
 * setCurrentSelection preselects the path of the expansion the target already holds, or else the
 * one last inserted for the same test case. Selector callbacks enable or disable Add and pass the
 * chosen holder and property to the action, and a shared key listener moves between columns. A
 * static cache keeps the last inserted value per test case id, and closing the window detaches
 * listeners, releases every selector and stops their shared background thread.
 */
package com.eviware.soapui.support.propertyexpansion;

import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.impl.support.AbstractHttpMockService;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.propertyexpansion.DefaultPropertyExpansionContext;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionContext;
import com.eviware.soapui.model.propertyexpansion.resolvers.GlobalPropertyResolver;
import com.eviware.soapui.model.propertyexpansion.resolvers.ModelItemPropertyResolver;
import com.eviware.soapui.model.propertyexpansion.resolvers.TraceablePropertyResolver;
import com.eviware.soapui.model.settings.Settings;
import com.eviware.soapui.model.support.ModelSupport;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.model.testsuite.TestSuite;
import com.eviware.soapui.security.scan.AbstractSecurityScan;
import com.eviware.soapui.settings.UISettings;
import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.ui.common.dialog.ReadyApiBaseDialog;
import com.welvitro.ready.ui.components.designkit.buttons.ButtonSize;
import com.welvitro.ready.ui.components.designkit.buttons.SBButtonBuilder;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.ready.util.ScreenHelper;
import com.welvitro.soapui.ui.components.FontFactory;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.lang3.StringUtils;

public class GetDataWizard extends ReadyApiBaseDialog implements PropertySelector.SelectionListener {

	static final String WIZARD_TITLE = "Get Data via Property Expansion";
	private static final String PROJECT_PROPERTIES_TITLE =  "Project";
	private static final String TEST_SUITE_COLUMN_TITLE = "Test Suite";
	private static final String TEST_SUITE_PROPERTIES_TITLE = "Test Suite";
	private static final String TEST_CASE_COLUMN_TITLE = "Test Case";
	private static final String TEST_CASE_PROPERTIES_TITLE = "Test Case";
	private static final String TEST_STEP_PROPERTIES_TITLE = "Test Step";
	private static final String TEST_STEP_COLUMN_TITLE = "Test Step";
	static final String PROPERTIES_COLUMN_TITLE = "Properties";
	private static final String GET_DATA_TITLE = "Get data from: %s";
	private static final String GET_DATA_DESCRIPTION = "<html>Get Data via Property Expansion allows you to browse project, suite, case, and step properties, then insert a property expansion into your test, assertion, or request field. Select a property in the last column and click Insert to apply the selected property expansion (for example, ${#TestStepName#PropertyName}), which resolves dynamically at runtime.</html>";
	private static final String DIALOG_HELP_LINK_TEXT = "Learn about property expansions";
	private static final String ADD_BUTTON_TITLE = "Add";

	private static final int WIZARD_DEFAULT_WIDTH = 1200;
	private static final int WIZARD_DEFAULT_HEIGHT = 759;
	private static final int DEFAULT_PADDING = 16;
	private static final Border DEFAULT_PADDING_BORDER = BorderFactory.createEmptyBorder(DEFAULT_PADDING,
			DEFAULT_PADDING, DEFAULT_PADDING, DEFAULT_PADDING);
	private static Dimension MINIMUM_WIZARD_SIZE = ScreenHelper.getScaledDimension(400, 350);
	/**
	 * Shared by every dialog instance, so a value stored on Add survives into the next dialog
	 * opened for the same test case; initialize resets it when the test case id changes.
	 */
	private static final CacheItem CACHE_ITEM = new CacheItem();

	private final ModelItem modelItem;
	private final PropertyExpansionTarget target;
	private Project project;
	private TestSuite testSuite;
	private TestCase testCase;
	private AddPropertyExpansionAction addAction;
	private JButton addButton;
	private Settings settings;
	private PropertySelector propertySelector;
	private PropertySelector testStepSelector;
	private PropertySelector testCaseSelector;
	private PropertySelector testSuiteSelector;
	private SelectionKeyListener selectionKeyListener = new SelectionKeyListener();
	private PropertySelector activeSelector;
	private ScheduledExecutorService scheduledExecutorService;
	/**
	 * When true, the Add action passes the field's text from before and after insertion to
	 * appendPropertyExpansionToField and caches that combined result instead of the plain new
	 * text.
	 */
	private boolean appendToTarget;

	public GetDataWizard(ModelItem modelItem, PropertyExpansionTarget target, Settings settings) {
		// Width and height come from the values saveSizes stored on the last Add, falling back to
		// 1200 by 759 when none were saved; the long settings are narrowed to int.
		super(WIZARD_TITLE, new Dimension((int) settings.getLong(UISettings.GET_DATA_DIALOG_WIDTH, WIZARD_DEFAULT_WIDTH),
				(int) settings.getLong(UISettings.GET_DATA_DIALOG_HEIGHT, WIZARD_DEFAULT_HEIGHT)), MINIMUM_WIZARD_SIZE,
				DIALOG_HELP_LINK_TEXT, "/testing/properties/expansion.html");
		this.settings = settings;

		this.modelItem = modelItem;
		this.target = target;

		// Runs before the four-argument constructor assigns appendToTarget; the Add action reads
		// that field only when it runs, so the later assignment still takes effect.
		initialize(modelItem);
	}

	public GetDataWizard(ModelItem modelItem, PropertyExpansionTarget target, Settings settings, boolean appendToTarget) {
		this(modelItem, target, settings);
		this.appendToTarget = appendToTarget;
	}

	@Override
	public boolean initLayout() {
		boolean result = super.initLayout();
		if (result) {
			setResizable(true);
		}
		return result;
	}

	protected Border getDefaultBottomPanelBorder() {
		return DEFAULT_PADDING_BORDER;
	}

	@Override
	protected Border buildContentBorder() {
		return BorderFactory.createEmptyBorder(DEFAULT_PADDING, DEFAULT_PADDING, 0, DEFAULT_PADDING);
	}

	private void initialize(ModelItem modelItem) {
		project = ModelSupport.getModelItemProject(modelItem);
		// A suite gives no case, a case gives its own suite, and any other item is walked up with
		// ModelSupport; both stay null when no enclosing case is found.
		if (modelItem instanceof TestSuite testSuite) {
			this.testSuite = testSuite;
		} else if (modelItem instanceof TestCase testCase) {
			this.testCase = testCase;
			this.testSuite = testCase.getTestSuite();
		} else {
			this.testCase = ModelSupport.getModelItemTestCase(modelItem);
			this.testSuite = this.testCase != null ? this.testCase.getTestSuite() : null;
		}
		// A blank id (no case) clears the static cache, and an id different from the previous
		// dialog's clears it too, so a cached value is only reused for the same test case.
		CACHE_ITEM.updateTestCaseId(this.testCase != null ? this.testCase.getId() : "");
	}

	public JComponent buildContent() {
		// The override captures the field's text before super.actionPerformed inserts the
		// expansion, so the old and new text are both available afterwards.
		addAction = new AddPropertyExpansionAction(modelItem, target) {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				// Sizes are saved and the dialog disposed before the insertion; disposal fires
				// windowClosed, which releases the selectors.
				saveSizes();
				dispose();
				String initialValue =  target.getValueForCreation();
				// The analytics event is picked by the kind of model item: security scan, HTTP
				// mock service, or anything else.
				if (modelItem instanceof AbstractSecurityScan) {
					Analytics.trackAction(ReadyApiActions.ADD_DATA_BY_GET_DATA_DIALOG_SECURE_MODULE);
				} else if(modelItem instanceof AbstractHttpMockService){
					Analytics.trackAction(ReadyApiActions.ADD_DATA_BY_GET_DATA_DIALOG_SERVICEV_MODULE);
				} else {
					Analytics.trackAction(ReadyApiActions.ADD_DATA_BY_GET_DATA_DIALOG_SOAPUI_MODULE);
				}
				super.actionPerformed(arg0);
				String targetValue = target.getValueForCreation();
				if (appendToTarget) {
					targetValue = target.appendPropertyExpansionToField(initialValue, targetValue);
				}
				// Ignored by the cache when no test case id is set, so inserts made outside a test
				// case are not remembered.
				CACHE_ITEM.updateValue(targetValue);
			}
		};

		addAction.putValue(Action.NAME, ADD_BUTTON_TITLE);
		// Add starts disabled; selectionSet enables it and selectionCleared disables it again.
		addButton = SBButtonBuilder.createPrimaryButton()
				.setText(ADD_BUTTON_TITLE)
				.setAction(addAction)
				.setSize(ButtonSize.MEDIUM)
				.setEnabled(false)
				.build();
		addCancelButton();
		addDefaultButton(addButton);
		return buildSelectorPanel();
	}

	private JPanel buildSelectorPanel() {
		// All four selectors share this single thread. It is shut down only in windowClosed.
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();

		// The chain is built from the last column backwards because each constructor takes its
		// next selector; the back links are then set with setPreviousSelector. The property column
		// is the end of the chain, so its next selector is null.
		propertySelector = new PropertySelector(this, target, PROPERTIES_COLUMN_TITLE, TEST_STEP_PROPERTIES_TITLE, null,
				scheduledExecutorService, false, false);
		propertySelector.addSelectionListener(this);
		propertySelector.addKeyListener(selectionKeyListener);

		testStepSelector = new PropertySelector(this, target, TEST_STEP_COLUMN_TITLE, TEST_CASE_PROPERTIES_TITLE,
				propertySelector, scheduledExecutorService);
		testStepSelector.addSelectionListener(this);
		testStepSelector.addKeyListener(selectionKeyListener);
		propertySelector.setPreviousSelector(testStepSelector);

		testCaseSelector = new PropertySelector(this, target, TEST_CASE_COLUMN_TITLE, TEST_SUITE_PROPERTIES_TITLE,
				testStepSelector, scheduledExecutorService);
		testCaseSelector.addSelectionListener(this);
		testCaseSelector.addKeyListener(selectionKeyListener);
		testStepSelector.setPreviousSelector(testCaseSelector);

		testSuiteSelector = new PropertySelector(this, target, TEST_SUITE_COLUMN_TITLE, PROJECT_PROPERTIES_TITLE,
				testCaseSelector, scheduledExecutorService, false, true);
		testSuiteSelector.addSelectionListener(this);
		testSuiteSelector.addKeyListener(selectionKeyListener);
		testCaseSelector.setPreviousSelector(testSuiteSelector);

		// Keyboard navigation starts in the leftmost column.
		activeSelector = testSuiteSelector;

		SBPanel outerPanel = new SBPanel(new BorderLayout());
		JPanel mainPanel = new SBPanel(new BorderLayout());
		mainPanel.add(buildTitlePanel(project), BorderLayout.NORTH);
		// Four equal columns, each at least 100 px wide and growing to share the width, with 4 px
		// gaps and no outer insets.
		SBPanel selectorsPanel = new SBPanel(new MigLayout("wrap 4",
				"0[100:100:100%, grow, fill]4[100:100:100%, grow, fill]4[100:100:100%, grow, fill]4[100:100:100%, grow, fill]0",
				"0[grow, fill]0"));
		selectorsPanel.add(testSuiteSelector, "grow");
		selectorsPanel.add(testCaseSelector, "grow");
		selectorsPanel.add(testStepSelector, "grow");
		selectorsPanel.add(propertySelector, "grow");
		mainPanel.add(selectorsPanel, BorderLayout.CENTER);

		addWindowListener(new WindowAdapter() {
			@Override
			public void windowOpened(WindowEvent e) {
				super.windowOpened(e);
				// Preselection runs each time the window opens, after all four selectors exist.
				setCurrentSelection();
				if (modelItem instanceof AbstractSecurityScan) {
					Analytics.trackAction(ReadyApiActions.OPEN_GET_DATA_DIALOG_SECURE_MODULE);
				} else if(modelItem instanceof AbstractHttpMockService){
					Analytics.trackAction(ReadyApiActions.OPEN_GET_DATA_DIALOG_SERVICEV_MODULE);
				} else {
					Analytics.trackAction(ReadyApiActions.OPEN_GET_DATA_DIALOG_SOAPUI_MODULE);
				}
			}

			@Override
			public void windowClosing(WindowEvent e) {
				dispose();
			}

			@Override
			public void windowClosed(WindowEvent e) {
				// Starting at the suite column reaches all four selectors, because each
				// constructor linked its next one; the next link is read before the current
				// selector is released.
				PropertySelector nextSelector = testSuiteSelector;
				while (nextSelector != null) {
					PropertySelector selector = nextSelector;
					nextSelector = selector.nextSelector();
					selector.removeSelectionListener(GetDataWizard.this);
					selector.removeKeyListener(selectionKeyListener);
					selector.release();
				}
				// Stops the single thread shared by all selectors; shutdown still lets previously
				// submitted tasks run.
				if (scheduledExecutorService != null) {
					scheduledExecutorService.shutdown();
				}
			}
		});
		mainPanel.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createMatteBorder(0, 0, 1, 0, GlobalStyles.defaultBorderColor()),
				BorderFactory.createEmptyBorder(0, 0, DEFAULT_PADDING, 0)));
		outerPanel.add(mainPanel, BorderLayout.CENTER);

		return outerPanel;
	}

	private SBPanel buildTitlePanel(Project project) {
		SBPanel panel = new SBPanel(new BorderLayout());

		SBPanel titleAndDescriptionPanel = new SBPanel(new BorderLayout(0, 4));
		// Falls back to an empty name when the item has no project.
		JLabel projectLabel = new JLabel(String.format(GET_DATA_TITLE, project != null ? project.getName() : ""));
		JLabel getDataDescriptionLabel = new JLabel(GET_DATA_DESCRIPTION);

		projectLabel.setFont(FontFactory.createCustomFont("Inter", 400.0F, 18));
		getDataDescriptionLabel.setFont(FontFactory.createCustomFont("Inter", 400.0F, 14));

		titleAndDescriptionPanel.add(projectLabel, BorderLayout.NORTH);
		titleAndDescriptionPanel.add(getDataDescriptionLabel, BorderLayout.CENTER);
		panel.add(titleAndDescriptionPanel, BorderLayout.NORTH);

		panel.setBorder(BorderFactory.createEmptyBorder(0, 0, DEFAULT_PADDING, 0));
		return panel;
	}

	public void setCurrentSelection() {
		// The project becomes the holder of the leftmost column before any path item is selected
		// in it.
		testSuiteSelector.setPropertyHolder(project);

		String currentPropertyExpansion = getCurrentPropertyExpansion(target.getValueForCreation());
		// The double negative means blank: when the target holds no expansion, the one last
		// inserted for this test case is tried instead.
		if (!StringUtils.isNotBlank(currentPropertyExpansion) && CACHE_ITEM.hasValue()) {
			currentPropertyExpansion = getCurrentPropertyExpansion(CACHE_ITEM.getValue());
		}
		if (StringUtils.isNotBlank(currentPropertyExpansion)) {
			TestProperty testProperty = resolveTestProperty(currentPropertyExpansion);
			if (testProperty != null) {
				// if the model item is null, we assume it's the project level
				ModelItem modelItem = testProperty.getModelItem();
				TestSuite propertyTestSuite = null;
				TestCase propertyTestCase = null;
				TestStep propertyTestStep = null;
				// For a project-level property, its name is selected directly in the suite column,
				// whose properties title is Project.
				if (modelItem == null) {
					testSuiteSelector.selectPropertyPathItem(testProperty.getName());
					return;
				} else {
					if (modelItem instanceof TestSuite) {
						propertyTestSuite = (TestSuite) modelItem;
					} else if (modelItem instanceof TestCase) {
						propertyTestCase = (TestCase) modelItem;
						propertyTestSuite = propertyTestCase.getTestSuite();
					} else if (modelItem instanceof TestStep) {
						propertyTestStep = (TestStep) modelItem;
						propertyTestCase = propertyTestStep.getTestCase();
						propertyTestSuite = propertyTestCase.getTestSuite();
					}
				}

				// Path items are selected left to right, and the property name goes in the column
				// just right of its holder: a suite property lands in the case column, a case
				// property in the step column, and a step property in the property column.
				if (propertyTestSuite != null) {
					testSuiteSelector.selectPropertyPathItem(propertyTestSuite.getName());
					if (propertyTestCase != null) {
						testCaseSelector.selectPropertyPathItem(propertyTestCase.getName());
						if (propertyTestStep != null) {
							testStepSelector.selectPropertyPathItem(propertyTestStep.getName());
							propertySelector.selectPropertyPathItem(testProperty.getName());
						} else {
							testStepSelector.selectPropertyPathItem(testProperty.getName());
						}
					} else {
						testCaseSelector.selectPropertyPathItem(testProperty.getName());
					}
				} else {
					// Also reached when the holder is none of suite, case or step, since all three
					// locals then stay null.
					testSuiteSelector.selectPropertyPathItem(testProperty.getName());
				}
				// Returning here skips both the fallback and the focus request below.
				return;

			}
		}

		// Fallback: preselect the dialog's own suite and case from initialize, if any.
		if (testSuite != null) {
			testSuiteSelector.selectPropertyPathItem(testSuite.getName());
			if (testCase != null) {
				testCaseSelector.selectPropertyPathItem(testCase.getName());
			}
		}
		activeSelector.requestFocus();
	}

	private TestProperty resolveTestProperty(String propertyExpansion) {
		// Resolvers are tried in order, model-item properties before global ones, and the first
		// that reports a resolved property wins; null means neither could trace the expansion.
		PropertyExpansionContext defaultContext = new DefaultPropertyExpansionContext(modelItem);
		TraceablePropertyResolver[] traceablePropertyResolvers = new TraceablePropertyResolver[] {
				new ModelItemPropertyResolver(), new GlobalPropertyResolver() };

		for (TraceablePropertyResolver resolver : traceablePropertyResolvers) {
			resolver.resolveProperty(defaultContext, propertyExpansion, false);
			TestProperty testProperty = resolver.getResolvedProperty();
			if (testProperty != null) {
				return testProperty;
			}
		}
		return null;
	}

	/**
	 * Extracts only the inside of the first ${...}. For "a ${#TestCase#id} b ${x}" this returns
	 * "#TestCase#id"; for "a ${b" or text without "${" it returns null.
	 */
	private String getCurrentPropertyExpansion(String content) {
		if (StringUtils.isBlank(content)) {
			return null;
		}
		int propertyStart = content.indexOf("${");
		if (propertyStart == -1) {
			return null;
		}
		int propertyEnd = content.indexOf('}', propertyStart + "${".length());
		if (propertyEnd == -1) {
			return null;
		}
		return content.substring(propertyStart + "${".length(), propertyEnd);
	}

	@Override
	public void selectionSet(PropertySelector source, PropertySelector.PropertyItem selectedProperty) {
		activeSelector = source;
		activeSelector.requestFocus();
		// The chosen item's holder and name are stored on the Add action for use when it runs.
		addAction.setSourceStep(selectedProperty.getPropertyHolder());
		addAction.setSourceProperty(selectedProperty.getPropertyName());
		addButton.setEnabled(true);
	}

	@Override
	public void selectionCleared(PropertySelector source) {
		// The active column follows the source even when its selection is cleared, so arrow keys
		// keep acting on that column.
		activeSelector = source;
		addButton.setEnabled(false);
	}

	@Override
	public void selectionPerformed() {
		// doClick does nothing while Add is disabled, so this inserts only after a selection has
		// enabled the button.
		addButton.doClick();
	}

	/**
	 * Shared by all four selectors; arrow keys act on activeSelector, not on the component that
	 * received the event.
	 */
	private class SelectionKeyListener extends KeyAdapter {

		@Override
		public void keyPressed(KeyEvent e) {
			switch (e.getKeyCode()) {
			case KeyEvent.VK_DOWN:
				activeSelector.selectNextItem();
				break;
			case KeyEvent.VK_RIGHT:
				// Moves right only when the next column has path items, then advances the
				// selection inside it.
				if (selectorHasItems(activeSelector.nextSelector())) {
					activeSelector = activeSelector.nextSelector();
					activeSelector.requestFocus();
					activeSelector.selectNextItem();
				}
				break;
			case KeyEvent.VK_UP:
				activeSelector.selectPreviousItem();
				break;
			case KeyEvent.VK_LEFT:
				// Left empties the column to the right, clears the active column's selection and
				// moves focus back. In the suite column, which has no previous selector, only the
				// right-hand column is emptied.
				if (activeSelector.nextSelector() != null) {
					activeSelector.nextSelector().setPropertyHolder(null);
				}
				if (activeSelector.previousSelector() != null) {
					activeSelector.selectionChanged(null);
					activeSelector = activeSelector.previousSelector();
					activeSelector.requestFocus();
				}
				break;
			}
			super.keyPressed(e);
		}

		private boolean selectorHasItems(PropertySelector selector) {
			if (selector == null || !selector.hasPropertyPathItems()) {
				return false;
			}
			return true;
		}

	}

	/**
	 * Called only from the Add action, so cancelling or closing keeps the previously saved size.
	 */
	private void saveSizes() {
		settings.setLong(UISettings.GET_DATA_DIALOG_WIDTH, this.getWidth());
		settings.setLong(UISettings.GET_DATA_DIALOG_HEIGHT, this.getHeight());
	}

	public Settings getSettings() {
		return settings;
	}

	/**
	 * Remembers the last inserted value for one test case id at a time.
	 */
	static class CacheItem {
		private String testCaseId = "";
		private String propertyExpansionValue = "";

		CacheItem() {
		}

		void updateTestCaseId(String testCaseId) {
			// A blank id always clears; a non-blank id clears only when it differs. Reopening for
			// case A keeps A's value, while switching to case B drops it.
			if (StringUtils.isBlank(testCaseId) || !testCaseId.equals(this.testCaseId)) {
				clear();
			}
			this.testCaseId = testCaseId;
		}

		void updateValue(String value) {
			// Values are dropped while no test case id is set, as happens after initialize finds
			// no enclosing case.
			if (StringUtils.isNotBlank(testCaseId)) {
				propertyExpansionValue = value;
			}
		}

		String getValue() {
			return propertyExpansionValue;
		}

		boolean hasValue() {
			// Blank values count as absent, so setCurrentSelection ignores them.
			return StringUtils.isNotBlank(propertyExpansionValue);
		}

		private void clear() {
			testCaseId = "";
			propertyExpansionValue = "";
		}
	}
}
