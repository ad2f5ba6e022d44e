// Stand-in for the host platform's body of an API Connection step's gRPC view: the request message with its
// metadata beside the last response.
package com.eviware.soapui.impl.multiconfiguration.panels.grpc;

import com.eviware.soapui.impl.multiconfiguration.grpc.GrpcStep;
import com.eviware.soapui.impl.multiconfiguration.panels.PublishMessagePanel;
import com.eviware.soapui.model.Releasable;
import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.support.xml.SyntaxEditorUtil;

import java.awt.BorderLayout;
import java.beans.PropertyChangeListener;

import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;

public class GrpcPanel extends SBPanel implements Releasable {
    private final GrpcStep testStep;
    private final PublishMessagePanel requestPanel;
    private final RSyntaxTextArea responseArea = SyntaxEditorUtil.createDefaultJsonSyntaxTextArea(true);
    private final PropertyChangeListener responseListener = event -> SwingUtilities.invokeLater(this::showResponse);

    public GrpcPanel(GrpcStep testStep) {
        super(new BorderLayout());
        this.testStep = testStep;
        requestPanel = new PublishMessagePanel(testStep);
        showResponse();
        testStep.addPropertyChangeListener(GrpcStep.RESPONSE_PROPERTY, responseListener);
        JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, requestPanel, new JScrollPane(responseArea));
        splitPane.setResizeWeight(0.5);
        add(splitPane, BorderLayout.CENTER);
    }

    /**
     * The step's last response; empty while it has none.
     */
    private void showResponse() {
        responseArea.setText(testStep.getResponse() == null ? "" : testStep.getResponse().getContentAsString());
        responseArea.setCaretPosition(0);
    }

    @Override
    public void release() {
        testStep.removePropertyChangeListener(GrpcStep.RESPONSE_PROPERTY, responseListener);
        requestPanel.release();
    }
}
