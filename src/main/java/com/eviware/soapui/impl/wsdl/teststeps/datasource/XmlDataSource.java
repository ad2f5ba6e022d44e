/*
 * Reads data rows from an XML document stored in a property of another test step in the same test
 * case. A row XPath selects a set of nodes, and each column XPath is evaluated against the current
 * row node to give one value per data source property. prepare discards earlier rows, load expands
 * the row path, parses the property and selects the nodes, and next then walks them with
 * currentIndex until isExhausted reports true. The source step, source property, row path and
 * column paths are persisted through load(reader) and save(builder). The Swing editor, built
 * lazily in getComponent, writes every edit back to these fields and calls saveConfig. A property
 * listener keeps columnPaths index-aligned with the container's ordered property names.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasource;

import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.config.DataSourceConfig;
import com.eviware.soapui.impl.wsdl.support.ExternalDependency;
import com.eviware.soapui.impl.wsdl.teststeps.PathLanguage;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.model.propertyexpansion.PropertyExpander;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansion;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionUtils;
import com.eviware.soapui.model.support.TestPropertyListenerAdapter;
import com.eviware.soapui.model.support.XPathReference;
import com.eviware.soapui.model.support.XPathReferenceImpl;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.support.CommonJScrollPane;
import com.eviware.soapui.support.DocumentListenerAdapter;
import com.eviware.soapui.support.ListDataListenerAdapter;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.ListStyleForm;
import com.eviware.soapui.support.components.SimpleForm;
import com.eviware.soapui.support.components.StringListFormComponent;
import com.eviware.soapui.support.components.TestStepComboBoxModel;
import com.eviware.soapui.support.components.TestStepPropertyComboBoxModel;
import com.eviware.soapui.support.editor.views.xml.outline.support.NodePathSelectDialog;
import com.eviware.soapui.support.icons.ImagePath;
import com.eviware.soapui.support.propertyexpansion.PropertyExpansionUI;
import com.eviware.soapui.support.types.StringToStringMap;
import com.eviware.soapui.support.xml.XmlObjectConfigurationBuilder;
import com.eviware.soapui.support.xml.XmlObjectConfigurationReader;
import com.eviware.soapui.support.xml.XmlUtils;
import com.welvitro.ready.core.Logging;
import com.welvitro.ready.ui.components.designkit.buttons.SBButtonBuilder;
import com.welvitro.ready.ui.components.designkit.textfield.SBTextArea;
import com.welvitro.ready.ui.components.designkit.textfield.SBTextAreaFactory;
import com.welvitro.ready.ui.style.ReadyApiUiConstants;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.event.ListDataEvent;
import javax.swing.text.Document;

import org.apache.commons.lang3.StringUtils;
import org.apache.xmlbeans.XmlObject;

public class XmlDataSource extends AbstractDataSource {
    public static final MessageSupport messages = MessageSupport.getMessages(XmlDataSource.class);

    public static final String TYPE = "XML";

    /**
     * Registered in init and removed in release; it keeps columnPaths and orderedPropertyNames in
     * step when container properties are added, removed or moved.
     */
    private final InternalTestPropertyListener internalWsdlTestStepListener = new InternalTestPropertyListener();

    private static final String COLUMN_PATH_ELEMENT = "columnPath";
    private static final String ROW_PATH_ELEMENT = "rowPath";
    private static final String SOURCE_STEP_ELEMENT = "sourceStep";
    private static final String SOURCE_PROPERTY_ELEMENT = "sourceProperty";
    /**
     * Appended to a property name to form its default column path, so a property "name" gets
     * "name/text()".
     */
    private static final String TEXT = "/text()";
    /**
     * One XPath per data source property, in the same order as orderedPropertyNames; entry c fills
     * properties.get(c) in next.
     */
    private final List<String> columnPaths = new ArrayList<String>();
    private String sourceStep;
    private String rowPath;
    /**
     * Row nodes selected by the last load; null means nothing is loaded, and both isLoaded and
     * isExhausted depend on it.
     */
    private XmlObject[] paths;
    /**
     * Index of the next row that next will return; reset to 0 by each load.
     */
    private int currentIndex;
    private JPanel panel;

    private List<String> orderedPropertyNames;

    private StringListFormComponent columnXPathList;
    private JComboBox sourceStepCombo;
    private SBTextArea rowXPathTextArea;
    private String sourceProperty;
    private JComboBox sourcePropertyCombo;
    private SimpleForm form;
    /**
     * Computed once per load; the namespace declarations taken from the expanded row path are
     * prefixed to every column path in next.
     */
    private String expandedRowPath;
    private String expandedNamespaces;
    private TestStepComboBoxModel testStepComboBoxModel;
    private TestStepPropertyComboBoxModel propertyComboBoxModel;

    public XmlDataSource() {
        super(TYPE, messages.get("XmlDataSource.Description"));
    }

    @Override
    public void prepare(TestCaseRunner testRunner, TestCaseRunContext context, List<String> properties)
            throws Exception {
        // Dropping the selected rows makes isLoaded report false until load runs again.
        paths = null;
    }

    @Override
    public void load(TestCaseRunner testRunner, TestCaseRunContext context, List<String> properties) throws Exception {
        // Column c feeds properties.get(c), so the counts must match; three properties with two
        // column paths fail here before any XML is read.
        if (properties.size() != columnPaths.size()) {
            throw new Exception(messages.get("XmlDataSource.PropertyCountNotMeetColumnCount.ErrorMessage"));
        }

        currentIndex = 0;

        // The row path may hold property expansions, so it is expanded against the run context on
        // every load.
        expandedRowPath = PropertyExpander.expandProperties(context, rowPath);
        expandedNamespaces = XmlUtils.extractNamespaces(expandedRowPath);

        TestStep testStep = testRunner.getTestCase().getTestStepByName(sourceStep);
        if (testStep != null) {
            String content = testStep.getPropertyValue(sourceProperty);
            // A null or whitespace-only property raises the missing-property error instead of
            // being parsed.
            if (content != null && content.trim().length() > 0) {
                XmlObject xmlObject = XmlUtils.createXmlObject(content);
                try {
                    // A bad row XPath surfaces as a RuntimeException; it is rethrown as a checked
                    // Exception whose message names the unexpanded row path.
                    paths = xmlObject.selectPath(expandedRowPath);
                } catch (RuntimeException e) {
                    throw new Exception(String.format(
                            messages.get("XmlDataSource.IncorrectRowXPathExpression.ErrorMessage"), rowPath), e);
                }
            } else {
                throw new Exception(String.format(messages.get("XmlDataSource.MissingProperty.ErrorMessage"),
                        sourceProperty));
            }
        } else {
            throw new Exception(String.format(messages.get("XmlDataSource.MissingSourceStep.ErrorMessage"), sourceStep));
        }
    }

    @Override
    public boolean isLoaded() {
        return paths != null;
    }

    @Override
    public JComponent getPreparedProperties() {
        // This data source offers no separate prepared-properties component.
        return null;
    }

    @Override
    public boolean isExhausted() {
        // A source that has not been loaded is never exhausted; with 3 rows, currentIndex 3 means
        // exhausted.
        return paths != null && currentIndex >= paths.length;
    }

    /**
     * Synchronized so that reading the current row and advancing currentIndex happen together.
     * Returns null once the rows are used up or before load.
     */
    @Override
    public synchronized StringToStringMap next(TestCaseRunner testRunner, TestCaseRunContext context,
                                               List<String> properties) throws Exception {
        if (isLoaded() && !isExhausted()) {
            StringToStringMap result = new StringToStringMap();
            // With a null properties list the row is still consumed and an empty map is returned.
            if (properties != null) {
                XmlObject currentPath = paths[currentIndex];
                for (int c = 0; c < columnPaths.size(); c++) {
                    // Column paths are expanded again for each row, so an expansion whose value
                    // changes between rows yields different paths.
                    String cp = PropertyExpander.expandProperties(context, columnPaths.get(c));
                    try {
                        // The path is evaluated relative to the row node, so "name/text()" reads
                        // the text of that row's name child. A failing column is logged and its
                        // key is left out of the map, while the other columns are still filled.
                        result.put(properties.get(c),
                                XmlUtils.selectFirstNodeValue(currentPath, expandedNamespaces + cp));
                    } catch (RuntimeException e) {
                        Logging.logError(e);
                    }
                }
            }
            // The row advances even if some columns failed, so a bad column path cannot stall
            // iteration.
            currentIndex++;
            return result;
        }

        return null;
    }

    @Override
    public void init(DataSourceConfig config, DataSourceContainer modelItem) {
        // Captured before super.init. load(XmlObjectConfigurationReader) pads column paths from
        // this list and would throw a NullPointerException if it ran first.
        this.orderedPropertyNames = modelItem.getOrderedPropertyNames();
        modelItem.addTestPropertyListener(internalWsdlTestStepListener);
        super.init(config, modelItem);
    }

    @Override
    public void release() {
        // The combo box models are released along with the listener so they stop tracking the test
        // case.
        getDataSourceContainer().removeTestPropertyListener(internalWsdlTestStepListener);
        // the combo box models only exist once the editor component has been built
        if (propertyComboBoxModel != null) {
            propertyComboBoxModel.release();
        }
        if (testStepComboBoxModel != null) {
            testStepComboBoxModel.release();
        }
        super.release();
    }

    @Override
    public JComponent getComponent() {
        // Built once; later calls return the same panel and its bound components.
        if (panel == null) {
            panel = new SBPanel(new BorderLayout());

            form = new ListStyleForm();
            form.addSpace(5);

            testStepComboBoxModel = new TestStepComboBoxModel(getDataSourceContainer().getTestCase());
            sourceStepCombo = form.appendComboBox(messages.get("XmlDataSource.SourceStep.Label"),
                    testStepComboBoxModel, messages.get("XmlDataSource.SourceStep.Description"));

            // The saved step is selected before the listener is attached, so restoring it neither
            // triggers saveConfig nor resets the property model.
            sourceStepCombo.setSelectedItem(sourceStep);
            sourceStepCombo.addItemListener(new ItemListener() {
                @Override
                public void itemStateChanged(ItemEvent arg0) {
                    // Choosing another step points the property model at it; if no step has that
                    // name, the property list is left unchanged, but the name is still stored and
                    // saved.
                    sourceStep = (String) sourceStepCombo.getSelectedItem();

                    WsdlTestStep step = getDataSourceContainer().getTestCase().getTestStepByName(
                            sourceStep);
                    if (step != null) {
                        propertyComboBoxModel.setTestStep(step);
                    }

                    saveConfig();
                }
            });

            // May be null when the saved step name no longer resolves; the property model receives
            // it as is.
            WsdlTestStep testStep = getDataSourceContainer().getTestCase().getTestStepByName(sourceStep);
            propertyComboBoxModel = new TestStepPropertyComboBoxModel(testStep);
            sourcePropertyCombo = form.appendComboBox(messages.get("XmlDataSource.SourceProperty.Label"),
                    propertyComboBoxModel, messages.get("XmlDataSource.SourceProperty.Description"));

            sourcePropertyCombo.setSelectedItem(sourceProperty);
            sourcePropertyCombo.addItemListener(new ItemListener() {
                @Override
                public void itemStateChanged(ItemEvent arg0) {
                    sourceProperty = (String) sourcePropertyCombo.getSelectedItem();
                    saveConfig();
                }
            });

            rowXPathTextArea = SBTextAreaFactory.createTextArea().build();
            // A blank row path shows prompt text instead. The document listener is attached
            // afterwards, so the prompt is not stored in rowPath until the user edits the area.
            if (StringUtils.isNotBlank(rowPath)) {
                rowXPathTextArea.setText(rowPath);
            } else {
                rowXPathTextArea.setText(messages.get("XMLDataSource.CTA.RowText"));
            }

            PropertyExpansionUI.addGetDataMenuItem(rowXPathTextArea, getDataSourceContainer().getModelItem());

            rowXPathTextArea.getDocument().addDocumentListener(new DocumentListenerAdapter() {
                @Override
                public void update(Document document) {
                    // Every document change copies the whole text into rowPath and persists it
                    // immediately.
                    rowPath = rowXPathTextArea.getText();
                    saveConfig();
                }
            });
            // Shared preferred size for the row XPath editor and the column path list.
            Dimension xPathEditorPreferredSize = new Dimension(900, 100);

            CommonJScrollPane scrollPane = new CommonJScrollPane(rowXPathTextArea);
            scrollPane.setPreferredSize(xPathEditorPreferredSize);

            JPanel p = new SBPanel(new BorderLayout());
            p.add(scrollPane, BorderLayout.CENTER);

            JPanel buttonPane = new SBPanel(new GridLayout( 1, 1));
            buttonPane.setMaximumSize(ReadyApiUiConstants.BUTTON_PREFERRED_SIZE);

            JButton defineButton = SBButtonBuilder.createSecondaryButton()
                    .setAction(new SelectRowXPathAction())
                    .build();

            buttonPane.add(defineButton);

            Box box = new Box(BoxLayout.Y_AXIS);
            box.add(buttonPane);
            box.add(Box.createVerticalGlue());
            box.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
            p.add(box, BorderLayout.EAST);

            form.setRowAlignment("fill", "pref", "grow");
            form.append(messages.get("XmlDataSource.XPathRow.Label"), p);

            columnXPathList = new StringListFormComponent(messages.get("XmlDataSource.XPathColumn.Tooltip"), false);
            defineButton = columnXPathList.addButton(new SelectColumnXPathAction(), true);
            defineButton.setPreferredSize(ReadyApiUiConstants.BUTTON_PREFERRED_SIZE);

            // The placeholder is added to columnPaths itself, not just to the view, so it becomes
            // part of the stored configuration on the next save.
            if (columnPaths.isEmpty()) {
                columnPaths.add(messages.get("XMLDataSource.CTA.ColText"));
            }
            columnXPathList.setData(columnPaths.toArray(new String[columnPaths.size()]));
            columnXPathList.setScrollPaneSize(xPathEditorPreferredSize);
            // Attached after setData, so the initial fill is not reported. Any later change to the
            // list model replaces columnPaths with the list contents and saves.
            columnXPathList.getList().getModel().addListDataListener(new ListDataListenerAdapter() {
                @Override
                protected void update(ListDataEvent e) {
                    columnPaths.clear();
                    columnPaths.addAll(Arrays.asList(columnXPathList.getData()));
                    saveConfig();
                }
            });
            form.append(messages.get("XmlDataSource.XPathColumn.Label"), columnXPathList);

            panel.add(form.getPanel());
        }

        return panel;
    }

    @Override
    protected void load(XmlObjectConfigurationReader reader) {
        // Missing elements default to the empty string; only the step name is trimmed.
        sourceStep = reader.readString(SOURCE_STEP_ELEMENT, "").trim();
        sourceProperty = reader.readString(SOURCE_PROPERTY_ELEMENT, "");
        rowPath = reader.readString(ROW_PATH_ELEMENT, "");

        // Saved paths are appended to the existing list, which is not cleared first.
        columnPaths.addAll(Arrays.asList(reader.readStrings(COLUMN_PATH_ELEMENT)));
        // Pads with default paths for properties that have no saved path; with properties a, b, c
        // and one saved path, this adds "b/text()" and "c/text()".
        while (columnPaths.size() < orderedPropertyNames.size()) {
            columnPaths.add(orderedPropertyNames.get(columnPaths.size()) + TEXT);
        }
    }

    @Override
    protected void save(XmlObjectConfigurationBuilder builder) {
        // Column paths are written as a repeated element in list order, which load(reader)
        // restores in the same order.
        builder.add(SOURCE_STEP_ELEMENT, sourceStep);
        builder.add(SOURCE_PROPERTY_ELEMENT, sourceProperty);
        builder.add(ROW_PATH_ELEMENT, rowPath);
        builder.add(COLUMN_PATH_ELEMENT, columnPaths.toArray(new String[columnPaths.size()]));
    }

    /**
     * Applies each property change to both lists at the same index and refreshes the column list
     * only when the editor has been built.
     */
    private final class InternalTestPropertyListener extends TestPropertyListenerAdapter {
        @Override
        public void propertyAdded(String name) {
            // A new property gets its default path at the end, matching its position in
            // orderedPropertyNames.
            columnPaths.add(name + TEXT);
            orderedPropertyNames.add(name);
            if (columnXPathList != null) {
                columnXPathList.setData(columnPaths.toArray(new String[columnPaths.size()]));
            }
        }

        @Override
        public void propertyRemoved(String name) {
            // The position is looked up before either list changes, so the same index is removed
            // from both.
            int index = orderedPropertyNames.indexOf(name);
            columnPaths.remove(index);
            orderedPropertyNames.remove(index);
            if (columnXPathList != null) {
                columnXPathList.setData(columnPaths.toArray(new String[columnPaths.size()]));
            }
        }

        @Override
        public void propertyMoved(String name, int oldIndex, int newIndex) {
            // Moves the path together with its property; with [a, b, c], moving index 0 to 2 gives
            // [b, c, a].
            String path = columnPaths.remove(oldIndex);
            orderedPropertyNames.remove(oldIndex);
            columnPaths.add(newIndex, path);
            orderedPropertyNames.add(newIndex, name);
            if (columnXPathList != null) {
                columnXPathList.setData(columnPaths.toArray(new String[columnPaths.size()]));
            }
        }
    }

    @Override
    public PropertyExpansion[] getPropertyExpansions() {
        // Only the row path element is scanned for property expansions.
        List<PropertyExpansion> result = new ArrayList<>();
        result.addAll(PropertyExpansionUtils.extractPropertyExpansions(getDataSourceContainer().getModelItem(), this,
                ROW_PATH_ELEMENT));
        return result.toArray(new PropertyExpansion[result.size()]);
    }

    /**
     * Opens the node path dialog over the source property's XML and puts the chosen XPath into the
     * row text area; the document listener then stores and saves it.
     */
    private class SelectRowXPathAction extends AbstractAction {
        public SelectRowXPathAction() {
            putValue(SMALL_ICON, ImagePath.themed("/select_xpath.gif"));
            putValue(SHORT_DESCRIPTION, messages.get("XmlDataSource.SelectRowXPathAction.Description"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            WsdlTestStep step = getDataSourceContainer().getTestCase().getTestStepByName(sourceStep);
            // Both the step and the named property must resolve before the dialog can show
            // anything.
            if (step == null || step.getProperty(sourceProperty) == null) {
                UISupport.showErrorMessage(messages.get("XmlDataSource.MissingRow.ErrorMessage"));
                return;
            }

            TestProperty property = step.getProperty(sourceProperty);
            String value = property.getValue();
            // Falls back to the property's default value when the current value is blank.
            if (StringUtils.isBlank(value)) {
                value = property.getDefaultValue();
            }
            if (StringUtils.isBlank(value)) {
                UISupport.showErrorMessage(messages.get("XmlDataSource.RowPropertyEmpty.ErrorMessage"));
                return;
            }
            try {
                // The content is parsed first, so malformed XML ends in the catch block with an
                // error message instead of opening the dialog.
                XmlUtils.createXmlObject(value);

                Analytics.trackAction(ReadyApiActions.NODE_PATH_SELECT_DIALOG_OPENED_SOAPUI_MODULE,
                        new String[]{"PathLanguage", PathLanguage.XPATH.toString(), "Source", "XMLDataSource"});
                String xpath = NodePathSelectDialog.selectNodePath(messages.get("XmlDataSource.NodePathSelectionDialog.Row.Title"),
                        messages.get("XmlDataSource.NodePathSelectionDialog.Row.Description"), value,
                        rowPath, PathLanguage.XPATH);
                // A null result means the dialog was cancelled, so the current row path is kept.
                if (xpath != null) {
                    rowXPathTextArea.setText(xpath);
                }
            } catch (Exception e1) {
                UISupport.showErrorMessage(String.format(
                        messages.get("XmlDataSource.FailedToSelectXPath.ErrorMessage"), value));
            }
        }
    }

    /**
     * Replaces the selected column entry with the chosen node's path, made relative to the row
     * path.
     */
    private class SelectColumnXPathAction extends AbstractAction {
        public SelectColumnXPathAction() {
            putValue(SMALL_ICON, ImagePath.themed("/select_xpath.gif"));
            putValue(SHORT_DESCRIPTION, messages.get("XmlDataSource.SelectColumnXPathAction.Description"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            JList list = columnXPathList.getList();
            int selectedIndex = list.getSelectedIndex();
            // A list entry must be selected, since the chosen path overwrites that entry.
            if (selectedIndex == -1) {
                UISupport.showErrorMessage(messages.get("XmlDataSource.NoColumnPathSelected.ErrorMessage"));
                return;
            }
            DefaultListModel listModel = (DefaultListModel) list.getModel();

            WsdlTestStep step = getDataSourceContainer().getTestCase().getTestStepByName(sourceStep);
            if (step == null || step.getProperty(sourceProperty) == null) {
                UISupport.showErrorMessage(messages.get("XmlDataSource.MissingRow.ErrorMessage"));
                return;
            }

            TestProperty property = step.getProperty(sourceProperty);
            String value = property.getValue();
            if (StringUtils.isBlank(value)) {
                value = property.getDefaultValue();
            }
            if (StringUtils.isBlank(value)) {
                UISupport.showErrorMessage(messages.get("XmlDataSource.RowPropertyEmpty.ErrorMessage"));
                return;
            }
            try {
                XmlUtils.createXmlObject(value);

                Analytics.trackAction(ReadyApiActions.NODE_PATH_SELECT_DIALOG_OPENED_SOAPUI_MODULE,
                        new String[]{"PathLanguage", PathLanguage.XPATH.toString(), "Source", "XMLDataSource"});
                String xpath = NodePathSelectDialog.selectNodePath(messages.get("XmlDataSource.NodePathSelectionDialog.Column.Title"),
                        messages.get("XmlDataSource.NodePathSelectionDialog.Column.Description"), value,
                        rowPath, PathLanguage.XPATH);
                if (xpath == null) {
                    return;
                }

                // The selection must lie under the row path. For example, with row path "//item"
                // and selection "//item[2]/name", stripping the prefix leaves "[2]/name", dropping
                // the index leaves "/name", and removing the slash gives "name". setElementAt then
                // triggers the list listener, which copies the paths back and saves them.
                if (xpath.startsWith(rowPath)) {
                    // remove rowXPath
                    xpath = xpath.substring(rowPath.length()).trim();

                    // remove [number] leftover from selection in xpath serialization
                    if (xpath.startsWith("[")) {
                        int ix = xpath.indexOf(']');
                        if (ix != -1) {
                            xpath = xpath.substring(ix + 1);
                        }
                    }

                    // remove leading slash
                    if (xpath.startsWith("/")) {
                        xpath = xpath.substring(1);
                    }

                    listModel.setElementAt(xpath, selectedIndex);
                } else {
                    // A node outside the row path cannot be expressed relative to a row, so it is
                    // rejected.
                    UISupport.showErrorMessage(messages.get("XmlDataSource.ColumnXPathMustStartWithRowPath.ErrorMessage"));
                }
            } catch (Exception e1) {
                UISupport.showErrorMessage(String.format(
                        messages.get("XmlDataSource.FailedToSelectXPathForRowProperty.ErrorMessage"), value));
            }
        }
    }

    public String getRowPath() {
        return rowPath;
    }

    /**
     * Only the field is set; the text area and the saved configuration are not updated here.
     */
    public void setRowPath(String rowPath) {
        this.rowPath = rowPath;
    }

    /**
     * Returns nothing unless the row path is non-blank and the source step and property resolve.
     * Otherwise it returns one reference for the row path, followed by one per column path, in
     * order.
     */
    public XPathReference[] getXPathReferences() {
        List<XPathReference> result = new ArrayList<>();

        if (StringUtils.isNotBlank(rowPath)) {
            TestStep testStep = getDataSourceContainer().getTestCase().getTestStepByName(sourceStep);
            if (testStep != null) {
                TestProperty property = testStep.getProperty(sourceProperty);
                if (property != null) {
                    result.add(new XPathReferenceImpl(String.format(messages.get("XmlDataSource.RowXPath.Message"),
                            getDataSourceContainer().getModelItem().getName()), property, this, ROW_PATH_ELEMENT));

                    for (int c = 0; c < columnPaths.size(); c++) {
                        result.add(new XPathReferenceImpl(String.format(
                                messages.get("XmlDataSource.ColumnXPath.Message"),
                                getDataSourceContainer().getModelItem().getName()), property, new ColumnXPathValue(c),
                                "value"));
                    }
                }
            }
        }

        return result.toArray(new XPathReference[result.size()]);
    }

    /**
     * Exposes one column path slot by a fixed index. getValue and setValue read and write
     * columnPaths at that index, so after a reorder the same object refers to whatever path now
     * sits there.
     */
    public class ColumnXPathValue {
        private final int index;

        public ColumnXPathValue(int index) {
            this.index = index;
        }

        public String getValue() {
            return columnPaths.get(index);
        }

        public void setValue(String value) {
            columnPaths.set(index, value);
        }
    }

    /**
     * No external dependency is recorded, since the XML is read from another test step's property.
     */
    @Override
    public void addExternalDependency(List<ExternalDependency> dependencies) {
        // NOOP
    }
}
