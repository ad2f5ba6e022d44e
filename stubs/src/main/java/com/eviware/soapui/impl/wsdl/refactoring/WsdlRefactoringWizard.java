// Stand-in for the host platform's wizard that refactors a WSDL interface against a new definition: transfer the
// operations, map the old messages onto the new schema, review the new requests, then apply.
package com.eviware.soapui.impl.wsdl.refactoring;

import com.eviware.soapui.impl.wsdl.refactoring.panels.messages.MetaModelTransformationPanel;
import com.eviware.soapui.impl.wsdl.refactoring.panels.messages.RefactorMessagePanel;
import com.eviware.soapui.impl.wsdl.refactoring.panels.transferoperations.TransferOperationsPanel;
import com.eviware.soapui.support.CommonJScrollPane;
import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.ui.WizardDialog;
import com.welvitro.ready.ui.WizardStepPanel;
import com.welvitro.ready.ui.help.HelpUrls;
import com.welvitro.ready.ui.help.Projects;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.JList;
import javax.swing.JSplitPane;
import javax.swing.ListSelectionModel;

public class WsdlRefactoringWizard {
    private final WizardDialog wizardDialog;

    public WsdlRefactoringWizard(RefactoringData data, boolean createRequests) {
        List<WizardStepPanel> steps = List.of(new TransferOperationsStep(data), new MessagesStep(data),
                new RequestsStep(data, createRequests));
        wizardDialog = new WizardDialog("Refactor Definition", "Refactor " + data.getInterface().getName(),
                new Dimension(1300, 760), steps, HelpUrls.LEARN_ABOUT_REFACTORING, Projects.REFACTOR_INTERFACE, null);
        wizardDialog.setFinishButtonText("Apply");
    }

    public WizardDialog getWizardDialog() {
        return wizardDialog;
    }

    /**
     * The old operations beside the new binding's, paired by name; Connect, Disconnect or a drag re-pairs them.
     */
    static class TransferOperationsStep extends WizardStepPanel {
        private final TransferOperationsPanel panel;

        TransferOperationsStep(RefactoringData data) {
            setLayout(new BorderLayout());
            panel = new TransferOperationsPanel(data.getOperationPairs());
            panel.init(data.getInterface(), data.getBinding());
            doBuild();
            setReadyToProceed(true);
        }

        @Override
        public String getStepName() {
            return "Transfer the operations: connect each old operation with its new one";
        }

        @Override
        protected Component build() {
            return panel;
        }

        @Override
        public boolean proceed() {
            return true;
        }
    }

    /**
     * A list of items beside the panel of the selected one; the list is filled each time the step shows.
     */
    abstract static class ListStep<T> extends WizardStepPanel {
        protected final RefactoringData data;
        protected final JList<T> list = new JList<>();
        private final SBPanel detail = new SBPanel(new BorderLayout());

        ListStep(RefactoringData data) {
            setLayout(new BorderLayout());
            this.data = data;
            list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            list.addListSelectionListener(e -> {
                if (!e.getValueIsAdjusting() && list.getSelectedValue() != null) {
                    show(list.getSelectedValue());
                }
            });
            doBuild();
            setReadyToProceed(true);
        }

        @Override
        protected Component build() {
            JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new CommonJScrollPane(list), detail);
            split.setDividerLocation(220);
            return split;
        }

        @Override
        public boolean shouldBeSkipped() {
            return list.getModel().getSize() == 0;
        }

        protected void fill(List<T> items) {
            list.setListData(items.toArray(newArray(items.size())));
            if (!items.isEmpty()) {
                list.setSelectedIndex(0);
            }
        }

        protected void setDetail(Component component) {
            if (detail.getComponentCount() == 0 || detail.getComponent(0) != component) {
                detail.removeAll();
                detail.add(component, BorderLayout.CENTER);
                detail.revalidate();
            }
        }

        protected abstract T[] newArray(int size);

        protected abstract void show(T item);
    }

    /**
     * The input message of each connected operation: its old schema mapped onto the new one.
     */
    static class MessagesStep extends ListStep<RefactorMessagesData> {
        private MetaModelTransformationPanel panel;

        MessagesStep(RefactoringData data) {
            super(data);
        }

        @Override
        public String getStepName() {
            return "Map the old messages onto the new schema";
        }

        @Override
        public void onDisplay() {
            fill(data.getMessagesData());
        }

        @Override
        protected RefactorMessagesData[] newArray(int size) {
            return new RefactorMessagesData[size];
        }

        @Override
        protected void show(RefactorMessagesData item) {
            if (panel == null) {
                panel = new MetaModelTransformationPanel(item);
            }
            panel.setMessageParent(item);
            setDetail(panel);
        }

        @Override
        public boolean proceed() {
            return true;
        }
    }

    /**
     * Each request of the mapped operations: its old message beside the new one, which can be edited by hand.
     */
    static class RequestsStep extends ListStep<RefactorMessageData> {
        private final RefactorMessagePanel panel = new RefactorMessagePanel();
        private final boolean createRequests;

        RequestsStep(RefactoringData data, boolean createRequests) {
            super(data);
            this.createRequests = createRequests;
        }

        @Override
        public String getStepName() {
            return "Review the new requests";
        }

        @Override
        public void onDisplay() {
            fill(data.getMessageData());
        }

        /**
         * Skipped, the step still applies the refactoring when the wizard finishes.
         */
        @Override
        public boolean shouldBeSkipped() {
            return false;
        }

        @Override
        protected RefactorMessageData[] newArray(int size) {
            return new RefactorMessageData[size];
        }

        @Override
        protected void show(RefactorMessageData item) {
            panel.setMessage(item);
            setDetail(panel);
        }

        /**
         * Applies the refactoring; requests whose new message has an error are kept only when the user agrees.
         */
        @Override
        public boolean proceed() {
            long errors = data.getMessageData().stream().filter(message -> message.getError() != null).count();
            if (errors > 0 && !UISupport.confirm(errors + " request(s) have errors. Apply the refactoring anyway?",
                    "Refactor Definition")) {
                return false;
            }
            data.apply(createRequests);
            return true;
        }
    }
}
