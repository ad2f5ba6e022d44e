/*
 * Provides an XPath-match assertion that adds interactive editor tools to its base class: a
 * toolbar action that picks a node from the current or default message to fill the path, and a
 * popup that builds a property-expansion string for the expected content from a test step
 * property. The path dialog uses XPath for the "XPath Match" type or XML content, and JSONPath for
 * valid JSON. The match popup is rebuilt from the test case's steps and their properties each time
 * it opens. Its entries may create a Properties step and property before writing an expansion into
 * the content area. Each dialog opening is reported to analytics with the path language and
 * assertion name, and a nested factory registers the assertion and decides which properties it can
 * assert.
 */
package com.eviware.soapui.impl.wsdl.teststeps.assertions;

import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.config.TestAssertionConfig;
import com.eviware.soapui.impl.wsdl.panels.assertions.AssertionListEntry;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.PathLanguage;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlMessageAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlPropertiesTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.basic.XPathContainsAssertion;
import com.eviware.soapui.model.TestPropertyHolder;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionUtils;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.model.testsuite.RequestAssertion;
import com.eviware.soapui.model.testsuite.ResponseAssertion;
import com.eviware.soapui.support.JsonUtil;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.support.editor.views.xml.outline.support.NodePathSelectDialog;
import com.eviware.soapui.support.icons.ImageLoaderSingleton;
import com.eviware.soapui.support.icons.ImagePath;
import com.eviware.soapui.support.propertyexpansion.JTextComponentPropertyExpansionTarget;
import com.eviware.soapui.support.propertyexpansion.PropertyExpansionPopupListener;
import com.eviware.soapui.support.propertyexpansion.PropertyExpansionUI;
import com.eviware.soapui.support.propertyexpansion.scrollmenu.ScrollablePopup;
import com.eviware.soapui.support.xml.XmlUtils;
import com.welvitro.ready.core.module.ModuleType;
import com.welvitro.ready.ui.components.designkit.buttons.SBButtonBuilder;

import java.awt.Container;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import org.apache.commons.lang3.StringUtils;

public class ProXPathContainsAssertion extends XPathContainsAssertion implements RequestAssertion, ResponseAssertion {
    /**
     * Set only in addMatchEditorActions when the assertable has a test step;
     * SelectXPathMatchAction anchors its popup to this button, so that action depends on the
     * button having been created first.
     */
    private JButton selectXPathMatchButton;

    public ProXPathContainsAssertion(TestAssertionConfig assertionConfig, Assertable assertable) {
        super(assertionConfig, assertable);
    }

    @Override
    public void addPathEditorActions(JXToolBar toolbar) {
        // The select-path button goes ahead of the base class's toolbar actions, and the get-data
        // menu item is then attached to the path area.
        toolbar.addFixed(UISupport.createToolbarButton(new SelectXPathAction()));
        toolbar.addRelatedGap();
        super.addPathEditorActions(toolbar);
        PropertyExpansionUI.addGetDataMenuItem(getPathArea(), getAssertable().getModelItem());
    }

    @Override
    protected XPathContainsAssertion getAssertion() {
        // Returns this instance, so getAssertion() calls in sendAnalytics and the nested actions
        // read this assertion's config and name.
        return this;
    }

    @Override
    public void addMatchEditorActions(JXToolBar toolbar) {
        // The match button is added only with a test step, because its popup lists the steps of
        // that step's test case; without one, only the get-data item and the base actions are
        // added.
        if (getAssertable().getTestStep() != null) {
            selectXPathMatchButton = SBButtonBuilder.createSecondaryButton()
                    .setAction(new SelectXPathMatchAction())
                    .build();
            selectXPathMatchButton.setHorizontalTextPosition(JButton.LEFT);
            toolbar.addFixed(selectXPathMatchButton);
            toolbar.addRelatedGap();
        }
        PropertyExpansionUI.addGetDataMenuItem(getContentArea(), getAssertable().getModelItem());
        super.addMatchEditorActions(toolbar);
    }

