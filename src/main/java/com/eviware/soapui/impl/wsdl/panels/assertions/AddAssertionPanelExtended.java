/*
 * Builds the content of an add-assertion dialog in which the user first picks a source (the
 * project, its test suite, the test case or an earlier step) and one of its properties, and then
 * sees only the assertion types that can check that pair. The source combo's listener refills the
 * property combo, and both combos lead into enableCategoriesAndAssertion. That method computes the
 * assertable, filters the category map and switches the card panel between "EMPTY" and
 * "ASSERTIONS". On OK, handleOk builds an AssertionEntry from the chosen type, source and
 * property, makes sure its name is unique, and attaches it to the parent entry. release removes
 * the two combo listeners after the superclass cleanup.
 */
package com.eviware.soapui.impl.wsdl.panels.assertions;

import com.eviware.soapui.impl.wsdl.panels.assertions.support.AssertionEntrySupport;
import com.eviware.soapui.impl.wsdl.teststeps.AssertionTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlMessageAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.GroupAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.TestAssertionRegistry;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.support.AssertionEntry;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.support.AssertionEntryMarker;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.support.AssertionEntrySource;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.TestModelItem;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.model.testsuite.TestSuite;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.ui.components.designkit.combobox.SBComboBoxFactory;
import com.welvitro.ready.ui.components.designkit.combobox.SBComboBoxRendererAdapter;
import com.welvitro.ready.ui.components.designkit.labels.LabelSize;
import com.welvitro.ready.ui.components.designkit.labels.SBLabel;
import com.welvitro.ready.ui.components.designkit.labels.SBLabelFactory;
import com.welvitro.ready.ui.style.GlobalStyles;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.stream.Collectors;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.Border;

import org.apache.commons.collections.CollectionUtils;

public class AddAssertionPanelExtended extends AddAssertionPanel {

    private static final long serialVersionUID = -2962445451644630093L;

    /**
     * Labels each combo entry as a kind prefix plus the item name, so the second step named Login
     * shows as "Step 2 [Login ]". Types that match none of the branches get only the name and "
     * ]", and the null entry shows the select-source placeholder.
     */
    static class SourceRenderer implements SBComboBoxRendererAdapter<TestModelItem> {

        @Override
        public String getDisplayText(TestModelItem testModelItem) {
            if (testModelItem == null) {
                return NO_SOURCE_SELECTED;
            }
            StringBuilder text = new StringBuilder();
            if (testModelItem instanceof Project) {
                text.append("Project [");
            } else if (testModelItem instanceof TestSuite) {
                text.append("TestSuite [");
            } else if (testModelItem instanceof TestCase) {
                text.append("TestCase [");
            } else if (testModelItem instanceof TestStep) {
                TestStep testStep = (TestStep) testModelItem;
                TestCase testCase = testStep.getTestCase();
                // The shown number is the step's index plus one, so a step at index 0 reads "Step
                // 1".
                int ind = testCase.getIndexOfTestStep(testStep) + 1;
                text.append("Step ");
                text.append(ind);
                text.append(" [");
            }
            text.append(testModelItem.getName());
            text.append(" ]");
            return text.toString();
        }

        @Override
        public String getDescription(TestModelItem testModelItem) {
            // No description is supplied for any entry.
            return null;
        }

        @Override
        public Icon getIcon(TestModelItem testModelItem) {
            if (testModelItem != null) {
                return testModelItem.getIcon();
            }
            return null;
        }
    }

    private static final MessageSupport messages = MessageSupport.getMessages(AddAssertionPanelExtended.class);
    private static final String SOURCE = "Source ";

    /**
     * Items are the null placeholder, then the project, suite, test case and eligible steps, in
     * that order.
     */
    private JComboBox<TestModelItem> sourceCombo;
    /**
     * Holds plain strings: property names or one of the two placeholder texts, which is why the
     * selection is cast to String when read.
     */
    private JComboBox propertiesCombo;
    private AssertionTestStep assertionTestStep;
    private JPanel targetAssertionPanel;

