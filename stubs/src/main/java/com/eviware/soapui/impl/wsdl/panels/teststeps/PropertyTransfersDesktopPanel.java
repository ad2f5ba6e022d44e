// Stand-in for the host platform's editor of a Property Transfer step: the list of its transfers (add, rename, remove),
// the source and target (step, property, path language and path) of the selected one, and Run with its log.
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.wsdl.testcase.WsdlTestRunContext;
import com.eviware.soapui.impl.wsdl.teststeps.PathLanguage;
import com.eviware.soapui.impl.wsdl.teststeps.PropertyTransfer;
import com.eviware.soapui.impl.wsdl.teststeps.PropertyTransfersTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.support.DocumentListenerAdapter;
import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.ui.support.ModelItemHeaderDesktopPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

public class PropertyTransfersDesktopPanel extends ModelItemHeaderDesktopPanel<PropertyTransfersTestStep> {
    /**
     * The side of a transfer.
     */
    public enum Context {
        SOURCE, TARGET
    }

    private final DefaultListModel<String> transferNames = new DefaultListModel<>();
    private JList<String> transferList;
    private final Side source = new Side(Context.SOURCE);
    private final Side target = new Side(Context.TARGET);
    private JTextArea logArea;
    private PropertyTransfer currentTransfer;
    private boolean updating;
    private final PropertyChangeListener transferListener = this::transferChanged;

    public PropertyTransfersDesktopPanel(PropertyTransfersTestStep testStep) {
        super(testStep);
        buildDesktopPanelUI();
    }

    @Override
    protected Component buildToolbar() {
        JXToolBar toolbar = UISupport.createToolbar();
        toolbar.addFixed(UISupport.createToolbarButton(new AddTransferAction()));
        toolbar.addRelatedGap();
        toolbar.addFixed(UISupport.createToolbarButton(new RenameTransferAction()));
        toolbar.addRelatedGap();
        toolbar.addFixed(UISupport.createToolbarButton(new RemoveTransferAction()));
        toolbar.addUnrelatedGap();
        toolbar.addFixed(UISupport.createToolbarButton(new RunTransfersAction()));
        return toolbar;
    }

    @Override
    protected JPanel buildSpacingPanel() {
        return null;
    }

    @Override
    protected Component buildViewContainer() {
        for (PropertyTransfer transfer : getModelItem().getTransferList()) {
            transferNames.addElement(transfer.getName());
        }
        transferList = new JList<>(transferNames);
        transferList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        transferList.addListSelectionListener(e -> {
            if (!e.getValueIsAdjusting()) {
                int index = transferList.getSelectedIndex();
                setSelectedTransfer(index < 0 ? null : getModelItem().getTransferAt(index));
            }
        });

        JPanel sides = new SBPanel(new GridLayout(2, 1, 0, 8));
        sides.add(source.build());
        sides.add(target.build());
        customizeSourceToolbar(source.toolbar);
        customizeTargetToolbar(target.toolbar);

        JScrollPane listScroll = new JScrollPane(transferList);
        listScroll.setBorder(BorderFactory.createTitledBorder("Transfers"));
        JSplitPane split = UISupport.createHorizontalSplit(listScroll, sides);
        split.setDividerLocation(200);

        logArea = new JTextArea(5, 60);
        logArea.setEditable(false);
        JScrollPane logScroll = new JScrollPane(logArea);
        logScroll.setBorder(BorderFactory.createTitledBorder("Transfer Log"));

        JPanel panel = new SBPanel(new BorderLayout());
        panel.add(split, BorderLayout.CENTER);
        panel.add(logScroll, BorderLayout.SOUTH);
        if (!transferNames.isEmpty()) {
            transferList.setSelectedIndex(0);
        } else {
            setSelectedTransfer(null);
        }
        return panel;
    }

    /**
     * Room for the buttons of the source side's toolbar.
     */
    protected void customizeSourceToolbar(JPanel panel) {
    }

    protected void customizeTargetToolbar(JPanel panel) {
    }

    /**
     * Called when the path language of a side was chosen.
     */
    protected void pathLanguageSelectedHandler(Context context) {
    }

    public JTextComponent getSourceArea() {
        return source.pathArea;
    }

