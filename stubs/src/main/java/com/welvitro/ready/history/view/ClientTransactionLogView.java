// Stand-in for the host platform's tiled transaction log: the lines of the runs, and the tile of each test case run
// with a tile for each step result, which expands to the result's panel from the first result panel provider that
// takes it.
package com.welvitro.ready.history.view;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.ui.FTPStepResultPanelProvider;
import com.eviware.soapui.ui.MessageExchangeTestStepResultPanelProvider;
import com.eviware.soapui.ui.TestStepResultPanelProvider;
import com.eviware.soapui.ui.support.MessageExchangeImplementationPanelProvider;
import com.welvitro.ready.history.ui.logitem.TransactionLogMessageLabel;

import java.awt.Component;
import java.util.List;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class ClientTransactionLogView extends SBPanel {
    /**
     * The result panel providers, the most specific first; the last takes every result.
     */
    private static final List<TestStepResultPanelProvider> RESULT_PANEL_PROVIDERS = List.of(
            new MessageExchangeTestStepResultPanelProvider(), new MessageExchangeImplementationPanelProvider(),
            new FTPStepResultPanelProvider(), new TestStepResultPanelProvider());

    public ClientTransactionLogView() {
        super(new MigLayout("wrap 1, insets 8, gap 0 4", "[grow, fill]"));
    }

    public static boolean canHaveAssertions(TestStepResult testStepResult) {
        return testStepResult.getTestStep() instanceof Assertable;
    }

    public static TestStepResultPanelProvider getResultPanelProvider(TestStepResult testStepResult) {
        return RESULT_PANEL_PROVIDERS.stream().filter(provider -> provider.canHandle(testStepResult)).findFirst()
                .orElseThrow();
    }

    public void addMessage(String text, Object associatedItem) {
        add(new TransactionLogMessageLabel(text, false, associatedItem), "growx");
        revalidate();
    }

    /**
     * Adds the result's tile to the tile of its test case, which follows the last line.
     */
    public void addResult(TestStepResult testStepResult) {
        ModelItem testCase = testStepResult.getTestStep().getParent();
        Component last = getComponentCount() == 0 ? null : getComponent(getComponentCount() - 1);
        InspectableTilePanel testCaseTile;
        if (last instanceof InspectableTilePanel tile && tile.getAssociatedItem() == testCase) {
            testCaseTile = tile;
        } else {
            testCaseTile = new InspectableTilePanel(testCase, false);
            add(testCaseTile, "growx");
        }
        TestStepResultTilePanel resultTile = new TestStepResultTilePanel(testStepResult, false);
        JPanel resultPanel = getResultPanelProvider(testStepResult).getPanel(testStepResult);
        resultTile.getContentWrapperPanel().add(resultPanel, "growx");
        testCaseTile.addChildToContent(resultTile);
        revalidate();
    }

    public void clear() {
        removeAll();
        revalidate();
        repaint();
    }
}