    public static final String NO_SOURCE_SELECTED = "<Select Source>";
    public static final String MISSING_PROPERTY = "Missing property";

    private SourceComboItemListener sourceComboItemListener = new SourceComboItemListener();
    private PropertiesComboItemListener propertiesComboItemListener = new PropertiesComboItemListener();
    /**
     * Receives the new assertion in handleOk; it is either the AssertionTestStep itself or an
     * AssertionEntry whose assertion is a GroupAssertion.
     */
    private AssertionEntryMarker parentEntry;
    private static final String SOURCE_LABEL_TEXT = "Source:";
    private static final String PROPERTY_LABEL_TEXT = "Property:";

    private Border labelBorder = BorderFactory.createEmptyBorder(0, 0, 0, 8);

    public AddAssertionPanelExtended(AssertionTestStep assertionTestStep, AssertionEntryMarker parentEntry) {
        super(assertionTestStep);
        this.parentEntry = parentEntry;
        this.assertionTestStep = assertionTestStep;
        // Starts with no categories, so no assertion can be listed until a source enables them.
        this.categoriesAssertionsMap = Collections.emptySortedMap();
    }

    @Override
    public JComponent buildContent() {
        final JPanel mainExtendedPanel = new SBPanel(new BorderLayout());
        mainExtendedPanel.add(buildSourceSelectionPanel(), BorderLayout.NORTH);
        mainExtendedPanel.add(super.buildContent(), BorderLayout.CENTER);
        // Shows the EMPTY card and locks the categories table right after the superclass content
        // is built, so nothing can be picked before a source is chosen.
        cardLayout.show(cardPanel, "EMPTY");
        getCategoriesListTable().setSelectable(false);
        initDialogActions();
        return mainExtendedPanel;
    }

    private SBLabel createTitleLabel(String title) {
        SBLabel label = SBLabelFactory.createSemiboldLabel(title).labelSize(LabelSize.H6).build();
        label.setBorder(labelBorder);
        return label;
    }

    private JPanel buildSourcePanel() {
        sourceCombo = SBComboBoxFactory.medium()
                .items(getAssertableSourceNames())
                .accessibleName(SOURCE)
                .renderer(new SourceRenderer()).build();

        sourceCombo.addItemListener(sourceComboItemListener);

        JPanel sourcePanel = new SBPanel(new BorderLayout());
        sourcePanel.setBorder(BorderFactory.createEmptyBorder(12, 20, 12, 20));
        sourcePanel.add(createTitleLabel(SOURCE_LABEL_TEXT), BorderLayout.WEST);
        sourcePanel.add(sourceCombo, BorderLayout.CENTER);


        // Starts disabled with only the placeholder; the source listener fills and enables it once
        // a source with properties is selected.
        propertiesCombo = SBComboBoxFactory.medium()
                .items(new Object[]{"<Select Property>"})
                .enabled(false)
                .accessibleName("Property").build();
        propertiesCombo.addItemListener(propertiesComboItemListener);

        JPanel propertyPanel = new SBPanel(new BorderLayout());
        propertyPanel.setBorder(BorderFactory.createEmptyBorder(12, 0, 12, 20));
        propertyPanel.add(createTitleLabel(PROPERTY_LABEL_TEXT), BorderLayout.WEST);
        propertyPanel.add(propertiesCombo, BorderLayout.CENTER);
        // One row with two columns, the source picker on the left and the property picker on the
        // right.
        JPanel resultPanel = new SBPanel(new GridLayout(1, 2, 5, 5));
        resultPanel.add(sourcePanel);
        resultPanel.add(propertyPanel);
        return resultPanel;
    }

    private Component buildSourceSelectionPanel() {
        targetAssertionPanel = new SBPanel();
        targetAssertionPanel.setBorder(BorderFactory.createLineBorder(GlobalStyles.Common.LIGHT_BORDER_COLOR));
        targetAssertionPanel.setLayout(new BoxLayout(targetAssertionPanel, BoxLayout.Y_AXIS));
        targetAssertionPanel.add(buildSourcePanel());
        return targetAssertionPanel;
    }

