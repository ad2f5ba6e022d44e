/*
 * Shows a modal dialog that lists request test steps as a checkbox tree: one row per step, with
 * the step's request parameters as child rows, and optionally a combo box for choosing a data
 * source step. The constructor stores the steps, and buildContent lays out the form and builds the
 * tree through RequestParameterList.setItems. setItems reads parameters through
 * getParamsFromRESTRequest or getParamsFromSOAPRequest, which flatten the request's form particles
 * into named, typed ParameterData. Mouse presses on the tree toggle rows and carry the change down
 * to children or up to the parent step, and the select-all actions set every row at once. handleOk
 * checks the choice and sets confirmed and useExistingDataSource, and getSelectedParameters then
 * groups the checked parameters by step name; both read treePanel, so buildContent must have run
 * first.
 */
package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.impl.wsdl.actions.project.SimpleDialog;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.support.CommonJScrollPane;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.editor.views.xml.form2.model.FormEditorParticle;
import com.eviware.soapui.support.editor.views.xml.form2.model.SequenceEditorParticle;
import com.eviware.soapui.support.editor.views.xml.form2.rest.RestFormEditorModel;
import com.eviware.soapui.support.editor.views.xml.form2.rest.RestParamContentParticle;
import com.eviware.soapui.support.editor.views.xml.form2.wsdl.WsdlRequestFormEditorModel;
import com.eviware.soapui.support.editor.views.xml.form2.xml.ContainerXmlEditorParticle;
import com.eviware.soapui.support.icons.ImageLoaderSingleton;
import com.eviware.soapui.support.icons.ImagePath;
import com.networknt.schema.JsonType;
import com.welvitro.ready.ui.components.designkit.buttons.SBButtonBuilder;
import com.welvitro.ready.ui.components.designkit.combobox.SBComboBox;
import com.welvitro.ready.ui.components.designkit.combobox.SBComboBoxFactory;
import com.welvitro.ready.ui.components.designkit.labels.SBLabel;
import com.welvitro.ready.ui.components.designkit.labels.SBLabelFactory;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Objects;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.lang3.StringUtils;

class SelectParametersDialog extends SimpleDialog {
    private final static MessageSupport messages = MessageSupport.getMessages(SelectParametersDialog.class);
    /**
     * Null until buildContent creates it; getSelectedParameters, handleOk and the two select
     * actions dereference it.
     */
    public RequestParameterList treePanel;
    protected List<SelectedParametersData> parametersWithTypes;
    /**
     * Becomes true only when handleOk accepts the dialog, either after the overwrite prompt or
     * after the parameter check passes.
     */
    public boolean confirmed = false;
    /**
     * Starts true and is cleared only when handleOk finds the create-new entry selected in the
     * combo box.
     */
    protected boolean useExistingDataSource = true;

    /**
     * Set only by the two-argument constructor, along with targetTestStep and
     * dataSourceStepsNames; with the other constructor all three stay null and buildContent shows
     * no combo box.
     */
    List<WsdlDataSourceTestStep> dataSourceTestSteps;
    WsdlTestStep targetTestStep;
    private DataSourceIdentificator[] dataSourceStepsNames;

    public SBComboBox<DataSourceIdentificator> comboBox;

    /**
     * Each element becomes a top-level tree row. buildContent names the hidden root after the
     * first element's test case, so the list must not be empty.
     */
    protected List<WsdlTestStep> requestTestSteps;
    /**
     * HTML format with one %s slot for the step name, used by the tree renderer for step rows.
     */
    private static final String STEP_NAME_STRING = "<html>" + "<table cellpadding=0>" + "<tr><td></td><td>%s<td>";

    /**
     * Display name of the first combo entry; handleOk recognises the create-new choice by
     * comparing the selected name with this text.
     */
    final static String NEW_DATASOURCE_STRING = "<Create New Data Source>";
    private final String createNewDatasourceId = "-1";

    /**
     * Plain mode: the given steps fill the tree and no data source combo box is shown.
     */
    public SelectParametersDialog(List<WsdlTestStep> requestTestSteps) {
        super(messages.get("SelectParametersDialog.Title"), messages.get("SelectParametersDialog.Description"), null,
                true);
        this.requestTestSteps = requestTestSteps;
    }

