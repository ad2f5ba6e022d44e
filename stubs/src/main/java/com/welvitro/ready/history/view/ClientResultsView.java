// Stand-in for the host platform's transaction log: the log of the editor's latest run that the test-history store
// keeps, or else the lines of the item's latest run in the test history, in the tiled log.
package com.welvitro.ready.history.view;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.Releasable;
import com.eviware.soapui.support.CommonJScrollPane;
import com.eviware.soapui.support.SBPanel;
import com.welvitro.ready.db.TestHistoryStore;
import com.welvitro.ready.history.TestRunFinishedMessage;
import com.welvitro.ready.history.TestRunMessage;
import com.welvitro.ready.history.TestRunStartedMessage;
import com.welvitro.ready.history.TestRunTestStepResultMessage;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.SwingUtilities;

public class ClientResultsView extends SBPanel implements Releasable {
    private final ModelItem modelItem;
    private final ClientTransactionLogView transactionLog = new ClientTransactionLogView();
    private final Runnable showLog = () -> SwingUtilities.invokeLater(this::showLog);
    private List<TestRunMessage> shownLog;
    private int shown;

    public ClientResultsView(ModelItem modelItem) {
        super(new BorderLayout());
        this.modelItem = modelItem;
        transactionLog.setName("transactionLog");
        CommonJScrollPane scrollPane = new CommonJScrollPane(transactionLog);
        scrollPane.getVerticalScrollBar().setUnitIncrement(16);
        add(scrollPane, BorderLayout.CENTER);
        if (TestHistoryStore.getInstance().getLog(modelItem) == null) {
            TestHistoryStore.getInstance().getRuns(modelItem).stream().findFirst().ifPresent(run -> {
                run.stepResults().forEach(line -> transactionLog.addMessage(line, run));
                transactionLog.addMessage(run.result(), run);
            });
        }
        TestHistoryStore.getInstance().addLogListener(showLog);
        showLog();
    }

    public ClientTransactionLogView getTransactionLog() {
        return transactionLog;
    }

    /**
     * Shows the messages of the editor's log that it doesn't show yet; those of a log begun anew from the first.
     */
    private void showLog() {
        List<TestRunMessage> log = TestHistoryStore.getInstance().getLog(modelItem);
        if (log != shownLog) {
            transactionLog.clear();
            shownLog = log;
            shown = 0;
        }
        for (; log != null && shown < log.size(); shown++) {
            TestRunMessage message = log.get(shown);
            if (message instanceof TestRunTestStepResultMessage step) {
                transactionLog.addResult(step.getResult());
            } else if (message instanceof TestRunStartedMessage started) {
                transactionLog.addMessage(started.getText(), modelItem);
            } else if (message instanceof TestRunFinishedMessage finished) {
                transactionLog.addMessage(finished.getText(), modelItem);
            }
        }
    }

    @Override
    public void release() {
        TestHistoryStore.getInstance().removeLogListener(showLog);
    }
}