    /**
     * Picks the tracked event by the active module type; any module type other than the three
     * checked sends nothing. The payload is alternating key/value strings: path language, then
     * assertion name.
     */
    private void sendAnalytics(String pathLanguage) {
        ModuleType moduleType = UISupport.getLegacyActiveModuleType();
        if (moduleType == ModuleType.SOAPUI_NG) {
            Analytics.trackAction(ReadyApiActions.NODE_PATH_SELECT_DIALOG_OPENED_SOAPUI_MODULE,
                    new String[]{"PathLanguage", pathLanguage, "Source", getAssertion().getName()});
        } else if (moduleType == ModuleType.SERVICE_V) {
            Analytics.trackAction(ReadyApiActions.NODE_PATH_SELECT_DIALOG_OPENED_SERVICEV_MODULE_FROM_INSPECTOR,
                    new String[]{"PathLanguage", pathLanguage, "Source", getAssertion().getName()});
        } else if (moduleType == ModuleType.SECURE) {
            Analytics.trackAction(ReadyApiActions.NODE_PATH_SELECT_DIALOG_OPENED_SECURE_MODULE_FROM_INSPECTOR,
                    new String[]{"PathLanguage", pathLanguage, "Source", getAssertion().getName()});
        }
    }

    public class SelectXPathAction extends AbstractAction {
        public SelectXPathAction() {
            super("Select XPath");
            putValue(SMALL_ICON, ImageLoaderSingleton.INSTANCE.load("/select_xpath.gif"));
            putValue(SHORT_DESCRIPTION, "Select node to validate from the current message");
        }

        /**
         * Uses the current message, or, when that is blank, the default message after the user
         * confirms; if both are blank an error is shown and nothing changes.
         */
        public void actionPerformed(ActionEvent e) {
            String content = getAssertable().getAssertableContent();
            if (StringUtils.isBlank(content)) {
                content = getAssertable().getDefaultAssertableContent();
                if (StringUtils.isBlank(content)) {
                    UISupport.showErrorMessage("Missing message content to select from");
                    return;
                } else if (!UISupport.confirm("Use default message for selection instead?", "Missing message content")) {
                    return;
                }
            }

            String path = null;
            try {
                // XPath Match type or XML content: select by XPath; otherwise JSONPath for JSON content
                if ("XPath Match".equals(getAssertion().getConfig().getType()) || XmlUtils.seemsToBeXml(content)) {
                    // With blank current content, content holds the default message and is used as
                    // is; otherwise the current content is re-read through
                    // getAssertableContentAsXml rather than the raw text.
                    String xmlContent = StringUtils.isBlank(getAssertable().getAssertableContent())
                            ? content
                            : getAssertable().getAssertableContentAsXml();
                    sendAnalytics(PathLanguage.XPATH.toString());
                    path = NodePathSelectDialog.selectNodePath("Select XPath", "Select node to validate", xmlContent, getPath(), PathLanguage.XPATH);
                } else if (JsonUtil.isValidJson(content)) {
                    sendAnalytics(PathLanguage.JSONPATH.toString());
                    path = NodePathSelectDialog.selectNodePath("Select JSON", "Select JSON value to validate", content, getPath(), PathLanguage.JSONPATH);
                }
            } catch (Exception e1) {
                // A failure in either branch is only printed; path keeps its null value because
                // assignment happens after the dialog returns.
                e1.printStackTrace();
            }

            if (path != null) {
                getPathArea().setText(path);
                // The inherited selectFromCurrent runs only when real current content exists; a
                // path chosen from the default message just fills the path area.
                if (!StringUtils.isBlank(getAssertable().getAssertableContent())) {
                    selectFromCurrent();
                }
            }
        }
    }

    public class SelectXPathMatchAction extends AbstractAction {
        /**
         * Created once per action; its items are replaced by SelectPopupMenuListener every time it
         * is about to become visible.
         */
        private ScrollablePopup popup = new ScrollablePopup("");

