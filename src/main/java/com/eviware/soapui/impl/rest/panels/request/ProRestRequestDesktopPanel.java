/*
 * Extends the REST request editor panel with project-aware behaviour. It adds drop targets for
 * test properties on the headers and parameters tables, and wires the Form view to the content
 * view's document and the run action. It also filters endpoints and refreshes them when the
 * project's environment switches, adds a learn-about link to the footer, and logs an analytics
 * event before each submit. Listeners registered in the constructor, buildRequestEditor and
 * buildEndpointComponent are each stored in fields so that release can unregister them.
 */
package com.eviware.soapui.impl.rest.panels.request;

import com.eviware.soapui.impl.AuthRepository.AuthProfileHolder;
import com.eviware.soapui.impl.rest.RestRequest;
import com.eviware.soapui.impl.rest.RestRequestInterface;
import com.eviware.soapui.impl.rest.panels.request.views.content.RestRequestContentView;
import com.eviware.soapui.impl.support.AbstractHttpRequest;
import com.eviware.soapui.impl.support.AbstractHttpRequestInterface;
import com.eviware.soapui.impl.support.EndpointsComboBoxModelPro;
import com.eviware.soapui.impl.support.FilteredEndpointsComboBoxModel;
import com.eviware.soapui.impl.support.ProFeatureHint;
import com.eviware.soapui.impl.support.ProFeatureHintRequestListener;
import com.eviware.soapui.impl.support.RequestHintComponent;
import com.eviware.soapui.impl.support.components.ModelItemXmlEditor;
import com.eviware.soapui.impl.support.components.NonManualJmsEndpointFilter;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.model.environment.Environment;
import com.eviware.soapui.model.environment.EnvironmentUtils;
import com.eviware.soapui.model.environment.Service;
import com.eviware.soapui.model.iface.Request;
import com.eviware.soapui.model.iface.Submit;
import com.eviware.soapui.model.project.ProjectListener;
import com.eviware.soapui.model.support.ProjectListenerAdapter;
import com.eviware.soapui.support.IncorrectEndpointException;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.MissedEndpointException;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.dnd.JTableTestPropertyDropTarget;
import com.eviware.soapui.support.editor.EditorView;
import com.eviware.soapui.support.editor.inspectors.httpheaders.HttpHeadersInspector;
import com.eviware.soapui.support.editor.views.xml.form2.FormEditorView;
import com.eviware.soapui.support.editor.views.xml.form2.FormViewRebuilder;
import com.eviware.soapui.support.editor.views.xml.form2.model.FormEditorModel;
import com.eviware.soapui.support.editor.views.xml.form2.support.ModelItemFormEditorModel;
import com.welvitro.analytics.impl.events.multiconfig.ApiConnectionSource;
import com.welvitro.ready.license.LicensedModule;
import com.welvitro.ready.license.StaticLicenseFacade;
import com.welvitro.ready.license.util.LicenseUtil;
import com.welvitro.ready.ui.components.designkit.link.SBLink;
import com.welvitro.ready.ui.components.designkit.tables.SBTable;

import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;

