/*
 * A Swing column panel that lists the properties of one test property holder, plus its child test
 * suites, test cases or test steps, for picking a source property. Columns are chained through
 * nextSelector: choosing a container row loads that container into the next column, and every
 * setPropertyHolder call empties all columns further right. Choosing a property row notifies the
 * registered SelectionListeners instead, and a double-click reports the choice as performed. Each
 * rebuild in updateItems clears the shared model, the row components and the per-row resize
 * listeners, then numbers the new rows from zero. createProperty adds a property to the global or
 * local holder, rebuilds the column and selects the new row.
 */
package com.eviware.soapui.support.propertyexpansion;

import com.eviware.soapui.impl.wsdl.MutableTestPropertyHolder;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.TestModelItem;
import com.eviware.soapui.model.TestPropertyHolder;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionUtils;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.support.CommonJScrollPane;
import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.ui.readydialog.components.ComponentFilterField;
import com.welvitro.ready.ui.components.designkit.labels.SBLabel;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.ready.ui.style.fonts.BaseFontFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;
import java.util.function.Consumer;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

import net.miginfocom.swing.MigLayout;

public class PropertySelector extends SBPanel {

    private static final String UNIQUE_NAME_WARNING_TEXT = "The name is already used. Specify a unique name for the source property.";
    private static final String READONLY_WARNING_TEXT = "The item properties are read-only. The value will not be set.";
    private static final String TITLE = "Create source property";
    protected JPanel controlPanel;
    private SelectorPanel propertiesPanel;
    private ComponentFilterField searchField;

    public CommonJScrollPane scrollPane;

    private final PropertyExpansionTarget target;
    private TestPropertyHolder propertyHolder;

    /**
     * Notified in registration order by the fire methods; selection set and cleared come from row
     * clicks, and selection performed comes from a double-click.
     */
    private List<SelectionListener> listeners = new ArrayList<>();
    public static final Color BORDER_COLOR = GlobalStyles.PropertyExpansion.BORDER_COLOR;

    /**
     * Scrolls the list to the selected row whenever this panel joins a displayed hierarchy;
     * detached again in release.
     */
    private final ScrollToSelectedAncestorListener scrollAncestorListener = new ScrollToSelectedAncestorListener();
    /**
     * Holds one listener per row built since the last rebuild, each registered on scrollPane;
     * updateItems removes them from the pane and clears the list before creating new rows.
     */
    private final List<ComponentListener> itemResizeListeners = new ArrayList<>();
    /**
     * Sequential row id, reset to 0 on each rebuild. Global properties come first, then the
     * holder's own, then containers: with 2 global and 3 local properties, the ids are 0 and 1,
     * then 2 to 4, and the first test suite gets 5.
     */
    private int propertiesCounter;
    /**
     * Column to the right; may be null, which setPropertyHolder and PropertyItem.select check for.
     */
    private final PropertySelector nextSelector;
    private PropertySelector previousSelector;
    /**
     * Adds container rows to the filter model only; updateItems chains it with the panel's
     * component adder, so each row lands in both.
     */
    private final Consumer<ContainerItem> addToList;
    private final ScheduledExecutorService scheduledExecutorService;

    public PropertySelector nextSelector() {
        return nextSelector;
    }

    public PropertySelector previousSelector() {
        return previousSelector;
    }

    public void setPreviousSelector(PropertySelector previousSelector) {
        this.previousSelector = previousSelector;
    }

    public PropertySelector(GetDataWizard getDataWizard, PropertyExpansionTarget target, String columnTitle,
                            String propertiesTitle, PropertySelector nextSelector,
                            ScheduledExecutorService scheduledExecutorService) {
        this(getDataWizard, target, columnTitle, propertiesTitle, nextSelector, scheduledExecutorService, false, false);
    }

    /**
     * propertiesPanel must exist before build, because buildControlPanel hands its model to the
     * search field. build must run before any row is created, because rows read scrollPane in
     * their constructor.
     */
    public PropertySelector(GetDataWizard getDataWizard, PropertyExpansionTarget target, String columnTitle,
                            String propertiesTitle, PropertySelector nextSelector,
                            ScheduledExecutorService scheduledExecutorService, boolean alwaysShowProperties, boolean mayContainGlobalProperties) {
        super(new BorderLayout());
        this.target = target;
        this.nextSelector = nextSelector;
        this.scheduledExecutorService = scheduledExecutorService;

        addAncestorListener(scrollAncestorListener);
        propertiesPanel = new SelectorPanel(getDataWizard, propertiesTitle, this, alwaysShowProperties,
                mayContainGlobalProperties);
        // Reads the propertiesPanel field each time it is called, not at construction.
        addToList = containerItem -> propertiesPanel.getModel().add(containerItem);
        build(columnTitle);
    }