        public SelectXPathMatchAction() {
            super("Select Content");
            putValue(SHORT_DESCRIPTION,
                    "Selects Property/" + getQueryType() + "-Expansion to match against");
            putValue(SMALL_ICON, ImagePath.themed("/combobox_arrow_down.svg"));

            // The expansion listener writes chosen expansions into the content area; the second
            // listener rebuilds the step and property menus.
            popup.addPopupMenuListener(new PropertyExpansionPopupListener(popup, getAssertable().getModelItem(),
                    new JTextComponentPropertyExpansionTarget(getContentArea(), getAssertable().getModelItem())));

            popup.addPopupMenuListener(new SelectPopupMenuListener(popup));
        }

        public void actionPerformed(ActionEvent e) {
            // Shows the popup at the centre of the match button, which must already exist.
            popup.show(selectXPathMatchButton, selectXPathMatchButton.getWidth() / 2,
                    selectXPathMatchButton.getHeight() / 2);
        }
    }

    public class SelectPopupMenuListener implements PopupMenuListener {
        private final Container targetMenu;

        public SelectPopupMenuListener(Container targetMenu) {
            this.targetMenu = targetMenu;
        }

        public void popupMenuCanceled(PopupMenuEvent e) {
        }

        public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
        }

        public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
            // Clearing first stops items from piling up across repeated openings.
            targetMenu.removeAll();
            // Assumes the owning test case is a WsdlTestCase; another implementation would fail
            // this cast.
            WsdlTestCase testCase = (WsdlTestCase) getAssertable().getTestStep().getTestCase();
            for (int c = 0; c < testCase.getTestStepCount(); c++) {
                WsdlTestStep testStep = testCase.getTestStepAt(c);
                // Steps are numbered from 1 in the label, e.g. index 0 named "Request" gives "Step
                // 1: [Request]".
                JMenu menu = new JMenu("Step " + (c + 1) + ": [" + testStep.getName() + "]");

                for (String name : testStep.getPropertyNames()) {
                    menu.add(new SelectFromPropertyActionInvoker(testStep, name));
                }

                // Properties steps get an extra "Create new..." entry that adds a new property to
                // that step.
                if (testStep instanceof WsdlPropertiesTestStep) {
                    menu.addSeparator();
                    menu.add(new SelectFromPropertyActionInvoker(testStep));
                }

                // A step with no properties that is not a Properties step yields an empty menu,
                // which is skipped.
                if (menu.getMenuComponentCount() > 0) {
                    targetMenu.add(menu);
                }
            }

            // The separator appears only after at least one step menu, so a lone "Add Properties
            // Step..." entry has none above it.
            if (targetMenu.getComponentCount() > 0) {
                targetMenu.add(new JSeparator());
            }

