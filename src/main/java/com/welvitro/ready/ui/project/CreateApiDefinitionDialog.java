/*
 * Modal dialog that asks for an API name and a protocol, then creates either an empty REST service
 * or a message-driven interface in the given project. The constructor builds the whole panel
 * through initializeContent, and buildContent hands back that prebuilt panel. A document listener
 * on the name field re-checks the OK button after every edit, so OK is enabled only for a
 * non-blank name that differs from the hint text. handleOk picks the creation path by comparing
 * the selected combo box item with the same literal strings the combo box was filled with.
 */
package com.welvitro.ready.ui.project;

import com.eviware.soapui.impl.actions.RestServiceBuilder;
import com.eviware.soapui.impl.messagedrivenservice.MessageDrivenService;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.actions.project.SimpleDialog;
import com.eviware.soapui.support.ModelItemNamer;
import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.ui.components.designkit.combobox.SBComboBox;
import com.welvitro.ready.ui.components.designkit.combobox.SBComboBoxFactory;
import com.welvitro.ready.ui.components.designkit.labels.LabelSize;
import com.welvitro.ready.ui.components.designkit.labels.SBLabel;
import com.welvitro.ready.ui.components.designkit.labels.SBLabelFactory;
import com.welvitro.ready.ui.help.HelpUrl;
import com.welvitro.soapui.ui.common.GridBagConstraintsHelper;
import com.welvitro.soapui.ui.components.FontFactory;
import com.welvitro.soapui.ui.components.textfield.TextField;
import com.welvitro.soapui.ui.components.textfield.TextFieldFactory;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.apache.commons.lang3.StringUtils;

public class CreateApiDefinitionDialog extends SimpleDialog {

    private static final String TITLE = "Create API Definition";
    private static final String OK_BUTTON_TEXT = "Create API";
    private static final String API_NAME_LABEL_TEXT = "API name";
    private static final String API_NAME_VALUE_DEFAULT_TEXT = "My API Connection";

    private static final String PROTOCOL_LABEL_TEXT = "Protocol";
    private static final String PROTOCOL_HELP_TEXT = "Learn about protocols";
    private static final String PROTOCOL_TOOLTIP_TEXT = "If you do not see your protocol listed, try importing an API instead";
    private static final String CREATE_API_DEFINITION_COMBOBOX_NAME = "createApiDefinitionComboboxName";

    private final static int WINDOW_WIDTH = 500;
    private final static int WINDOW_HEIGHT = 290;

    private final WsdlProject project;

    private JPanel content;
    private SBLabel apiNameLabel;
    private SBLabel titleLabel;
    private TextField apiNameValue;
    /**
     * All three callbacks re-run the same check, so typing, deleting or attribute changes in the
     * name field each update the OK button immediately.
     */
    private final DocumentListener apiNameDocumentListener = new DocumentListener() {
        @Override
        public void changedUpdate(final DocumentEvent e) {
            updateOkButtonVisible();
        }

        @Override
        public void insertUpdate(DocumentEvent e) {
            updateOkButtonVisible();
        }

        @Override
        public void removeUpdate(DocumentEvent e) {
            updateOkButtonVisible();
        }
    };
    private SBLabel protocolLabel;
    private SBComboBox<?> protocolCombobox;

    public CreateApiDefinitionDialog(final WsdlProject project) {
        super(TITLE, null, null, true);
        this.project = project;
        setHelpUrlObject(new HelpUrl("/apis/add.html#create", PROTOCOL_HELP_TEXT));
        // Populates the content field that buildContent returns; until this has run that field is
        // null.
        initializeContent();
    }

    @Override
    protected Component buildContent() {
        // Returns the panel prebuilt in initializeContent rather than building a new one on each
        // call.
        return content;
    }

    /**
     * Always reports success; the service takes the name resolved by getApiNameValueText,
     * including its fallback.
     */
    private boolean createRestService() {
        RestServiceBuilder restServiceBuilder = new RestServiceBuilder();
        restServiceBuilder.createEmptyService(this.project, getApiNameValueText(), true);
        return true;
    }

    private boolean createMessageDrivenService() {
        // Builds a name that gets a number suffix only when it clashes with an existing interface
        // name in the project.
        String serviceName = ModelItemNamer.createName(
                getApiNameValueText(),
                this.project.getInterfaceList(),
                ModelItemNamer.NumberSuffixStrategy.SUFFIX_WHEN_CONFLICT_FOUND);
        // The cast relies on the "messagedrivenservice" type string producing a
        // MessageDrivenService; the new interface is then selected and shown.
        MessageDrivenService messageDrivenService = (MessageDrivenService) this.project.addNewInterface(serviceName, "messagedrivenservice");
        UISupport.selectAndShow(messageDrivenService);
        return true;
    }

