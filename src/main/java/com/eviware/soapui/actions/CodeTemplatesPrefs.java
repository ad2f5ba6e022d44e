/*
 * Preferences page for editing the code templates held by the global CodeTemplateManager of
 * RSyntaxTextArea. getForm builds a template list beside a text area. Selecting a template loads
 * its text with '|' marking the caret, and every edit is written straight back into the selected
 * StaticCodeTemplate, so there is no separate apply step. The Add, Delete and Restore buttons
 * change the manager's templates, and setFormValues reloads the list from the manager.
 * getFormValues turns the static templates into an XML map stored under the "CodeTemplates"
 * setting. The Swing fields are created by getForm's builders, so getForm must run before
 * setFormValues or any listener is used.
 */
package com.eviware.soapui.actions;

import com.eviware.soapui.SoapUIProCore;
import com.eviware.soapui.model.settings.Settings;
import com.eviware.soapui.support.CommonJScrollPane;
import com.eviware.soapui.support.DocumentListenerAdapter;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.ListStyleForm;
import com.eviware.soapui.support.components.SimpleForm;
import com.eviware.soapui.support.types.StringToStringMap;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.ui.components.designkit.buttons.SBButton;
import com.welvitro.ready.ui.components.designkit.buttons.SBButtonBuilder;
import com.welvitro.ready.ui.components.designkit.labels.SBLabel;
import com.welvitro.ready.ui.components.designkit.labels.SBLabelFactory;
import com.welvitro.ready.ui.components.designkit.labels.SBMultilineLabelFactory;
import com.welvitro.ready.ui.components.designkit.textfield.SBTextArea;
import com.welvitro.ready.ui.components.designkit.textfield.SBTextAreaFactory;
import com.welvitro.ready.ui.style.GlobalStyles;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.text.Document;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.lang3.StringUtils;
import org.fife.ui.rsyntaxtextarea.CodeTemplateManager;
import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;
import org.fife.ui.rsyntaxtextarea.templates.CodeTemplate;
import org.fife.ui.rsyntaxtextarea.templates.StaticCodeTemplate;

public class CodeTemplatesPrefs implements GroupedPreferences {
    private static final MessageSupport MESSAGES = MessageSupport.getMessages(CodeTemplatesPrefs.class);
    private SBTextArea textArea;
    private JList templateList;
    private SBButton deleteButton;
    private SBLabel detailsLabel;

    private static final Color BORDER_COLOR = UIManager.getColor("Separator.properties.menu.foreground");

    @Override
    public SimpleForm getForm() {
        ListStyleForm form = new ListStyleForm();
        JComponent description = SBMultilineLabelFactory.createDefaultMultilineLabel(MESSAGES.get("CodeTemplatesPrefs.Preferences.CodeTemplatesSetting.Description")).build();
        description.setPreferredSize(new Dimension(300,50));
        form.addComponent(description);
        form.addComponent(buildUI());
        return form;
    }

    private JComponent buildUI() {
        // One full-width column: the toolbar row first, then a row that grows to hold the split
        // pane.
        SBPanel mainPanel = new SBPanel(new MigLayout("wrap", "0[grow,fill]0", "0[]8[grow,fill]0"));
        mainPanel.add(buildListToolbar(), "wrap");
        JSplitPane splitPane = UISupport.createHorizontalSplit(buildTemplatesList(), buildTemplateDetails());
        splitPane.setDividerLocation(0.3);
        splitPane.setBorder(BorderFactory.createLineBorder(BORDER_COLOR, 1));
        splitPane.setPreferredSize(new Dimension(300, 400));
        splitPane.setDividerSize(1);
        // Gives the 1-pixel divider the same colour as the border; the loop stops at the first
        // divider it finds.
        for (Component component : splitPane.getComponents()) {
            if (component instanceof BasicSplitPaneDivider) {
                component.setBackground(BORDER_COLOR);
                break;
            }
        }
        mainPanel.add(splitPane, "grow");
        return mainPanel;
    }