    public JTextComponent getTargetArea() {
        return target.pathArea;
    }

    public PropertyTransfer getCurrentTransfer() {
        return currentTransfer;
    }

    public String getLog() {
        return logArea.getText();
    }

    /**
     * Shows the transfer's source and target; null empties and disables them.
     */
    protected void setSelectedTransfer(PropertyTransfer propertyTransfer) {
        if (currentTransfer != null) {
            currentTransfer.removePropertyChangeListener(transferListener);
        }
        currentTransfer = propertyTransfer;
        if (currentTransfer != null) {
            currentTransfer.addPropertyChangeListener(transferListener);
        }
        source.show();
        target.show();
    }

    private void transferChanged(PropertyChangeEvent event) {
        if (!updating) {
            source.show();
            target.show();
        }
    }

    private void edit(Runnable change) {
        if (!updating && currentTransfer != null) {
            updating = true;
            try {
                change.run();
            } finally {
                updating = false;
            }
        }
    }

    /**
     * The step, property, path language and path of one side of the selected transfer.
     */
    private class Side {
        private final Context context;
        private final JComboBox<String> stepCombo = new JComboBox<>();
        private final JComboBox<String> propertyCombo = new JComboBox<>();
        private final JComboBox<PathLanguage> languageCombo = new JComboBox<>(PathLanguage.values());
        private final JTextArea pathArea = new JTextArea(4, 40);
        private final JPanel toolbar = new SBPanel(new FlowLayout(FlowLayout.LEFT, 4, 0));

        Side(Context context) {
            this.context = context;
        }

        private boolean isSource() {
            return context == Context.SOURCE;
        }

        JPanel build() {
            stepCombo.setPrototypeDisplayValue("Property Transfer 10");
            propertyCombo.setPrototypeDisplayValue("Property Transfer 10");
            stepCombo.addActionListener(e -> edit(() -> {
                String step = (String) stepCombo.getSelectedItem();
                if (isSource()) {
                    currentTransfer.setSourceStepName(step);
                } else {
                    currentTransfer.setTargetStepName(step);
                }
                fillProperties(step);
                propertyCombo.setSelectedIndex(-1);
                propertyCombo.setSelectedItem(isSource() ? currentTransfer.getSourcePropertyName()
                        : currentTransfer.getTargetPropertyName());
            }));
            propertyCombo.addActionListener(e -> edit(() -> {
                String property = (String) propertyCombo.getSelectedItem();
                if (isSource()) {
                    currentTransfer.setSourcePropertyName(property);
                } else {
                    currentTransfer.setTargetPropertyName(property);
                }
            }));
            languageCombo.addActionListener(e -> {
                edit(() -> {
                    PathLanguage language = (PathLanguage) languageCombo.getSelectedItem();
                    if (isSource()) {
                        currentTransfer.setSourcePathLanguage(language);
                    } else {
                        currentTransfer.setTargetPathLanguage(language);
                    }
                });
                if (!updating) {
                    pathLanguageSelectedHandler(context);
                }
            });
            pathArea.getDocument().addDocumentListener(new DocumentListenerAdapter() {
                @Override
                public void update(Document document) {
                    edit(() -> {
                        if (isSource()) {
                            currentTransfer.setSourcePath(getText(document));
                        } else {
                            currentTransfer.setTargetPath(getText(document));
                        }
                    });
                }
            });

            JXToolBar selectors = UISupport.createToolbar();
            selectors.addLabeledFixed(isSource() ? "Source" : "Target", stepCombo);
            selectors.addRelatedGap();
            selectors.addLabeledFixed("Property", propertyCombo);
            selectors.addRelatedGap();
            selectors.addLabeledFixed("Path language", languageCombo);
            selectors.addRelatedGap();
            selectors.addFixed(toolbar);

            JPanel panel = new SBPanel(new BorderLayout());
            panel.setBorder(BorderFactory.createTitledBorder(isSource() ? "Source" : "Target"));
            panel.add(selectors, BorderLayout.NORTH);
            panel.add(new JScrollPane(pathArea), BorderLayout.CENTER);
            return panel;
        }