import javax.annotation.Nullable;
import javax.swing.Action;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.border.Border;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ProRestRequestDesktopPanel extends RestRequestDesktopPanel {
    private static final Logger log = LogManager.getLogger(ProRestRequestDesktopPanel.class);

    /**
     * Together with project, this is assigned in buildEndpointComponent and read in release to
     * remove the listener from the project.
     */
    private ProjectListener projectListener;
    private WsdlProjectPro project;
    /**
     * Stays null unless the editor's Form view is a FormEditorView; release checks for null before
     * unregistering it.
     */
    private FormViewRebuilder formViewRebuilder;
    /**
     * Non-null only when the constructor's trial-license and hint conditions held.
     */
    private ProFeatureHintRequestListener proFeatureHintRequestListener;
    private RequestHintComponent hint;

    private static final MessageSupport MESSAGES = MessageSupport.getMessages( ProRestRequestDesktopPanel.class);

    public ProRestRequestDesktopPanel(RestRequest request) {
        super(request);
        // The hint component and submit listener are created only with a trial license and at
        // least one of the two hints enabled; otherwise both fields stay null.
        if (hasTrialLicense() && (ProFeatureHint.TEST_CASE_WHEN_SERIES_OF_REQUESTS.isEnabled() || ProFeatureHint.TEST_CASE_WHEN_DIFFERENT_PARAMETERS.isEnabled())){
            hint = new RequestHintComponent(getModelItem());
            proFeatureHintRequestListener = new ProFeatureHintRequestListener(request, hint);
            getRequest().addSubmitListener(proFeatureHintRequestListener);
        }
    }



    private boolean hasTrialLicense(){
        return LicenseUtil.trialLicenseExists(StaticLicenseFacade.getLicenseManager(LicensedModule.SoapUIPro));
    }

    @Override
    protected ModelItemXmlEditor<?, ?> buildRequestEditor() {
        ModelItemXmlEditor<?, ?> xmlEditor = super.buildRequestEditor();

        // Looked up by name; when no such inspector exists, no drop target is added.
        HttpHeadersInspector inspector = (HttpHeadersInspector) xmlEditor.getInspector( "HTTP Headers" );
        if( inspector != null )
        {
            SBTable headersTable = inspector.getHeadersTable();

            // With reference as the default drop action, items dragged onto the headers table are
            // handled by JTableTestPropertyDropTarget.
            final DropTarget dropTarget = new DropTarget(headersTable, new JTableTestPropertyDropTarget(getRequest(), headersTable));
            dropTarget.setDefaultActions( DnDConstants.ACTION_REFERENCE );
        }

        // The content view's document is also handed to the Form view below.
        RestRequestContentView view = ( RestRequestContentView )xmlEditor.getView( "HTTP Content" );
        if( view != null )
        {
            JTable paramsTable = view.getParamsTable().getParamsTable();

            final DropTarget dropTarget = new DropTarget(paramsTable, new JTableTestPropertyDropTarget(getRequest(), paramsTable));
            dropTarget.setDefaultActions( DnDConstants.ACTION_REFERENCE );
        }

        EditorView editorView = xmlEditor.getView("Form");
        if( editorView instanceof FormEditorView )
        {
            FormEditorView formEditorView = (FormEditorView)editorView;
            // The Form view edits the same document as the HTTP Content view.
            formEditorView.setRequestDocument(view.getDocument());

            FormEditorModel model = formEditorView.getEditorModel();
            // Only this model type accepts a default action; it receives getRunAction, which is
            // null for webhook or callback resources.
            if( model instanceof ModelItemFormEditorModel )
            {
                ((ModelItemFormEditorModel)model).setDefaultAction(getRunAction());
            }

            // The rebuilder is registered as a test property listener on the request; release
            // removes it again.
            formViewRebuilder = new FormViewRebuilder(formEditorView);
            getRequest().addTestPropertyListener(formViewRebuilder);
        }
        return xmlEditor;
    }

    @Override
    @Nullable
    public Action getRunAction() {
        // Webhook and callback resources get no run action, so this returns null for them.
        return (getModelItem().getResource().isWebhookOrCallback()) ? null : super.getRunAction();
    }

    @Override
    protected void init(RestRequestInterface request) {
        // The cast makes the call bind to the superclass init that takes
        // AbstractHttpRequestInterface.
        super.init((AbstractHttpRequestInterface) request);
    }

    @Override
    public void setEndpointsModel(final RestRequestInterface request) {

        // Replaces the inherited endpointsModel with one that filters entries through
        // NonManualJmsEndpointFilter.
        endpointsModel = new FilteredEndpointsComboBoxModel( request,
                new NonManualJmsEndpointFilter() );
    }

    @Override
    protected JComponent buildEndpointComponent() {
        final JComboBox<String> endpointCombo = (JComboBox<String>) super.buildEndpointComponent();
        // The project is reached through the request's operation and interface, then kept so
        // release can unregister the listener.
        project = (WsdlProjectPro) getRequest().getOperation().getInterface().getProject();
        enableEndpointCombo(endpointCombo, project);
        // After an environment switch, the combo's model is refreshed and its enabled state is
        // re-evaluated. The model must be an EndpointsComboBoxModelPro for the cast.
        projectListener = new ProjectListenerAdapter() {
            @Override
            public void environmentSwitched(Environment environment) {
                ((EndpointsComboBoxModelPro) endpointCombo.getModel()).refresh();
                enableEndpointCombo(endpointCombo, project);
            }
        };
        project.addProjectListener(projectListener);
        return endpointCombo;
    }

    @Override
    protected JComponent buildFooter() {
        JComponent parent = super.buildFooter();
        // The footer built by the superclass is wrapped in a new panel with a learn-about link,
        // and the footer border is applied to that wrapper.
        SBLink link = UISupport.createExternalSBLink("/projects/ui/request/about.html", MESSAGES.get("ProRestRequestDesktopPanel.Form.LearnAbout"));
        Border panelBorder = buildFooterBorder();
        JPanel panel = UISupport.createPanelWithLearnAboutLink(parent, link);
        panel.setBorder(panelBorder);

        return panel;
    }

    @Override
    protected boolean release() {
        // project is null when buildEndpointComponent never ran, so there is no listener to
        // remove.
        if (project != null) {
            project.removeProjectListener(projectListener);
        }

        RestRequestInterface request = getRequest();
        if (request != null && formViewRebuilder != null) {
            request.removeTestPropertyListener(formViewRebuilder);
        }
        // The submit listener is first detached from the request, then released itself.
        if (proFeatureHintRequestListener != null) {
            if (request != null) {
                request.removeSubmitListener(proFeatureHintRequestListener);
            }
            proFeatureHintRequestListener.release();
        }
        return super.release();
    }

    @Override
    protected boolean isEnvironmentSelected() {
        // If the environment lookup throws, the exception is logged and the superclass answer is
        // used instead.
        try {
            return EnvironmentUtils.isEnvironmentSelected(getRequest());
        } catch (Exception exception) {
            log.error(exception);
        }
        return super.isEnvironmentSelected();
    }

    protected boolean isCustomAuthSettings(){
        // Without a selected environment, the auth settings never count as custom.
        if (!isEnvironmentSelected()) return false;

        try{
            RestRequestInterface request = getRequest();
            if (request instanceof AbstractHttpRequest) {
                AbstractHttpRequest<?> httpRequest = (AbstractHttpRequest<?>)request;
                AuthProfileHolder dataHolder = httpRequest.getAuthProfileHolder();
                String selectedProfileName = dataHolder.getAuthProfile();
                Service service = EnvironmentUtils.getActiveEnvironmentService(request);
                if (service != null) {
                    // The settings count as custom when the request's profile differs from the
                    // endpoint's configured profile. For example, "Basic" against "Basic" gives
                    // false, while "Basic" against null gives true.
                    return !StringUtils.equals(selectedProfileName, service.getEndpoint().getConfig().getAuthProfile());
                } else {
                    // Without an active service, any profile other than the literal "No
                    // Authorization" counts as custom, including a null profile.
                    return !"No Authorization".equals(selectedProfileName);
                }
            }
        } catch(Exception exception){
            log.error(exception);
        }
        // Reached for requests that are not AbstractHttpRequest and after a logged exception.
        return false;
    }

    @Override
    protected Submit doSubmit(boolean runFromToolbar) throws Request.SubmitException, MissedEndpointException, IncorrectEndpointException {
        // The analytics event is sent before submitting, so it is recorded even when the submit
        // then throws.
        sendApiConnectionEvent(ApiConnectionSource.API.getName());
        return super.doSubmit(runFromToolbar);
    }
}
