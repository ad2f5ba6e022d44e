// Stand-in for the host platform's base of an API Connection step's incoming message panel: a metadata part (a
// collapsible table) above the message area, filled by the subclass once it holds its message.
package com.eviware.soapui.impl.multiconfiguration.panels.content.message;

import com.eviware.soapui.impl.multiconfiguration.MessageType;
import com.eviware.soapui.listeners.DataChangedListener;
import com.eviware.soapui.model.Releasable;
import com.eviware.soapui.support.CommonJScrollPane;
import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.support.xml.SyntaxEditorUtil;
import com.welvitro.soapui.ui.components.panel.CollapsiblePanel;

import java.awt.BorderLayout;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.ScrollPaneConstants;

import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;
import org.fife.ui.rsyntaxtextarea.SyntaxConstants;

public abstract class BaseReceiverMessagePanel extends SBPanel implements DataChangedListener, Releasable {
    protected final MessageType messageType;
    protected JPanel rootPanel;
    protected JPanel metadataPanel;
    protected JPanel dataPanel;
    protected CollapsiblePanel collapsiblePanel;
    protected RSyntaxTextArea messageArea;

    protected BaseReceiverMessagePanel(MessageType messageType) {
        super(new BorderLayout());
        this.messageType = messageType;
        buildUI();
    }

    protected void buildUI() {
        rootPanel = new SBPanel(new BorderLayout());
        metadataPanel = new SBPanel();
        metadataPanel.setLayout(new BoxLayout(metadataPanel, BoxLayout.Y_AXIS));
        dataPanel = new SBPanel(new BorderLayout());
        rootPanel.add(metadataPanel, BorderLayout.NORTH);
        rootPanel.add(dataPanel, BorderLayout.CENTER);
        add(rootPanel, BorderLayout.CENTER);
    }

    /**
     * Builds the metadata table and the message area once the subclass holds its message.
     */
    protected void fillMessageArea() {
        buildCollapsableMetadataTablePanel();
        initializeMessageControl();
    }

    protected abstract void buildCollapsableMetadataTablePanel();

    protected void initializeMessageControl() {
        initMessageArea();
        setMessagePanelContent();
    }

    /**
     * A read-only JSON area; other message types are shown as plain text.
     */
    protected void initMessageArea() {
        messageArea = SyntaxEditorUtil.createDefaultJsonSyntaxTextArea(true);
        if (messageType != MessageType.JSON) {
            messageArea.setSyntaxEditingStyle(SyntaxConstants.SYNTAX_STYLE_NONE);
        }
    }

    protected abstract void setMessagePanelContent();

    protected CommonJScrollPane createScrollableContent(JComponent content) {
        return new CommonJScrollPane(content, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
                ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    }

    /**
     * The collapsible table opened or closed: the panel is laid out again.
     */
    @Override
    public void dataChanged() {
        revalidate();
        repaint();
    }

    @Override
    public void release() {
    }
}