    private Component buildTemplatesList() {
        SBPanel panel = new SBPanel(new MigLayout("wrap, insets 8 8 8 8", "[grow, fill]", "[]8[]8[grow, fill]"));
        SBLabel listLabel = SBLabelFactory.createBoldLabel("Available Templates:").build();
        panel.add(listLabel, "wrap");
        JSeparator separator = new JSeparator();
        panel.add(separator, "growx, wrap");
        templateList = new JList();
        templateList.setBackground(GlobalStyles.Common.BACKGROUND_COLOR);
        templateList.setForeground(GlobalStyles.Common.ENABLED_TEXT_COLOR);
        templateList.setCellRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                JLabel component = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                // Shows only the template ID; every list element is assumed to be a CodeTemplate.
                component.setText(((CodeTemplate) value).getID());
                return component;
            }
        });
        templateList.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                // The cast assumes every list element is a StaticCodeTemplate, which getFormValues
                // and the edit listener also rely on.
                StaticCodeTemplate template = (StaticCodeTemplate) templateList.getSelectedValue();
                // The selection is null when it is cleared. Editing and deleting are disabled
                // then, and clearing the text does not touch any template because the edit
                // listener checks for a null selection too.
                if (template == null) {
                    textArea.setText("");
                    textArea.setEnabled(false);
                    deleteButton.setEnabled(false);
                } else {
                    // Rebuilds the editable form: before "for(" and after ")" display as "for(|)".
                    // With blank after-text no '|' is shown, and the edit listener then keeps the
                    // after-text empty.
                    if (StringUtils.isNotBlank(template.getAfterCaretText())) {
                        detailsLabel.setText("Template code - " + template.getID());
                        textArea.setText(template.getBeforeCaretText() + "|" + template.getAfterCaretText());
                    } else {
                        detailsLabel.setText("Template code - " + template.getID());
                        textArea.setText(template.getBeforeCaretText());
                    }
                    textArea.setEnabled(true);
                    deleteButton.setEnabled(true);
                }
            }
        });
        CommonJScrollPane scrollPane = new CommonJScrollPane(templateList);
        scrollPane.setBorder(null);
        panel.add(scrollPane, "grow");

        return panel;
    }
    private JPanel buildListToolbar(){
        // Three buttons in one row: Add, Delete and Restore.
        SBPanel toolBar = new SBPanel(new MigLayout("wrap 3", "0[]8[]8[]0", "0[]8"));
        toolBar.setOpaque(false);
        toolBar.add(SBButtonBuilder.createSecondaryButton().setAction(new AddTemplateAction()).build());
        deleteButton = SBButtonBuilder.createSecondaryButton().setAction(new DeleteTemplateAction()).build();
        // Stays disabled until the selection listener sees a template selected.
        deleteButton.setEnabled(false);
        toolBar.add(deleteButton);
        toolBar.add(SBButtonBuilder.createSecondaryButton().setAction(new RestoreTemplatesAction()).build());
        return toolBar;
    }

    private Component buildTemplateDetails() {

        SBPanel panel = new SBPanel(new MigLayout("wrap, insets 8 16 8 16", "[grow, fill]", "[]8[]8[grow, fill]"));
        detailsLabel = SBLabelFactory.createBoldLabel("Template code").build();
        panel.add(detailsLabel, "wrap");
        JSeparator separator = new JSeparator();
        panel.add(separator, "growx, wrap");
        textArea = SBTextAreaFactory.createTextArea().build();
        // Disabled until a template is selected, so typing cannot happen with nothing to write
        // into.
        textArea.setEnabled(false);
        // '|' in the edited text marks the caret position of the template
        textArea.getDocument().addDocumentListener(new DocumentListenerAdapter() {
            @Override
            public void update(Document document) {
                // Also fires for setText calls made by the selection listener. The text is split
                // again then, but because it was built in the same format the template's values
                // are unchanged.
                StaticCodeTemplate template = (StaticCodeTemplate) templateList.getSelectedValue();
                if (template != null) {
                    String text = getText(document);
                    // Only the first '|' splits the text: "a|b|c" gives before "a" and after
                    // "b|c".
                    int ix = text.indexOf('|');
                    if (ix == -1) {
                        template.setBeforeCaretText(text);
                        template.setAfterCaretText("");
                    } else {
                        template.setBeforeCaretText(text.substring(0, ix));
                        // When '|' is the last character, as in "foo|", the after-text becomes
                        // empty.
                        if (ix < text.length() - 1) {
                            template.setAfterCaretText(text.substring(ix + 1));
                        } else {
                            template.setAfterCaretText("");
                        }
                    }
                }
            }
        });
        CommonJScrollPane scroll = new CommonJScrollPane(textArea);
        panel.add(scroll, "grow");

        return panel;
    }

    private class AddTemplateAction extends AbstractAction {
        private AddTemplateAction() {
            super("Add");
        }

        public void actionPerformed(ActionEvent e) {
            String id = UISupport.prompt("Specify identifier of template", "Add Template", "");
            // The prompt returns null on cancel, and nothing is added then.
            if (id != null) {
                StaticCodeTemplate template = new StaticCodeTemplate(id, "", "");
                // The template goes both into the global manager and into the list model. The cast
                // relies on setFormValues having installed a DefaultListModel.
                RSyntaxTextArea.getCodeTemplateManager().addTemplate(template);
                ((DefaultListModel) templateList.getModel()).addElement(template);
                templateList.setSelectedValue(template, true);
            }
        }
    }

    private class RestoreTemplatesAction extends AbstractAction {
        private RestoreTemplatesAction() {
            super("Restore");
        }

        public void actionPerformed(ActionEvent e) {
            CodeTemplateManager ctm = RSyntaxTextArea.getCodeTemplateManager();
            // With no templates there is nothing to remove, so the question is skipped and clear
            // is false. confirmOrCancel returns null on cancel, which aborts the restore.
            Boolean clear = ctm.getTemplates().length == 0 ? Boolean.FALSE : UISupport.confirmOrCancel("Remove existing templates?", "Restore Code Templates");
            if (clear == null) {
                return;
            }

            SoapUIProCore.getInstance().resetCodeTemplates(ApplicationEnvironment.getSettings(), clear, true);
            // Reloads the list so it shows the templates the reset produced.
            setFormValues(ApplicationEnvironment.getSettings());
        }
    }

    private class DeleteTemplateAction extends AbstractAction {
        private DeleteTemplateAction() {
            super("Delete");
        }

        public void actionPerformed(ActionEvent e) {
            CodeTemplate template = (CodeTemplate) templateList.getSelectedValue();
            if (template != null && UISupport.confirm("Remove selected Template", "Remove Template")) {
                DefaultListModel model = (DefaultListModel) templateList.getModel();
                model.removeElement(template);
                // The manager's templates are replaced with the remaining list items, so the list
                // and the manager keep the same contents and order.
                CodeTemplate[] templates = new CodeTemplate[model.getSize()];
                model.copyInto(templates);
                RSyntaxTextArea.getCodeTemplateManager().replaceTemplates(templates);
            }
        }
    }

    @Override
    public void getFormValues(Settings settings) {
        StringToStringMap templates = new StringToStringMap();
        for (CodeTemplate template : RSyntaxTextArea.getCodeTemplateManager().getTemplates()) {
            // Non-static templates are skipped and so never saved.
            if (template instanceof StaticCodeTemplate) {
                StaticCodeTemplate staticCodeTemplate = (StaticCodeTemplate) template;
                // '|' is always added, even when the after-text is empty: "foo" is stored as
                // "foo|".
                String text = staticCodeTemplate.getBeforeCaretText() + "|" + staticCodeTemplate.getAfterCaretText();
                // Each newline becomes a backslash followed by 'n' (the replacement string \\n in
                // regex terms), so "a" newline "b|" is stored as a\nb| on one line.
                text = text.replaceAll("\n", "\\\\n");
                templates.put(staticCodeTemplate.getID(), text);
            }
        }
        settings.setString("CodeTemplates", templates.toXml());

    }

    @Override
    public String getTitle() {
        return MESSAGES.get("CodeTemplatesPrefs.Preferences.CodeTemplatesSetting");
    }

    @Override
    public String getGroup() {
        return "Testing";
    }

    @Override
    public StringToStringMap getValues(Settings settings) {
        return null;
    }

    @Override
    public void setFormValues(Settings settings) {
        // Builds a fresh model from the manager each time, so it reflects Add, Delete and Restore
        // as well as outside changes.
        DefaultListModel listModel = new DefaultListModel();
        for (CodeTemplate template : RSyntaxTextArea.getCodeTemplateManager().getTemplates()) {
            listModel.addElement(template);
        }
        templateList.setModel(listModel);
    }

    @Override
    public void storeValues(StringToStringMap values, Settings settings) {
    }
}
