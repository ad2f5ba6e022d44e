/*
 * Shows the project's functional tests (test suites, test cases and test steps) as a tree inside
 * the licensed-module panel, and offers an Add flyout and a runner button for them. Opening an
 * item records an analytics event for its kind and then defers to the superclass. Each click on
 * the Add button builds a new popup through fillAddFlyoutMenu. That call also stores the suite
 * resolved from the current tree selection in selectedTestSuite, which AddTestCaseAction later
 * uses as the target for the new test case. Both add actions refresh the panel after the model
 * changes.
 */
package com.welvitro.ready.ui.project;

import com.eviware.soapui.analytics.AnalyticsUtils;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.impl.wsdl.actions.project.AddNewTestSuiteAction;
import com.eviware.soapui.impl.wsdl.actions.testsuite.AddNewTestCaseAction;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.support.ModelSupport;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.model.testsuite.TestSuite;
import com.eviware.soapui.model.tree.SoapUITreeNode;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.icons.ImagePath;
import com.welvitro.analytics.Analytics;
import com.welvitro.analytics.impl.events.project.overview.AddTestCaseEvent;
import com.welvitro.analytics.impl.events.project.overview.AddTestSuiteEvent;
import com.welvitro.analytics.impl.events.project.overview.OpenDataTestStepEvent;
import com.welvitro.analytics.impl.events.project.overview.OpenOtherTestStepEvent;
import com.welvitro.analytics.impl.events.project.overview.OpenRequestTestStepEvent;
import com.welvitro.analytics.impl.events.project.overview.OpenTestCaseEvent;
import com.welvitro.analytics.impl.events.project.overview.OpenTestSuiteEvent;
import com.welvitro.analytics.impl.events.project.overview.ViewDetailsEvent;
import com.welvitro.ready.license.LicenseStateManager;
import com.welvitro.ready.license.LicensedModule;
import com.welvitro.ready.ui.components.designkit.buttons.SBButton;
import com.welvitro.ready.ui.components.designkit.buttons.SBButtonBuilder;
import com.welvitro.soapui.ui.components.TestStepButtonFactory;
import com.welvitro.soapui.ui.components.popupmenu.PopupMenu;

import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Optional;

import javax.annotation.Nullable;
import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

public class FunctionalModulePanel extends LicensedModulePanel {

	private static final String NO_ITEMS_LABEL_TEXT = "No functional tests";
	private static final String ADD_TEST_CASE_MESSAGE = "Test Case";

	/**
	 * Written only by fillAddFlyoutMenu, so it holds the suite that was selected when the flyout
	 * was last opened, not at the moment the add action runs. It is null when that selection
	 * resolved to no suite.
	 */
	private WsdlTestSuite selectedTestSuite = null;

	public FunctionalModulePanel(WsdlProjectPro project, LicenseStateManager licenseStateManager,
			TestRunnerTriggerActions runnerMaker) {
		// The tree root is the project's functional model item, and the license module passed here
		// matches what getLicensedModule returns.
		super(project.getFunctionalModelItem(), licenseStateManager, LicensedModule.SoapUIPro, runnerMaker);
		addDragAndDropSupport();
	}

	@Override
	protected boolean supportsExpandingTreeNodes() {
		return true;
	}

	@Override
	protected void openItem(ModelItem modelItem) {
		if (modelItem instanceof TestSuite) {
			Analytics.getAnalyticsManager().trackEvent(new OpenTestSuiteEvent());
		} else if (modelItem instanceof TestCase) {
			Analytics.getAnalyticsManager().trackEvent(new OpenTestCaseEvent());
		} else if (modelItem instanceof TestStep) {
			// Each test step is mapped to a category and type. The switch handles REQUEST, DATA
			// and OTHER, and any other category records no event. The item is opened either way.
			AnalyticsUtils.TestStepDescriptor testStepTypeDescriptor = AnalyticsUtils.getTestStepTypeDescriptor(modelItem);
			switch (testStepTypeDescriptor.getCategory()) {
				case REQUEST:
					Analytics.getAnalyticsManager().trackEvent(new OpenRequestTestStepEvent(testStepTypeDescriptor.getType()));
					break;
				case DATA:
					Analytics.getAnalyticsManager().trackEvent(new OpenDataTestStepEvent(testStepTypeDescriptor.getType()));
					break;
				case OTHER:
					Analytics.getAnalyticsManager().trackEvent(new OpenOtherTestStepEvent(testStepTypeDescriptor.getType()));
					break;
			}
		}
		super.openItem(modelItem);
	}

	@Override
    protected boolean acceptsProjectItem(ModelItem modelItem) {
        // Limits the items this panel shows to suites, cases and steps. Any other project item is
        // rejected.
        return ModelSupport.isOneOf(modelItem, TestSuite.class, TestCase.class, TestStep.class);
    }
	
	@Override
	protected void onDetailsLinkPressed() {
		Analytics.getAnalyticsManager().trackEvent(new ViewDetailsEvent());
		UISupport.showDesktopPanel(getProject().getFunctionalModelItem());
	}

	@Override
	protected boolean isShowNavigatorRootHandles() {
		return true;
	}

	@Override
	protected String getNoItemsLabelText() {
		return NO_ITEMS_LABEL_TEXT;
	}

