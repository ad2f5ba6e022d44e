// Stand-in for the host platform's editor of a REST request test step: the REST request editor of the step's
// request, with the Assertions and Request Log inspectors below it.
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.support.panels.AbstractHttpXmlRequestDesktopPanel;
import com.eviware.soapui.impl.wsdl.teststeps.RestTestRequest;
import com.eviware.soapui.impl.wsdl.teststeps.RestTestRequestStep;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.iface.Submit;
import com.eviware.soapui.model.iface.SubmitContext;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.support.DateUtil;
import com.eviware.soapui.support.components.JComponentInspector;
import com.eviware.soapui.support.components.JInspectorPanel;
import com.eviware.soapui.support.components.JInspectorPanelFactory;
import com.eviware.soapui.support.log.JLogList;
import com.eviware.soapui.ui.readydialog.support.EditorType;

import java.beans.PropertyChangeEvent;
import java.util.Date;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

public class RestTestRequestDesktopPanel extends AbstractHttpXmlRequestDesktopPanel<RestTestRequestStep, RestTestRequest> {
    protected JInspectorPanel inspectorPanel;
    protected JComponentInspector<?> assertionInspector;
    protected AssertionsPanel assertionsPanel;
    private JLogList logArea;
    private long startTime;

    public RestTestRequestDesktopPanel(RestTestRequestStep testStep) {
        this(testStep, testStep);
    }

    public RestTestRequestDesktopPanel(RestTestRequestStep testStep, ModelItem navigatorModelItem) {
        super(testStep, testStep.getTestRequest());
    }

    @Override
    protected EditorType getEditorType() {
        return EditorType.TestStep;
    }

    @Override
    protected JComponent buildContent() {
        JComponent content = super.buildContent();
        inspectorPanel = JInspectorPanelFactory.buildRequestInspectorPanel(content, getModelItemSimpleName());
        assertionsPanel = buildAssertionsPanel(getRequest());
        assertionInspector = buildAssertionsInspector(assertionsPanel, getRequest());
        inspectorPanel.addInspector(assertionInspector);
        logArea = buildLogPanel();
        logInspector = buildLogInspector(logArea);
        inspectorPanel.addInspector(logInspector);
        updateStatusIcon(getRequest().getAssertionStatus(), assertionInspector, inspectorPanel);
        return inspectorPanel.getComponent();
    }

    @Override
    public boolean beforeSubmit(Submit submit, SubmitContext context) {
        startTime = System.currentTimeMillis();
        return super.beforeSubmit(submit, context);
    }

    @Override
    protected void logMessages(String message, String infoMessage) {
        super.logMessages(message, infoMessage);
        logArea.addLine(DateUtil.formatExtraFull(new Date(startTime)) + " - " + message + "; " + infoMessage);
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        if (RestTestRequest.STATUS_PROPERTY.equals(evt.getPropertyName())) {
            SwingUtilities.invokeLater(() -> {
                assertionsPanel.refresh();
                updateStatusIcon(getRequest().getAssertionStatus(), assertionInspector, inspectorPanel);
            });
        }
        super.propertyChange(evt);
    }

    @Override
    protected boolean release() {
        if (inspectorPanel != null) {
            inspectorPanel.release();
        }
        return super.release();
    }
}
