/*
 * Runs a dialog that moves an existing assertion entry to a new source and property. Sources are
 * the project, test suite and test case that own the assertion step, plus enabled non-assertion
 * steps placed before it, each kept only if the assertion type can assert something on it.
 * Choosing a source refills the property combo with only the applicable properties, and every
 * combo change recomputes whether OK is enabled. buildContent relies on okAction already existing,
 * since it enables it when the entry's current source is still offered. On OK the entry is updated
 * and reevaluated, and the assertion's configuration can then be opened.
 */
package com.eviware.soapui.impl.wsdl.panels.assertions;

import com.eviware.soapui.impl.support.actions.ShowOnlineHelpAction;
import com.eviware.soapui.impl.wsdl.actions.project.SimpleDialog;
import com.eviware.soapui.impl.wsdl.panels.assertions.support.AssertionEntrySupport;
import com.eviware.soapui.impl.wsdl.teststeps.AssertionTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlMessageAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.TestAssertionRegistry;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.support.AssertionEntry;
import com.eviware.soapui.model.TestModelItem;
import com.eviware.soapui.model.TestPropertyHolder;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.support.action.swing.ActionList;
import com.eviware.soapui.support.action.swing.DefaultActionList;
import com.welvitro.ready.ui.components.designkit.combobox.SBComboBoxFactory;
import com.welvitro.soapui.ui.components.ButtonFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class SourceAndPropertyDialog extends SimpleDialog {

    /**
     * Placeholder property entry; isAssertionApplicable rejects it, so OK stays disabled while it
     * is selected.
     */
    public static final String NO_PROPERTY_SELECTED = "<Select Property>";
    /**
     * Test-step property names starting with this prefix are checked through an Assertable
     * resolved from the step, not as plain properties.
     */
    public static final String RESPONSE_PROPERTY = "Response";
    public static final String NO_SOURCE_SELECTED = "<Select Source>";
    public static final String MISSING_PROPERTY = "Missing property";

    private static final long serialVersionUID = -3321769206326935068L;
    private static final MessageSupport messages = MessageSupport.getMessages(SourceAndPropertyDialog.class);

    private AssertionEntry assertionEntry;
    /**
     * Assertion type read once in the constructor and used by hasAssertableProperties;
     * isAssertionApplicable reads the type from the config again instead.
     */
    private String assertionType;
    private JComboBox sourceCombo;
    private JComboBox propertiesCombo;
    private SourceComboItemListener sourceComboItemListener = new SourceComboItemListener();
    private PropertiesComboItemListener propertiesComboItemListener = new PropertiesComboItemListener();
    private JPanel targetAssertionPanel;
    /**
     * Created in buildActions; buildContent and both combo listeners switch its enabled state.
     */
    private OKAction okAction;
    private JCheckBox openConfigurationCB;

    private static final String SOURCE_LABEL_ID = "SourceAndPropertyDialog.source_label";
    private static final String PROPERTY_LABEL_ID = "SourceAndPropertyDialog.property_label";
    private static final String OPEN_CONFIGURATION_LABEL_ID = "SourceAndPropertyDialog.open_configuration";

    /**
     * Only stores the entry and its type; the combos and checkbox are built later by buildContent.
     * The third argument is the help path handed to SimpleDialog.
     */
    public SourceAndPropertyDialog(AssertionEntry assertionEntry) {
        super("Select Source and Property", "Select new valid source and property for the assertion [" + assertionEntry.getAssertionName() + "]", "/soapui/steps/assertion.html#change");
        this.assertionEntry = assertionEntry;
        this.assertionType = assertionEntry.getAssertion().getConfig().getType();
    }

    private JPanel buildSourcePanel() {
        JLabel sourceLabel = new JLabel(messages.get(SOURCE_LABEL_ID));
        sourceLabel.setBorder(new EmptyBorder(0, 0, 0, 5));
        // Items come from getAssertableSources, whose first element is null, so the combo offers
        // an empty choice before the real sources.
        sourceCombo = SBComboBoxFactory.medium()
            .items(getAssertableSources())
            .accessibleName("Source")
            .actionListener(sourceComboItemListener)
            .build();

        JPanel sourcePanel = new SBPanel(new BorderLayout());
        sourcePanel.setBorder(new EmptyBorder(20, 10, 20, 20));
        sourcePanel.add(sourceLabel, BorderLayout.WEST);
        sourcePanel.add(sourceCombo, BorderLayout.CENTER);

        JLabel propertyLabel = new JLabel(messages.get(PROPERTY_LABEL_ID));
        propertyLabel.setBorder(new EmptyBorder(0, 0, 0, 5));

        // Until a source is chosen or the current source is restored, the property combo holds
        // only the entry's existing property name and stays disabled.
        List<String> propertiesList = new ArrayList<String>();
        propertiesList.add(assertionEntry.getPropertyName());

        propertiesCombo = SBComboBoxFactory.medium()
            .items(propertiesList)
            .accessibleName("Property")
            .actionListener(propertiesComboItemListener)
            .build();
        propertiesCombo.setEnabled(false);

        JPanel propertyPanel = new SBPanel(new BorderLayout());
        propertyPanel.setBorder(new EmptyBorder(20, 0, 20, 10));
        propertyPanel.add(propertyLabel, BorderLayout.WEST);
        propertyPanel.add(propertiesCombo, BorderLayout.CENTER);

        JPanel resultPanel = new SBPanel(new GridLayout(1, 2, 5, 5));
        resultPanel.add(sourcePanel);
        resultPanel.add(propertyPanel);
        return resultPanel;
    }

    @Override
    protected Component buildContent() {
        targetAssertionPanel = new SBPanel(new BorderLayout());
        targetAssertionPanel.setBorder(BorderFactory.createLineBorder(Color.BLACK));
        JPanel sourcePanel = buildSourcePanel();
        // getCurrentSource builds the source list a second time and matches by id. When the old
        // source is no longer offered it returns null, so both combos keep their initial state and
        // OK stays disabled. Selecting the source fires SourceComboItemListener, which refills the
        // property combo before the old property is reselected.
        if (getCurrentSource() != null) {

            sourceCombo.setSelectedItem(getCurrentSource());
            propertiesCombo.setSelectedItem(assertionEntry.getPropertyName());
            propertiesCombo.setEnabled(true);
            // Enabled directly, because the entry's own source and property are being restored
            // rather than picked anew.
            okAction.setEnabled(true);
        }
        targetAssertionPanel.add(sourcePanel, BorderLayout.NORTH);
        JPanel comboPanel = new SBPanel(new FlowLayout(FlowLayout.LEADING, 10, 8));
        // Checked by default, so handleOk opens the assertion's configuration unless the user
        // clears the box.
        openConfigurationCB = ButtonFactory.createCheckBox(messages.get(OPEN_CONFIGURATION_LABEL_ID), true);
        comboPanel.add(openConfigurationCB, BorderLayout.CENTER);
        targetAssertionPanel.add(comboPanel);
        return targetAssertionPanel;
    }

    /**
     * The help action is added only for a non-null url. OK starts disabled until a valid source
     * and property are chosen. Cancel, and OK as the default action, are added only when
     * okAndCancel is true.
     */
    public ActionList buildActions(String url, boolean okAndCancel) {
        DefaultActionList actions = new DefaultActionList("Actions");

        if (url != null) {
            actions.addAction(new ShowOnlineHelpAction(url));
        }

        okAction = new OKAction(this);
        okAction.setEnabled(false);
        actions.addAction(okAction);

        if (okAndCancel) {
            actions.addAction(new CancelAction(this));
            actions.setDefaultAction(okAction);
        }

        return actions;
    }

    /**
     * Listener for source combo items
     */
    private class SourceComboItemListener implements ActionListener {
        @Override
        public void actionPerformed(ActionEvent e) {
            // Selecting the leading null entry resets the property combo to the placeholder and
            // disables it.
            JComboBox sourceCombo = (JComboBox)e.getSource();
            TestModelItem selectedSource = (TestModelItem)sourceCombo.getSelectedItem();
            if (selectedSource != null) {
                populatePropertiesCombo();
            } else {
                emptyPropertiesCombo();
            }
            // Applicability is checked against whatever property is selected after the refill. For
            // non-step sources the placeholder comes first, so OK stays off until the user picks a
            // property.
            okAction.setEnabled(isAssertionApplicable(selectedSource, getSelectedPropertyName()));
        }
    }

    /**
     * Leaves exactly one item, the placeholder, which also becomes the selection.
     */
    private void emptyPropertiesCombo() {
        propertiesCombo.removeAllItems();
        propertiesCombo.addItem(NO_PROPERTY_SELECTED);
        propertiesCombo.setEnabled(false);
    }

    private void populatePropertiesCombo() {
        TestModelItem selectedSource = getSelectedSource();
        if (selectedSource != null) {
            Map<String, TestProperty> properties = getFilteredProperties(selectedSource);
            // When no property passes the filter, the combo keeps its previous items and enabled
            // state.
            if (!properties.isEmpty()) {
                propertiesCombo.removeAllItems();

                // Test steps get no placeholder, so the first applicable property, such as the
                // response, is selected at once and OK can enable straight away.
                if (!(selectedSource instanceof WsdlTestStep)) {
                    propertiesCombo.addItem(NO_PROPERTY_SELECTED);
                }
                for (TestProperty prop : properties.values()) {
                    propertiesCombo.addItem(prop.getName());
                }
                propertiesCombo.setEnabled(true);
            }
        }

    }

    /**
     * A test step qualifies only if its response Assertable exists and the registry accepts it.
     * Any other holder qualifies as soon as one of its properties passes canAssert, and the loop
     * stops at the first match.
     */
    private boolean hasAssertableProperties(TestModelItem source) {
        if (source instanceof WsdlTestStep) {
            Assertable assertable = AssertionEntrySupport.getAssertable(source, RESPONSE_PROPERTY, assertionEntry.getAssertionTestStep());
            if (assertable != null && TestAssertionRegistry.getInstance().canAssert(assertionType, assertable)) {
                return true;
            } else {
                return false;
            }
        } else {
            boolean hasAssertableProps = false;
            Map<String, TestProperty> props = source.getProperties();
            for (String propName : props.keySet()) {
                if (TestAssertionRegistry.getInstance().canAssert(assertionType, source, propName)) {
                    hasAssertableProps = true;
                    break;
                }
            }

            return hasAssertableProps;
        }
    }

    /**
     * Removes entries through the iterator while walking them, dropping every property for which
     * isAssertionApplicable is false without a ConcurrentModificationException.
     */
    private Map<String, TestProperty> getFilteredProperties(TestModelItem selectedSource) {
        // The cast requires every offered source to be a TestPropertyHolder.
        Map<String, TestProperty> properties = ((TestPropertyHolder)selectedSource).getProperties();
        Iterator<Map.Entry<String, TestProperty>> iterator = properties.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, TestProperty> entry = iterator.next();
            if (!isAssertionApplicable(selectedSource, entry.getKey())) {
                iterator.remove();
            }
        }
        return properties;
    }

    /**
     * The placeholder is refused outright. For a test step, a name such as "Response" is resolved
     * with the assertion's own step to an Assertable and checked as a message. Every other case
     * asks the registry about the named property on the source.
     */
    private boolean isAssertionApplicable(TestModelItem source, String propertyName) {
        if (propertyName.equals(NO_PROPERTY_SELECTED)) {
            return false;
        }
        if (source instanceof WsdlTestStep && propertyName.startsWith(RESPONSE_PROPERTY)) {
            Assertable assertable = AssertionEntrySupport.getAssertable(source, propertyName, assertionEntry.getAssertionTestStep());
            return TestAssertionRegistry.getInstance().canAssert(assertionEntry.getAssertion().getConfig().getType(), assertable);
        } else {
            return TestAssertionRegistry.getInstance().canAssert(assertionEntry.getAssertion().getConfig().getType(), source,
                    propertyName);
        }
    }

    private String getSelectedPropertyName() {
        return (String)propertiesCombo.getSelectedItem();
    }

    private TestModelItem getSelectedSource() {
        return (TestModelItem)sourceCombo.getSelectedItem();
    }

    /**
     * Listener for property combo items
     */
    private class PropertiesComboItemListener implements ActionListener {
        @Override
        public void actionPerformed(ActionEvent e) {
            // String.valueOf turns the selected item into the name passed to
            // isAssertionApplicable, so the placeholder text is compared and rejected like any
            // other name.
            okAction.setEnabled(isAssertionApplicable(getSelectedSource(), String.valueOf(((JComboBox)e.getSource()).getSelectedItem())));
        }
    }

    protected boolean handleOk() {
        // Saves the chosen source's id and property name, then reevaluates the entry against them.
        assertionEntry.changeSourceAndProperty(getSelectedSource().getId(), getSelectedPropertyName());
        assertionEntry.reevalute();
        // The listeners are detached so later changes to the combos no longer reach okAction or
        // refill the properties.
        sourceCombo.removeActionListener(sourceComboItemListener);
        propertiesCombo.removeActionListener(propertiesComboItemListener);

        if (openConfigurationCB.isSelected()) {
            WsdlMessageAssertion assertion = assertionEntry.getAssertion();
            // Configuration opens only when the checkbox is set and the assertion reports it is
            // configurable.
            if (assertion.isConfigurable()) {
                assertion.configure();
            }
        }
        return true;
    }

    /**
     * List order is null, project, test suite, test case, then earlier steps in test-case order.
     * Example: with the assertion step at index 3, only steps 0 to 2 are considered, and an
     * assertion step or disabled step among them is skipped.
     */
    private List<TestModelItem> getAssertableSources() {
        AssertionTestStep assertionTestStep = assertionEntry.getAssertionTestStep();
        List<TestStep> testStepsList = assertionTestStep.getTestCase().getTestStepList();
        List<TestModelItem> sourceNames = new ArrayList<TestModelItem>();
        sourceNames.add(null);

        if (hasAssertableProperties(assertionTestStep.getTestCase().getTestSuite().getProject())) {
            sourceNames.add(assertionTestStep.getTestCase().getTestSuite().getProject());
        }

        if (hasAssertableProperties(assertionTestStep.getTestCase().getTestSuite())) {
            sourceNames.add(assertionTestStep.getTestCase().getTestSuite());
        }

        if (hasAssertableProperties(assertionTestStep.getTestCase())) {
            sourceNames.add(assertionTestStep.getTestCase());
        }

        int indexOfAssertionStep = assertionTestStep.getTestCase().getIndexOfTestStep(assertionTestStep);
        for (int i = 0; i < indexOfAssertionStep; i++) {
            TestStep step = testStepsList.get(i);
            if (step instanceof AssertionTestStep || step.isDisabled()) {
                continue;
            }

            if (hasAssertableProperties(step)) {
                sourceNames.add(step);
            }
        }
        return sourceNames;
    }

    /**
     * Returns the first non-null source whose id equals the entry's stored source id, or null when
     * none matches.
     */
    private TestModelItem getCurrentSource() {
        for (TestModelItem item : getAssertableSources()) {
            if (item != null) {
                if (item.getId().equals(assertionEntry.getSourceId())) {
                    return item;
                }
            }
        }
        return null;
    }
}