	private JButton buildAddTestCaseButton() {


		JButton button = SBButtonBuilder
				.createTextButton(ADD_TEST_CASE_MESSAGE, AbstractButton.LEFT)
				.setIcon(ImagePath.themed("/test_case.svg"))
				.setAction(new AddTestCaseAction())
				.build();

		return button;
	}

	@Nullable
	private WsdlTestSuite getSelectedTestSuite() {
		// Resolves the selection upward to its owning suite: a suite maps to itself, a case to its
		// suite and a step to its case's suite. No selection, or any other item type, gives null.
		TreePath treePath = getNavigatorTree().getSelectionPath();

		if(treePath == null) {
			return null;
		}

		Object comp = treePath.getLastPathComponent();

		if(comp == null) {
			return null;
		}


		// Assumes every node in the navigator tree is a SoapUITreeNode.
		ModelItem selectedModelItem = ((SoapUITreeNode) comp).getModelItem();

		if(selectedModelItem == null) {
			return null;
		}

		if(selectedModelItem instanceof WsdlTestSuite) {
			return (WsdlTestSuite) selectedModelItem;
		} else if (selectedModelItem instanceof WsdlTestCase) {
			return ((WsdlTestCase)selectedModelItem).getTestSuite();
		} else if (selectedModelItem instanceof WsdlTestStep) {
			return ((WsdlTestStep)selectedModelItem).getTestCase().getTestSuite();
		} else {
			return null;
		}
	}

	@Override
	protected void fillAddFlyoutMenu(final JComponent component){
		JButton addTestSuiteButton = TestStepButtonFactory.createAddTestSuiteButton(new AddTestSuiteAction());
		component.add(addTestSuiteButton);

		JButton addTestCaseButton = buildAddTestCaseButton();
		selectedTestSuite = getSelectedTestSuite();
		// With no resolvable suite the Test Case button is shown disabled, so AddTestCaseAction is
		// only reachable when selectedTestSuite is non-null.
		addTestCaseButton.setEnabled(selectedTestSuite != null);
		component.add(addTestCaseButton);

		ModelItem currentModelItem = getNavigatorTree().getSelectedModelItem();
		// When nothing is selected, the REST and SOAP step buttons are built against the project
		// itself.
		if (currentModelItem == null) {
			currentModelItem = getProject();
		}

		JButton restTestStepButton = TestStepButtonFactory.createRestTestStepButton(currentModelItem);
		component.add(restTestStepButton);

		JButton soapTestStepButton = TestStepButtonFactory.createSoapTestStepButton(currentModelItem);
		component.add(soapTestStepButton);
	}

	@Override
	protected String getLabel() {
		return "Functional Tests";
	}

	@Override
	protected JButton buildAddButton(String text) {
		JButton addButton = super.buildAddButton(text);

		addButton.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent mouseEvent) {
				super.mouseClicked(mouseEvent);

				// A new popup is built and filled on every click, so its enabled states reflect
				// the selection at click time.
				PopupMenu popupMenu = new PopupMenu();
				JComponent component = popupMenu.getContentPanel();

				fillAddFlyoutMenu(component);

				popupMenu.repack();

				// Aligns the popup's right edge with the button's right edge and its top with the
				// button's top. For example, a button at screen x=500 that is 100 wide, with a
				// 250-wide popup, gives x = 500 + 100 - 250 = 350.
				double x = addButton.getLocationOnScreen().getX() + addButton.getWidth() - (int) popupMenu.getPreferredSize().getWidth();
				double y = addButton.getLocationOnScreen().getY();
				popupMenu.setLocation((int) x, (int) y);

				// Showing the popup is deferred until the current mouse event has been fully
				// processed.
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						popupMenu.setVisible(true);
					}
				});
			}
		});

		return addButton;
	}

	@Override
	protected LicensedModule getLicensedModule() {
		return LicensedModule.SoapUIPro;
	}

	@Override
	protected Optional<SBButton> buildRunnerButton() {
		// The runner button is always present for this module.
		return Optional.of(runnerMaker.buildLaunchFunctionalTestRunnerButton());
	}

	private class AddTestSuiteAction extends AbstractAction {

		@Override
		public void actionPerformed(ActionEvent e) {
			Analytics.getAnalyticsManager().trackEvent(new AddTestSuiteEvent());
			// The owning project is resolved from the project's model item and cast to WsdlProject
			// for the add action.
			ModelItem modelItem = getProject().getModelItem();
			AddNewTestSuiteAction action = new AddNewTestSuiteAction();
			// Model-item selection is switched off while the suite is created. The finally block
			// switches it back on even if perform or updatePanel throws.
			UISupport.setSelectModelItems(false);
			try {
				action.perform((WsdlProject) ModelSupport.getModelItemProject(modelItem), null);
				updatePanel();
			}finally {
				UISupport.setSelectModelItems(true);
			}
		}
	}

	private class AddTestCaseAction extends AbstractAction {

		@Override
		public void actionPerformed(ActionEvent e) {
			Analytics.getAnalyticsManager().trackEvent(new AddTestCaseEvent());
			final AddNewTestCaseAction action = new AddNewTestCaseAction();
			UISupport.setSelectModelItems(false);
			try {
				// Adds the new test case to the suite captured when the flyout was filled.
				// Selection is switched off and restored around the call in the same way as when
				// adding a suite.
				action.perform(selectedTestSuite, null);
				updatePanel();
			}finally {
				UISupport.setSelectModelItems(true);
			}
		}
	}
}