    private List<TestModelItem> getAssertableSourceNames() {
        List<TestStep> testStepsList = assertionTestStep.getTestCase().getTestStepList();
        List<TestModelItem> sourceNames = new ArrayList<>();
        // The leading null is the unselected state; the renderer shows it as "<Select Source>" and
        // the listener treats it as no source.
        sourceNames.add(null);
        sourceNames.add(assertionTestStep.getTestCase().getTestSuite().getProject());
        sourceNames.add(assertionTestStep.getTestCase().getTestSuite());
        sourceNames.add(assertionTestStep.getTestCase());
        // Only steps before this assertion step are offered, and other assertion steps and
        // disabled steps are skipped. With steps [A, B disabled, C assertion, D, this step], the
        // index is 4 and only A and D are added.
        int indexOfAssertionStep = assertionTestStep.getTestCase().getIndexOfTestStep(assertionTestStep);
        for (int i = 0; i < indexOfAssertionStep; i++) {
            TestStep step = testStepsList.get(i);
            if (!(step instanceof AssertionTestStep) && !step.isDisabled()) {
                sourceNames.add(step);
            }
        }
        return sourceNames;
    }

    private boolean isPropertySelected() {
        String selectedPropertyName = (String) propertiesCombo.getSelectedItem();
        // Both placeholder texts count as "no property".
        if (selectedPropertyName.equals("<Select Property>") || selectedPropertyName.equals(MISSING_PROPERTY)) {
            return false;
        }
        return true;
    }

    protected String getSelectedPropertyName() {
        return (String) propertiesCombo.getSelectedItem();
    }

    protected TestModelItem getSelectedSource() {
        return (TestModelItem) sourceCombo.getSelectedItem();
    }

    private void emptyPropertiesCombo() {
        // Resets to the placeholder only and disables the combo, so no stale property from a
        // previous source stays selectable.
        propertiesCombo.removeAllItems();
        propertiesCombo.addItem("<Select Property>");
        propertiesCombo.setEnabled(false);
    }

    private class SourceComboItemListener implements ItemListener {

        @Override
        public void itemStateChanged(ItemEvent e) {
            // Swing fires DESELECTED for the old item before SELECTED for the new one, so the
            // properties are cleared and assertions recomputed first, and then the combo is
            // refilled for the new source.
            if (e.getStateChange() == ItemEvent.DESELECTED) {
                emptyPropertiesCombo();
                enableCategoriesAndAssertion();
            } else {
                TestModelItem selectedSource = getSelectedSource();
                if (selectedSource != null) {
                    Map<String, TestProperty> properties = selectedSource.getProperties();
                    if (!properties.isEmpty()) {
                        propertiesCombo.removeAllItems();
                        // Non-step sources get the placeholder at the top so that no property is
                        // chosen for them by default, while a step that has a "Response" property
                        // gets it preselected.
                        if (!(selectedSource instanceof TestStep)) {
                            propertiesCombo.addItem("<Select Property>");
                        }
                        for (TestProperty prop : properties.values()) {
                            propertiesCombo.addItem(prop.getName());
                        }
                        if (selectedSource instanceof TestStep && selectedSource.hasProperty("Response")) {
                            propertiesCombo.setSelectedItem("Response");
                        } else {
                            propertiesCombo.setSelectedItem("<Select Property>");
                        }
                        propertiesCombo.setEnabled(true);
                    } else {
                        // A source without properties gets a single "Missing property" entry,
                        // which isPropertySelected and isAssertionApplicable both reject.
                        propertiesCombo.removeAllItems();
                        propertiesCombo.addItem("Missing property");
                    }
                    // Recomputes the assertable and the assertion list for the newly selected
                    // source.
                    enableCategoriesAndAssertion();
                } else {
                    emptyPropertiesCombo();
                }
            }
        }
    }

    private class PropertiesComboItemListener implements ItemListener {
        @Override
        public void itemStateChanged(ItemEvent e) {
            // Ignores DESELECTED events, so each change rebuilds the list only on the SELECTED
            // event.
            if (e.getStateChange() == ItemEvent.DESELECTED) {
                return;
            } else {
                enableCategoriesAndAssertion();
            }
        }
    }

