/*
 * Extends the REST test-request panel with property drag-and-drop onto the headers and parameter
 * tables. It also adds a form view that shares the content view's document and is rebuilt on
 * property changes and test-step moves, and an endpoint combo that excludes non-manual JMS
 * endpoints and is refreshed on environment switches. The request and response editors get extra
 * toolbar buttons, and a submit also sends an analytics event. The project, property and
 * test-suite listeners registered while the editors are built are removed again in release.
 * Media-type list changes are passed on to the request editor's content views.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.rest.panels.request.views.content.RestRequestContentView;
import com.eviware.soapui.impl.support.AbstractHttpRequestInterface;
import com.eviware.soapui.impl.support.EndpointsComboBoxModelPro;
import com.eviware.soapui.impl.support.FilteredEndpointsComboBoxModel;
import com.eviware.soapui.impl.support.actions.ShowOnlineHelpAction;
import com.eviware.soapui.impl.support.components.ModelItemXmlEditor;
import com.eviware.soapui.impl.support.components.NonManualJmsEndpointFilter;
import com.eviware.soapui.impl.support.http.HttpRequestContentView;
import com.eviware.soapui.impl.support.http.HttpRequestInterface;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.panels.assertions.RequestAssertionsPanel;
import com.eviware.soapui.impl.wsdl.panels.teststeps.actions.GenerateParameterValuesAction;
import com.eviware.soapui.impl.wsdl.teststeps.RestTestRequest;
import com.eviware.soapui.impl.wsdl.teststeps.RestTestRequestStep;
import com.eviware.soapui.impl.wsdl.teststeps.TestRequest;
import com.eviware.soapui.impl.wsdl.teststeps.actions.AddSmartAssertionAction;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.environment.Environment;
import com.eviware.soapui.model.environment.EnvironmentUtils;
import com.eviware.soapui.model.environment.Service;
import com.eviware.soapui.model.iface.Request;
import com.eviware.soapui.model.iface.Submit;
import com.eviware.soapui.model.project.ProjectListener;
import com.eviware.soapui.model.support.ProjectListenerAdapter;
import com.eviware.soapui.model.support.TestSuiteListenerAdapter;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.support.IncorrectEndpointException;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.MissedEndpointException;
import com.eviware.soapui.support.dnd.JTableTestPropertyDropTarget;
import com.eviware.soapui.support.editor.EditorView;
import com.eviware.soapui.support.editor.inspectors.httpheaders.HttpHeadersInspector;
import com.eviware.soapui.support.editor.views.xml.form2.FormEditorView;
import com.eviware.soapui.support.editor.views.xml.form2.FormViewRebuilder;
import com.eviware.soapui.support.editor.views.xml.form2.model.FormEditorModel;
import com.eviware.soapui.support.editor.views.xml.form2.support.ModelItemFormEditorModel;
import com.eviware.soapui.ui.support.MediaTypesChangeListener;
import com.welvitro.analytics.impl.events.multiconfig.ApiConnectionSource;
import com.welvitro.ready.ui.components.designkit.buttons.ButtonSize;
import com.welvitro.ready.ui.components.designkit.buttons.SBButtonBuilder;
import com.welvitro.ready.ui.components.designkit.tables.SBTable;

import java.awt.Component;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.util.List;
import java.util.Objects;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ProRestTestRequestDesktopPanel extends RestTestRequestDesktopPanel implements MediaTypesChangeListener {
    private static final MessageSupport messages = MessageSupport.getMessages(ProRestTestRequestDesktopPanel.class);
    private static final Logger logger = LogManager.getLogger(ProRestTestRequestDesktopPanel.class);

    private ProjectListener projectListener;
    /**
     * Set in buildEndpointComponent from the request's interface; null when that method never
     * runs.
     */
    WsdlProjectPro project;
    private JComboBox endpointCombo;
    private FormEditorView formEditorView;
    private FormViewRebuilder formViewRebuilder;
    /**
     * Created together with formViewRebuilder, and only when a form view exists.
     */
    private TestSuiteListenerFormViewRebuilder testSuiteListener;

    private static final String REQUEST_EDITOR_HELP_BUTTON_TEXT = "Show online help-Request editor";
    private static final String RESPONSE_TABS_HELP_BUTTON_TEXT = "Show online help-Response tabs";

    public ProRestTestRequestDesktopPanel(RestTestRequestStep restRequestStep) {
        this(restRequestStep, restRequestStep);
    }

    public ProRestTestRequestDesktopPanel(RestTestRequestStep restRequestStep, ModelItem navigatorModelItem) {
        // The fields have no initializers, so values assigned while the superclass constructor
        // runs, such as endpointCombo and project, survive it.
        super(restRequestStep, navigatorModelItem);
        // When the combo already exists, its enabled state is computed again now that construction
        // has finished.
        if (endpointCombo != null) {
            enableEndpointCombo(endpointCombo, project);
        }
    }

    protected ModelItemXmlEditor<?, ?> buildRequestEditor() {
        ModelItemXmlEditor<?, ?> requestEditor = new ProRestRequestMessageEditor((HttpRequestInterface) getRequest());

        // setup DND
        HttpHeadersInspector inspector = (HttpHeadersInspector) requestEditor.getInspector("HTTP Headers");

        if (inspector != null) {
            SBTable table = inspector.getHeadersTable();
            DropTarget dt = new DropTarget(table, new JTableTestPropertyDropTarget(getRequest(), table));
            // Reference is made the default drop action, rather than copy or move, for properties
            // dropped on the headers table.
            dt.setDefaultActions(DnDConstants.ACTION_REFERENCE);
        }

        RestRequestContentView view = (RestRequestContentView) requestEditor.getView("HTTP Content");

        if (view != null) {
            JTable table = view.getParamsTable().getParamsTable();
            DropTarget dt = new DropTarget(table, new JTableTestPropertyDropTarget(getRequest(), table));
            dt.setDefaultActions(DnDConstants.ACTION_REFERENCE);
        }

        EditorView editorView = requestEditor.getView("Form");

        // instanceof is false for null too, so without a form view no rebuilder or suite listener
        // is registered.
        if (editorView instanceof FormEditorView) {
            formEditorView = (FormEditorView) editorView;
            // When an "HTTP Content" view exists, the form view edits the same request document, so
            // the two stay consistent.
            if (view != null) {
                // Sharing the content view's document makes edits in either view show in the
                // other.
                formEditorView.setRequestDocument(view.getDocument());
            }
            FormEditorModel editorModel = formEditorView.getEditorModel();
            if (editorModel instanceof ModelItemFormEditorModel) {
                ((ModelItemFormEditorModel) editorModel).setDefaultAction(getRunAction());
            }

            formViewRebuilder = new FormViewRebuilder(formEditorView);
            // Property changes on the request rebuild the form; the suite listener covers test
            // steps being moved.
            getRequest().addTestPropertyListener(formViewRebuilder);
            testSuiteListener = new TestSuiteListenerFormViewRebuilder();
            getRequest().getTestStep().getTestCase().getTestSuite().addTestSuiteListener(testSuiteListener);
        }
        return requestEditor;
    }

    protected ModelItemXmlEditor<?, ?> buildResponseEditor() {
        return new ProRestResponseMessageEditor((HttpRequestInterface) getRequest());

    }

    @Override
    protected AssertionsPanel buildAssertionsPanel(Assertable assertable) {
        return new RequestAssertionsPanel(assertable) {
            // Selecting an assertion error only moves focus to the response editor.
            protected void selectError(com.eviware.soapui.model.testsuite.AssertionError error) {
                ModelItemXmlEditor<?, ?> editor = ProRestTestRequestDesktopPanel.this.getResponseEditor();
                editor.requestFocus();
            }
        };
    }

    @Override
    protected void init(RestTestRequest modelItem) {
        // The cast selects the superclass init overload that takes an
        // AbstractHttpRequestInterface.
        super.init((AbstractHttpRequestInterface<?>) modelItem);
    }

    @Override
    public void setEndpointsModel(RestTestRequest restTestRequest) {
        // endpointsModel is a superclass field; the filter takes non-manual JMS endpoints out of
        // the combo.
        endpointsModel = new FilteredEndpointsComboBoxModel((AbstractHttpRequestInterface<?>) restTestRequest,
                new NonManualJmsEndpointFilter());

    }


    @Override
    protected JComponent buildEndpointComponent() {
        // The cast relies on the superclass building the endpoint component as a JComboBox.
        endpointCombo = (JComboBox) super.buildEndpointComponent();

        project = (WsdlProjectPro) getRequest().getOperation().getInterface().getProject();

        enableEndpointCombo(endpointCombo, project);

        projectListener = new ProjectListenerAdapter() {
            // On an environment switch the combo entries are reloaded, then the enabled state is
            // recomputed for the new environment.
            public void environmentSwitched(Environment environment) {
                ((EndpointsComboBoxModelPro) endpointCombo.getModel()).refresh();
                enableEndpointCombo(endpointCombo, project);
            }
        };
        project.addProjectListener(projectListener);


        return endpointCombo;
    }

    @Override
    protected boolean release() {
        // project stays null when the endpoint component was never built, so there is nothing to
        // remove.
        if (project != null) {
            project.removeProjectListener(projectListener);
        }

        if (getRequest() != null) {
            // A non-null rebuilder means both it and the suite listener were registered, so both
            // are removed together.
            if (formViewRebuilder != null) {
                getRequest().removeTestPropertyListener(formViewRebuilder);
                getRequest().getTestStep().getTestCase().getTestSuite().removeTestSuiteListener(testSuiteListener);
            }
        }

        return super.release();
    }

    @Override
    protected boolean isEnvironmentSelected() {
        // On any failure the error is logged and the base panel's answer is used instead.
        try {
            return EnvironmentUtils.isEnvironmentSelected(getRequest());
        } catch (Exception e) {
            logger.error(e);
            return super.isEnvironmentSelected();
        }
    }

    /**
     * Reports whether the request's auth profile differs from the one the active environment's
     * service endpoint defines. With service profile "A", a request profile "A" gives false and
     * "B" gives true. Without a service, any profile other than "No Authorization" counts as
     * custom. With no environment selected, or after a logged exception, the result is false.
     */
    protected boolean isCustomAuthSettings() {
        if (!isEnvironmentSelected()) {
            return false;
        }
        try {
            String selectedProfileName = getRequest().getAuthProfile();
            Service service = EnvironmentUtils.getActiveEnvironmentService(getRequest());
            if (service != null) {
                return !StringUtils.equals(selectedProfileName, service.getEndpoint().getConfig().getAuthProfile());
            }
            return !"No Authorization".equals(selectedProfileName);
        } catch (Exception e) {
            logger.error(e);
        }
        return false;
    }

    @Override
    protected Submit doSubmit(boolean runFromToolbar) throws Request.SubmitException,
            MissedEndpointException, IncorrectEndpointException {
        // The analytics event is sent before the submit, so it is recorded even when the submit
        // throws.
        sendApiConnectionEvent(ApiConnectionSource.TEST_STEP.getName());
        return super.doSubmit(runFromToolbar);
    }

    public void onMediaTypeListChanged() {
        // The call is forwarded only when the request editor is the editor type built by this
        // panel.
        if (Objects.nonNull(requestEditor) && requestEditor instanceof ProRestRequestMessageEditor) {
            ((ProRestRequestMessageEditor) requestEditor).onMediaTypeListChanged();
        }
    }

    private class ProRestResponseMessageEditor extends HttpResponseMessageEditor {

        public ProRestResponseMessageEditor(
                HttpRequestInterface<?> httpRequest) {
            super(ProRestTestRequestDesktopPanel.this, httpRequest);
        }

        @Override
        protected List<Component> getToolbarElements() {
            List<Component> toolbarElements = super.getToolbarElements();

            JButton addAssertionBtn = AddSmartAssertionAction.createButton((TestRequest) ProRestTestRequestDesktopPanel.this.getRequest());
            // After the assertion button's own action, the assertion inspector is activated later
            // on the event thread, once the current event has been handled.
            addAssertionBtn.addActionListener(e -> SwingUtilities.invokeLater(() -> ProRestTestRequestDesktopPanel.this.inspectorPanel.activate(ProRestTestRequestDesktopPanel.this.assertionInspector)));

            JButton helpButtonRestRequest = SBButtonBuilder.createOutlineIconButton(
                            new ShowOnlineHelpAction("",
                                    "/en/configure-requests/request-editor-interface.html#response-tabs",
                                    RESPONSE_TABS_HELP_BUTTON_TEXT))
                    .setSize(ButtonSize.EXTRA_SMALL).build();

            // Appended after the base elements in this order: assertion button, an 8-pixel gap,
            // then the help button.
            toolbarElements.add(addAssertionBtn);
            toolbarElements.add(Box.createHorizontalStrut(8));
            toolbarElements.add(helpButtonRestRequest);

            return toolbarElements;
        }
    }

    private class ProRestRequestMessageEditor extends HttpRequestMessageEditor implements MediaTypesChangeListener {

        public ProRestRequestMessageEditor(HttpRequestInterface<?> request) {
            super(ProRestTestRequestDesktopPanel.this, (HttpRequestInterface<?>) request);
        }

        @Override
        protected List<Component> getToolbarElements() {
            List<Component> toolBarElements = super.getToolbarElements();

            // A secondary button that runs value generation for this request's parameters.
            JButton generateValuesButton = SBButtonBuilder.createSecondaryButton().setSize(ButtonSize.SMALL).setAction(new GenerateParameterValuesAction((TestRequest) ProRestTestRequestDesktopPanel.this.getRequest())).build();

            toolBarElements.add(generateValuesButton);
            toolBarElements.add(Box.createHorizontalStrut(8));

            JButton helpButtonRestRequest = SBButtonBuilder.createOutlineIconButton(
                            new ShowOnlineHelpAction("",
                                    "/en/configure-requests/request-editor-interface.html#request-editor",
                                    REQUEST_EDITOR_HELP_BUTTON_TEXT))
                    .setSize(ButtonSize.EXTRA_SMALL).build();

            toolBarElements.add(helpButtonRestRequest);

            return toolBarElements;
        }

        public void onMediaTypeListChanged() {
            // views comes from the base editor; only HTTP content views are notified, and other
            // view types are skipped.
            if (Objects.nonNull(views)) {
                views.stream().filter(view -> view instanceof HttpRequestContentView)
                        .map(HttpRequestContentView.class::cast).forEach(view -> view.onMediaTypeListChanged());
            }
        }
    }

    private class TestSuiteListenerFormViewRebuilder extends TestSuiteListenerAdapter {
        public void testStepMoved(TestStep testStep, int fromIndex, int offset) {
            // The identity check limits rebuilds to moves inside this request's own test case.
            if (testStep.getTestCase() == getRequest().getTestStep().getTestCase()) {
                formEditorView.rebuildEditor();
            }
        }
    }
}
