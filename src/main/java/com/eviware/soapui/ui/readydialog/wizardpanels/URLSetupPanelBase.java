/*
 * Shared base for wizard steps where the user enters one or more URL rows. Each row pairs an HTTP
 * method combo box with a URL text field and a remove button. build lays out a description, column
 * headers, a scrollable list holding one initial row, and an add button. Rows are created through
 * createUrlField and removed by RemoveUriAction, and both keep the urlPanels list and the visible
 * list panel in step. A document listener on each URL field recomputes whether the step may
 * proceed, which is true when at least one row has non-blank text. Subclasses read urlPanels in
 * proceed.
 */
package com.eviware.soapui.ui.readydialog.wizardpanels;

import com.eviware.soapui.impl.actions.RestServiceBuilder;
import com.eviware.soapui.impl.rest.RestRequestInterface;
import com.eviware.soapui.support.CommonJScrollPane;
import com.eviware.soapui.support.DocumentListenerAdapter;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.support.icons.ImagePath;
import com.eviware.soapui.support.swing.JTextComponentPopupMenu;
import com.welvitro.ready.ui.WizardStepPanel;
import com.welvitro.ready.ui.components.designkit.buttons.ButtonSize;
import com.welvitro.ready.ui.components.designkit.buttons.SBButtonBuilder;
import com.welvitro.ready.ui.components.designkit.combobox.SBComboBoxFactory;
import com.welvitro.ready.ui.components.designkit.combobox.SBComboBoxRendererAdapter;
import com.welvitro.ready.ui.components.designkit.labels.LabelSize;
import com.welvitro.ready.ui.components.designkit.labels.SBLabelFactory;
import com.welvitro.ready.ui.components.designkit.textfield.SBTextFieldFactory;
import com.welvitro.ready.ui.style.GlobalStyles;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.text.Document;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.lang3.StringUtils;

public abstract class URLSetupPanelBase extends WizardStepPanel {

    /**
     * Preferred width of each URL field, counted in text columns.
     */
    private static final int URL_FIELD_COLUMN_COUNT = 27;

    private static final String REMOVE_BUTTON_TEXT = "Remove";

    /**
     * Combo box entries are shown by the method's name, with no description.
     */
    static class MethodComboBoxRenderer implements SBComboBoxRendererAdapter<RestRequestInterface.HttpMethod> {

        @Override
        public String getDisplayText(RestRequestInterface.HttpMethod httpMethod) {
            return httpMethod.getName();
        }

        @Override
        public String getDescription(RestRequestInterface.HttpMethod httpMethod) {
            return null;
        }
    }

    /**
     * Message keys are looked up in the bundle for URISetupPanel, so every subclass shares the
     * same texts.
     */
    protected static final MessageSupport messages = MessageSupport.getMessages(URISetupPanel.class);
    protected JPanel uriListPanel;
    /**
     * Number given to the next row, used only in that row's accessible names. It grows with each
     * row added and does not reuse the numbers of removed rows.
     */
    private int urlFieldCounter = 1;
    protected List<UrlFieldPanel> urlPanels = new ArrayList<>();
    /**
     * Kept for subclasses, which create REST services from the rows.
     */
    protected RestServiceBuilder restServiceBuilder = new RestServiceBuilder();

    public URLSetupPanelBase() {
        setLayout(GlobalStyles.growFillLayout());
        doBuild();
    }

    protected Component build() {
        JPanel contentPanel = new SBPanel(new MigLayout("", "[grow,fill]", "8[]12[]0"));
        JPanel headerPanel = new SBPanel(new MigLayout("", "0[]100[]0", "0[]0"));
        JLabel httpMethodLabel = SBLabelFactory.createDefaultLabelNoUppercase("Type").build();
        headerPanel.add(httpMethodLabel);
        JLabel urlLabel = SBLabelFactory.createDefaultLabel("URL").build();
        headerPanel.add(urlLabel);

        uriListPanel = new SBPanel(new MigLayout("", "0[grow,fill]0", "0[]0"));
        JLabel description = SBLabelFactory.createDefaultLabel(messages.get("URISetup.Description")).labelSize(LabelSize.H6)
                .build();

        contentPanel.add(description, "span,wrap");
        contentPanel.add(headerPanel, "span,wrap");

        // The first row must exist before the deferred task below runs, because that task focuses
        // the first element of urlPanels.
        createUrlField();

        JButton addButton = SBButtonBuilder.createPrimaryButton().setText(AddUriAction.ADD_URL_BUTTON_TEXT).setAction(new AddUriAction()).build();
        CommonJScrollPane scrollPane = new CommonJScrollPane(uriListPanel);
        scrollPane.setBorder(BorderFactory.createEmptyBorder());
        scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        contentPanel.add(scrollPane, "grow, push, wrap");

        JPanel buttonPanel = new SBPanel(new MigLayout("wrap 1", "[grow, right]", "[]"));
        buttonPanel.add(addButton, "right");
        contentPanel.add(buttonPanel, "growx");

        // Deferred to the event queue, so focus is requested after build returns and the panel has
        // been placed.
        SwingUtilities.invokeLater(() -> urlPanels.getFirst().getUrlField().requestFocus());

        return contentPanel;
    }

