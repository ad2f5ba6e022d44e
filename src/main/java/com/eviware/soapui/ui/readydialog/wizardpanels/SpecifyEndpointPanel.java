/*
 * Wizard step that asks for an endpoint to attach to an imported GraphQL service. The step is
 * skipped unless the first imported API in the shared wizard context has interface type "graphql".
 * On proceed, the trimmed field text is added as an endpoint of that first API, and text equal to
 * the ghost hint counts as empty. release deletes the ghost hint helper before handing over to the
 * superclass.
 */
package com.eviware.soapui.ui.readydialog.wizardpanels;

import com.eviware.soapui.impl.graphql.GraphQLService;
import com.eviware.soapui.impl.support.AbstractInterface;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.support.swing.GhostText;
import com.eviware.soapui.support.swing.JTextComponentPopupMenu;
import com.welvitro.ready.ui.WizardDialog;
import com.welvitro.ready.ui.WizardStepPanel;
import com.welvitro.ready.ui.components.designkit.labels.SBLabelFactory;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.soapui.ui.components.textfield.TextFieldFactory;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.lang3.StringUtils;

public class SpecifyEndpointPanel extends WizardStepPanel {
    private static final MessageSupport messages = MessageSupport.getMessages(SpecifyEndpointPanel.class);
    /**
     * Hint text shown in the empty field; proceed treats field text equal to this hint as empty
     * input rather than as a user value.
     */
    private static final String GHOST_TEXT = messages.get("SpecifyEndpointPanel.GhostText");
    private JTextField endpointField;
    private GhostText ghostText;

    public SpecifyEndpointPanel() {
        setLayout(GlobalStyles.growFillLayout());
        // The step is ready from the start, so the user may go on with the endpoint left empty.
        setReadyToProceed(true);
        doBuild();
    }

    @Override
    public String getStepName() {
        return messages.get("SpecifyEndpointPanel.StepName");
    }

    @Override
    public boolean proceed() {
        // Trimming comes first, so a whitespace-only entry becomes empty and a hint padded with
        // spaces still matches the comparison below.
        String endpoint = endpointField.getText().trim();
        if (StringUtils.equals(endpoint, GHOST_TEXT)) {
            endpoint = "";
        }

        // The context must hold at least one imported interface under this key, and only the first
        // element is inspected. When it is not a GraphQLService, proceed changes nothing, and it
        // returns true in every case.
        Collection<Interface> interfaces = (Collection<Interface>) getContext().get(WizardDialog.IMPORTED_APIS_KEY);
        List<Interface> importedApis = new ArrayList<>(interfaces);
        if (importedApis.get(0) instanceof GraphQLService) {
            GraphQLService graphQLService = (GraphQLService) importedApis.get(0);
            graphQLService.addEndpoint(endpoint);
        }

        return true;
    }

    protected Component build() {
        JPanel endpointPanel = new SBPanel(new MigLayout("wrap 1", "16[grow, fill]16", "8[]16[]8"));
        JLabel description = SBLabelFactory.createDefaultLabel(messages.get("SpecifyEndpointPanel.Description")).build();
        description.setHorizontalAlignment(SwingConstants.LEFT);
        endpointField = TextFieldFactory.createTextField();
        // Kept in a field so release can delete it later.
        ghostText = new GhostText(endpointField, GHOST_TEXT);
        endpointField.setName("Endpoint");
        JTextComponentPopupMenu.add(endpointField);

        endpointPanel.add(description);
        endpointPanel.add(endpointField);

        return endpointPanel;
    }

    @Override
    public boolean shouldBeSkipped() {
        // The step is skipped whenever the first imported API's interface type is anything other
        // than the exact string graphql, so the endpoint question appears only for GraphQL
        // imports.
        List<AbstractInterface> importedApis = (List<AbstractInterface>) getContext().get(WizardDialog.IMPORTED_APIS_KEY);
        return !importedApis.get(0).getInterfaceType().equals("graphql");
    }

    @Override
    public void release() {
        // Guards against release being called when build never created the hint helper.
        if (ghostText != null) {
            ghostText.delete();
        }
        super.release();
    }
}