            targetMenu.add(new JMenuItem(new SelectFromPropertyActionInvoker()));
        }
    }

    /**
     * The constructor used decides what actionPerformed must create: step and property given (use
     * them), step only (prompt for a new property), or neither (create a Properties step, then a
     * property).
     */
    public class SelectFromPropertyActionInvoker extends AbstractAction {
        private WsdlTestStep targetStep;
        private String targetProperty;

        public SelectFromPropertyActionInvoker(WsdlTestStep targetStep, String targetProperty) {
            super("Property [" + targetProperty + "]");
            this.targetStep = targetStep;
            this.targetProperty = targetProperty;
        }

        public SelectFromPropertyActionInvoker(WsdlTestStep testStep) {
            super("Create new...");
            targetStep = testStep;
        }

        public SelectFromPropertyActionInvoker() {
            super("Add Properties Step...");
        }

        public void actionPerformed(ActionEvent e) {
            // Tracks whether this call added the step, so cancelling the property prompt can
            // remove it again.
            boolean created = false;

            WsdlTestCase testCase = (WsdlTestCase) getAssertable().getTestStep().getTestCase();
            if (targetStep == null) {
                String stepName = "Properties 1";
                int cnt = 1;

                // Suggests the first free name: with "Properties 1" and "Properties 2" present,
                // cnt becomes 2 then 3, giving "Properties 3".
                while (testCase.getTestStepByName(stepName) != null) {
                    stepName = "Properties " + (++cnt);
                }

                stepName = UISupport.prompt("Specify name of Properties step to create", "Create Properties Step",
                        stepName);
                // Re-prompts until the name is unused or the user cancels, which yields null and
                // aborts below.
                while (stepName != null && testCase.getTestStepByName(stepName) != null) {
                    stepName = UISupport.prompt("Name is taken, specify unique name of Properties Step to create",
                            "Create Properties Step", stepName);
                }

                if (stepName == null) {
                    return;
                }

                // Stored in the field, so this action instance keeps using the new step on later
                // invocations.
                targetStep = testCase.addTestStep("properties", stepName);
                created = true;
            }

            // Only Properties steps can get a new property; targetProperty is still null here when
            // the constructor left it unset.
            if (targetProperty == null && targetStep instanceof WsdlPropertiesTestStep) {
                WsdlPropertiesTestStep step = (WsdlPropertiesTestStep) targetStep;
                targetProperty = UISupport.prompt("Specify name of source property to create", "Create source property",
                        targetProperty);
                while (targetProperty != null && step.getProperty(targetProperty) != null) {
                    targetProperty = UISupport.prompt(
                            "Name is taken, specify unique name of source property to create",
                            "Create source property",
                            targetProperty);
                }

                if (targetProperty == null) {
                    // Removes a step created in this same call, so an aborted creation leaves no
                    // empty step behind.
                    if (created) {
                        testCase.removeTestStep(targetStep);
                    }
                    return;
                }

                step.addProperty(targetProperty);
            }

            // Relies on the property existing, which holds for constructor-supplied names and for
            // properties just added above.
            String currentValue = targetStep.getProperty(targetProperty).getValue();
            String xpath = null;

            // A blank value falls back to the property's default value, so node selection can
            // still work on an empty property.
            if (StringUtils.isBlank(currentValue)) {
                currentValue = targetStep.getProperty(targetProperty).getDefaultValue();
            }

            // Only XML values offer node selection; other values go straight to a whole-property
            // expansion.
            if (XmlUtils.seemsToBeXml(currentValue)) {
                sendAnalytics(PathLanguage.XPATH.toString());
                xpath = NodePathSelectDialog.selectNodePath("Select XPath Match", "Select node to match against",
                        currentValue, null, PathLanguage.XPATH);
            }

            // For step "Props" and property "Body", no selection gives "${Props#Body}"; a
            // selection gives "${Props#Body#xpath}" with the path first passed through
            // shortenXPathForPropertyExpansion against the value.
            if (xpath == null) {
                getContentArea().setText("${" + targetStep.getName() + "#" + targetProperty + "}");
            } else {
                xpath = PropertyExpansionUtils.shortenXPathForPropertyExpansion(xpath, currentValue);
                getContentArea().setText("${" + targetStep.getName() + "#" + targetProperty + "#" + xpath + "}");
            }
        }
    }

    /**
     * Registers the assertion under "XPath Match" in the "Property Content" category and decides
     * which properties it applies to.
     */
    public static class Factory extends AbstractTestAssertionFactory {
        public Factory() {
            super("XPath Match", "XPath Match", ProXPathContainsAssertion.class);
        }

        public String getCategory() {
            return "Property Content";
        }

        public Class<? extends WsdlMessageAssertion> getAssertionClassType() {
            return ProXPathContainsAssertion.class;
        }

        public AssertionListEntry getAssertionListEntry() {
            return new AssertionListEntry("XPath Match", "XPath Match", XPathContainsAssertion.DESCRIPTION, 80);
        }

        public boolean canAssert(TestPropertyHolder modelItem, String property) {
            // Properties of non-primitive schema type are always accepted; primitive ones only
            // when their current value looks like XML.
            if (!modelItem.getProperty(property).getSchemaType().isPrimitiveType()) {
                return true;
            }

            String content = modelItem.getPropertyValue(property);
            return XmlUtils.seemsToBeXml(content);
        }
    }
}