    /**
     * Data source mode: the target step is the only tree row, and the combo box lists the given
     * data source steps after a create-new entry.
     */
    public SelectParametersDialog(List<WsdlDataSourceTestStep> dataSourceTestSteps, WsdlTestStep targetTestStep) {
        super(messages.get("SelectParametersDialog.Title"), messages.get("SelectParametersDialog.Description"), null,
                true);
        this.dataSourceTestSteps = dataSourceTestSteps;
        this.requestTestSteps = new ArrayList<WsdlTestStep>();
        this.requestTestSteps.add(targetTestStep);
        this.targetTestStep = targetTestStep;
        defineDataSourceStepNames();
    }

    /**
     * The array is one slot longer than the step list, and slot 0 always holds the create-new
     * entry. For data sources A and B the result is [create-new, A, B], with slot i holding step
     * i-1. An empty list yields a one-element array holding only create-new.
     */
    private void defineDataSourceStepNames() {
        //data sources + New data source
        dataSourceStepsNames = new DataSourceIdentificator[dataSourceTestSteps.size() + 1];
        //add "New data source" option to combo box
        dataSourceStepsNames[0] = new DataSourceIdentificator(createNewDatasourceId, NEW_DATASOURCE_STRING);
        if (dataSourceTestSteps.isEmpty()) {
            return;
        }

        for (int i = 1; i <= dataSourceTestSteps.size(); i++) {
            dataSourceStepsNames[i] = new DataSourceIdentificator(dataSourceTestSteps.get(i - 1).getId(),
                    dataSourceTestSteps.get(i - 1).getName());
        }
    }

    /**
     * Combo box item that pairs a step id with its name; toString returns the name, so the combo
     * box displays the name.
     */
    static class DataSourceIdentificator {
        private String id;
        private String name;

        public DataSourceIdentificator(String id, String name) {
            this.id = id;
            this.name = name;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return getName();
        }
    }

    /**
     * Puts component into parent at alignment and a new empty panel at parent's centre, then
     * returns that panel. Callers chain these calls, adding each next row to the returned panel,
     * so rows stack downwards with a 6-pixel gap above each nested panel.
     */
    protected static JPanel addComponent(JComponent parent, JComponent component, final String alignment) {
        JPanel panel = new SBPanel(new BorderLayout());
        parent.add(component, alignment);
        parent.add(panel, BorderLayout.CENTER);
        panel.setBorder(BorderFactory.createEmptyBorder(6, 0, 0, 0));
        return panel;
    }

    static List<ParameterData> getParamsFromSOAPRequest(WsdlTestRequestStep testStep) {
        // Builds the form model from the step's request, then loads the step's current "Request"
        // XML so the particles reflect the request content.
        WsdlRequestFormEditorModel model = new WsdlRequestFormEditorModel(testStep.getTestRequest());

        String xml = testStep.getPropertyValue("Request");
        model.setXml(xml);
        FormEditorParticle particle = model.getRootParticle();
        List<ParameterData> params = new ArrayList<>();
        particlesToList(particle, params);
        return params;
    }

    /**
     * Unlike the SOAP variant, no XML is set here; the root particle comes straight from the model
     * built on the test request.
     */
    static List<ParameterData> getParamsFromRESTRequest(RestTestRequestStep testStep) {
        RestFormEditorModel model = new RestFormEditorModel(testStep.getTestRequest());
        FormEditorParticle particle = model.getRootParticle();
        List<ParameterData> params = new ArrayList<ParameterData>();
        particlesToList(particle, params);
        return params;
    }

