/*
 * Shows a request as a generated Swing form and keeps that form and the request document in sync.
 * The layout has a toolbar, then a vertical splitter with the form on top and a hidden validation
 * error list below, all wrapped in a call-to-action helper that can swap in a placeholder panel.
 * Form components are built from the FormEditorModel, and when the request has a body an outline
 * view of the document is stacked under the form. The view listens to the model and to the model
 * item: model changes and "restMethod" property changes rebuild the form, and particle edits write
 * the model's XML back to the document. The saving and saveDisabled flags stop re-entrant saves
 * and stop saves while the form is being built. Validation combines errors from the component tree
 * with a JSON schema check of the request body.
 */
package com.eviware.soapui.support.editor.views.xml.form2;

import com.eviware.soapui.impl.rest.json.JsonServiceUtils;
import com.eviware.soapui.impl.rest.support.RestParamsPropertyHolder;
import com.eviware.soapui.impl.support.http.HttpRequestInterface;
import com.eviware.soapui.impl.support.panels.AbstractHttpXmlRequestDesktopPanel;
import com.eviware.soapui.impl.wsdl.submit.transports.http.DocumentContent;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.CommonJScrollPane;
import com.eviware.soapui.support.JsonUtil;
import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.swing.ActionList;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.support.components.SimpleForm;
import com.eviware.soapui.support.editor.EditorDocument;
import com.eviware.soapui.support.editor.EditorLocation;
import com.eviware.soapui.support.editor.views.AbstractXmlEditorView;
import com.eviware.soapui.support.editor.views.xml.form2.components.AbstractContentEditorComponent;
import com.eviware.soapui.support.editor.views.xml.form2.components.SequenceEditorComponent;
import com.eviware.soapui.support.editor.views.xml.form2.components.SingleContentEditorComponent;
import com.eviware.soapui.support.editor.views.xml.form2.model.FormEditorModel;
import com.eviware.soapui.support.editor.views.xml.form2.model.FormEditorModelListener;
import com.eviware.soapui.support.editor.views.xml.form2.model.FormEditorParticle;
import com.eviware.soapui.support.editor.views.xml.form2.model.SequenceEditorParticle;
import com.eviware.soapui.support.editor.views.xml.form2.rest.JsonParticleValidationError;
import com.eviware.soapui.support.editor.views.xml.form2.support.RequestBodyComponentValidatorError;
import com.eviware.soapui.support.editor.views.xml.outline.XmlOutlineEditorFactory;
import com.eviware.soapui.support.editor.views.xml.outline.XmlOutlineEditorView;
import com.eviware.soapui.support.editor.xml.XmlDocument;
import com.eviware.soapui.support.editor.xml.XmlEditor;
import com.eviware.soapui.support.icons.ImagePath;
import com.eviware.soapui.support.swing.splitpane.ReadyApiSplitPane;
import com.eviware.soapui.support.walkthrough.FeatureSlide;
import com.eviware.soapui.support.walkthrough.GuidedComponent;
import com.eviware.soapui.support.walkthrough.WalkthroughFeature;
import com.eviware.soapui.ui.CallToActionPanelHelper;
import com.eviware.soapui.ui.StaticTextCallToActionPanel;
import com.fasterxml.jackson.databind.JsonNode;
import com.networknt.schema.JsonSchema;
import com.networknt.schema.ValidationMessage;
import com.welvitro.ready.ui.components.designkit.combobox.SBComboBox;
import com.welvitro.ready.ui.components.designkit.combobox.SBComboBoxFactory;
import com.welvitro.ready.ui.components.designkit.labels.SBLabel;
import com.welvitro.ready.ui.components.designkit.labels.SBLabelFactory;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.ready.util.BasicXmlUtils;

import io.swagger.models.parameters.BodyParameter;
import io.swagger.models.parameters.Parameter;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.json.JSONException;
import org.json.XML;

/**
 * The constructor registers this view with the model and the model item, and release() removes
 * both registrations.
 */
