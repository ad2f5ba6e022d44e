/*
 * Builds the editor panel for a message to publish. It holds a JSON syntax text area with a
 * Beautify action and a Get Data button. When showMetadata is set, it also holds a metadata table
 * picked by the test step's active type: REST, gRPC, or otherwise Kafka. The overridden hooks
 * share fields, because the text area and Beautify action made in initializeMessageAreaControl are
 * used by the title, header and data panels, so that hook has to run before them. Text edits reach
 * the test step through a document listener bound in updateMessageFromTestStep. release detaches
 * listeners, cursor handlers and the wheel redirector.
 */
package com.eviware.soapui.impl.multiconfiguration.panels;

import com.eviware.soapui.config.MultiConfigurationStepConfig;
import com.eviware.soapui.impl.multiconfiguration.BaseMetadataParameter;
import com.eviware.soapui.impl.multiconfiguration.MultiConfigurationStepView;
import com.eviware.soapui.impl.multiconfiguration.ProMultiConfigurationTestStep;
import com.eviware.soapui.impl.multiconfiguration.kafka.KafkaCommonStep;
import com.eviware.soapui.impl.multiconfiguration.kafka.KafkaMetadataParameter;
import com.eviware.soapui.impl.multiconfiguration.kafka.publish.KafkaPublishTools;
import com.eviware.soapui.impl.multiconfiguration.panels.content.message.BaseRequestMessagePanel;
import com.eviware.soapui.impl.multiconfiguration.panels.grpc.GrpcMetadataTable;
import com.eviware.soapui.impl.multiconfiguration.panels.grpc.GrpcMetadataTableModel;
import com.eviware.soapui.impl.multiconfiguration.panels.kafka.parameters.KafkaMetadataTable;
import com.eviware.soapui.impl.multiconfiguration.panels.kafka.parameters.KafkaMetadataTableModel;
import com.eviware.soapui.impl.multiconfiguration.panels.kafka.publish.EventDrivenParamsTablePanel;
import com.eviware.soapui.impl.multiconfiguration.panels.kafka.publish.KafkaFormatJsonAction;
import com.eviware.soapui.impl.multiconfiguration.panels.kafka.publish.MouseFocusHandler;
import com.eviware.soapui.impl.multiconfiguration.panels.parameters.BaseMetadataTable;
import com.eviware.soapui.impl.multiconfiguration.panels.parameters.BaseMetadataTableModel;
import com.eviware.soapui.impl.multiconfiguration.panels.rest.RestMetadataTable;
import com.eviware.soapui.impl.multiconfiguration.panels.rest.RestMetadataTableModel;
import com.eviware.soapui.impl.multiconfiguration.rest.RestMultiConfigurationTestStep;
import com.eviware.soapui.support.CommonJScrollPane;
import com.eviware.soapui.support.DocumentListenerAdapter;
import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.propertyexpansion.GetDataWizard;
import com.eviware.soapui.support.propertyexpansion.PropertyExpansionUI;
import com.eviware.soapui.support.propertyexpansion.RSyntaxTextAreaPropertyExpansionTarget;
import com.eviware.soapui.support.xml.SyntaxEditorUtil;
import com.eviware.soapui.ui.support.MediaTypesChangeListener;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.ui.components.designkit.buttons.SBButtonBuilder;
import com.welvitro.ready.ui.components.designkit.labels.SBLabel;
import com.welvitro.ready.ui.components.designkit.labels.SBLabelFactory;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.soapui.ui.components.panel.CollapsiblePanel;
import com.welvitro.soapui.ui.components.scrollpane.JScrollPaneMouseWheelRedirector;
import com.welvitro.soapui.ui.components.textarea.CustomSyntaxTextArea;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.annotation.Nullable;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.border.Border;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;

public class PublishMessagePanel extends BaseRequestMessagePanel implements MediaTypesChangeListener {

    public static final String DATA_SECTION_TITLE = "Data";

    private static final String BEAUTIFY_BUTTON_NAME = "Beautify";

    private static final String KAFKA_MESSAGE_GET_DATA_BUTTON_TEXT = "Get Data";

    private static final int BEAUTIFY_BUTTON_WIDTH = 72;

