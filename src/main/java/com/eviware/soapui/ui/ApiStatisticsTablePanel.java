/*
 * Builds a Swing overview of a project's APIs, showing one block of rows per interface with
 * functional, load and security run counts, the latest run date and a coverage figure read from
 * the coverage repository. The constructor gets an ApiTestCounter from the view factory, then
 * buildContent picks one of three views: a closed-project panel, an empty "add API" panel, or the
 * statistics grid inside a scroll pane. reload clears and rebuilds that view in place. release
 * hands cleanup to the statistics reloader and the counter, after which the panel should not be
 * reloaded.
 */
package com.eviware.soapui.ui;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.actions.project.OpenProjectAction;
import com.eviware.soapui.impl.wsdl.history.LatestRunsProvider;
import com.eviware.soapui.model.Releasable;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.support.CommonJScrollPane;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.db.model.CoverageResult;
import com.welvitro.ready.db.repository.CoverageResultRepository;
import com.welvitro.ready.ui.components.designkit.labels.SBLabel;
import com.welvitro.ready.ui.components.designkit.labels.SBLabelFactory;
import com.welvitro.ready.ui.panel.ProjectDescriptionPanel;
import com.welvitro.ready.ui.project.EmptyApisPanelBuilder;
import com.welvitro.ready.ui.style.GlobalStyles;

