/*
 * Shows a received REST response as a formatted message body above a collapsible table of its
 * status code and headers. The base receiver panel drives construction through the overridden
 * hooks. initMessageArea wraps the text area in a scroll pane, buildCollapsableMetadataTablePanel
 * builds the table model from the current response, and setMessagePanelContent picks how to render
 * the body by content type. setResponse swaps in a new response and reruns both the body rendering
 * and the table fill, so the table model must already exist. Data changes reported by the
 * collapsible panel are passed on to listeners registered here, and release undoes that wiring.
 */
package com.eviware.soapui.impl.multiconfiguration.panels.rest;

import com.eviware.soapui.impl.multiconfiguration.MessageType;
import com.eviware.soapui.impl.multiconfiguration.panels.content.message.BaseReceiverMessagePanel;
import com.eviware.soapui.impl.multiconfiguration.panels.kafka.publish.EventDrivenParamsTablePanel;
import com.eviware.soapui.impl.multiconfiguration.rest.RestMetadataParameter;
import com.eviware.soapui.impl.multiconfiguration.rest.RestParameterType;
import com.eviware.soapui.impl.rest.panels.request.views.json.actions.FormatJsonAction;
import com.eviware.soapui.impl.wsdl.submit.transports.http.HttpResponse;
import com.eviware.soapui.listeners.DataChangedListener;
import com.eviware.soapui.model.Releasable;
import com.eviware.soapui.model.iface.Response;
import com.eviware.soapui.support.CommonJScrollPane;
import com.eviware.soapui.support.JsonUtil;
import com.eviware.soapui.support.types.StringToStringsMap;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.soapui.ui.components.panel.CollapsiblePanel;
import com.welvitro.soapui.ui.components.scrollpane.JScrollPaneMouseWheelRedirector;
import com.welvitro.soapui.ui.components.textarea.CustomSyntaxTextArea;