    private void enableCategoriesAndAssertion() {
        boolean enable = false;
        TestModelItem selectedSource = getSelectedSource();
        String selectedPropertyName = getSelectedPropertyName();
        if (selectedSource != null) {
            // A WsdlTestStep source enables assertions even without a property, while any other
            // source needs a real property selected.
            enable = ((getSelectedSource() instanceof WsdlTestStep) || (isPropertySelected() && !(getSelectedSource() instanceof WsdlTestStep)));
            // The assertable is computed from the source, the property and this assertion step;
            // later calls to getAssertable and isAssertionApplicable read it.
            setAssertable(AssertionEntrySupport.getAssertable(selectedSource, selectedPropertyName, assertionTestStep));
        }
        if (enable) {
            cardLayout.show(cardPanel, "ASSERTIONS");
            // Replaces the full category map with the one filtered for the current source and
            // property, then gives the table model per-category counts from it.
            categoriesAssertionsMap = getFilteredAssertionMap();
            categoriesTableModel.setListEntriesSet(createCategoryWithFilteredNumber());

            renderCategoriesTable();
            // Selects the first category row so an assertion list shows at once.
            getCategoriesListTable().getSelectionModel().setSelectionInterval(0, 0);
            getCategoriesListTable().setSelectable(true);

            // Row 1 of the categories table is removed from the selectable rows while no real
            // property is chosen and added back when one is.
            if (propertiesCombo.getSelectedItem().equals("<Select Property>") || propertiesCombo.getSelectedItem().equals(MISSING_PROPERTY)) {
                List<Integer> list = getCategoriesListTable().getSelectableIndexes();
                list.remove(Integer.valueOf(1));
                getCategoriesListTable().setSelectableIndexes(list);
            } else {
                List<Integer> list = getCategoriesListTable().getSelectableIndexes();
                list.add(1);
                getCategoriesListTable().setSelectableIndexes(list);
            }
            // Rebuilds the assertion list for the category map that was just filtered.
            renderAssertionGroup();
        } else {
            getCategoriesListTable().setSelectable(false);
            // Without a usable source, OK is disabled, the lists are emptied and the EMPTY card is
            // shown again.
            setOkButtonEnabled(false);
            clearAssertionsList();
            cardLayout.show(cardPanel, "EMPTY");
            cardPanel.repaint();
        }
    }

    /**
     * Keeps the category order of the unfiltered LinkedHashMap, drops types that
     * isAssertionApplicable rejects, and leaves out categories with nothing left; a category with
     * three types where none applies disappears. The kept sets are collected into TreeSets, which
     * use natural ordering.
     */
    private Map<String, SortedSet<AssertionListEntry>> getFilteredAssertionMap() {
        LinkedHashMap filteredMap = new LinkedHashMap<>();
        LinkedHashMap<String, SortedSet<AssertionListEntry>> unfilteredMap = AssertionCategoryMapping.getCategoriesAssertionsMap(getAssertable(), recentAssertionHandler);
        for (Map.Entry<String, SortedSet<AssertionListEntry>> entry : unfilteredMap.entrySet()) {
            SortedSet<AssertionListEntry> assertions = entry.getValue();
            if (CollectionUtils.isNotEmpty(assertions)) {
                SortedSet<AssertionListEntry> filteredSet = assertions.stream()
                        .filter(assertion -> isAssertionApplicable(assertion.getTypeId()))
                        .collect(Collectors.toCollection(TreeSet::new));
                if (CollectionUtils.isNotEmpty(filteredSet)) {
                    filteredMap.put(entry.getKey(), filteredSet);
                }
            }
        }
        return filteredMap;
    }