    public String getApiNameValueText() {
        String apiNameValueText = apiNameValue.getText();
        // Blank or whitespace-only input falls back to the default text, so "   " yields "My API
        // Connection".
        return StringUtils.isBlank(apiNameValueText) ? API_NAME_VALUE_DEFAULT_TEXT : apiNameValueText;
    }

    @Override
    protected boolean handleOk() {
        // These literals must match the items added to the combo box; any other selection falls
        // through and returns true without creating anything.
        if ("REST".equals(protocolCombobox.getSelectedItem())) {
            return createRestService();
        } else if ("Kafka".equals(protocolCombobox.getSelectedItem())) {
            return createMessageDrivenService();
        }

        return true;
    }

    private void initializeContent() {
        // Using one dimension for preferred, minimum and maximum size, together with
        // setResizable(false) below, pins the dialog at 500 by 290.
        final Dimension size = new Dimension(WINDOW_WIDTH, WINDOW_HEIGHT);
        setPreferredSize(size);
        setMinimumSize(size);
        setMaximumSize(size);
        content = new SBPanel(new GridBagLayout());

        final Border contentBorder = BorderFactory.createEmptyBorder(20, 20, 20, 20);
        content.setBorder(contentBorder);

        titleLabel = SBLabelFactory.createSemiboldLabel(TITLE)
                .labelSize(LabelSize.H5)
                .build();

        apiNameLabel = SBLabelFactory.createDefaultLabel(API_NAME_LABEL_TEXT).build();

        apiNameValue = TextFieldFactory.createTextField();
        apiNameValue.setFont(FontFactory.createSemibold());
        apiNameValue.setHintText(API_NAME_VALUE_DEFAULT_TEXT);
        // The listener is attached after the hint text is set, so from here on each edit
        // re-evaluates the OK button.
        apiNameValue.getDocument().addDocumentListener(apiNameDocumentListener);

        protocolLabel = SBLabelFactory.createDefaultLabel(PROTOCOL_LABEL_TEXT).build();

        protocolCombobox = SBComboBoxFactory.medium()
                .items("REST", "Kafka")
                .accessibleName(CREATE_API_DEFINITION_COMBOBOX_NAME)
                .build();
        protocolCombobox.setToolTipText(PROTOCOL_TOOLTIP_TEXT);

        // adding components to the panel
        GridBagConstraintsHelper gridBagConstraintsHelper = new GridBagConstraintsHelper();
        // Each component is followed by a spacer row, 20 pixels between groups and 4 between a
        // label and its control, before the helper moves to the next row.
        gridBagConstraintsHelper.setAnchor(GridBagConstraints.PAGE_START);
        content.add(titleLabel, gridBagConstraintsHelper);
        gridBagConstraintsHelper.insertEmptyRow(content, 20);
        gridBagConstraintsHelper.nextRow();

        content.add(apiNameLabel, gridBagConstraintsHelper);
        gridBagConstraintsHelper.insertEmptyRow(content, 4);
        // The weights are applied before the name field is added, so that field's row is laid out
        // with them.
        gridBagConstraintsHelper.nextRow().setWeights(1.0f, 0.0f);

        content.add(apiNameValue, gridBagConstraintsHelper);
        gridBagConstraintsHelper.insertEmptyRow(content, 20);
        gridBagConstraintsHelper.nextRow();

        content.add(protocolLabel, gridBagConstraintsHelper);
        gridBagConstraintsHelper.insertEmptyRow(content, 4);
        gridBagConstraintsHelper.nextRow();

        content.add(protocolCombobox, gridBagConstraintsHelper);

        setOkButtonLabel(OK_BUTTON_TEXT);
        // Runs once at build time while the field is still empty, so the dialog opens with OK
        // disabled.
        updateOkButtonVisible();

        setResizable(false);
    }

    private void updateOkButtonVisible() {
        // A null field counts as empty text. For example, typing exactly "My API Connection" keeps
        // OK disabled, while "My API Connection 2" enables it.
        String text = apiNameValue == null ? "" : apiNameValue.getText();
        setOkButtonEnabled(StringUtils.isNotBlank(text) && !API_NAME_VALUE_DEFAULT_TEXT.equals(text));
    }
}