    /**
     * Recursively collects leaf particles into params. A sequence particle supplies its children
     * through getParticles and a container through get(i) up to getCount. Any other particle, or
     * one with zero children, is treated as a leaf. Children named RefCodes or RefCode are skipped
     * along with their whole subtree.
     */
    private static void particlesToList(FormEditorParticle particle, List<ParameterData> params) {
        List<FormEditorParticle> particles = new ArrayList<>();
        if (particle instanceof SequenceEditorParticle) {
            FormEditorParticle[] children = particle.getParticles();

            for (FormEditorParticle p : children) {
                particles.add(p);
            }
        } else if (particle instanceof ContainerXmlEditorParticle) {
            for (int i = 0; i < ((ContainerXmlEditorParticle) particle).getCount(); i++) {
                particles.add(((ContainerXmlEditorParticle) particle).get(i));
            }
        }

        // Leaf case: a parameter is added only if no entry with the same name is already in
        // params, so names are unique across the whole request and the first one found wins. Two
        // leaves both named "id" under different parents give a single "id" entry.
        if (particles.size() == 0) {
            String name = particle.getName();
            boolean paramExist = false;
            for (ParameterData data : params) {
                if (data.getName().equals(name)) {
                    paramExist = true;
                    break;
                }
            }
            if (!paramExist) {
                params.add(createParameterData(name, particle));
            }

            return;
        }

        if (particles != null) {
            for (FormEditorParticle childParticle : particles) {
                String name = childParticle.getName();
                // RefCodes/RefCode elements are not offered as parameters
                if (!name.equals("RefCodes") && !name.equals("RefCode")) {
                    particlesToList(childParticle, params);
                }
            }
        }
    }

    /**
     * Picks the parameter type in order of precedence: the particle's type name; for a REST
     * content particle with a blank type, its JSON type's text, else its schema type's local name;
     * and finally "string". A REST particle with no type name, a null JSON type and a schema type
     * whose local part is "int" gets "int".
     */
    private static ParameterData createParameterData(String name, FormEditorParticle particle) {
        String type = "";
        if (particle.getTypeName() != null) {
            type = particle.getTypeName();
        }
        // If typeName is empty, set it according to json or xml type
        if (particle instanceof RestParamContentParticle && StringUtils.isBlank(type)) {
            RestParamContentParticle contentParticle = (RestParamContentParticle) particle;
            JsonType jsonType = contentParticle.getJsonType();
            if (jsonType != null) {
                type = jsonType.toString();
            } else if (contentParticle.getSchemaType() != null) {
                type = contentParticle.getSchemaType().getName().getLocalPart();
            }
        }
        if (StringUtils.isBlank(type)) {
            type = "string";
        }
        return new ParameterData(name, type);
    }

    /**
     * Panel that wraps the checkbox tree of steps and parameters. The user object of the root is
     * the root text, and every other node holds a CheckBoxObject.
     */
    class RequestParameterList extends SBPanel {
        protected String root;
        private JTree tree;
        protected DefaultTreeModel model;