    /**
     * Minimum height in pixels, applied only when the created text area is a CustomSyntaxTextArea.
     */
    private static final int DEFAULT_TEXT_AREA_HEIGHT = 150;
    protected final ProMultiConfigurationTestStep testStep;
    /**
     * Assigned only in buildParamsTablePanel, so it stays null when showMetadata is false;
     * getParameters and setParameters check for that.
     */
    protected BaseMetadataTableModel tableModel;
    private JPanel messageAreaPanel;
    private MouseFocusHandler messageContentPanelCursorManager;
    private JButton beautifyButton;
    private RSyntaxTextArea publishedMessageArea;
    private CommonJScrollPane scrollableMessageContent;
    /**
     * May be null; when present, wheel events over the message scroll pane are forwarded instead
     * of scrolling it, and release clears it.
     */
    private JScrollPaneMouseWheelRedirector mouseWheelRedirector;
    private MouseFocusHandler publishedMessageAreaCursorManager;
    private KafkaFormatJsonAction formatJsonAction;
    private MetadataDocumentListener publishMessageUpdateListener;
    private RSyntaxTextAreaPropertyExpansionTarget target;
    private EventDrivenParamsTablePanel tableToolbar;
    private final boolean showMetadata;
    private JPanel dataHeaderPanel;
    private MouseFocusHandler dataHeaderPanelCursorManager;
    /**
     * Turns every text change into a relayout and repaint of the data panel, so its size follows
     * the length of the message.
     */
    private final DocumentListener updateMessageContentPanelListener = new DocumentListenerAdapter() {
        @Override
        public void update(final Document document) {
            dataPanel.revalidate();
            dataPanel.repaint();

        }
    };
    /**
     * Listeners attached from outside through addDocumentListener, kept so release can take them
     * off the document again.
     */
    private final List<DocumentListener> documentListeners;

    public PublishMessagePanel(ProMultiConfigurationTestStep testStep) {
        // The default shows the metadata table and redirects wheel scrolling to an outer scroll
        // pane.
        this(testStep, true, new JScrollPaneMouseWheelRedirector());
    }

    public PublishMessagePanel(ProMultiConfigurationTestStep testStep, boolean showMetadata,
                               @Nullable JScrollPaneMouseWheelRedirector mouseWheelRedirector) {
        this.testStep = testStep;
        this.showMetadata = showMetadata;
        this.mouseWheelRedirector = mouseWheelRedirector;
        // Must exist before buildUI, because initializeMessageAreaControl attaches it to the text
        // area's document.
        publishMessageUpdateListener = new MetadataDocumentListener();
        buildUI();
        // Loads the stored content; the listener is pointed at the step before setText, so the
        // change events fired by loading already see it.
        updateMessageFromTestStep(testStep);
        // Moves the caret to the start, so the view opens at the top of the loaded message.
        publishedMessageArea.setCaretPosition(0);
        // Assigned only after buildUI and the initial load, which is why addDocumentListener
        // checks it for null.
        this.documentListeners = new ArrayList<>();
    }