    private void build(String title) {

        setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, GlobalStyles.defaultBorderColor()));

        // The title panel sits outside the scroll pane, so it stays visible while the search field
        // and list scroll.
        SBPanel outerPanel = new SBPanel(new BorderLayout());
        outerPanel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        add(outerPanel, BorderLayout.CENTER);

        SBPanel titlePanel = buildTitlePanel(title);
        outerPanel.add(titlePanel, BorderLayout.NORTH);

        JPanel mainPanel = new SBPanel(new BorderLayout());
        mainPanel.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 0));

        // The search field goes above the list inside the scrolled panel.
        JComponent controlPanel = buildControlPanel();
        if (controlPanel != null) {
            mainPanel.add(controlPanel, BorderLayout.NORTH);
        }

        mainPanel.add(propertiesPanel, BorderLayout.CENTER);
        scrollPane = new CommonJScrollPane(mainPanel);
        scrollPane.setBorder(null);
        outerPanel.add(scrollPane, BorderLayout.CENTER);

        // Makes the list focusable so that requestFocus and the forwarded key listeners reach it.
        propertiesPanel.setFocusable(true);

    }

    private SBPanel buildTitlePanel(String title) {
        SBPanel titlePanel = new SBPanel(new BorderLayout());
        SBLabel titleLabel = new SBLabel(title);
        titleLabel.setFont(BaseFontFactory.createCustomFont("Inter", 400.0F, 16));
        titlePanel.add(titleLabel, BorderLayout.NORTH);
        titlePanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, GlobalStyles.defaultBorderColor()),
                BorderFactory.createEmptyBorder(0, 0, 8, 0)));
        return titlePanel;
    }


    /**
     * Key listeners go to the list rather than this wrapper, because the list is what holds focus
     * after a click.
     */
    public synchronized void addKeyListener(KeyListener l) {
        propertiesPanel.addKeyListener(l);
    }

    public synchronized void removeKeyListener(KeyListener l) {
        propertiesPanel.removeKeyListener(l);
    }

    public void requestFocus() {
        propertiesPanel.requestFocus();
    }

    /**
     * Disables horizontal scrolling and shows a vertical bar only when the list overflows.
     */
    protected void tuneScrollPane(CommonJScrollPane scrollPane) {
        scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
    }

    private JComponent buildControlPanel() {
        // One column filling the width with a 4 px right gap, and one 32 px row followed by 12 px
        // of space.
        controlPanel = new SBPanel(new MigLayout("", "0[fill,grow]4", "0[center,32]12"));
        // Filters the same model that the rows are added to, using the shared scheduled executor.
        searchField = new ComponentFilterField<>(propertiesPanel.getModel(), propertiesPanel, scheduledExecutorService);

        controlPanel.add(searchField);
        return controlPanel;
    }

    /**
     * Rebuilds this column, then hands null to the next column. That column's own call empties the
     * column after it in turn, so every column to the right ends up empty.
     */
    public void setPropertyHolder(TestPropertyHolder propertyHolder) {
        this.propertyHolder = propertyHolder;
        updateItems();

        if (nextSelector != null) {
            nextSelector.setPropertyHolder(null);
        }
    }

    public TestPropertyHolder getPropertyHolder() {
        return propertyHolder;
    }

    /**
     * Teardown runs before rebuilding. If the old resize listeners were left on the scroll pane,
     * they would keep resizing labels of removed rows.
     */
    private void updateItems() {
        propertiesPanel.getModel().clear();
        propertiesCounter = 0;
        propertiesPanel.setSelectedItem(null);
        propertiesPanel.removeAll();
        for (ComponentListener l : itemResizeListeners) {
            scrollPane.removeComponentListener(l);
        }
        itemResizeListeners.clear();

        if (propertyHolder != null) {
            addProperties(propertyHolder);
            // Container rows are fed through addToList and then this adder. Property rows go
            // through addProperty inside addProperties instead.
            Consumer addToPanel = propertiesPanel.getComponentAdder();
            // Only projects, test suites and test cases yield container rows; any other holder
            // shows its properties alone.
            if (propertyHolder instanceof WsdlProject) {
                WsdlProject project = (WsdlProject) propertyHolder;
                project.getTestSuiteList().stream()
                        .map(testSuite -> new ContainerItem(testSuite, this, propertiesCounter++))
                        .forEach(addToList.andThen(addToPanel));

            } else if (propertyHolder instanceof WsdlTestSuite) {
                WsdlTestSuite testSuite = (WsdlTestSuite) propertyHolder;
                testSuite.getTestCaseList().stream()
                        .map(testCase -> new ContainerItem(testCase, this, propertiesCounter++))
                        .forEach(addToList.andThen(addToPanel));
            } else if (propertyHolder instanceof WsdlTestCase) {
                WsdlTestCase testCase = (WsdlTestCase) propertyHolder;
                testCase.getTestStepList().stream()
                        .map(testStep -> new ContainerItem(testStep, this, propertiesCounter++))
                        .forEach(addToList.andThen(addToPanel));
            }
        }

        // Reapplies the properties filter to the new rows. revalidate and repaint are needed
        // because the child components were replaced.
        propertiesPanel.applyPropertiesFilter(true);
        revalidate();
        repaint();
    }

    /**
     * The global section, with its switcher, is added only when the panel allows global
     * properties. The local switcher is told whether new properties can be created, which holds
     * only for a mutable holder.
     */
    private void addProperties(TestPropertyHolder holder) {
        if (propertiesPanel.mayContainGlobalProperties()) {
            propertiesPanel.addGlobalPropertiesSwitcher();

            TestPropertyHolder globalPropertyHolder = PropertyExpansionUtils.getGlobalProperties();
            addProperties(globalPropertyHolder.getPropertyNames(), true);
        }
        propertiesPanel.addNonGlobalPropertiesSwitcher(canCreateNewProperty(holder));
        addProperties(holder.getPropertyNames(), false);
    }

    /**
     * Each name becomes a row with the next id, flagged global or local for the section it belongs
     * to.
     */
    private void addProperties(String[] propertyNames, boolean isGlobal) {
        for (String name : propertyNames) {
            PropertyItem item = new PropertyItem(name, this, propertiesCounter++, isGlobal);
            propertiesPanel.addProperty(item);
        }
    }

    private boolean canCreateNewProperty(TestPropertyHolder propertyHolder) {
        return propertyHolder instanceof MutableTestPropertyHolder;
    }

    /**
     * For a local property, the current holder must be a MutableTestPropertyHolder, or the cast
     * throws ClassCastException. A null name returns false with no message. A name already present
     * shows a warning and returns false.
     */
    public boolean createProperty(String sourceProperty, String newVal, boolean isGlobal) {
        MutableTestPropertyHolder properties;
        if (isGlobal) {
            properties = PropertyExpansionUtils.getGlobalProperties();
        } else {
            properties = (MutableTestPropertyHolder) propertyHolder;
        }

        if (sourceProperty != null && properties.getProperty(sourceProperty) != null) {
            UISupport.showInfoMessage(UNIQUE_NAME_WARNING_TEXT, TITLE);
            return false;
        } else if (sourceProperty == null) {
            return false;
        }
        TestProperty property = properties.addProperty(sourceProperty);
        // A read-only property is still added, the column rebuilt and the row selected, and true
        // is returned; only the value is skipped. A null newVal adds the property without setting
        // any value.
        if (property.isReadOnly()) {
            UISupport.showInfoMessage(READONLY_WARNING_TEXT, TITLE);
        } else if (newVal != null) {
            properties.setPropertyValue(sourceProperty, newVal);
        }
        // Rebuilds so the new row exists, then selects it by name.
        updateItems();
        selectPropertyPathItem(sourceProperty);
        return true;
    }

    public void selectPropertyPathItem(String name) {
        propertiesPanel.selectPropertyPathItem(name);
    }

    /**
     * A property row first switches the displayed section if it belongs to the collapsed one,
     * global or local, and then reports selectionSet. Any other row, meaning a container, reports
     * selectionCleared, because only a property is a usable pick.
     */
    void selectionChanged(PropertyPathItem p) {
        propertiesPanel.setSelectedItem(p);
        if (p instanceof PropertyItem) {
            PropertyItem propertyItem = (PropertyItem) p;
            if (isWrongSectionExpanded(propertyItem))
                propertiesPanel.switchDisplayedProperties(propertyItem.isGlobal());
            fireSelectionSet((PropertyItem) p);
        } else {
            fireSelectionCleared();
        }
    }

    private boolean isWrongSectionExpanded(PropertyItem propertyItem) {
        return propertiesPanel.isWrongSectionExpanded(propertyItem.isGlobal());
    }

    private void fireSelectionSet(PropertyItem item) {
        for (SelectionListener l : listeners) {
            l.selectionSet(this, item);
        }
    }

    private void fireSelectionCleared() {
        for (SelectionListener l : listeners) {
            l.selectionCleared(this);
        }
    }

    private void fireSelectionPerformed() {
        for (SelectionListener l : listeners) {
            l.selectionPerformed();
        }
    }

    public void addSelectionListener(SelectionListener listener) {
        listeners.add(listener);
    }

    public boolean removeSelectionListener(SelectionListener listener) {
        return listeners.remove(listener);
    }

    public PropertyExpansionTarget getTarget() {
        return target;
    }

    /**
     * True when the filter model holds at least one entry.
     */
    public boolean hasPropertyPathItems() {
        return !propertiesPanel.getModel().isEmpty();
    }

    /**
     * Navigation is delegated to the list. The false argument is passed through unchanged.
     */
    public void selectNextItem() {
        propertiesPanel.selectNextItem(false);
    }

    public void selectPreviousItem() {
        propertiesPanel.selectPreviousItem();
    }

    /**
     * Detaches the ancestor listener and lets the list release its own resources.
     */
    public void release() {
        this.removeAncestorListener(scrollAncestorListener);
        propertiesPanel.release();
    }

    private class ScrollToSelectedAncestorListener implements AncestorListener {
        @Override
        public void ancestorAdded(AncestorEvent event) {
            propertiesPanel.scrollToSelectedItem();
        }

        @Override
        public void ancestorRemoved(AncestorEvent event) {

        }

        @Override
        public void ancestorMoved(AncestorEvent event) {

        }
    }

    /**
     * selectionSet fires for a property row, selectionCleared for a container row, and
     * selectionPerformed on a double-click.
     */
    public interface SelectionListener {
        void selectionSet(PropertySelector selector, PropertyItem item);

        void selectionCleared(PropertySelector selector);

        void selectionPerformed();
    }

    /**
     * The constructor calls the abstract setSelected before a subclass constructor has assigned
     * its fields. A subclass's setSelected therefore sees its own fields unset at that point.
     */
    private abstract class SelectableItem extends SBPanel {
        protected final SBLabel itemLabel;
        protected boolean selected;

        SelectableItem(String label, boolean selected) {
            this.itemLabel = new SBLabel(label);
            setSelected(selected);
            itemLabel.setOpaque(false);
            add(itemLabel);
        }

        public abstract void setSelected(boolean selected);

        public boolean isSelected() {
            return selected;
        }

    }

    /**
     * Row for a child model item; icons are set only when the item is a TestModelItem.
     */
    public class ContainerItem extends PropertyPathItem {
        private final ModelItem modelItem;
        private Icon unselectedIcon;
        private Icon selectedIcon;

        ContainerItem(ModelItem modelItem, PropertySelector selector, int id) {
            this(modelItem, selector, id, false);
        }

        ContainerItem(ModelItem modelItem, PropertySelector selector, int id, boolean selected) {
            super(modelItem.getName(), selector, id, selected);
            this.modelItem = modelItem;

            if (modelItem instanceof TestModelItem) {
                unselectedIcon = modelItem.getIcon();
                // The highlighted icon is derived from the item's normal icon.
                selectedIcon = UISupport.loadSelectedIcon(unselectedIcon);
                // Set here explicitly, because the setSelected call made from the superclass
                // constructor ran while both icon fields were still null.
                itemLabel.setIcon(unselectedIcon);
            }
        }

        @Override
        void select() {
            super.select();
            if (modelItem instanceof TestPropertyHolder) {
                selector.nextSelector().setPropertyHolder((TestPropertyHolder) modelItem);
            } else {
                selector.nextSelector().setPropertyHolder(null);
            }
        }

        @Override
        public void setSelected(boolean selected) {
            super.setSelected(selected);
            itemLabel.setIcon(selected ? selectedIcon : unselectedIcon);
        }

    }

    public class PropertyItem extends PropertyPathItem {
        private final boolean isGlobal;

        PropertyItem(String label, PropertySelector selector, int id, boolean isGlobal) {
            super(label, selector, id, false);
            this.isGlobal = isGlobal;
        }

        public TestPropertyHolder getPropertyHolder() {
            // Resolved at call time: the global holder for global rows, otherwise whatever holder
            // this column shows now.
            return isGlobal() ? PropertyExpansionUtils.getGlobalProperties() : selector.getPropertyHolder();
        }

        public String getPropertyName() {
            return getName();
        }

        @Override
        void select() {
            super.select();

            if (selector.nextSelector() != null) {
                selector.nextSelector().setPropertyHolder(null);
            }
        }

        public boolean isGlobal() {
            return isGlobal;
        }

        @Override
        public void setSelected(boolean selected) {
            this.selected = selected;
            if (selected) {
                setBackground(GlobalStyles.Common.GET_DATA_SELECTOR_BACKGROUND);
            } else {
                setBackground(null);
            }
        }
    }

    /**
     * Base row: a label of fixed height ITEM_HEIGHT, with an id giving its position in the current
     * build.
     */
    protected class PropertyPathItem extends SelectableItem {

        public static final int ITEM_HEIGHT = 38;
        private int id;

        protected final PropertySelector selector;

        PropertyPathItem(String label, PropertySelector selector, int id, boolean selected) {
            super(label, selected);

            // Height is pinned to 38, and width is taken from the row's preferred width at
            // construction.
            itemLabel.setPreferredSize(new Dimension(getPreferredSize().width, ITEM_HEIGHT));

            // Caps the label 24 px short of the viewport width, so a 300 px viewport gives 276.
            itemLabel.setMaximumSize(
                    new Dimension(scrollPane.getViewport().getSize().width - 24, ITEM_HEIGHT));
            setName(label);
            setToolTipText(label);

            this.selector = selector;
            this.id = id;

            setLayout(new MigLayout("wrap", "0[grow, left]0", "0[center]0"));
            itemLabel.setHorizontalAlignment(SwingConstants.LEFT);
            itemLabel.setBorder(BorderFactory.createEmptyBorder());
            // Release selects the row and returns focus to the list, keeping keyboard navigation
            // working. A press with click count 2 submits, so a double-click also selects through
            // its releases.
            addMouseListener(new MouseAdapter() {
                @Override
                public void mouseReleased(MouseEvent e) {
                    select();
                    selector.requestFocus();
                }

                @Override
                public void mousePressed(MouseEvent e) {
                    if (e.getClickCount() == 2 && !e.isConsumed()) {
                        submit();
                    }
                }

            });

            // Every item registers its own resize listener on the shared scroll pane so its width
            // limit tracks the viewport. The listeners are removed when the column is rebuilt.
            ComponentListener resizeListener = new ComponentAdapter() {
                @Override
                public void componentResized(ComponentEvent e) {
                    // Recomputes the same cap from the new viewport width. invalidate makes the
                    // next layout pass honour it.
                    itemLabel.setMaximumSize(new Dimension(scrollPane.getViewport().getSize().width - 24, ITEM_HEIGHT));
                    itemLabel.invalidate();
                }
            };
            itemResizeListeners.add(resizeListener);
            scrollPane.addComponentListener(resizeListener);
        }

        /**
         * The row is marked first, then the selector updates the panel's selection and notifies
         * listeners.
         */
        void select() {
            setSelected(true);

            selector.selectionChanged(this);
        }

        @Override
        public void setSelected(boolean selected) {
            this.selected = selected;
            if (selected) {
                setBackground(GlobalStyles.Common.GET_DATA_SELECTOR_BACKGROUND);
            } else {
                setBackground(null);
            }
        }

        /**
         * Tells the selector's listeners that the user confirmed this row.
         */
        void submit() {
            selector.fireSelectionPerformed();
        }

        int getId() {
            return id;
        }

    }

}
