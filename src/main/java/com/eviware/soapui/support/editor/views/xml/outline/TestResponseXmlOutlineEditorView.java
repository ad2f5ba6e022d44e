/*
 * Adds response-specific actions to the XML outline of a test request's response: creating
 * property transfers from the selected node into other test steps and adding XPath or script
 * assertions for it. The view listens to tree selection and enables the transfer menu, the
 * Transfer and Assert toolbar buttons and the copy-value item to match the current node. Transfer
 * menus are rebuilt by ResponsePopupMenuListener each time a popup is about to show. That listener
 * also lazily creates the shared TransferFromPropertyAction, which TransferToPropertyActionInvoker
 * later uses to read the selected node and record the transfer.
 */
package com.eviware.soapui.support.editor.views.xml.outline;

import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.impl.wsdl.panels.teststeps.actions.AddScriptAssertionAction;
import com.eviware.soapui.impl.wsdl.panels.teststeps.actions.AddXPathContentAssertionAction;
import com.eviware.soapui.impl.wsdl.panels.teststeps.actions.AddXPathCountAssertionAction;
import com.eviware.soapui.impl.wsdl.panels.teststeps.actions.AddXPathExistenceAssertionAction;
import com.eviware.soapui.impl.wsdl.panels.teststeps.actions.AddXPathRegExContentAssertionAction;
import com.eviware.soapui.impl.wsdl.panels.teststeps.actions.TransferFromPropertyAction;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.TestRequest;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlPropertiesTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.support.editor.views.xml.outline.support.AbstractOutlineTreeTable;
import com.eviware.soapui.support.editor.views.xml.outline.support.OutlineTreeNode;
import com.eviware.soapui.support.editor.xml.XmlEditor;
import com.eviware.soapui.support.icons.ImageLoaderSingleton;
import com.eviware.soapui.support.icons.ImagePath;
import com.eviware.soapui.support.propertyexpansion.scrollmenu.ScrollableMenu;
import com.eviware.soapui.support.propertyexpansion.scrollmenu.ScrollableMenuContainer;
import com.eviware.soapui.support.propertyexpansion.scrollmenu.ScrollablePopup;
import com.welvitro.ready.ui.components.designkit.buttons.SBButtonBuilder;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

public class TestResponseXmlOutlineEditorView extends XmlOutlineEditorView implements TreeSelectionListener {

    private final TestRequest testRequest;
    private JMenu addAssertionMenu;
    /**
     * Created on the first showing of a transfer popup and shared by every invoker, which reads
     * the selected node and creates the transfer through it; it stays null until some transfer
     * popup has opened.
     */
    private TransferFromPropertyAction transferFromPropertyAction;
    private ScrollableMenu transferMenu;
    private JMenuItem copyValueMenuItem;
    private JButton transferButton;
    private JButton assertionButton;

    public TestResponseXmlOutlineEditorView(XmlEditor xmlEditor, TestRequest testRequest) {
        // testRequest is assigned only after the base constructor returns, so code running inside
        // that constructor would still see it as null.
        super(xmlEditor, null, XmlOutlineEditorView.Mode.RESPONSE);
        this.testRequest = testRequest;
    }

    @Override
    public TestProperty getMessageProperty() {
        // The outline is tied to the owning test step's "Response" property rather than to the
        // request object itself.
        return testRequest.getTestStep().getProperty("Response");
    }

    @Override
    protected void buildUI() {
        super.buildUI();
        if (getOutlineTable() != null) {
            getOutlineTable().addTreeSelectionListener(this);
            // valueChanged ignores its event and reads the selection from the table, so passing
            // null is acceptable here.
            valueChanged(
                    null); //This needs to be fired at UI initialization in order all buttons to get updates their enablement status
        }
    }