    /**
     * Cached: the first call builds the panel, and later calls return that same instance. The
     * focus handler it creates points at publishedMessageArea, so the text area must already
     * exist.
     */
    private JPanel buildMessageSectionTitlePanel() {
        if (dataHeaderPanel != null) {
            return dataHeaderPanel;
        }
        JPanel result = new SBPanel(new BorderLayout());
        // Fixes the preferred height at 30 pixels while keeping whatever preferred width the panel
        // already reports.
        result.setPreferredSize(new Dimension(result.getPreferredSize().width, 30));
        Border internal = BorderFactory.createEmptyBorder(0, 12, 0, 0);
        Border outside = BorderFactory.createMatteBorder(0, 0, 1, 0, GlobalStyles.Borders.DEFAULT_COLOR);
        // The outer border draws a 1-pixel line along the bottom, and the inner one indents the
        // title 12 pixels from the left.
        result.setBorder(BorderFactory.createCompoundBorder(outside, internal));

        SBLabel titleLabel = SBLabelFactory.createBoldLabel(DATA_SECTION_TITLE).build();
        titleLabel.setForeground(GlobalStyles.MultiConfigurationMessagePanel.DATA_HEADER_FOREGROUND_COLOR);
        titleLabel.setVerticalAlignment(JLabel.CENTER);
        result.add(titleLabel, BorderLayout.WEST);
        dataHeaderPanelCursorManager =
                new MouseFocusHandler(result, Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR), publishedMessageArea);
        dataHeaderPanel = result;
        return dataHeaderPanel;
    }

    private JPanel buildMessageHeaderPanel() {
        JPanel result = new SBPanel(new BorderLayout());
        result.setBorder(BorderFactory.createEmptyBorder(0, 0, 4, 0));

        // Uses formatJsonAction, which initializeMessageAreaControl creates, so that hook must
        // have run first.
        beautifyButton = SBButtonBuilder.createSecondaryButton().setAction(formatJsonAction).build();
        result.add(beautifyButton, BorderLayout.EAST);

        return result;
    }

    @Override
    protected void initializeMessageAreaControl() {
        publishedMessageArea = SyntaxEditorUtil.createDefaultJsonSyntaxTextArea(false);
        if (publishedMessageArea instanceof CustomSyntaxTextArea customSyntaxTextArea) {
            customSyntaxTextArea.setMinimumHeight(DEFAULT_TEXT_AREA_HEIGHT);
            updateMinimumHeight(publishedMessageArea);
        }
        publishedMessageArea.setBorder(BorderFactory.createEmptyBorder());
        formatJsonAction = new KafkaFormatJsonAction(BEAUTIFY_BUTTON_NAME, publishedMessageArea, false);
        // Sets the name explicitly so the header button and the popup menu entry both show
        // "Beautify".
        formatJsonAction.putValue(Action.NAME, BEAUTIFY_BUTTON_NAME);
        // Two listeners go on the document: one pushes edits to the test step, the other resizes
        // the data panel.
        publishedMessageArea.getDocument().addDocumentListener(publishMessageUpdateListener);
        publishedMessageArea.getDocument().addDocumentListener(updateMessageContentPanelListener);
        PropertyExpansionUI.addGetDataMenuItem(publishedMessageArea, testStep);
        // The same handler type is also placed on the title panel and the data panel, each aimed
        // at this text area; all three are released in release.
        publishedMessageAreaCursorManager =
                new MouseFocusHandler(publishedMessageArea, Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR),
                        publishedMessageArea);
    }

    @Override
    protected JPanel buildMetadataPanel() {
        JPanel result = super.buildMetadataPanel();
        // The table is added only when showMetadata is set, and the "Data" title always follows,
        // so it sits below the table when there is one.
        if (showMetadata) {
            result.add(buildParamsTablePanel());
        }
        result.add(buildMessageSectionTitlePanel());
        return result;
    }

    @Override
    protected JPanel buildDataPanel() {
        messageAreaPanel = new SBPanel();
        messageAreaPanel.setLayout(new BoxLayout(messageAreaPanel, BoxLayout.Y_AXIS));
        Border messageAreaPanelInternalBorder = BorderFactory.createEmptyBorder(0, 0, 8, 0);
        messageAreaPanel.setBorder(messageAreaPanelInternalBorder);
        // The text area is wrapped in a vertical box with 8 pixels of bottom padding before it
        // goes into the scroll pane.
        messageAreaPanel.add(publishedMessageArea);
        scrollableMessageContent = createScrollableContent(messageAreaPanel);

        if (mouseWheelRedirector != null) {
            //if scrollableDataArea includes ScrollPane, disable wheel scrolling and skip event to the dataPanel's ScrollPane
            scrollableMessageContent.setWheelScrollingEnabled(false);
            scrollableMessageContent.addMouseWheelListener(mouseWheelRedirector);
        }

        // Fills the base data panel top to bottom: a header with Beautify on the right, the
        // scrolling text, then a bottom row with Get Data.
        JPanel dataPanel = super.buildDataPanel();
        dataPanel.add(buildMessageHeaderPanel());
        dataPanel.add(scrollableMessageContent);
        dataPanel.add(buildBottomPanel());

        messageContentPanelCursorManager =
                new MouseFocusHandler(dataPanel, Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR), publishedMessageArea);
        return dataPanel;
    }

    @Override
    protected void initializeActions() {
        // Puts Beautify first in the popup and a separator second, and appends another separator
        // after the existing items.
        publishedMessageArea.getPopupMenu().insert(formatJsonAction, 0);
        publishedMessageArea.getPopupMenu().insert(new JPopupMenu.Separator(), 1);
        publishedMessageArea.getPopupMenu().addSeparator();

        // The same format action is bound to Shift+Cmd+F on macOS and to Alt+F elsewhere.
        if (UISupport.isMac()) {
            publishedMessageArea.getInputMap().put(KeyStroke.getKeyStroke("shift meta F"), formatJsonAction);
        } else {
            publishedMessageArea.getInputMap().put(KeyStroke.getKeyStroke("alt F"), formatJsonAction);
        }
    }

    private Component buildParamsTablePanel() {
        MultiConfigurationStepConfig multiConfigurationStepConfig =
                (MultiConfigurationStepConfig) testStep.getConfig().getConfig();

        final BaseMetadataTable table;
        // The step type picks the model. REST reads the step's params holder, and gRPC starts from
        // an empty list. Any other type is treated as Kafka and cast to KafkaCommonStep, with its
        // parameters read from the stored publish config.
        if (testStep.getActiveStepType() == MultiConfigurationStepView.REST) {

            tableModel = new RestMetadataTableModel(((RestMultiConfigurationTestStep) testStep).getParamsHolder(),
                    true);
            table = new RestMetadataTable(tableModel);

        } else if (testStep.getActiveStepType() == MultiConfigurationStepView.GRPC) {
            tableModel = new GrpcMetadataTableModel(new ArrayList<>(), true);
            table =
                    new GrpcMetadataTable(tableModel);
        } else {
            List<KafkaMetadataParameter> parameters =
                    KafkaPublishTools.getMetadataParameters(multiConfigurationStepConfig.getKafkaPublishStep());
            tableModel = new KafkaMetadataTableModel(parameters, (KafkaCommonStep) testStep, true);
            table = new KafkaMetadataTable(tableModel);
        }

        tableToolbar = new EventDrivenParamsTablePanel(table, testStep);

        // Clears the row selection when focus moves to a component outside both the table and its
        // toolbar. A null opposite component, as when focus leaves the window, keeps the
        // selection.
        table.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent event) {
                Component component = event.getOppositeComponent();
                if (component != null && !UISupport.isComponentChild(component, table)
                        && !UISupport.isComponentChild(component, tableToolbar)) {
                    table.clearSelection();
                }
            }
        });

        // The toolbar panel already contains the table, so collapsing this panel hides both.
        return new CollapsiblePanel(tableToolbar);
    }

    private JPanel buildBottomPanel() {
        JPanel bottomPanel = new SBPanel(new BorderLayout());
        bottomPanel.setBorder(BorderFactory.createEmptyBorder(8, 0, 0, 0));

        // Binds the Get Data wizard to this text area and to the test step as its context.
        target = new RSyntaxTextAreaPropertyExpansionTarget(publishedMessageArea, testStep);

        Action getDataButtonAction = new AbstractAction() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // A new wizard is created on every click, using the target's context item and the
                // application settings.
                GetDataWizard getDataWizard = new GetDataWizard(target.getContextModelItem(),
                        target, ApplicationEnvironment.getSettings());
                getDataWizard.setVisible(true);
            }
        };
        getDataButtonAction.putValue(Action.NAME, KAFKA_MESSAGE_GET_DATA_BUTTON_TEXT);

        JButton getDataButtom = SBButtonBuilder.createSecondaryButton().setAction(getDataButtonAction).build();
        bottomPanel.add(getDataButtom, BorderLayout.EAST);

        return bottomPanel;
    }

    public void updateMessageFromTestStep(ProMultiConfigurationTestStep testStep) {
        // Repoints the update listener before replacing the text, so the resulting change events
        // are applied to the given step.
        publishMessageUpdateListener.setMultiConfigurationTestStep(testStep);
        setMessage(testStep.getMessageContent());
    }

    public void addDocumentListener(DocumentListener documentListener) {
        publishedMessageArea.getDocument().addDocumentListener(documentListener);
        // remembered so that release() can detach it again
        if (documentListeners != null) {
            documentListeners.add(documentListener);
        }
    }

    public String getMessage() {
        return publishedMessageArea.getText();
    }

    public void setMessage(String message) {
        publishedMessageArea.setText(message);
    }

    /**
     * Returns a new empty list when no table was built; otherwise it returns whatever the model
     * reports.
     */
    public List<KafkaMetadataParameter> getParameters() {
        if (tableModel == null) {
            return new ArrayList<>();
        }
        return tableModel.getMetadataParameters();
    }

    /**
     * Silently ignored when no table was built.
     */
    public void setParameters(List<? extends BaseMetadataParameter> parameters) {
        if (tableModel != null) {
            tableModel.setMetaDataParameters(parameters);
        }
    }

    @Override
    public void release() {
        if (dataHeaderPanelCursorManager != null) {
            dataHeaderPanelCursorManager.release();
            dataHeaderPanelCursorManager = null;
        }
        if (messageContentPanelCursorManager != null) {
            messageContentPanelCursorManager.release();
            messageContentPanelCursorManager = null;
        }
        if (publishedMessageAreaCursorManager != null) {
            publishedMessageAreaCursorManager.release();
            publishedMessageAreaCursorManager = null;
        }
        if (scrollableMessageContent != null && mouseWheelRedirector != null) {
            scrollableMessageContent.removeMouseWheelListener(mouseWheelRedirector);
            // Only the redirector reference is cleared here; the redirector object itself is not
            // released.
            mouseWheelRedirector = null;
        }
        if (publishedMessageArea != null) {
            if (publishMessageUpdateListener != null) {
                publishedMessageArea.getDocument().removeDocumentListener(publishMessageUpdateListener);
                // Clears the step held by the listener before dropping the listener itself.
                publishMessageUpdateListener.setMultiConfigurationTestStep(null);
                publishMessageUpdateListener = null;
            }
            if (updateMessageContentPanelListener != null) {
                publishedMessageArea.getDocument().removeDocumentListener(updateMessageContentPanelListener);
            }

        }
        // Takes off the listeners added through addDocumentListener.
        documentListeners.forEach(listener -> publishedMessageArea.getDocument().removeDocumentListener(listener));
    }

    @Override
    public void onMediaTypeListChanged() {
        // The toolbar exists only when the metadata table was built, so without it the change is
        // ignored.
        if (Objects.nonNull(tableToolbar)) {
            tableToolbar.onMediaTypeListChanged();
        }
    }
}