    @Override
    public String getStepName() {
        return messages.get("URISetup.StepName");
    }

    protected void addListener(JTextField textField) {
        textField.getDocument().addDocumentListener(new DocumentListenerAdapter() {
            @Override
            public void update(Document document) {
                // Checks every row, not just the edited one, so clearing one field leaves the step
                // ready while another field still has text.
                setReadyToProceed(urlFieldsContainLeastOneValue());
            }
        });
    }

    /**
     * Returns false when there are no rows, or when every field is blank or whitespace-only.
     */
    protected boolean urlFieldsContainLeastOneValue() {
        for (UrlFieldPanel panel : urlPanels) {
            if (StringUtils.isNotBlank(panel.getUrlField().getText())) {
                return true;
            }
        }
        return false;
    }

    protected void createUrlField() {
        // Example: starting at 1, three adds create rows numbered 1, 2 and 3 and leave the counter
        // at 4.
        UrlFieldPanel panel = new UrlFieldPanel(urlFieldCounter);
        uriListPanel.add(panel, "growx, wrap");
        urlPanels.add(panel);
        addListener(panel.getUrlField());
        urlFieldCounter++;
    }

    class AddUriAction extends AbstractAction {
        private static final String ADD_URL_BUTTON_TEXT = "Add URL";

        public AddUriAction() {
            super(ADD_URL_BUTTON_TEXT);
            putValue(SMALL_ICON, ImagePath.themed("/add_primary.svg"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            createUrlField();
            // Revalidation makes the layout recompute sizes so the new row gets space and the
            // scroll pane can grow.
            URLSetupPanelBase.this.revalidate();
            URLSetupPanelBase.this.repaint();
        }
    }

    class UrlFieldPanel extends SBPanel {

        private final JTextField urlField;
        private final JComboBox<RestRequestInterface.HttpMethod> methodComboBox;

        public UrlFieldPanel(int counter) {
            // Three columns: the method combo box, a growing URL field, and the remove button.
            super(new MigLayout("", "0[left]8[grow,fill]8[right]0", "0[]8"));

            this.urlField = SBTextFieldFactory.createTextField().build();
            this.urlField.setColumns(URL_FIELD_COLUMN_COUNT);
            this.urlField.setName("Url");
            this.urlField.getAccessibleContext().setAccessibleName("method url " + counter);
            JTextComponentPopupMenu.add(urlField);

            this.methodComboBox = SBComboBoxFactory.medium().items(RestRequestInterface.HttpMethod.values()).accessibleName("HTTP Method")
                    .renderer(new MethodComboBoxRenderer()).build();
            this.methodComboBox.getAccessibleContext().setAccessibleName("method type " + counter);
            // Fixes the width at 120 pixels while keeping the component's own preferred height.
            methodComboBox.setPreferredSize(new Dimension(120, methodComboBox.getPreferredSize().height));

            // Each row's remove action holds a reference to that row, so a click removes exactly
            // that row.
            JButton deleteButton = SBButtonBuilder.createIconButton(new RemoveUriAction(this)).setSize(ButtonSize.LARGE).build();
            deleteButton.getAccessibleContext().setAccessibleName("remove url button " + counter);

            add(methodComboBox);
            add(urlField, "growx, pushx");
            add(deleteButton);
        }

        public JTextField getUrlField() {
            return urlField;
        }

        public JComboBox<RestRequestInterface.HttpMethod> getMethodComboBox() {
            return methodComboBox;
        }
    }

    class RemoveUriAction extends AbstractAction {
        private final UrlFieldPanel panel;

        public RemoveUriAction(UrlFieldPanel panel) {
            super(REMOVE_BUTTON_TEXT);
            putValue(SMALL_ICON, ImagePath.themed("/delete.svg"));
            putValue(SHORT_DESCRIPTION, "remove url");
            this.panel = panel;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            uriListPanel.remove(panel);
            urlPanels.remove(panel);
            // Readiness is recomputed because the removed row may have held the only non-blank
            // URL.
            setReadyToProceed(urlFieldsContainLeastOneValue());
            URLSetupPanelBase.this.revalidate();
            URLSetupPanelBase.this.repaint();
            // The counter resets only once every row is gone. For example, with rows 1, 2 and 3,
            // removing row 2 and adding one gives row 4, but removing all three and then adding
            // gives row 1.
            if (urlPanels.isEmpty()) {
                urlFieldCounter = 1;
            }
        }
    }
}