import java.util.Date;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JSeparator;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ApiStatisticsTablePanel extends SBPanel implements Reloadable, Releasable {


    private static final MessageSupport messages = MessageSupport.getMessages(ApiStatisticsTablePanel.class);
    private static final Logger log = LogManager.getLogger( ApiStatisticsTablePanel.class );
    /**
     * Computes the per-interface statistics on every build, so a reload always reflects the
     * project's current test suites.
     */
    private final ApiTestCounter counter;

    /**
     * Built with the project and this panel; it is released together with the counter in
     * release().
     */
    private StatisticsReloader statisticsReloader;
    private WsdlProject project;
    private OpenProjectAction openProjectAction;
    private CoverageResultRepository coverageResultRepository;
    private SoapUIProViewFactory viewFactory;

    public ApiStatisticsTablePanel(WsdlProject project, LatestRunsProvider runsProvider,
                                   OpenProjectAction openProjectAction, CoverageResultRepository coverageResultRepository,
                                   SoapUIProViewFactory viewFactory) {
        super();
        this.project = project;
        this.openProjectAction = openProjectAction;
        this.coverageResultRepository = coverageResultRepository;
        this.viewFactory = viewFactory;
        setLayout(GlobalStyles.growFillLayout());
        // The hourglass cursor stays up only for the synchronous build below, which may be slow
        // because it walks every test case and queries the repository.
        UISupport.setHourglassCursor();
        // Created before buildContent because buildContent reads from it.
        counter = this.viewFactory.createApiTestCounter(project, runsProvider, new LoadTestStatisticsProvider());
        statisticsReloader = new StatisticsReloader(project, this);
        buildContent();
        UISupport.resetCursor();
    }

    private void buildContent() {
        // Counts are calculated before the checks below, so this runs even when the project is
        // closed.
        List<ApiTestCount> statistics = counter.calculateApiTestCounts();

        // A closed project takes priority, so an unopened project with APIs still shows the closed
        // panel rather than the grid.
        if (!project.isOpen()) {
            addProjectClosedPanel();
        } else if (statistics.isEmpty()) {
            addAddApiPanel();
        } else {
            addStatisticsPanel(statistics);
        }
    }

    private void addStatisticsPanel(List<ApiTestCount> statistics) {
        final JPanel allStatisticsPanel = new SBPanel(new MigLayout());

        // The grid takes its own row so an optional description lands below it.
        allStatisticsPanel.add(buildStatisticsPanel(statistics), "wrap");

        String description = project.getDescription();
        if (!StringUtils.isBlank(description)) {
            allStatisticsPanel.add(new ProjectDescriptionPanel(description));
        }

        // The borderless scroll pane lets a long list of APIs scroll without adding a visible
        // frame.
        final CommonJScrollPane scrollPane = new CommonJScrollPane(allStatisticsPanel);
        scrollPane.setBorder(BorderFactory.createEmptyBorder());
        add(scrollPane);
    }

    private void addAddApiPanel() {
        add(EmptyApisPanelBuilder.createAndImportApi(project));
    }

    private void addProjectClosedPanel() {
        final ClosedProjectOverviewPanel closedProjectOverviewPanel = new ClosedProjectOverviewPanel(project, openProjectAction);
        closedProjectOverviewPanel.setBorder(BorderFactory.createEmptyBorder());
        add(closedProjectOverviewPanel);
    }

    private JPanel buildStatisticsPanel(List<ApiTestCount> statistics) {

            // The grid is five columns wide (name, test type, last run, success count, coverage),
            // matching the five bold header cells, the last of which wraps.
            JPanel statisticsPanel = new SBPanel(new MigLayout("gapx 50"));
            statisticsPanel.add(SBLabelFactory.createBoldLabel(messages.get("ApiStatisticsTablePanel.Table.Name")).build());
            statisticsPanel.add(SBLabelFactory.createBoldLabel(messages.get("ApiStatisticsTablePanel.Table.Tests")).build());
            statisticsPanel.add(SBLabelFactory.createBoldLabel(messages.get("ApiStatisticsTablePanel.Table.LastRunDate")).build());
            statisticsPanel.add(SBLabelFactory.createBoldLabel(messages.get("ApiStatisticsTablePanel.Table.SuccessCount")).build());
            statisticsPanel.add(SBLabelFactory.createBoldLabel(messages.get("ApiStatisticsTablePanel.Table.Coverage")).build(),
                    "wrap");

            for (ApiTestCount testCount : statistics) {
                String apiName = testCount.getApiName();
                Interface iface = project.getInterfaceByName(apiName);
                // The name and coverage cells span one row each for the functional, load and
                // security lines, so 3; two more rows are added for the "Virts" heading and its
                // line when virtualization statistics exist.
                int apiRowNumber = 3;
                TestStatistics virtStatistics = testCount.getVirtTestStatistics();
                if (virtStatistics != null) {
                    apiRowNumber += 2;
                }

                SBLabel apiNameLabel = SBLabelFactory.createDefaultLabelNoUppercase(apiName).build();
                apiNameLabel.setIcon(testCount.getApiIcon());
                // Spanning the name vertically keeps the following test lines aligned under the
                // type column instead of shifting into the name column.
                statisticsPanel.add(apiNameLabel, "aligny top, spany " + apiRowNumber);

                // The functional line does not wrap because the coverage cell must follow it on
                // the same row, in the fifth column.
                addTestStatisticsLineToPanel(testCount.getFunctionalTestStatistics(), statisticsPanel,
                        messages.get("ApiStatisticsTablePanel.Table.FunctionalTests"), false);

                CoverageResult coverageResult = getCoverageResult(iface);
                SBLabel coverageLabel = toInfoLabel(coverageResult);
                // The wrap here ends the first row; the spany keeps the coverage column free for
                // the remaining rows of this API.
                statisticsPanel.add(coverageLabel, "aligny top, wrap, spany " + apiRowNumber);

                addTestStatisticsLineToPanel(testCount.getLoadTestStatistics(), statisticsPanel,
                        messages.get("ApiStatisticsTablePanel.Table.LoadTests"), true);
                addTestStatisticsLineToPanel(testCount.getSecurityTestStatistics(), statisticsPanel,
                        messages.get("ApiStatisticsTablePanel.Table.SecurityTests"), true);

                if (virtStatistics != null) {
                    // This heading sits in the type column and wraps alone, so the virt line below
                    // it starts on a fresh row with an empty type label.
                    statisticsPanel.add(SBLabelFactory.createBoldLabel(messages.get("ApiStatisticsTablePanel.Table.Virts")).build(),
                            "wrap");
                    addTestStatisticsLineToPanel(virtStatistics, statisticsPanel, "", true);
                }
                final JSeparator separator = new JSeparator();
                separator.setBackground(GlobalStyles.defaultBorderColor());
                // The separator reuses the API's row count as its cell span and ends the block
                // with a wrap.
                statisticsPanel.add(separator, "wrap, span " + apiRowNumber);
            }

        return statisticsPanel;
    }

    /**
     * Returns the first stored result for the interface, or null when there is none or the lookup
     * throws; null becomes the "not available" label.
     */
    private CoverageResult getCoverageResult(Interface iface) {
        CoverageResult coverageResult = null;
        try {
            // Any exception here, including one raised while taking the interface id, is only
            // logged as a warning so a repository problem does not stop the panel from building.
            final List<CoverageResult> coverageResults = coverageResultRepository.findByInterfaceId(iface.getId());
            if (coverageResults != null && !coverageResults.isEmpty()) {
                coverageResult = coverageResults.get(0);
            }
        } catch (Exception e) {
            log.warn(messages.get("ApiStatisticsTablePanel.Coverage.DbError"));
        }
        return coverageResult;
    }

    /**
     * Adds three cells: type label, latest run date, and "success/all"; wrapRow chooses whether
     * that last cell ends the grid row.
     */
    private void addTestStatisticsLineToPanel(TestStatistics testStatistics, JPanel statisticsPanel, String testType,
                                              boolean wrapRow) {
        statisticsPanel.add(SBLabelFactory.createDefaultLabelNoUppercase(testType).build());
        statisticsPanel.add(toInfoLabel(testStatistics.getLatestRunStarted()));
        if (wrapRow) {
            statisticsPanel.add(toInfoLabel(testStatistics.getSuccessCount(), testStatistics.getAllCount()), "wrap");
        } else {
            statisticsPanel.add(toInfoLabel(testStatistics.getSuccessCount(), testStatistics.getAllCount()));
        }
    }

    private SBLabel toInfoLabel(CoverageResult coverageResult) {
        if (coverageResult == null) {
            return SBLabelFactory.createDefaultLabel(messages.get("ApiStatisticsTablePanel.Table.NotAvailable"))
                    .build();
        } else {
            // For example, a coverage of 75 gives "75% (" followed by the started value's text and
            // ")".
            return toInfoLabel(coverageResult.getCoveragePercentage(),
                    "% (" + coverageResult.getStarted() + ")");
        }
    }

    /**
     * Formats a ratio such as 4 successes of 6 tests as "4/6".
     */
    private SBLabel toInfoLabel(int partialValue, int wholeValue) {
        return SBLabelFactory.createDefaultLabel(partialValue + "/" + wholeValue).build();
    }

    private SBLabel toInfoLabel(int value, String postfix) {
        return SBLabelFactory.createDefaultLabel(value + postfix).build();
    }

    /**
     * A missing run date shows the localized "not available" text; otherwise the Date's default
     * toString is shown.
     */
    private SBLabel toInfoLabel(Date value) {
        return SBLabelFactory.createDefaultLabel(value == null ?
                messages.get("ApiStatisticsTablePanel.Table.NotAvailable")
                : value + "").build();
    }

    @Override
    public void reload() {
        rebuildContent();
    }

    private void rebuildContent() {
        // Old children are removed first so the rebuilt view replaces, rather than stacks on, the
        // previous one.
        removeAll();
        buildContent();
        // Revalidation makes Swing lay out the newly added children.
        revalidate();
    }

    @Override
    public void release() {
        // After this the counter no longer holds the project, so buildContent must not run again.
        statisticsReloader.release();
        counter.release();
    }
}