        private void fillProperties(String stepName) {
            propertyCombo.removeAllItems();
            WsdlTestStep step = stepName == null ? null : getModelItem().getTestCase().getTestStepByName(stepName);
            if (step != null) {
                for (String name : step.getPropertyNames()) {
                    if (isSource() || !step.getProperty(name).isReadOnly()) {
                        propertyCombo.addItem(name);
                    }
                }
            }
        }

        /**
         * Shows the selected transfer's side; the other steps of the test case are offered.
         */
        void show() {
            boolean old = updating;
            updating = true;
            try {
                PropertyTransfer transfer = currentTransfer;
                stepCombo.removeAllItems();
                for (int i = 0; i < getModelItem().getTestCase().getTestStepCount(); i++) {
                    WsdlTestStep step = getModelItem().getTestCase().getTestStepAt(i);
                    if (step != getModelItem()) {
                        stepCombo.addItem(step.getName());
                    }
                }
                String step = transfer == null ? null : isSource() ? transfer.getSourceStepName() : transfer.getTargetStepName();
                stepCombo.setSelectedIndex(-1);
                stepCombo.setSelectedItem(step);
                fillProperties(step);
                propertyCombo.setSelectedIndex(-1);
                propertyCombo.setSelectedItem(transfer == null ? null
                        : isSource() ? transfer.getSourcePropertyName() : transfer.getTargetPropertyName());
                languageCombo.setSelectedItem(transfer == null ? null
                        : isSource() ? transfer.getSourcePathLanguage() : transfer.getTargetPathLanguage());
                String path = transfer == null ? null : isSource() ? transfer.getSourcePath() : transfer.getTargetPath();
                if (!pathArea.getText().equals(path == null ? "" : path)) {
                    pathArea.setText(path);
                }
                for (Component component : new Component[]{stepCombo, propertyCombo, languageCombo, pathArea}) {
                    component.setEnabled(transfer != null);
                }
            } finally {
                updating = old;
            }
        }
    }

    private class AddTransferAction extends AbstractAction {
        AddTransferAction() {
            super("Add");
            putValue(SHORT_DESCRIPTION, "Adds a new property transfer");
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            String name = UISupport.prompt("Specify name for new property transfer", "Add Transfer", "");
            if (name == null) {
                return;
            }
            if (name.isBlank() || getModelItem().getTransferByName(name.trim()) != null) {
                UISupport.showErrorMessage("Transfer name [" + name + "] is empty or already taken");
                return;
            }
            getModelItem().addTransfer(name.trim());
            transferNames.addElement(name.trim());
            transferList.setSelectedIndex(transferNames.size() - 1);
        }
    }

    private class RenameTransferAction extends AbstractAction {
        RenameTransferAction() {
            super("Rename");
            putValue(SHORT_DESCRIPTION, "Renames the selected property transfer");
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            int index = transferList.getSelectedIndex();
            if (index < 0) {
                return;
            }
            PropertyTransfer transfer = getModelItem().getTransferAt(index);
            String name = UISupport.prompt("Specify new name for transfer", "Rename Transfer", transfer.getName());
            if (name == null || name.isBlank() || name.trim().equals(transfer.getName())) {
                return;
            }
            if (getModelItem().getTransferByName(name.trim()) != null) {
                UISupport.showErrorMessage("Transfer name [" + name + "] is already taken");
                return;
            }
            transfer.setName(name.trim());
            transferNames.set(index, name.trim());
        }
    }

    private class RemoveTransferAction extends AbstractAction {
        RemoveTransferAction() {
            super("Remove");
            putValue(SHORT_DESCRIPTION, "Removes the selected property transfer");
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            int index = transferList.getSelectedIndex();
            if (index >= 0 && UISupport.confirm("Remove transfer [" + getModelItem().getTransferAt(index).getName()
                    + "]?", "Remove Transfer")) {
                transferList.clearSelection();
                getModelItem().removeTransferAt(index);
                transferNames.remove(index);
            }
        }
    }

    private class RunTransfersAction extends AbstractAction {
        RunTransfersAction() {
            super("Run");
            putValue(SHORT_DESCRIPTION, "Runs the transfers on the current property values");
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            TestStepResult result = getModelItem().run(null, new WsdlTestRunContext(getModelItem()));
            logArea.setText(result.getStatus() + "\n" + String.join("\n", result.getMessages()));
        }
    }
}