import java.awt.Dimension;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class RestResponsePanel extends BaseReceiverMessagePanel implements Releasable {

    /**
     * Shown in place of the body when a JSON content type carries only whitespace or nothing.
     */
    private static final String EMPTY_JSON_CONTENT_MESSAGE = "<Empty JSON content>";
    /**
     * Replaces the body when the JSON validity check fails; the parser's own message goes only to
     * the log.
     */
    private static final String INCORRECT_JSON_MESSAGE = "The content you are trying to view is not valid JSON.";
    private static final String EMPTY_MESSAGE = "";
    private static final String STATUS_ITEM_TITLE = "Status Code";

    private static final Logger logger = LogManager.getLogger(RestResponsePanel.class);

    /**
     * Created in buildCollapsableMetadataTablePanel and refilled by setResponse.
     */
    private RestMetadataTableModel restMetadataTableModel;
    private CommonJScrollPane scrollableMessageContent;
    private JScrollPaneMouseWheelRedirector mouseWheelRedirector;
    private Response response;

    /**
     * A set, so registering the same listener twice notifies it once; notification order is not
     * defined.
     */
    private final Set<DataChangedListener> dataChangedListeners = new HashSet<>();

    @Override
    public Dimension getPreferredSize() {
        // Height comes from the base layout, while width follows the metadata panel, so a long
        // body line does not set this panel's preferred width.
        Dimension dimension = super.getPreferredSize();

        if( metadataPanel != null ) {
            Dimension metadataDimension = metadataPanel.getPreferredSize();
            dimension.width = metadataDimension.width;
        }

        return dimension;
    }

    @Override
    protected void buildUI() {
        super.buildUI();
        rootPanel.setBorder(BorderFactory
                .createMatteBorder(0, 1, 1, 1, GlobalStyles.Borders.DEFAULT_COLOR));
    }

    @Override
    protected void initMessageArea() {
        super.initMessageArea();
        // The extra height is applied only to the syntax text area subtype; other message areas
        // are used as they are.
        if (messageArea instanceof CustomSyntaxTextArea) {
            ( ( CustomSyntaxTextArea )messageArea ).setAdditionalHeight( 8 );
        }

        scrollableMessageContent = createScrollableContent(messageArea);
        // Wheel scrolling is turned off on this inner pane and wheel events go to the redirector
        // listener instead; release removes that listener again.
        scrollableMessageContent.setWheelScrollingEnabled(false);
        mouseWheelRedirector = new JScrollPaneMouseWheelRedirector();
        scrollableMessageContent.addMouseWheelListener(mouseWheelRedirector);
    }

    public RestResponsePanel(Response response, MessageType messageType) {
        super(messageType);
        this.response = response;
        fillMessageArea();
    }

    public void addDataChangedListener(DataChangedListener dataChangedListener) {
        this.dataChangedListeners.add(dataChangedListener);
    }

    public void removeDataChangedListener(DataChangedListener dataChangedListener) {
         if(dataChangedListener != null) {
             this.dataChangedListeners.remove(dataChangedListener);
         }
    }

    @Override
    public void dataChanged() {
        // Lets the base panel handle the change first, then passes it on to every registered
        // listener.
        super.dataChanged();
        notifyUpdateDataListeners();
    }

    private void notifyUpdateDataListeners() {
        for (DataChangedListener dataChangedListener : dataChangedListeners) {
            dataChangedListener.dataChanged();
        }
    }

    public void setResponse(Response response) {
        this.response = response;
        setMessagePanelContent();
        // Requires buildCollapsableMetadataTablePanel to have run, since restMetadataTableModel is
        // created there; the rows are rebuilt from the new response and the table is then told to
        // redraw them.
        restMetadataTableModel.setMetaDataParameters(getResponseParameters());
        restMetadataTableModel.fireTableDataChanged();
    }

    @Override
    public void release() {
        super.release();
        // Nulling the redirector makes a second release skip the removal.
        if(scrollableMessageContent != null && mouseWheelRedirector != null) {
            scrollableMessageContent.removeMouseWheelListener(mouseWheelRedirector);
            mouseWheelRedirector = null;
        }
        if (collapsiblePanel != null) {
            // Undoes the registration made in buildCollapsableMetadataTablePanel so the
            // collapsible panel stops calling back into this panel.
            collapsiblePanel.removeUpdateDataListener(this);
        }
    }

    /**
     * Rows are built fresh on each call: an optional status row first, then one row per header
     * value. For example, an HTTP response with status 404 and a Vary header holding two values
     * yields three rows: Status Code 404, Vary first value, Vary second value.
     */
    private List<RestMetadataParameter> getResponseParameters() {
        List<RestMetadataParameter> restMetadataParameters = new ArrayList<>();

        // Only HTTP responses expose a status code; other responses get header rows only.
        if (response instanceof HttpResponse) {
            HttpResponse httpResponse = (HttpResponse) response;
            RestMetadataParameter metadataParameter = new RestMetadataParameter(STATUS_ITEM_TITLE,
                    RestParameterType.HTTP, String.valueOf(httpResponse.getStatusCode()), false);
            restMetadataParameters.add(metadataParameter);
        }

        StringToStringsMap metadataParameters = response.getResponseHeaders();

        for (Map.Entry<String, List<String>> entry : metadataParameters.entrySet()) {
            List<String> valuesList = entry.getValue();

            for (String value : valuesList) {
                RestMetadataParameter metadataParameter = new RestMetadataParameter(entry.getKey(),
                        RestParameterType.HEADER, value, false);
                restMetadataParameters.add(metadataParameter);
            }
        }

        return restMetadataParameters;
    }

    @Override
    protected void buildCollapsableMetadataTablePanel() {
        restMetadataTableModel = new RestMetadataTableModel(getResponseParameters(),false);

        JPanel metadataTablePanel = new EventDrivenParamsTablePanel(new RestMetadataTable(restMetadataTableModel));
        collapsiblePanel = new CollapsiblePanel(metadataTablePanel);
        // Registered so the collapsible table's data changes reach dataChanged and from there the
        // listeners of this panel.
        collapsiblePanel.addUpdateDataListener(this);
        metadataPanel.add(collapsiblePanel);
    }

    @Override
    protected void initializeMessageControl() {
        // With no response, the message area, its content and the styles are not set up.
        if (response != null) {
            initMessageArea();
            setMessagePanelContent();
            applyStyles();
        }
    }

    private void applyStyles(){
        setBorder(BorderFactory.createEmptyBorder());
        // Relies on collapsiblePanel having been created by buildCollapsableMetadataTablePanel.
        collapsiblePanel.setTitleBackgroundColor(GlobalStyles.Table.HEADER_BACKGROUND_COLOR);
        if(messageArea != null) {
            messageArea.setBackground(GlobalStyles.MultiConfigurationMessagePanel.MESSAGE_AREA_BACKGROUND_COLOR);
        }
    }

    @Override
    protected void setMessagePanelContent() {
        // Three outcomes: null content clears the area, a non-JSON content type is shown raw, and
        // a JSON content type is checked, parsed and pretty-printed.
        if(response != null && response.getContentAsString() != null) {
            if(JsonUtil.seemsToBeJsonContentType(response.getContentType())){
                String content = null;
                JsonNode json = null;

                String responseAsString = response.getContentAsString();

                // content stays null until a case sets it; a non-null value here skips the later
                // parse step.
                if(StringUtils.isBlank(responseAsString)){
                    content = EMPTY_JSON_CONTENT_MESSAGE;
                } else {
                    try {
                        JsonUtil.ensureJsonValid(responseAsString);
                    } catch (IOException e) {
                        String errorMessage;
                        // Jackson exceptions give their message without the location suffix
                        // through getOriginalMessage; other IO errors use the plain message.
                        if(e instanceof JsonProcessingException){
                            errorMessage = ((JsonProcessingException) e).getOriginalMessage();
                        } else {
                            errorMessage = e.getMessage();
                        }
                        content = INCORRECT_JSON_MESSAGE;
                        logger.error(errorMessage);
                    }
                    // Runs only if validation passed. A parse failure or a null parse result falls
                    // back to the raw text.
                    if (content == null) try {
                        json = JsonUtil.parseTrimmedText(response.getContentAsString());
                        content = json != null ? JsonUtil.format(json) : responseAsString;
                    } catch (IOException e) {
                        content = responseAsString;
                    }
                }

                if(content != null) {
                    messageArea.setText(content);
                    // The format action runs only on successfully parsed JSON, never on the
                    // placeholder messages or the raw fallback text.
                    if(json != null) new FormatJsonAction(messageArea).actionPerformed(null);
                }
            } else {
                messageArea.setText(response.getContentAsString());
            }
        } else {
            messageArea.setText(EMPTY_MESSAGE);
        }
        // The scroll pane holding messageArea is added to the data panel on every call, including
        // the empty case.
        dataPanel.add(scrollableMessageContent);
    }
}