    @Override
    protected void addPopupMenuTo(AbstractOutlineTreeTable outlineTree) {
        JPopupMenu popup = new JPopupMenu();
        addAssertionMenu = new JMenu("Add Assertion...");
        buildAssertionMenu(addAssertionMenu);
        transferMenu = new ScrollableMenu("Transfer to...");

        popup.add(transferMenu);
        // Index 1 places the assertion menu right after the transfer menu, giving the order
        // Transfer to, Add Assertion, separator, Copy Value.
        popup.add(addAssertionMenu, 1);
        popup.addSeparator();
        popup.add(buildCopyValueItem());

        // The listener repopulates transferMenu on every opening, so steps and properties added
        // since the last showing are listed.
        popup.addPopupMenuListener(new ResponsePopupMenuListener(transferMenu));

        outlineTree.setComponentPopupMenu(popup);
    }

    private JMenuItem buildCopyValueItem() {
        ActionListener copyValueListener = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                getOutlineTable().copyValueToClipboard();
            }
        };

        copyValueMenuItem = new JMenuItem("Copy Value", KeyEvent.VK_C);
        // On macOS the meta (Command) key replaces Control, so the accelerator matches the
        // platform's usual copy shortcut.
        KeyStroke ctrlCKeyStroke = UISupport.isMac() ? KeyStroke.getKeyStroke("meta C") : KeyStroke.getKeyStroke("control C");
        copyValueMenuItem.setAccelerator(ctrlCKeyStroke);
        copyValueMenuItem.addActionListener(copyValueListener);
        return copyValueMenuItem;
    }

    @Override
    public void release() {
        super.release();
        if (getOutlineTable() != null) {
            // Removing the listener stops the table from reaching this view and calling
            // valueChanged after it has been released.
            getOutlineTable().removeTreeSelectionListener(this);
        }
    }

    @Override
    protected void addToolbarButtons(JXToolBar builder) {
        super.addToolbarButtons(builder);

        builder.addUnrelatedGap();

        // The button opens its own ScrollablePopup through ShowTransferPopupAction, separate from
        // the context menu's transferMenu, although the same kind of listener fills both.
        transferButton = SBButtonBuilder.createSecondaryButton().setAction(new ShowTransferPopupAction()).build();
        transferButton.setIcon(ImageLoaderSingleton.INSTANCE.load(ImagePath.themed("/down.svg")));
        transferButton.setHorizontalTextPosition(SwingConstants.LEFT);
        transferButton.setFocusable((true));
        UISupport.setFocusLineBorder(transferButton);
        builder.addFixed(transferButton);

        builder.addRelatedGap();

        assertionButton = SBButtonBuilder.createSecondaryButton()
                .setAction(new ShowAssertionsPopupAction())
                .setIcon(ImagePath.themed("/down.svg"))
                .build();
        assertionButton.setHorizontalTextPosition(SwingConstants.LEFT);

        // Deferred to the event queue because the button has no root pane until the toolbar sits
        // in a displayed hierarchy; if there is still none by then, no close action is installed.
        SwingUtilities.invokeLater(() -> {
            JRootPane rootPane = SwingUtilities.getRootPane(assertionButton);
            if (rootPane != null) {
                UISupport.setClosePopupAction(rootPane, popup);
            }
        });

        builder.addFixed(assertionButton);
    }

    private class ShowTransferPopupAction extends AbstractAction {
        private ScrollablePopup popup;

        public ShowTransferPopupAction() {
            super("Transfer to");
            // Starts empty; its ResponsePopupMenuListener refills it each time it is about to
            // become visible.
            popup = new ScrollablePopup("");
            putValue(Action.SHORT_DESCRIPTION, "Creates a property-transfer from the selected node");
            popup.addPopupMenuListener(new ResponsePopupMenuListener(popup));
            UISupport.setClosePopupAction(popup, popup);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Anchors the popup at the button's centre, so for an 80x24 button it opens at 40,12
            // relative to the button.
            popup.show(transferButton, transferButton.getWidth() / 2, transferButton.getHeight() / 2);
        }
    }

    /**
     * Each call creates new action instances bound to this view and the test request, so the
     * context menu and the toolbar popup each hold their own five items.
     */
    private void buildAssertionMenu(Container target) {
        target.add(new JMenuItem(new AddXPathContentAssertionAction(testRequest, this)));
        target.add(new JMenuItem(new AddXPathCountAssertionAction(testRequest, this)));
        target.add(new JMenuItem(new AddXPathExistenceAssertionAction(testRequest, this)));
        target.add(new JMenuItem(new AddXPathRegExContentAssertionAction(testRequest, this)));
        target.add(new JMenuItem(new AddScriptAssertionAction(testRequest, this)));

    }

    private class ShowAssertionsPopupAction extends AbstractAction {
        /**
         * Unlike the transfer popup, this menu is filled once at construction and never rebuilt.
         */
        private final JPopupMenu popup = new JPopupMenu();

        public ShowAssertionsPopupAction() {
            super("Assert");
            putValue(Action.SHORT_DESCRIPTION, "Creates an XPath assertion for the selected node");
            buildAssertionMenu(popup);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            popup.show(assertionButton, assertionButton.getWidth() / 2, assertionButton.getHeight() / 2);
        }
    }

    public class ResponsePopupMenuListener implements PopupMenuListener {
        private final ScrollableMenuContainer targetMenu;

        public ResponsePopupMenuListener(ScrollableMenuContainer targetMenu) {
            this.targetMenu = targetMenu;
        }

        @Override
        public void popupMenuCanceled(PopupMenuEvent event) {
        }

        @Override
        public void popupMenuWillBecomeInvisible(PopupMenuEvent event) {
        }

        @Override
        public void popupMenuWillBecomeVisible(PopupMenuEvent event) {
            if (transferFromPropertyAction == null) {
                transferFromPropertyAction = new TransferFromPropertyAction((WsdlTestStep) testRequest.getTestStep(),
                        TestResponseXmlOutlineEditorView.this);
            }

            // Clears earlier entries first, otherwise every opening would append a duplicate set
            // of submenus and headers.
            targetMenu.removeAll();

            WsdlTestCase testCase = (WsdlTestCase) testRequest.getTestStep().getTestCase();
            // Submenus use the 1-based position, so the step at index 2 is labelled "Step 3:
            // [name]"; the step that owns this response is skipped and never becomes a target.
            for (int c = 0; c < testCase.getTestStepCount(); c++) {
                WsdlTestStep testStep = testCase.getTestStepAt(c);
                if (testStep == testRequest.getTestStep()) {
                    continue;
                }

                ScrollableMenu menu = new ScrollableMenu("Step " + (c + 1) + ": [" + testStep.getName() + "]");
                for (String name : testStep.getPropertyNames()) {
                    // Read-only properties are left out because they cannot receive a transfer.
                    if (!testStep.getProperty(name).isReadOnly()) {
                        menu.add(new TransferToPropertyActionInvoker(testStep, name));
                    }
                }

                // Properties steps also get a "Create new..." header, which lets the user add a
                // new property as the target.
                if (testStep instanceof WsdlPropertiesTestStep) {
                    menu.addHeader(new TransferToPropertyActionInvoker(testStep));
                }

                // A step with no writable properties that is not a Properties step produces an
                // empty submenu, which is dropped.
                if (menu.getMenuComponentCount() > 0) {
                    targetMenu.add(menu);
                }
            }

            targetMenu.addHeader(new JMenuItem(new TransferToPropertyActionInvoker()));
            targetMenu.addHeader(new JMenuItem(transferFromPropertyAction));

            OutlineTreeNode selectedTreeNode = getOutlineTable().getSelectedTreeNode();
            // Uses the same leaf-only rule as valueChanged, so Copy Value is enabled only for a
            // selected node without children.
            copyValueMenuItem.setEnabled(selectedTreeNode != null && selectedTreeNode.getChildCount() == 0);
        }
    }

    /**
     * The constructor used sets the behaviour: step and property transfer directly; a step alone
     * prompts for a new property name; no arguments first creates a new Properties step and then
     * prompts.
     */
    public class TransferToPropertyActionInvoker extends AbstractAction {
        private WsdlTestStep targetStep;
        private String targetProperty;

        public TransferToPropertyActionInvoker(WsdlTestStep targetStep, String targetProperty) {
            super("Property [" + targetProperty + "]");
            this.targetStep = targetStep;
            this.targetProperty = targetProperty;
        }

        public TransferToPropertyActionInvoker(WsdlTestStep testStep) {
            super("Create new...");
            this.targetStep = testStep;
        }

        public TransferToPropertyActionInvoker() {
            super("Add Properties Step...");
        }

        @Override
        public void actionPerformed(ActionEvent event) {
            boolean created = false;
            String stepName;

            WsdlTestCase testCase = (WsdlTestCase) testRequest.getTestStep().getTestCase();
            if (targetStep == null) {
                stepName = "Properties 1";

                // Finds the first free default name; if "Properties 1" and "Properties 2" exist,
                // cnt climbs to 3 and "Properties 3" is offered.
                int cnt = 1;
                while (testCase.getTestStepByName(stepName) != null) {
                    stepName = "Properties " + (++cnt);
                }

                stepName = UISupport.prompt("Specify name of Properties step to create", "Create Properties Step",
                        stepName);
                // Keeps asking until the name is unique or the user cancels, which the prompt
                // reports as null.
                while (stepName != null && testCase.getTestStepByName(stepName) != null) {
                    stepName = UISupport.prompt("Name is taken, specify unique name of Properties Step to create",
                            "Create Properties Step", stepName);
                }

                if (stepName == null) {
                    return;
                }

                targetStep = testCase.addTestStep("properties", stepName);
                // Records that the step is new so it can be removed again if the property prompt
                // is cancelled.
                created = true;
            }

            if (targetProperty == null && targetStep instanceof WsdlPropertiesTestStep) {
                WsdlPropertiesTestStep step = (WsdlPropertiesTestStep) targetStep;

                // Offers the selected node's name as the default property name, unless the step
                // already has a property by that name, in which case no default is given.
                OutlineTreeNode selectedNode = transferFromPropertyAction.getSelectedNode();
                if (selectedNode != null && step.getProperty(selectedNode.getNodeName()) == null) {
                    stepName = selectedNode.getNodeName();
                } else {
                    stepName = null;
                }

                stepName = UISupport.prompt("Specify name of target property to create", "Create target property",
                        stepName);
                // As with the step name, the prompt repeats until the property name is unused or
                // the dialog is cancelled.
                while (stepName != null && step.getProperty(stepName) != null) {
                    stepName = UISupport.prompt("Name is taken, specify unique name of target property to create",
                            "Create target property", stepName);
                }

                if (stepName == null) {
                    // Cancelling removes a step created earlier in this call, so an aborted dialog
                    // leaves the test case unchanged.
                    if (created) {
                        testCase.removeTestStep(targetStep);
                    }
                    return;
                }

                targetProperty = stepName;
            }

            // Only when the transfer is created is the document rewritten from the outline and the
            // action recorded in analytics.
            if (transferFromPropertyAction.createTransfer(targetStep.getName(), targetProperty)) {
                updateDocumentContentsFromOutline(null);
                Analytics.trackAction(ReadyApiActions.ADD_POINT_AND_CLICK_PROPERTY_TRANSFER, "Source", "TestResponseXmlOutlineEditorView");
            }
        }
    }

    @Override
    public void valueChanged(TreeSelectionEvent e) {
        // Any selection enables transfer and assert, while copy needs a leaf; selecting an element
        // that has children enables the first two but disables Copy Value.
        OutlineTreeNode selectedTreeNode = getOutlineTable().getSelectedTreeNode();
        boolean enabled = selectedTreeNode != null;
        transferMenu.setEnabled(enabled);
        transferButton.setEnabled(enabled);

        assertionButton.setEnabled(selectedTreeNode != null);
        copyValueMenuItem.setEnabled(selectedTreeNode != null && selectedTreeNode.getChildCount() == 0);
    }
}
