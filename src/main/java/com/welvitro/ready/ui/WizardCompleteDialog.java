/*
 * Shows a modal confirmation dialog, owned by the main frame, that ends a wizard with a header, an
 * optional combo box of created model items and one option card per QuickStartOption. Clicking a
 * card records that option's title and disposes the dialog. Escape and the window close button
 * dispose it without recording anything. Callers read getSelectedOption and getSelectedItem after
 * the dialog closes, and a null option means the user dismissed it.
 */
package com.welvitro.ready.ui;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.ui.components.designkit.combobox.SBComboBox;
import com.welvitro.ready.ui.components.designkit.combobox.SBComboBoxFactory;
import com.welvitro.ready.ui.components.designkit.labels.LabelSize;
import com.welvitro.ready.ui.components.designkit.labels.SBLabelFactory;
import com.welvitro.ready.ui.components.designkit.optioncard.SBOptionCard;
import com.welvitro.ready.ui.components.designkit.optioncard.SBOptionCardFactory;
import com.welvitro.ready.ui.style.GlobalStyles;

import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

import net.miginfocom.swing.MigLayout;

import org.jetbrains.annotations.NotNull;

public class WizardCompleteDialog extends JDialog {
    private static final Dimension DIALOG_SIZE = new Dimension(960, 900);

    private SBComboBox<ComboBoxItem> itemSelector;
    private String selectedOption;

    public WizardCompleteDialog(String topHeader, String subHeader, List<QuickStartOption> options) {
        this(topHeader, subHeader, options, null);
    }

    /**
     * createdItemInfo may be null, which leaves out the item selector and makes getSelectedItem
     * return null.
     */
    public WizardCompleteDialog(String topHeader, String subHeader, List<QuickStartOption> options, CreatedItemInfo createdItemInfo) {
        super(UISupport.getMainFrame(), "Confirmation", true);
        setPreferredSize(DIALOG_SIZE);

        setLayout(GlobalStyles.growFillLayout());

        JPanel contentPanel = new SBPanel(new MigLayout("wrap", "24[grow, fill]24", "8[]4[]8[]8"));

        contentPanel.add(createDescription(topHeader, subHeader));

        if (createdItemInfo != null) {
            JPanel selectorPanel = new SBPanel(new MigLayout("wrap", "16[grow]0", "0[grow,fill]8[grow,fill]"));
            selectorPanel.add((new JLabel("Select " + createdItemInfo.getItemTypeName() + " to edit or run:")));
            // Each model item is wrapped so that the combo box shows its name through toString.
            List<ComboBoxItem> createdItems = createdItemInfo.getCreatedItems().stream().map(ComboBoxItem::new).toList();
            itemSelector = SBComboBoxFactory.small().items(createdItems).accessibleName("WizardCompleteDialog.ItemSelector").build();
            selectorPanel.add(itemSelector);
            contentPanel.add(selectorPanel);
        }

        contentPanel.add(createOptionsPanel(options), "center");

        add(contentPanel);
        // pack sizes the dialog from its contents and the preferred size set above.
        pack();

        // Escape anywhere in the focused window closes the dialog and leaves selectedOption null.
        rootPane.registerKeyboardAction(evt -> closeDialog(),
                KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
                JComponent.WHEN_IN_FOCUSED_WINDOW);

        // Closing through the window frame also goes through closeDialog, so every way out ends in
        // dispose.
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                closeDialog();
            }
        });


        setResizable(false);
        setIconImages(UISupport.getFrameIcons());
    }

    @NotNull
    private JPanel createDescription(String topHeader, String subHeader) {
        JPanel headerPanel = new SBPanel(new MigLayout("fill, wrap", "[]", "[]12[]"));
        final JLabel topHeaderLabel = SBLabelFactory.createDefaultLabelNoUppercase(topHeader).labelSize(LabelSize.H3).build();
        topHeaderLabel.setHorizontalAlignment(JLabel.CENTER);
        headerPanel.add(topHeaderLabel, "center");
        final JLabel subHeaderLabel = SBLabelFactory.createDefaultLabel(subHeader).labelSize(LabelSize.H6).build();
        headerPanel.add(subHeaderLabel);
        return headerPanel;
    }

    private void closeDialog() {
        dispose();
    }

    public String getSelectedOption() {
        return selectedOption;
    }

    /**
     * Returns the model item behind the current combo selection, or null when the dialog was built
     * without created items.
     */
    public ModelItem getSelectedItem() {
        return itemSelector != null ? (((ComboBoxItem) itemSelector.getSelectedItem()).getModelItem()) : null;
    }

    private JPanel createOptionsPanel(List<QuickStartOption> options) {
        JPanel optionsPanel = new SBPanel(new MigLayout("", "[grow, fill]", "[]"));
        // Cards are added in the order of the options list.
        options.stream().map(this::toSBOptionCard).forEach(optionsPanel::add);
        return optionsPanel;
    }

    private SBOptionCard toSBOptionCard(QuickStartOption quickStartOption) {
        return SBOptionCardFactory.createOptionCard(null,
                quickStartOption.getTitle(),
                quickStartOption.getDescription(),
                () -> {
                    // The title is stored before dispose so that it can be read once the dialog
                    // has closed.
                    selectedOption = quickStartOption.getTitle();
                    closeDialog();
                });
    }

    /**
     * Lets the combo box display a ModelItem by its name while still handing back the item itself.
     */
    private static class ComboBoxItem {
        private final ModelItem modelItem;

        ComboBoxItem(ModelItem modelItem) {
            this.modelItem = modelItem;
        }

        public ModelItem getModelItem() {
            return modelItem;
        }

        @Override
        public String toString() {
            return modelItem.getName();
        }
    }

}