        public RequestParameterList(String root) {
            super(new BorderLayout());

            this.root = root;

            // Must run before the JTree is created, since the tree is built from the model this
            // call assigns.
            setItems();

            tree = new JTree(model);
            // With the root hidden, step rows appear at the top level. A toggle click count of
            // zero stops clicks from expanding or collapsing rows, so a click only toggles a
            // checkbox.
            tree.setRootVisible(false);
            tree.setCellRenderer(new RequestParameterTreeRenderer());
            tree.setShowsRootHandles(true);
            tree.setToggleClickCount(0);

            CommonJScrollPane pane = new CommonJScrollPane(tree);
            pane.setPreferredSize(new Dimension(400, 200));
            add(pane, BorderLayout.CENTER);

            tree.addMouseListener(new MouseAdapter() {
                @Override
                public void mousePressed(MouseEvent e) {
                    TreePath checkedNodePath = tree.getPathForLocation(e.getX(), e.getY());
                    // A press toggles only when its x coordinate lies strictly between 22 and 36
                    // or between 42 and 56. These fixed pixel bands must stay in step with where
                    // the renderer draws the checkbox at each row depth.
                    if (checkedNodePath != null && (e.getX() > 42 && e.getX() < 56 || e.getX() > 22 && e.getX() < 36)) {
                        DefaultMutableTreeNode checkedNode = (DefaultMutableTreeNode) checkedNodePath
                                .getLastPathComponent();
                        CheckBoxObject object = (CheckBoxObject) checkedNode.getUserObject();
                        boolean currentState = object.isSelected();
                        // The state is flipped first and nodeChanged is called so the row redraws;
                        // the cascades below then copy this new state.
                        object.setSelected(!currentState);

                        ((DefaultTreeModel) tree.getModel()).nodeChanged(checkedNode);

                        // Step row with parameters: each child parameter takes the step's new
                        // state, so checking a step checks all its parameters and unchecking
                        // clears them all.
                        if (!checkedNode.isLeaf()) {
                            for (int i = 0; i < checkedNode.getChildCount(); i++) {
                                DefaultMutableTreeNode node = (DefaultMutableTreeNode) model.getChild(checkedNode, i);
                                CheckBoxObject userObject = (CheckBoxObject) node.getUserObject();
                                if (object.isSelected()) {
                                    userObject.setSelected(true);
                                } else if (!object.isSelected()) {
                                    userObject.setSelected(false);
                                }
                                ((DefaultTreeModel) tree.getModel()).nodeChanged(node);
                            }
                        } else if (checkedNode.getParent() != model.getRoot()) {
                            DefaultMutableTreeNode node = (DefaultMutableTreeNode) checkedNode.getParent();
                            CheckBoxObject userObject = (CheckBoxObject) node.getUserObject();
                            if (object.isSelected()) {
                                userObject.setSelected(true);
                            } else if (!object.isSelected()) {
                                int childCount = model.getChildCount(node);
                                TreePath parentPath = checkedNodePath.getParentPath();
                                DefaultMutableTreeNode parent = (DefaultMutableTreeNode) parentPath
                                        .getLastPathComponent();
                                int selectedChildrenCount = 0;
                                for (int i = 0; i < childCount; i++) {
                                    DefaultMutableTreeNode childObject = (DefaultMutableTreeNode) model.getChild(
                                            parent, i);
                                    CheckBoxObject childUserObject = (CheckBoxObject) childObject.getUserObject();
                                    if (childUserObject.isSelected()) {
                                        selectedChildrenCount++;
                                    }
                                }
                                if (selectedChildrenCount == 0) {
                                    CheckBoxObject parentUserObject = (CheckBoxObject) parent.getUserObject();
                                    parentUserObject.setSelected(false);
                                }
                                ((DefaultTreeModel) tree.getModel()).nodeChanged(node);
                            }
                        }
                    }
                    // Runs on every press, even outside the checkbox bands, so a parent that was
                    // checked without its own nodeChanged call is still redrawn.
                    tree.repaint();
                }
            });

        }

        /**
         * Depth-first walk that checks every descendant of node but not node itself. Called with
         * the root, this never casts the root's own user object, which is not a CheckBoxObject.
         */
        public void selectAll(TreeNode node) {
            if (node.getChildCount() >= 0) {
                for (Enumeration e = node.children(); e.hasMoreElements(); ) {
                    DefaultMutableTreeNode n = (DefaultMutableTreeNode) e.nextElement();
                    selectAll(n);
                    CheckBoxObject object = (CheckBoxObject) n.getUserObject();
                    object.setSelected(true);
                }
            }
            tree.repaint();
        }

        /**
         * Mirror of selectAll: clears every descendant of node and leaves node itself alone.
         */
        public void unselectAll(TreeNode node) {
            if (node.getChildCount() >= 0) {
                for (Enumeration e = node.children(); e.hasMoreElements(); ) {
                    DefaultMutableTreeNode n = (DefaultMutableTreeNode) e.nextElement();
                    unselectAll(n);
                    CheckBoxObject object = (CheckBoxObject) n.getUserObject();
                    object.setSelected(false);
                }
            }
            tree.repaint();
        }

