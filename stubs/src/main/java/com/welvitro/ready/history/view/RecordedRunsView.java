// Stand-in for the host platform's Compare view: the recorded runs of a test suite or case, the latest first, and the
// step results of the selected run next to those of its baseline, the run of the same suite or case before it.
package com.welvitro.ready.history.view;

import com.eviware.soapui.impl.wsdl.history.ProjectRun;
import com.eviware.soapui.impl.wsdl.history.TestCaseRun;
import com.eviware.soapui.impl.wsdl.history.TestRun;
import com.eviware.soapui.impl.wsdl.history.TestSuiteRun;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.CommonJScrollPane;
import com.welvitro.ready.db.TestHistoryStore;
import com.welvitro.ready.history.RecordedTestRun;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.List;
import java.util.function.Supplier;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

public class RecordedRunsView extends AbstractCompareTestRunView implements SelectableTestRunPanel {
    private final Supplier<List<RecordedTestRun>> runs;
    private final DefaultListModel<RecordedTestRun> runList = new DefaultListModel<>();
    private final DefaultListModel<String> selectedSteps = new DefaultListModel<>();
    private final DefaultListModel<String> baselineSteps = new DefaultListModel<>();
    private final JList<RecordedTestRun> runsView = new JList<>(runList);
    private final Runnable reload = () -> SwingUtilities.invokeLater(this::reload);

    public RecordedRunsView(ModelItem modelItem) {
        this(() -> TestHistoryStore.getInstance().getRuns(modelItem));
    }

    public RecordedRunsView(Supplier<List<RecordedTestRun>> runs) {
        super();
        this.runs = runs;
        selectableTestRunPanel = this;
        setLayout(new BorderLayout());
        runsView.setName("recordedRuns");
        runsView.addListSelectionListener(e -> showSteps());
        JPanel steps = new JPanel(new GridLayout(1, 2));
        steps.add(titled(new JList<>(selectedSteps), "Selected run"));
        steps.add(titled(new JList<>(baselineSteps), "Baseline"));
        JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, titled(runsView, "Runs"), steps);
        split.setResizeWeight(0.4);
        add(split, BorderLayout.CENTER);
        TestHistoryStore.getInstance().addRunRecordedListener(reload);
        reload();
    }

    private static CommonJScrollPane titled(JList<?> list, String title) {
        CommonJScrollPane scrollPane = new CommonJScrollPane(list);
        scrollPane.setBorder(BorderFactory.createTitledBorder(title));
        return scrollPane;
    }

    private void reload() {
        RecordedTestRun selected = runsView.getSelectedValue();
        runList.clear();
        runs.get().forEach(runList::addElement);
        // the run that was selected stays so, else the latest is
        runsView.setSelectedIndex(runList.isEmpty() ? -1 : 0);
        for (int i = 0; selected != null && i < runList.size(); i++) {
            if (runList.get(i).id() == selected.id()) {
                runsView.setSelectedIndex(i);
            }
        }
        showSteps();
    }

    private void showSteps() {
        selectedSteps.clear();
        baselineSteps.clear();
        RecordedTestRun selected = runsView.getSelectedValue();
        RecordedTestRun baseline = (RecordedTestRun) getCurrentBaseline();
        if (selected != null) {
            selectedSteps.addAll(selected.stepResults());
            selectedSteps.addElement(selected.result());
        }
        if (baseline != null) {
            baselineSteps.addAll(baseline.stepResults());
            baselineSteps.addElement(baseline.result());
        }
    }

    @Override
    public TestRun getCurrentBaseline() {
        RecordedTestRun selected = runsView.getSelectedValue();
        for (int i = runsView.getSelectedIndex() + 1; selected != null && i < runList.size(); i++) {
            if (selected.itemId().equals(runList.get(i).itemId())) {
                return runList.get(i);
            }
        }
        return null;
    }

    @Override
    public void setTransactionLogActive(boolean active) {
        if (active) {
            reload();
        }
    }

    @Override
    public void clearTransactionLog() {
        runsView.clearSelection();
    }

    @Override
    public void populateTransactionLogWith(ProjectRun run, ProjectRun baseline, boolean expand, ModelItem modelItem) {
        select(run);
    }

    @Override
    public void populateTransactionLogWith(TestSuiteRun run, TestSuiteRun baseline, boolean expand, ModelItem modelItem) {
        select(run);
    }

    @Override
    public void populateTransactionLogWith(TestCaseRun run, TestCaseRun baseline, boolean expand, ModelItem modelItem) {
        select(run);
    }

    private void select(TestRun run) {
        runsView.setSelectedValue(run, true);
    }

    @Override
    public void release() {
        TestHistoryStore.getInstance().removeRunRecordedListener(reload);
    }
}
