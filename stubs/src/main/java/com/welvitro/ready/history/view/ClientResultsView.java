// Stand-in for the host platform's transaction log: the runs that an editor posts on the event bus, after the lines
// of the item's latest run in the test history, in the tiled log.
package com.welvitro.ready.history.view;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.Releasable;
import com.eviware.soapui.support.CommonJScrollPane;
import com.eviware.soapui.support.SBPanel;
import com.welvitro.ready.core.EventBus;
import com.welvitro.ready.db.TestHistoryStore;
import com.welvitro.ready.history.TestRunFinishedMessage;
import com.welvitro.ready.history.TestRunStartedMessage;
import com.welvitro.ready.history.TestRunTestStepResultMessage;

import java.awt.BorderLayout;

import javax.swing.SwingUtilities;

import net.engio.mbassy.listener.Handler;

public class ClientResultsView extends SBPanel implements Releasable {
    private final ModelItem modelItem;
    private final ClientTransactionLogView transactionLog = new ClientTransactionLogView();

    public ClientResultsView(ModelItem modelItem) {
        super(new BorderLayout());
        this.modelItem = modelItem;
        transactionLog.setName("transactionLog");
        CommonJScrollPane scrollPane = new CommonJScrollPane(transactionLog);
        scrollPane.getVerticalScrollBar().setUnitIncrement(16);
        add(scrollPane, BorderLayout.CENTER);
        // Hears the runs before it reads the latest recorded one, so a run that ends meanwhile is not lost.
        EventBus.getEventBus().register(this);
        TestHistoryStore.getInstance().getRuns(modelItem).stream().findFirst().ifPresent(run -> {
            run.stepResults().forEach(line -> transactionLog.addMessage(line, run));
            transactionLog.addMessage(run.result(), run);
        });
    }

    public ClientTransactionLogView getTransactionLog() {
        return transactionLog;
    }

    @Handler
    public void runStarted(TestRunStartedMessage message) {
        if (message.getModelItem() == modelItem) {
            SwingUtilities.invokeLater(() -> {
                if (message.isClearOnRun()) {
                    transactionLog.clear();
                }
                transactionLog.addMessage(message.getText(), modelItem);
            });
        }
    }

    @Handler
    public void stepFinished(TestRunTestStepResultMessage message) {
        if (message.getModelItem() == modelItem) {
            SwingUtilities.invokeLater(() -> transactionLog.addResult(message.getResult()));
        }
    }

    @Handler
    public void runFinished(TestRunFinishedMessage message) {
        if (message.getModelItem() == modelItem) {
            SwingUtilities.invokeLater(() -> transactionLog.addMessage(message.getText(), modelItem));
        }
    }

    @Override
    public void release() {
        EventBus.getEventBus().unregister(this);
    }
}
