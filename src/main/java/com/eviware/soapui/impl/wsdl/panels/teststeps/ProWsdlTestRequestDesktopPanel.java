/*
 * Extends the WSDL test request step panel with its own request and response editors, each with an
 * extra toolbar button, and an assertions panel whose error selection only focuses the response
 * editor. The endpoint combo box uses a filtered model, and it is refreshed and re-enabled
 * whenever the project switches environment. buildEndpointComponent stores the combo, the project
 * and a project listener in fields. The constructor re-applies the enabled state once construction
 * is done, and release removes the listener from the project.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.support.AbstractHttpRequestInterface;
import com.eviware.soapui.impl.support.EndpointsComboBoxModelPro;
import com.eviware.soapui.impl.support.FilteredEndpointsComboBoxModel;
import com.eviware.soapui.impl.support.components.ModelItemXmlEditor;
import com.eviware.soapui.impl.support.components.NonManualJmsEndpointFilter;
import com.eviware.soapui.impl.support.components.RequestXmlDocument;
import com.eviware.soapui.impl.support.components.ResponseXmlDocument;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.WsdlRequest;
import com.eviware.soapui.impl.wsdl.panels.assertions.RequestAssertionsPanel;
import com.eviware.soapui.impl.wsdl.panels.request.AbstractWsdlRequestDesktopPanel;
import com.eviware.soapui.impl.wsdl.panels.teststeps.actions.GenerateParameterValuesAction;
import com.eviware.soapui.impl.wsdl.teststeps.TestRequest;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestRequest;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestRequestStep;
import com.eviware.soapui.impl.wsdl.teststeps.actions.AddSmartAssertionAction;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.environment.Environment;
import com.eviware.soapui.model.project.ProjectListener;
import com.eviware.soapui.model.support.ProjectListenerAdapter;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.dnd.JTableTestPropertyDropTarget;
import com.eviware.soapui.support.editor.inspectors.httpheaders.HttpHeadersInspector;
import com.eviware.soapui.support.editor.xml.XmlDocument;
import com.eviware.soapui.ui.readydialog.support.EditorType;
import com.welvitro.ready.ui.components.designkit.buttons.ButtonSize;
import com.welvitro.ready.ui.components.designkit.buttons.SBButtonBuilder;
import com.welvitro.ready.ui.components.designkit.tables.SBTable;

import java.awt.Component;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ProWsdlTestRequestDesktopPanel extends WsdlTestRequestDesktopPanel {
    private static final MessageSupport messages = MessageSupport.getMessages(ProWsdlTestRequestDesktopPanel.class);
    private static final Logger logger = LogManager.getLogger(ProWsdlTestRequestDesktopPanel.class);
    /**
     * Registered on the project in buildEndpointComponent; release must remove it so the project
     * holds no listener for a closed panel.
     */
    private ProjectListener projectListener;

    /**
     * Null until buildEndpointComponent runs, which is why release and the constructor check
     * before using it.
     */
    WsdlProjectPro project;
    private JComboBox endpointCombo;

    public ProWsdlTestRequestDesktopPanel(WsdlTestRequestStep request) {
        this(request, request);
    }

    public ProWsdlTestRequestDesktopPanel(WsdlTestRequestStep request, ModelItem navigatorModelItem) {
        super(request, navigatorModelItem);

        // If superclass construction already built the endpoint component, this field holds the
        // combo. Fields with no initializer are not reset after super returns, so the enabled
        // state is applied again once this constructor's own setup is done.
        if (endpointCombo != null) {
            enableEndpointCombo(endpointCombo, project);
        }
    }

    @Override
    protected ModelItemXmlEditor<?, ?> buildRequestEditor() {
        ModelItemXmlEditor<?, ?> xmlEditor = new ProWsdlRequestMessageEditor(new RequestXmlDocument(
                (WsdlRequest)getRequest()));

        // The headers inspector is looked up by name; if the editor has none, the table gets no
        // drop target.
        HttpHeadersInspector inspector = (HttpHeadersInspector)xmlEditor.getInspector("HTTP Headers");
        if (inspector != null) {
            final SBTable table = inspector.getHeadersTable();
            DropTarget dropTarget = new DropTarget(table, new JTableTestPropertyDropTarget(getRequest(), table));
            // Drops onto the headers table use the reference action, the one
            // JTableTestPropertyDropTarget is given for property drops.
            dropTarget.setDefaultActions(DnDConstants.ACTION_REFERENCE);
        }
        return xmlEditor;
    }

    @Override
    protected ModelItemXmlEditor<?, ?> buildResponseEditor() {
        ModelItemXmlEditor<?, ?> xmlEditor = new ProWsdlResponseMessageEditor(new ResponseXmlDocument(
                (WsdlRequest)getRequest()));
        return xmlEditor;
    }

    @Override
    protected AssertionsPanel buildAssertionsPanel(Assertable assertable) {
        return new RequestAssertionsPanel(assertable) {
            // Instead of locating the failing part of the response, a selected assertion error
            // only moves focus to the response editor.
            protected void selectError(com.eviware.soapui.model.testsuite.AssertionError error) {
                ModelItemXmlEditor<?, ?> editor = getResponseEditor();
                editor.requestFocus();
            }
        };
    }

    @Override
    protected void init(WsdlTestRequest request) {
        super.init(request);
    }

    @Override
    public void setEndpointsModel(WsdlTestRequest request) {
        // Replaces the inherited endpoints model with one that passes the request's endpoints
        // through NonManualJmsEndpointFilter.
        endpointsModel = new FilteredEndpointsComboBoxModel((AbstractHttpRequestInterface) request,
                new NonManualJmsEndpointFilter());
    }

    @Override
    protected JComponent buildEndpointComponent() {

        // The cast relies on the base component being a JComboBox, and the field keeps the combo
        // for the environment listener and the constructor.
        endpointCombo = (JComboBox)super.buildEndpointComponent();
        // The project is reached through operation, interface and project, and the cast requires a
        // WsdlProjectPro.
        project = (WsdlProjectPro)getRequest().getOperation().getInterface().getProject();
        enableEndpointCombo(endpointCombo, project);

        projectListener = new ProjectListenerAdapter() {
            public void environmentSwitched(Environment environment) {
                ((EndpointsComboBoxModelPro)endpointCombo.getModel()).refresh();
                enableEndpointCombo(endpointCombo, project);
            }
        };
        project.addProjectListener(projectListener);
        return endpointCombo;
    }

    @Override
    protected boolean release() {
        // If the endpoint component was never built, no listener was registered and there is
        // nothing to remove.
        if (project != null) {
            project.removeProjectListener(projectListener);
        }
        return super.release();
    }

    private class ProWsdlResponseMessageEditor
            extends AbstractWsdlRequestDesktopPanel.WsdlResponseMessageEditor {

        public ProWsdlResponseMessageEditor(XmlDocument document) {
            super(document);
        }

        @Override
        protected List<Component> getToolbarElements() {
            List<Component> toolbarElements = super.getToolbarElements();

            // The smart assertion button is created for this request, and a second listener is
            // then added to it.
            JButton button = AddSmartAssertionAction.createButton((TestRequest) getRequest());
            button.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // Activation is queued with invokeLater, so the assertion inspector opens only
                    // after the current click event, including the button's own action, has been
                    // handled.
                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            inspectorPanel.activate(assertionInspector);
                        }
                    });
                }
            });
            toolbarElements.add(button);

            return toolbarElements;
        }
    }

    private class ProWsdlRequestMessageEditor
            extends AbstractWsdlRequestDesktopPanel.WsdlRequestMessageEditor {

        public ProWsdlRequestMessageEditor(XmlDocument document) {
            super(document);
        }

        @Override
        protected List<Component> getToolbarElements() {
            final List<Component> toolBarElements = super.getToolbarElements();

            // The button is built as a small secondary button, and its action generates parameter
            // values for this test request.
            JButton generateValuesButton = (JButton) SBButtonBuilder.createSecondaryButton().setSize(ButtonSize.SMALL).
                    setAction(new GenerateParameterValuesAction((TestRequest) getRequest())).build();
          
            toolBarElements.add(generateValuesButton);

            return toolBarElements;
        }


    }

    @Override
    protected EditorType getEditorType() {
        // Tells shared editor code that this panel edits a test step.
        return EditorType.TestStep;
    }

}