        /**
         * Rebuilds the model from requestTestSteps, with every step and parameter row starting
         * checked. Steps that are neither REST nor SOAP request steps get a row with no parameter
         * children.
         */
        public void setItems() {
            DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode(root);
            model = new DefaultTreeModel(rootNode);

            parametersWithTypes = new ArrayList<>();
            for (WsdlTestStep step : requestTestSteps) {
                CheckBoxObject nodeObject = new CheckBoxObject(step, true);
                DefaultMutableTreeNode node = new DefaultMutableTreeNode(nodeObject);
                rootNode.add(node);

                // SELECTED PARAMETERS FOR REST REQUEST
                if (step instanceof RestTestRequestStep) {
                    List<ParameterData> restRequestParametersList = getParamsFromRESTRequest((RestTestRequestStep) step);

                    for (int i = 0; i < restRequestParametersList.size(); i++) {
                        nodeObject = new CheckBoxObject(restRequestParametersList.get(i), true);
                        DefaultMutableTreeNode childNode = new DefaultMutableTreeNode(nodeObject);
                        node.add(childNode);
                    }
                }
                // SELECTED PARAMETERS FOR WSDL REQUEST
                else if (step instanceof WsdlTestRequestStep) {
                    List<ParameterData> soapRequestParametersList = getParamsFromSOAPRequest((WsdlTestRequestStep) step);
                    for (int i = 0; i < soapRequestParametersList.size(); i++) {
                        nodeObject = new CheckBoxObject(soapRequestParametersList.get(i), true);
                        DefaultMutableTreeNode childNode = new DefaultMutableTreeNode(nodeObject);
                        node.add(childNode);
                    }
                }
            }
        }

        /**
         * A single JCheckBox instance serves as the checkbox for every row. Each call places it in
         * a new panel next to a label, so its selected state must be set on every call.
         */
        public class RequestParameterTreeRenderer extends JCheckBox implements TreeCellRenderer {
            public RequestParameterTreeRenderer() {
                setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
            }

            @Override
            public Component getTreeCellRendererComponent(JTree tree, Object value, boolean isSelected, boolean expanded,
                                                          boolean leaf, int row, boolean hasFocus) {
                JPanel panel = new SBPanel(new MigLayout("", "0[]7[]0", "0[]0"));

                SBLabel label = SBLabelFactory.createEmptyTextLabel().build();

                DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
                // A row of -1 yields an empty panel.
                if (row != -1) {
                    CheckBoxObject object = (CheckBoxObject) node.getUserObject();
                    // Step rows show the HTML-formatted name with a REST or SOAP icon chosen by
                    // the step type; parameter rows show only the parameter name.
                    if (object.getValue() instanceof TestStep) {
                        String name = "";
                        if (object.getValue() instanceof RestTestRequestStep) {
                            name = String.format(STEP_NAME_STRING, ((TestStep) object.getValue()).getName());
                            label.setIcon(ImageLoaderSingleton.INSTANCE
                                    .load(ImagePath.themed("/rest_request_step.svg")));
                        }
                        if (object.getValue() instanceof WsdlTestRequestStep) {
                            name = String.format(STEP_NAME_STRING, ((TestStep) object.getValue()).getName());
                            label.setIcon(ImageLoaderSingleton.INSTANCE
                                    .load(ImagePath.themed("/soap_request_step.svg")));

                        }
                        label.setText(name);
                    }

                    if (object.getValue() instanceof ParameterData) {
                        label.setText(((ParameterData) object.getValue()).getName());
                    }
                    object = (CheckBoxObject) node.getUserObject();
                    // Mirrors the model state onto the shared checkbox, so a row never shows the
                    // state left over from the previously drawn row.
                    setSelected(object.isSelected());
                    panel.add(this);
                    panel.add(label);
                }

                return panel;

            }
        }
    }

