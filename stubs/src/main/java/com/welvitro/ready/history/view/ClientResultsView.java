// Stand-in for the host platform's transaction log: the lines of the runs that an editor posts on the event bus,
// after those of the item's latest run in the test history.
package com.welvitro.ready.history.view;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.Releasable;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.support.CommonJScrollPane;
import com.eviware.soapui.support.SBPanel;
import com.welvitro.ready.core.EventBus;
import com.welvitro.ready.db.TestHistoryStore;
import com.welvitro.ready.history.TestRunFinishedMessage;
import com.welvitro.ready.history.TestRunStartedMessage;
import com.welvitro.ready.history.TestRunTestStepResultMessage;

import java.awt.BorderLayout;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.SwingUtilities;

import net.engio.mbassy.listener.Handler;

public class ClientResultsView extends SBPanel implements Releasable {
    private final ModelItem modelItem;
    private final DefaultListModel<String> lines = new DefaultListModel<>();

    public ClientResultsView(ModelItem modelItem) {
        super(new BorderLayout());
        this.modelItem = modelItem;
        JList<String> list = new JList<>(lines);
        list.setName("transactionLog");
        add(new CommonJScrollPane(list), BorderLayout.CENTER);
        TestHistoryStore.getInstance().getRuns(modelItem).stream().findFirst().ifPresent(run -> {
            run.stepResults().forEach(lines::addElement);
            lines.addElement(run.result());
        });
        EventBus.getEventBus().register(this);
    }

    @Handler
    public void runStarted(TestRunStartedMessage message) {
        if (message.getModelItem() == modelItem) {
            addLine(message.getText(), message.isClearOnRun());
        }
    }

    @Handler
    public void stepFinished(TestRunTestStepResultMessage message) {
        if (message.getModelItem() == modelItem) {
            TestStepResult result = message.getResult();
            addLine(message.getIndex() + ". " + result.getTestStep().getName() + " - " + result.getStatus() + " - "
                    + result.getTimeTaken() + " ms", false);
        }
    }

    @Handler
    public void runFinished(TestRunFinishedMessage message) {
        if (message.getModelItem() == modelItem) {
            addLine(message.getText(), false);
        }
    }

    private void addLine(String line, boolean clear) {
        SwingUtilities.invokeLater(() -> {
            if (clear) {
                lines.clear();
            }
            lines.addElement(line);
        });
    }

    @Override
    public void release() {
        EventBus.getEventBus().unregister(this);
    }
}
