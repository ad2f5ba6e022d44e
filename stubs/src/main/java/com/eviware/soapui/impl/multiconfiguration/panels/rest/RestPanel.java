// Stand-in for the host platform's body of an API Connection step's REST view: the request (parameters, body and the
// file attached as the body) beside the last response (body, status and headers).
package com.eviware.soapui.impl.multiconfiguration.panels.rest;

import com.eviware.soapui.impl.multiconfiguration.MessageType;
import com.eviware.soapui.impl.multiconfiguration.panels.PublishMessagePanel;
import com.eviware.soapui.impl.multiconfiguration.panels.rest.file.FileBinaryPanel;
import com.eviware.soapui.impl.multiconfiguration.rest.RestMultiConfigurationTestStep;
import com.eviware.soapui.listeners.DataChangedListener;
import com.eviware.soapui.model.Releasable;
import com.eviware.soapui.model.iface.Response;
import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.ui.support.MediaTypesChangeListener;
import com.welvitro.ready.ui.components.designkit.labels.SBLabelFactory;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

public class RestPanel extends SBPanel implements Releasable, MediaTypesChangeListener {
    static final String REQUEST_TITLE = "Request";
    static final String RESPONSE_TITLE = "Response";

    private final DataChangedListener responseDataChangedListener;
    private final PublishMessagePanel requestPanel;
    private final FileBinaryPanel filePanel;
    private final RestMultiConfigurationTestStep testStep;
    private final JPanel responseContainer = new SBPanel(new BorderLayout());
    private RestResponsePanel responsePanel;

    public RestPanel(RestMultiConfigurationTestStep testStep, DataChangedListener responseDataChangedListener) {
        super(new BorderLayout());
        this.responseDataChangedListener = responseDataChangedListener;
        this.testStep = testStep;
        requestPanel = new PublishMessagePanel(testStep);
        filePanel = new FileBinaryPanel(testStep);
        JPanel request = titled(REQUEST_TITLE, requestPanel);
        request.add(filePanel, BorderLayout.SOUTH);
        JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, request,
                titled(RESPONSE_TITLE, responseContainer));
        splitPane.setResizeWeight(0.5);
        add(splitPane, BorderLayout.CENTER);
        if (testStep.getHttpRequest().getResponse() != null) {
            setRestResponse(testStep.getHttpRequest().getResponse());
        }
    }

    private static JPanel titled(String title, JComponent content) {
        JPanel panel = new SBPanel(new BorderLayout());
        panel.add(SBLabelFactory.createBoldLabel(title).build(), BorderLayout.NORTH);
        panel.add(content, BorderLayout.CENTER);
        return panel;
    }

    /**
     * Shows the response; null (a failed request) empties the response side.
     */
    public void setRestResponse(Response response) {
        if (response == null) {
            releaseResponsePanel();
            responseContainer.removeAll();
        } else if (responsePanel == null) {
            responsePanel = new RestResponsePanel(response, MessageType.JSON);
            responsePanel.addDataChangedListener(responseDataChangedListener);
            responseContainer.add(responsePanel, BorderLayout.CENTER);
        } else {
            responsePanel.setResponse(response);
        }
        responseContainer.revalidate();
        responseContainer.repaint();
    }

    public RestResponsePanel getResponsePanel() {
        return responsePanel;
    }

    public PublishMessagePanel getRequestPanel() {
        return requestPanel;
    }

    private void releaseResponsePanel() {
        if (responsePanel != null) {
            responsePanel.removeDataChangedListener(responseDataChangedListener);
            responsePanel.release();
            responsePanel = null;
        }
    }

    @Override
    public void onMediaTypeListChanged() {
        requestPanel.onMediaTypeListChanged();
    }

    @Override
    public void release() {
        requestPanel.release();
        testStep.getHttpRequest().removeAttachmentsChangeListener(filePanel);
        releaseResponsePanel();
    }
}