    protected class SelectAllAction extends AbstractAction {
        public SelectAllAction() {
            super(messages.get("SelectAllAction.Name"));
            putValue(SHORT_DESCRIPTION, messages.get("SelectAllAction.Description"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Starts from the model's root, so every step and parameter row becomes checked.
            treePanel.selectAll((DefaultMutableTreeNode) treePanel.model.getRoot());
        }
    }

    protected class UnselectAllAction extends AbstractAction {
        public UnselectAllAction() {
            super(messages.get("UnselectAllAction.Name"));
            putValue(SHORT_DESCRIPTION, messages.get("UnselectAllAction.Description"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Starts from the model's root, so every step and parameter row becomes unchecked.
            treePanel.unselectAll((DefaultMutableTreeNode) treePanel.model.getRoot());
        }
    }

    @Override
    protected Component buildContent() {
        JPanel panel = UISupport.createEmptyPanel(5, 15, 15, 15);
        final String leftAlignment = BorderLayout.NORTH;
        JPanel parent = null;

        if (dataSourceStepsNames != null) {
            SBLabel label = createLabelAlignedToLeft(messages.get("SelectParametersDialog.ComboBox.Caption"));
            parent = addComponent(panel, label, leftAlignment);
            JPanel comboPanel = new SBPanel(new BorderLayout());
            comboBox = SBComboBoxFactory.medium().items(dataSourceStepsNames).accessibleName("data source").build();
            comboBox.setPreferredSize(new Dimension(400, comboBox.getPreferredSize().height));
            comboPanel.add(comboBox, BorderLayout.WEST);
            parent = addComponent(parent, comboPanel, leftAlignment);
        }

        JPanel labelPanel = new SBPanel(new BorderLayout());
        SBLabel captionLabel = createLabelAlignedToLeft(messages.get("SelectParametersDialog.List.Caption"));
        SBLabel descriptionLabel = createLabelAlignedToLeft(messages.get("SelectParametersDialog.List.Description"));
        labelPanel.add(captionLabel, BorderLayout.NORTH);
        labelPanel.add(descriptionLabel, BorderLayout.CENTER);
        if (parent != null) {
            parent = addComponent(parent, labelPanel, leftAlignment);
        } else {
            parent = addComponent(panel, labelPanel, leftAlignment);
        }

        // get(0) throws on an empty step list, so at least one request step is required.
        String root = requestTestSteps.get(0).getTestCase().getName();

        treePanel = new RequestParameterList(root);

        JPanel buttonsPanel = new SBPanel(new BorderLayout());
        buttonsPanel.setBorder(BorderFactory.createEmptyBorder(0, 15, 0, 0));

        parent.add(treePanel, BorderLayout.CENTER);
        parent.add(buttonsPanel, BorderLayout.EAST);

        parent = addComponent(buttonsPanel,
                SBButtonBuilder.createSecondaryButton().setAction(new SelectAllAction()).build(), leftAlignment);
        addComponent(parent, SBButtonBuilder.createSecondaryButton().setAction(new UnselectAllAction()).build(),
                leftAlignment);

        return panel;
    }

    private SBLabel createLabelAlignedToLeft(String labelText) {
        SBLabel alignedLabel = SBLabelFactory.createDefaultLabelNoUppercase(labelText).build();
        alignedLabel.setHorizontalAlignment(SwingConstants.LEFT);
        return alignedLabel;
    }

    /**
     * For each step row, collects its checked parameter rows in tree order. The step's own checked
     * state is not consulted. Steps with no checked parameters are omitted, and the name is null
     * for step types other than REST and SOAP. Step A with x checked and y unchecked, next to step
     * B with nothing checked, gives [A: [x]].
     */
    public List<SelectedParametersData> getSelectedParameters() {
        List<SelectedParametersData> listToSend = new ArrayList<>();

        DefaultMutableTreeNode root = (DefaultMutableTreeNode) treePanel.tree.getModel().getRoot();
        for (int i = 0; i < root.getChildCount(); i++) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) root.getChildAt(i);
            CheckBoxObject userObject = (CheckBoxObject) node.getUserObject();
            String requestName = null;
            if (userObject.getValue() instanceof RestTestRequestStep) {
                requestName = ((RestTestRequestStep) userObject.getValue()).getName();
            } else if (userObject.getValue() instanceof WsdlTestRequestStep) {
                requestName = ((WsdlTestRequestStep) userObject.getValue()).getName();
            }

            List<ParameterData> parametersData = new ArrayList<>();
            for (int p = 0; p < node.getChildCount(); p++) {
                DefaultMutableTreeNode child = (DefaultMutableTreeNode) node.getChildAt(p);
                CheckBoxObject userObjectChild = (CheckBoxObject) child.getUserObject();
                if (userObjectChild.isSelected()) {
                    parametersData.add((ParameterData) userObjectChild.getValue());
                }
            }

            if (!parametersData.isEmpty()) {
                listToSend.add(new SelectedParametersData(requestName, parametersData));
            }
        }
        return listToSend;
    }

    /**
     * Looks only at the direct children of node, the step rows when called with the root. It
     * returns true as soon as one of them that has parameter rows is checked.
     */
    private boolean validateCopyHasParameters(DefaultMutableTreeNode node) {
        if (node.getChildCount() >= 0) {
            for (Enumeration e = node.children(); e.hasMoreElements(); ) {
                DefaultMutableTreeNode n = (DefaultMutableTreeNode) e.nextElement();
                CheckBoxObject object = (CheckBoxObject) n.getUserObject();
                if (object.isSelected() && !n.isLeaf()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * User object for each non-root node: value is a WsdlTestStep for step rows and a
     * ParameterData for parameter rows. The flag is the checkbox state that the renderer and the
     * mouse handler read and write.
     */
    class CheckBoxObject {
        private Object value;
        private boolean isSelected;

        public CheckBoxObject(Object value, boolean isSelected) {
            super();
            this.value = value;
            this.isSelected = isSelected;
        }

        public Object getValue() {
            return value;
        }

        public void setValue(Object value) {
            this.value = value;
        }

        public boolean isSelected() {
            return isSelected;
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
        }
    }

    /**
     * Finds the data source step by the name selected in the combo box, then returns true as soon
     * as any selected parameter name equals one of that step's property names. With properties
     * "id" and "name" and a selected parameter "name", the result is true. handleOk calls it only
     * when an existing data source is selected.
     */
    boolean validateDataSourceCopiesValues(String id) {
        List<SelectedParametersData> selectedRequestProperties = getSelectedParameters();
        String selectedDataSourceName = getSelectedDataSource();
        WsdlDataSourceTestStep selectedTestStep = (WsdlDataSourceTestStep) targetTestStep.getTestCase()
                .getTestStepByName(selectedDataSourceName);

        for (String name : selectedTestStep.getPropertyNames()) {
            for (SelectedParametersData data : selectedRequestProperties) {
                for (ParameterData param : data.getParameters()) {
                    if (param.getName().equals(name)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Returns the selected entry's display name, or an empty string when no combo box was built in
     * plain mode.
     */
    String getSelectedDataSource() {
        if (comboBox != null) {
            DataSourceIdentificator selectedDataSource = (DataSourceIdentificator) comboBox.getSelectedItem();
            return selectedDataSource.getName();
        }
        return "";
    }

    /**
     * Returns true to accept the dialog. In data source mode, choosing create-new clears
     * useExistingDataSource and falls through to the parameter check. For an existing data source
     * whose property names overlap the selected parameters, the user is asked whether to
     * overwrite: option 0 confirms and returns true without reaching the parameter check, and any
     * other choice returns false. Without an overlap, the code falls through to the parameter
     * check.
     */
    protected boolean handleOk() {
        if (comboBox != null) {
            DataSourceIdentificator selectedDataSource = (DataSourceIdentificator) comboBox.getSelectedItem();

            // requireNonNull throws when nothing is selected, before the create-new name is
            // compared.
            if (Objects.requireNonNull((DataSourceIdentificator) comboBox.getSelectedItem()).getName().equals(NEW_DATASOURCE_STRING)) {
                useExistingDataSource = false;
            } else {
                if (validateDataSourceCopiesValues(selectedDataSource.id)) {
                    int decision = UISupport.showOptionButtons(messages.get("SelectParametersDialog.Dialog.Overwritten.Text"),
                            messages.get("SelectParametersDialog.Dialog.Overwritten.Warning"), new String[]{"OK", "Cancel"});
                    if (decision == 0) {
                        confirmed = true;
                        return true;
                    } else {
                        return false;
                    }

                }
            }
        }

        // Refuses to finish when no step row with parameters is checked.
        if (!validateCopyHasParameters((DefaultMutableTreeNode) treePanel.model.getRoot())) {
            UISupport.showErrorMessage(messages.get("SelectParametersDialog.Dialog.NoParameters.Text"));
            return false;
        }

        // Reached in plain mode, after a create-new choice, or for an existing data source without
        // overlapping names, once a checked step with parameters is found.
        confirmed = true;
        return true;
    }
}