    private void clearAssertionsList() {
        // Clears both the field and the table model and drops the selected panel and sections,
        // then re-renders so no stale entry stays visible.
        categoriesAssertionsMap = Collections.emptySortedMap();
        categoriesTableModel.setListEntriesSet(Collections.emptySortedMap());
        selectedAssertionPanel = null;
        assertionSectionMap.clear();
        renderCategoriesTable();
        renderAssertionGroup();
    }

    protected void renderAssertionGroup() {
        buildAssertionList();
    }

    protected boolean isAssertionApplicable(String assertionType) {
        // Checks against the current selections in the two combos.
        return isAssertionApplicable(assertionType, getSelectedSource(), getSelectedPropertyName());
    }

    /**
     * Placeholder properties never qualify, and neither does a missing assertable or one that is
     * itself an AssertionTestStep. An AssertionEntrySource assertable is checked with the source
     * and property; any other assertable is checked on its own.
     */
    protected boolean isAssertionApplicable(String assertionType, ModelItem modelItem, String property) {
        if ("<Select Property>".equals(property) || MISSING_PROPERTY.equals(property)) {
            return false;
        } else if (getAssertable() != null && !(getAssertable() instanceof AssertionTestStep)) {
            if (getAssertable() instanceof AssertionEntrySource && modelItem instanceof TestModelItem) {
                return TestAssertionRegistry.getInstance().canAssert(assertionType,
                        (TestModelItem) modelItem, property);
            } else {
                return TestAssertionRegistry.getInstance().canAssert(assertionType, getAssertable());
            }
        } else {
            return false;
        }
    }


    /**
     * The dialog is disposed before the entry is read. The loop repeats until the name is unique
     * or the user cancels the prompt, which returns false. Once the name is unique, the result
     * depends on whether the assertion was added.
     */
    protected boolean handleOk() {
        dispose();
        String assertionName = selectedAssertionPanel.getEntry().getName();
        if (assertionName == null) return false;
        // Looks up the type from the display name; it is used to build the entry and to suggest a
        // numbered name.
        String assertionType = TestAssertionRegistry.getInstance().getAssertionTypeForName(assertionName);
        String name = assertionName;
        while (true) {
            if (assertionTestStep.checkForUniqueName(name)) {
                TestModelItem selectedSource = getSelectedSource();
                String selectedPropertyName = getSelectedPropertyName();
                AssertionEntry newEntry = AssertionEntry.buildAssertionEntry(assertionType, name, false, assertionTestStep,
                        selectedSource, selectedPropertyName, parentEntry);
                WsdlMessageAssertion assertion = newEntry.getAssertion();
                boolean assertionAdded = false;
                // The assertion is attached to the parent and recorded as recent unless it is
                // configurable and configure() returns false. In that case this returns false.
                boolean addingConfirmed = !assertion.isConfigurable() || assertion.configure();
                if (addingConfirmed) {
                    // Dispatches on the kind of parent: the assertion step adds the entry
                    // directly, and otherwise the parent's group assertion adds it under that
                    // parent.
                    if (parentEntry instanceof AssertionTestStep) {
                        ((AssertionTestStep) parentEntry).addAssertionEntry(newEntry);
                    } else {
                        ((GroupAssertion) ((AssertionEntry) parentEntry).getAssertion()).addAssertionEntry(newEntry, parentEntry);
                    }
                    // The original display name, not any renamed one, is recorded among recent
                    // assertions, and only when the assertion was added.
                    recentAssertionHandler.add(assertionName);
                    assertionAdded = true;
                }
                return assertionAdded;

            } else {
                // Not unique, so prompt for new name (unless canceled)
                name = UISupport.prompt("Specify unique name of Assertion", "Rename Assertion", assertionName + assertionTestStep.suggestNumberAfterName(assertionType));
                // A null name means the prompt was cancelled, which ends the loop without adding
                // anything.
                if (name == null) {
                    break;
                }
            }
        }
        return false;
    }

    @Override
    public void release() {
        super.release();
        // Detaches the listeners that buildSourcePanel attached, so this must run after
        // buildContent has created the combos.
        sourceCombo.removeItemListener(sourceComboItemListener);
        propertiesCombo.removeItemListener(propertiesComboItemListener);
    }
}