public class FormEditorView extends AbstractXmlEditorView<XmlDocument>
        implements FormEditorModelListener, GuidedComponent {

    /**
     * Each constant's toString is its display label, and the label (not the enum name) is what
     * gets stored in the settings and shown in the combo.
     */
    public enum ViewType {
        ALL {
            @Override
            public String toString() {
                return ALL_LABEL;
            }
        },
        ONLY_FIRST_NODE {
            @Override
            public String toString() {
                return FIRST_NODES_LABEL;
            }
        }, DATA {
            @Override
            public String toString() {
                return DATA_LABEL;
            }
        }, MANDATORY {
            @Override
            public String toString() {
                return MANDATORY_LABEL;
            }
        }, MANDATORY_AND_DATA {
            @Override
            public String toString() {
                return MANDATORY_AND_DATA_LABEL;
            }
        };

        /**
         * Matches labels with case-sensitive equals, and any value that matches no label falls
         * back to ALL, including null and the "All" label itself. For example, "Data" gives DATA,
         * but "data" gives ALL.
         */
        public static ViewType forString(Object value) {
            if (FIRST_NODES_LABEL.equals(value)) {
                return ONLY_FIRST_NODE;
            } else if (DATA_LABEL.equals(value)) {
                return DATA;
            } else if (MANDATORY_LABEL.equals(value)) {
                return MANDATORY;
            } else if (MANDATORY_AND_DATA_LABEL.equals(value)) {
                return MANDATORY_AND_DATA;
            }
            return ALL;
        }
    }

    public static final String FORMEDITORVIEWTYPE_SETTING = FormEditorView.class.getName() + "@ViewType";
    private static final String ALL_LABEL = "All";
    private static final String FIRST_NODES_LABEL = "Only the first nodes";
    private static final String DATA_LABEL = "Data";
    private static final String MANDATORY_LABEL = "Mandatory";
    private static final String MANDATORY_AND_DATA_LABEL = "Mandatory and Data";

    private static final String VIEW_REQUEST_PARAMETERS_MESSAGE = "View request parameters in a form";
    private static final String VIEW_REQUEST_PARAMETERS_DESCRIPTION_MESSAGE = "Use the Projects tool to add request parameters";
    private static final String REQUEST_NOT_VALIDATED_BY_JSON_WARNING_MESSAGE = "The request body cannot be validated by using a JSON schema.";
    private static final Logger log = LogManager.getLogger(FormEditorView.class);
    /**
     * Set only when buildMainPanel shows an outline and reset to null otherwise; updateCTAState
     * uses null to mean that no outline is displayed.
     */
    private XmlOutlineEditorView outlineView;

    private FormEditorModel editorModel;
    private JPanel editorPanel;
    private JPanel mainPanel;
    /**
     * Root form component, replaced each time buildEditor actually builds the form.
     */
    private FormEditorComponent component;
    private DefaultListModel<ComponentValidationError> errorListModel;
    private CommonJScrollPane errorScrollPane;
    private JSplitPane splitter;
    private JComboBox<ViewType> viewTypeCombo;
    private CommonJScrollPane editorScrollpane;
    /**
     * Passed to saveDocument on every particle change, so when it is true each edit must validate
     * before it is written.
     */
    private boolean autoValidate;
    /**
     * True while particleChanged is inside saveDocument, so particle events raised by that save
     * are ignored.
     */
    private boolean saving;
    private AbstractHttpXmlRequestDesktopPanel.HttpRequestDocument requestDocument;
    private CallToActionPanelHelper callToActionPanelHelper;
    /**
     * Set while buildEditor creates components, so particle events fired during construction do
     * not save to the document.
     */
    private boolean saveDisabled;
    private EditorComponentFactory editorComponentFactory;

    /**
     * The order of steps matters here. The first buildEditor(true) call installs only an empty
     * scroll pane if the view is not active yet, and it runs before callToActionPanelHelper
     * exists, so its updateCTAState call does nothing.
     */
    public FormEditorView(FormEditorModel formEditorModel, XmlEditor<XmlDocument> xmlEditor) {
        super("Form", xmlEditor, "Form");
        this.editorModel = formEditorModel;
        editorModel.addFormEditorModelListener(this);

        if (editorModel.getModelItem() != null) {
            editorModel.getModelItem().addPropertyChangeListener(this);
        }

        mainPanel = new SBPanel(new BorderLayout());
        mainPanel.setOpaque(true);
        mainPanel.add(buildToolbar(), BorderLayout.NORTH);

        errorListModel = new DefaultListModel<>();

        JList<ComponentValidationError> list = new JList<>(errorListModel);
        list.addMouseListener(new ValidationListMouseAdapter(list));
        errorScrollPane = new CommonJScrollPane(list);
        errorScrollPane.setVisible(false);

        splitter = new ReadyApiSplitPane(JSplitPane.VERTICAL_SPLIT);
        splitter.setOneTouchExpandable(false);
        splitter.setTopComponent(buildEditor(true));
        splitter.setBottomComponent(errorScrollPane);
        // Starting divider position in pixels; validate and clearErrors later move it to 0.8 or
        // 1.0 of the height.
        splitter.setDividerLocation(300);
        splitter.setBorder(null);

        mainPanel.add(splitter, BorderLayout.CENTER);

        final StaticTextCallToActionPanel staticTextCallToActionPanel = new StaticTextCallToActionPanel(VIEW_REQUEST_PARAMETERS_MESSAGE, VIEW_REQUEST_PARAMETERS_DESCRIPTION_MESSAGE);
        staticTextCallToActionPanel.setBorder(BorderFactory.createEmptyBorder());
        // The helper wraps mainPanel, and getComponent returns the helper's component rather than
        // mainPanel itself.
        callToActionPanelHelper = new CallToActionPanelHelper(staticTextCallToActionPanel, mainPanel);
    }

    /**
     * For an HTTP request this is the number of its request parameters; otherwise, when the root
     * component is a sequence, it is the number of child particles. In all other cases it is 0.
     * For example, a non-HTTP item whose sequence has three particles gives 3.
     */
    private int getParamCount() {
        int paramCount = 0;
        final ModelItem modelItem = editorModel.getModelItem();
        if (modelItem instanceof HttpRequestInterface) {
            final RestParamsPropertyHolder params = ((HttpRequestInterface<?>) modelItem).getParams();
            if (params != null) {
                paramCount = params.getPropertyCount();
            }
        } else if (component instanceof SequenceEditorComponent editorComponent) {
            final SequenceEditorParticle editorParticle = editorComponent.getParticle();
            if (editorParticle != null) {
                final FormEditorParticle[] params = editorParticle.getParticles();
                if (params != null) {
                    paramCount = params.length;
                }
            }
        }
        return paramCount;
    }

    /**
     * Shows the form when there are parameters. With no parameters it shows the form only if the
     * outline's raw body is not blank, or if no outline exists at all. For example, 0 parameters
     * and an outline whose body is only spaces shows the placeholder.
     */
    private void updateCTAState() {
        if (callToActionPanelHelper != null) {
            boolean shouldShowContentPanel = getParamCount() > 0;
            if (!shouldShowContentPanel) {
                if (outlineView != null) {
                    final XmlDocument document = outlineView.getDocument();
                    if (document != null) {
                        final String contentAsString = document.getDocumentContent(EditorDocument.Format.RAW).getContentAsString();
                        shouldShowContentPanel = StringUtils.isNotBlank(contentAsString);
                    }
                } else {
                    shouldShowContentPanel = true;
                }
            }
            callToActionPanelHelper.showContentPanel(shouldShowContentPanel);
        }
    }

    /**
     * Puts the validate button first and then the model's actions in their given order. Glue
     * pushes the view-type label and combo to the right edge, and the combo's first selection
     * comes from the stored setting, defaulting to the ALL label.
     */
    private JComponent buildToolbar() {
        JXToolBar toolbar = UISupport.createToolbar();
        toolbar.addFixed(UISupport.createToolbarButton(new ValidateFormEditorAction()));
        toolbar.addSeparator();

        ActionList actions = editorModel.getToolbarActions();
        for (int c = 0; c < actions.getActionCount(); c++) {
            toolbar.addFixed(UISupport.createToolbarButton(actions.getActionAt(c)));
        }
        toolbar.addGlue();
        final SBLabel viewTypeLabel = SBLabelFactory.createDefaultLabelNoUppercase("View Type:").build();
        viewTypeLabel.setPreferredSize(new Dimension(70, viewTypeLabel.getPreferredSize().height));
        toolbar.addFixed(viewTypeLabel);
        toolbar.addRelatedGap();
        // The combo order differs from the enum order: MANDATORY is listed before DATA.
        viewTypeCombo = SBComboBoxFactory.small().items(ViewType.ALL, ViewType.ONLY_FIRST_NODE, ViewType.MANDATORY, ViewType.DATA, ViewType.MANDATORY_AND_DATA).accessibleName("View Type")
                .selectedItem(ViewType.forString(editorModel.getSettings().getString(FORMEDITORVIEWTYPE_SETTING, ViewType.ALL.toString())))
                .itemListener(this::handleViewTypeSelection).build();
        viewTypeCombo.setToolTipText("Select which input fields to show");
        viewTypeCombo.setPreferredSize(new Dimension(180, viewTypeCombo.getPreferredSize().height));
        toolbar.addFixed(viewTypeCombo);

        return toolbar;
    }

    /**
     * Stores the chosen label in the settings. It then rebuilds the form, only while the view is
     * active, for every choice except ONLY_FIRST_NODE, compared by label ignoring case.
     */
    private void handleViewTypeSelection(ItemEvent e) {
        ViewType selectedItem = (ViewType) ((SBComboBox<?>) e.getSource()).getSelectedItem();
        editorModel.getSettings().setString(FORMEDITORVIEWTYPE_SETTING,
                selectedItem == null ? ViewType.ALL.toString() : selectedItem.toString());

        if (!StringUtils.equalsIgnoreCase(selectedItem.toString(), ViewType.ONLY_FIRST_NODE.toString())) {
            buildEditor(true);
        }
    }

    /**
     * Passes false so the form is built whatever the active flag says, and this happens before the
     * superclass activation runs.
     */
    @Override
    public boolean activate(EditorLocation<XmlDocument> xmlDocumentEditorLocation) {
        buildEditor(false);
        return super.activate(xmlDocumentEditorLocation);
    }

    /**
     * Always builds, even when the view is not active.
     */
    public void rebuildEditor() {
        buildEditor(false);
    }

    /**
     * The first call creates the panel and scroll pane, and later calls empty the same panel and
     * fill it again, so the return value is always the same editorPanel instance. If onlyIfActive
     * is true and the view is inactive, no new component is built and the scroll pane keeps its
     * previous view.
     */
    private JComponent buildEditor(boolean onlyIfActive) {
        if (editorPanel == null) {
            editorPanel = new SBPanel(new BorderLayout());
            editorScrollpane = new CommonJScrollPane();
            editorScrollpane.getViewport().setBackground(GlobalStyles.Common.BACKGROUND_COLOR);
            editorScrollpane.getVerticalScrollBar().setUnitIncrement(20);
            editorScrollpane.getViewport().setOpaque(true);
            editorScrollpane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
            editorScrollpane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
            UISupport.addPreviewCorner(editorScrollpane, false);
            editorPanel.setBorder(BorderFactory.createEmptyBorder());
        } else {
            editorPanel.removeAll();
        }

        if (!onlyIfActive || isActive()) {
            UISupport.setHourglassCursor();
            try {
                // Saving is blocked while components are built and is turned back on in the
                // finally block, so an exception still restores the save flag and the cursor.
                disableSave();
                component = getEditorComponentFactory().buildEditorComponent(editorModel);
                // Gives the new component a back-reference to this view.
                component.setFormEditorView(this);
                Component mainPanel = buildMainPanel();
                editorScrollpane.getViewport().setView(mainPanel);
            } finally {
                enableSave();
                UISupport.resetCursor();
            }
        }

        // Adds the scroll pane again because removeAll cleared it on rebuilds.
        editorPanel.add(editorScrollpane, BorderLayout.CENTER);
        editorPanel.revalidate();

        // Runs after the new component exists, so getParamCount sees the current root component.
        updateCTAState();

        return editorPanel;
    }

    /**
     * Returns the document content in XML format, or null when no document is set.
     */
    private String getRequestXml() {
        if (getDocument() == null) {
            return null;
        }

        return getDocument().getDocumentContent(EditorDocument.Format.XML).getContentAsString();
    }

    /**
     * With a request body the form is stacked above the outline view; without one only the form is
     * returned and outlineView is cleared.
     */
    private Component buildMainPanel() {
        final JPanel wrappedPanel = createOuterPanel();

        if (shouldDisplayOutline()) {
            return buildForm(wrappedPanel);
        } else {
            outlineView = null;
            return wrappedPanel;
        }
    }

    public void setViewTypeValue(ViewType viewType) {
        viewTypeCombo.setSelectedItem(viewType);
    }

    /**
     * A single-content root gets its own SimpleForm, while other component kinds supply their own
     * Swing component. The result is wrapped with 8 px of empty space above and 20 px below.
     */
    private JPanel createOuterPanel() {
        JComponent formPanel;
        if (this.component instanceof SingleContentEditorComponent) {
            SingleContentEditorComponent comp = (SingleContentEditorComponent) this.component;
            SimpleForm form = comp.startForm();

            comp.addEditorToForm(form, comp, false);
            formPanel = form.getPanel();
        } else {
            formPanel = this.component.getComponent();
        }

        return (JPanel) UISupport.wrapInEmptyPanel(formPanel, BorderFactory.createEmptyBorder(8, 0, 20, 0));
    }

    /**
     * Creates a fresh outline view on every call. The divider is set through invokeLater, so it
     * runs after this split pane has been placed in the viewport, at the form's preferred height.
     */
    private Component buildForm(JPanel wrappedPanel) {
        outlineView = createActiveOutlineEditorView();
        outlineView.setDocument(requestDocument);
        final JComponent outlineViewComponent = outlineView.getComponent();

        final JPanel innerPanel = new SBPanel(new BorderLayout());

        final SBLabel requestBodyHeader = SBLabelFactory.createBoldLabel("Request body:").build();
        requestBodyHeader.setBorder(BorderFactory.createEmptyBorder(5, 0, 10, 0));

        innerPanel.add(requestBodyHeader, BorderLayout.NORTH);
        innerPanel.add(outlineViewComponent, BorderLayout.CENTER);

        final JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, wrappedPanel, innerPanel);

        SwingUtilities.invokeLater(() -> splitPane.setDividerLocation(wrappedPanel.getPreferredSize().height));

        return splitPane;
    }

    /**
     * Needs a non-null requestDocument, which shouldDisplayOutline guarantees before this is
     * called. The outline's component is built before activate(null) is called on it.
     */
    private XmlOutlineEditorView createActiveOutlineEditorView() {
        final XmlOutlineEditorFactory editorFactory = new XmlOutlineEditorFactory();
        final XmlOutlineEditorView outlineView = (XmlOutlineEditorView) editorFactory.createRequestEditorView(getEditor(), requestDocument.getRequest());
        outlineView.getComponent();
        outlineView.activate(null);
        return outlineView;
    }

    /**
     * True only when a request document is set and its request reports a body.
     */
    private boolean shouldDisplayOutline() {
        return requestDocument != null && requestDocument.getRequest().hasRequestBody();
    }

    /**
     * Copies the document's XML into the model only when it differs from the model's XML. So when
     * saveDocument writes the model's XML back, an update carrying the same XML does not rebuild
     * the form.
     */
    @Override
    public void documentUpdated() {
        String xml = getDocument().getDocumentContent(EditorDocument.Format.XML).getContentAsString();
        if (xml != null && !xml.equals(editorModel.getXml())) {
            editorModel.setXml(xml);
            buildEditor(true);
            editorPanel.revalidate();
        }
    }

    /**
     * Deactivates the current outline view as well, since it was activated separately when it was
     * built.
     */
    @Override
    public boolean deactivate() {
        if (outlineView != null) {
            outlineView.deactivate();
        }
        return super.deactivate();
    }

    /**
     * Returns false only when validation was asked for and failed. Otherwise it writes the model's
     * XML as content with a null content type and returns true, even when the XML or the document
     * is null and nothing is written.
     */
    public boolean saveDocument(boolean validate) {
        if (validate && !validate()) {
            return false;
        }

        String xml = editorModel.getXml();
        if (xml != null && getDocument() != null) {
            getDocument().setDocumentContent(new DocumentContent(null, xml));
        }

        return true;
    }

    @Override
    public JComponent getComponent() {
        return callToActionPanelHelper.getComponent();
    }

    /**
     * Editability is not applied; the form keeps its current state.
     */
    @Override
    public void setEditable(boolean enabled) {
    }

    /**
     * Returns true with no errors when there is no request document, when the request is
     * XML-based, or when the raw body is empty. Without a body parameter the message set stays
     * empty, so the result is also true. Otherwise the body node is checked against the schema
     * taken from the body parameter, and each message is added as an error with no particle.
     */
    private boolean checkRequestBody(List<ComponentValidationError> errors) {
        if (requestDocument == null) {
            return true;
        }

        HttpRequestInterface<?> request = requestDocument.getRequest();
        if (JsonServiceUtils.isRequestXmlBased(request)) {
            return true;
        }

        List<Parameter> swaggerParameters = JsonServiceUtils.getSwaggerParameters(request);
        BodyParameter bodyParameter = JsonServiceUtils.getBodyParameter(swaggerParameters);
        Set<ValidationMessage> validationErrors = new HashSet<>();

        if (bodyParameter != null) {
            JsonNode node = getJsonNode();
            if (node == null) {
                return true;
            }

            JsonSchema schema = JsonServiceUtils.getJsonSchemaFromBodyParameter(bodyParameter);
            validationErrors = schema.validate(node);
        }

        for (ValidationMessage error : validationErrors) {
            errors.add(new RequestBodyComponentValidatorError(new JsonParticleValidationError((FormEditorParticle) null, error)));
        }

        if (validationErrors.size() == 0) {
            return true;
        }

        return false;
    }

    /**
     * Reads the raw content, and an empty string gives null. A JSON content type is parsed as is.
     * An XML content type is converted to JSON and then unwrapped by one level, so the schema
     * applies to the root element's contents. For example, "<user><id>1</id></user>" becomes
     * {"user":{"id":1}}, and the node used is {"id":1}. Any other content type gives null, and a
     * failed conversion is logged and also gives null.
     */
    private JsonNode getJsonNode() {
        DocumentContent documentContent = getDocument().getDocumentContent(EditorDocument.Format.RAW);
        String documentContentAsString = documentContent.getContentAsString();
        if (documentContentAsString.equals("")) {
            return null;
        }
        String contentType = documentContent.getContentType();
        JsonNode node = null;
        if (JsonUtil.seemsToBeJsonContentType(contentType)) {
            node = JsonServiceUtils.createJsonNode(documentContentAsString);
        } else if (BasicXmlUtils.seemsToBeXmlContentType(contentType)) {
            try {
                String contentAsString = XML.toJSONObject(documentContentAsString).toString();
                node = JsonServiceUtils.createJsonNode(contentAsString);
                if (node.fields().hasNext()) {
                    node = node.fields().next().getValue();
                }
            } catch (JSONException e) {
                log.warn(REQUEST_NOT_VALIDATED_BY_JSON_WARNING_MESSAGE);
            }
        }
        return node;
    }

    /**
     * Returns false before the splitter exists. Otherwise it gathers component errors first and
     * then body schema errors, replaces the list contents, and shows the list at 0.8 of the height
     * when there are errors or hides it at 1.0 when there are none. The result is true only when
     * the combined list is empty.
     */
    public boolean validate() {
        if (splitter == null) {
            return false;
        }

        List<ComponentValidationError> errors = new ArrayList<>();
        component.validate(errors);
        checkRequestBody(errors);
        errorListModel.clear();

        if (errors.size() != 0) {
            for (ComponentValidationError error : errors) {
                errorListModel.addElement(error);
            }

            errorScrollPane.setVisible(true);
            splitter.setDividerLocation(0.8);
        } else {
            splitter.setDividerLocation(1D);
            errorScrollPane.setVisible(false);
        }

        return errors.isEmpty();
    }

    /**
     * Empties the error list and hides it the same way validate does when there are no errors.
     */
    public void clearErrors() {
        errorListModel.clear();
        splitter.setDividerLocation(1D);
        errorScrollPane.setVisible(false);
    }

    /**
     * Acts only when the root component is a sequence. It updates each direct single-content child
     * whose particle name equals the given name, and does not search nested levels. The name must
     * be non-null because equals is called on it.
     */
    public void parameterValueChanged(String name, String newValue) {
        if (component instanceof SequenceEditorComponent sequenceEditor) {
            for (FormEditorComponent formEditorComponent : sequenceEditor.getSubComponents()) {
                if (formEditorComponent instanceof SingleContentEditorComponent innerField) {
                    if (name.equals(innerField.getParticle().getName())) {
                        innerField.getEditorComponent().setFieldValue(newValue);
                    }
                }
            }
        } else {
            return;
        }
    }

    /**
     * Read by shouldDisplayOutline and buildForm, so it must be set before a build for the outline
     * to appear.
     */
    public void setRequestDocument(AbstractHttpXmlRequestDesktopPanel.HttpRequestDocument request) {
        requestDocument = request;
    }

    /**
     * Removes the listeners before releasing the model. The root component is released only when
     * it is single-content.
     */
    @Override
    public void release() {
        super.release();
        if (editorModel.getModelItem() != null) {
            editorModel.getModelItem().removePropertyChangeListener(this);
        }
        editorModel.removeFormEditorModelListener(this);
        editorModel.release();
        if (component instanceof SingleContentEditorComponent) {
            ((SingleContentEditorComponent) component).release();
        }
    }

    public FormEditorModel getEditorModel() {
        return editorModel;
    }

    /**
     * Rebuilds only when the view is active.
     */
    @Override
    public void modelChanged() {
        buildEditor(true);
    }

    /**
     * Skips the save while another save is running or while the form is being built. The flag is
     * set around saveDocument so particle events raised by the write are ignored.
     */
    @Override
    public void particleChanged(FormEditorParticle particle) {
        if (saving || saveDisabled) {
            return;
        }

        saving = true;
        saveDocument(autoValidate);
        saving = false;
    }

    public void disableSave() {
        saveDisabled = true;
    }

    public void enableSave() {
        saveDisabled = false;
    }

    public boolean isAutoValidate() {
        return autoValidate;
    }

    public void setAutoValidate(boolean autoValidate) {
        this.autoValidate = autoValidate;
    }

    /**
     * On successful validation it shows a confirmation and then saves without validating a second
     * time.
     */
    public class ValidateFormEditorAction extends AbstractAction {
        public ValidateFormEditorAction() {
            putValue(SMALL_ICON, ImagePath.themed("/validate_request.svg"));
            putValue(SHORT_DESCRIPTION, "Validates the current form values");
        }

        /**
         * Nothing is saved when validation fails; the error list is left visible instead.
         */
        @Override
        public void actionPerformed(ActionEvent arg0) {
            if (validate()) {
                UISupport.showInfoMessage("Validation OK");
                saveDocument(false);
            }
        }
    }

    /**
     * A "restMethod" change rebuilds the form, and every property event refreshes the placeholder
     * state.
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        super.propertyChange(evt);
        if (evt.getPropertyName().equals("restMethod")) {
            modelChanged();
        }
        updateCTAState();
    }

    /**
     * Handles only GET_DATA. While the placeholder is shown, the slide points at the placeholder.
     * Otherwise, for a sequence root, it scrolls the first child into view and passes the slide to
     * it if that child is a content editor.
     */
    @Override
    public void showFeatureSlide(WalkthroughFeature walkthroughFeature) {
        switch (walkthroughFeature) {
            case GET_DATA -> {
                if (!callToActionPanelHelper.isContentPanelDisplayed()) {
                    FeatureSlide.showFeatureForComponent(walkthroughFeature, callToActionPanelHelper.getWalkthroughComponent());
                } else {
                    FormEditorComponent component;
                    if ((component = this.component) instanceof SequenceEditorComponent) {
                        SequenceEditorComponent editorComponent = (SequenceEditorComponent) component;
                        final FormEditorComponent formEditorComponent = editorComponent.getSubComponents().get(0);
                        AbstractContentEditorComponent contentEditorComponent;
                        if (formEditorComponent instanceof AbstractContentEditorComponent && (contentEditorComponent = (AbstractContentEditorComponent) formEditorComponent) != null) {
                            final Rectangle bounds = formEditorComponent.getComponent().getBounds();
                            editorScrollpane.getViewport().scrollRectToVisible(bounds);
                            contentEditorComponent.showFeatureSlide(walkthroughFeature);
                        }
                    }
                }

            }
        }
    }

    /**
     * Created on first use and then reused for every later build.
     */
    private EditorComponentFactory getEditorComponentFactory() {
        if (editorComponentFactory == null) {
            editorComponentFactory = new EditorComponentFactory();
        }
        return editorComponentFactory;
    }

    /**
     * Moves focus to the component of an error that is double-clicked.
     */
    private static final class ValidationListMouseAdapter extends MouseAdapter {
        private final JList list;

        public ValidationListMouseAdapter(JList list) {
            this.list = list;
        }

        @Override
        public void mouseClicked(MouseEvent e) {
            // Single clicks are ignored, so selecting an error alone does not move focus.
            if (e.getClickCount() < 2) {
                return;
            }

            int ix = list.getSelectedIndex();
            // -1 means nothing is selected, so there is nothing to focus.
            if (ix == -1) {
                return;
            }

            Object obj = list.getModel().getElementAt(ix);
            if (obj instanceof ComponentValidationError) {
                ComponentValidationError error = (ComponentValidationError) obj;
                FormEditorComponent component = error.getEditorComponent();
                // Errors without an editor component, such as those created from body schema
                // messages, are skipped.
                if (component != null) {
                    component.requestFocus();
                }
            }

        }
    }
}
