// Stand-in for the host platform's body of an API Connection step's gRPC view: the request message with its
// metadata beside the last response.
package com.eviware.soapui.impl.multiconfiguration.panels.grpc;

import com.eviware.soapui.impl.multiconfiguration.grpc.GrpcStep;
import com.eviware.soapui.impl.multiconfiguration.panels.PublishMessagePanel;
import com.eviware.soapui.model.Releasable;
import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.support.xml.SyntaxEditorUtil;

import java.awt.BorderLayout;

import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;

public class GrpcPanel extends SBPanel implements Releasable {
    private final PublishMessagePanel requestPanel;

    public GrpcPanel(GrpcStep testStep) {
        super(new BorderLayout());
        requestPanel = new PublishMessagePanel(testStep);
        RSyntaxTextArea responseArea = SyntaxEditorUtil.createDefaultJsonSyntaxTextArea(true);
        if (testStep.getResponse() != null) {
            responseArea.setText(testStep.getResponse().getContentAsString());
        }
        JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, requestPanel, new JScrollPane(responseArea));
        splitPane.setResizeWeight(0.5);
        add(splitPane, BorderLayout.CENTER);
    }

    @Override
    public void release() {
        requestPanel.release();
    }
}
