/*
 * Shows SwaggerHub search results as an SBTable with a pagination bar below it. When the table
 * model has no rows, it shows an empty-state panel instead, switching between the two through a
 * CardLayout. The panel listens to the table model, and every change event calls redraw to choose
 * the card. When the empty card appears, focus first goes to its title label so a screen reader
 * can announce it, then moves to the search field through the supplied listener after a delay.
 * Call release to detach the model listener.
 */
package com.welvitro.readyapi.integrations.importers.swaggerhub.component.controls.table;

import com.eviware.soapui.model.Releasable;
import com.eviware.soapui.support.CommonJScrollPane;
import com.eviware.soapui.support.SBPanel;
import com.welvitro.ready.ui.components.designkit.tables.SBTable;
import com.welvitro.ready.ui.style.SwaggerHubSearchFilterComponentStyle;
import com.welvitro.readyapi.integrations.importers.swaggerhub.component.controls.table.pagination.SwaggerHubTablePagination;
import com.welvitro.soapui.ui.components.emptystatepanel.EmptyStatePanelBuilder;
import com.welvitro.soapui.ui.components.emptystatepanel.EmptyStateStyle;
import com.welvitro.soapui.ui.components.emptystatepanel.advicepanel.AdvicePanelBuilder;
import com.welvitro.soapui.ui.components.emptystatepanel.advicepanel.LabelConstraint;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.util.Arrays;

import javax.annotation.Nonnull;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.ScrollPaneConstants;
import javax.swing.Timer;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.JTableHeader;

import net.miginfocom.swing.MigLayout;

public class SwaggerHubApisTable extends SBPanel implements TableModelListener, Releasable {
    private static final String REAL_TABLE_CARD_NAME = "real-table-card";
    private static final String FAKE_TABLE_CARD_NAME = "fake-table-card";
    private static final String TITLE_TEXT = "No results to display";
    private static final String FIRST_SUB_DESCRIPTION_TEXT = "No specification was found to match your search.";
    private static final String SECOND_SUB_DESCRIPTION_TEXT = "Try modifying your search criteria";

    /**
     * This is in milliseconds, the unit the Swing Timer takes. It is how long the empty-state
     * title keeps focus before focus moves on.
     */
    private static final int NVDA_ANNOUNCE_DELAY = 1600;
    private final SBTable table;
    private final JPanel pagination;
    private CardLayout contentCardLayout;
    private JPanel contentCardPanel;
    private JPanel realTablePanel;
    private JPanel fakeTablePanel;
    private JPanel fakePanel;
    /**
     * This is called from the timer each time the empty card is shown. It is not null-checked, so
     * a null listener fails only when a search returns no rows.
     */
    private OnFocusSearchFieldListener onFocusSearchFieldListener;


    public SwaggerHubApisTable(@Nonnull SBTable table,
                               @Nonnull SwaggerHubTablePagination pagination,
                               OnFocusSearchFieldListener onFocusSearchFieldListener) {
        this.table = table;
        this.pagination = pagination;
        this.onFocusSearchFieldListener = onFocusSearchFieldListener;
        buildUI();
    }

    private void buildUI() {
        // The empty-state panel is built once and reused every time the table becomes empty.
        fakePanel = new EmptyStatePanelBuilder()
                .withDescription(TITLE_TEXT)
                .withAdvicePanel(new AdvicePanelBuilder()
                        .withConstrainedLabel(FIRST_SUB_DESCRIPTION_TEXT, LabelConstraint.LINE_BREAK)
                        .withLabel(SECOND_SUB_DESCRIPTION_TEXT).build())
                .withIcon(EmptyStateStyle.EMPTY_SEARCH_ICON).build();
        contentCardLayout = new CardLayout();
        contentCardPanel = new SBPanel(contentCardLayout);
        // Both cards are registered by name, and redraw shows one of them by using the same
        // constants.
        contentCardPanel.add(createRealTablePanel(), REAL_TABLE_CARD_NAME);
        contentCardPanel.add(createFakeTablePanel(), FAKE_TABLE_CARD_NAME);
        final JTableHeader tableHeader = table.getTableHeader();
        tableHeader.setBorder(null);
        tableHeader.setBackground(SwaggerHubSearchFilterComponentStyle.HEADER_BACKGROUND_COLOR);
        // Model changes drive redraw from here on. The listener stays attached until release is
        // called.
        table.getModel().addTableModelListener(this);
        setLayout(new BorderLayout());
        add(contentCardPanel, BorderLayout.CENTER);
    }

    private JPanel createFakeTablePanel() {
        fakeTablePanel = new SBPanel(new MigLayout("fill", "", ""));
        fakeTablePanel.add(fakePanel, BorderLayout.CENTER);
        return fakeTablePanel;
    }

    private JPanel createRealTablePanel() {
        realTablePanel = new SBPanel(new BorderLayout());
        realTablePanel.add(createScrollPane(table), BorderLayout.CENTER);
        realTablePanel.add(pagination, BorderLayout.SOUTH);
        return realTablePanel;
    }

    private CommonJScrollPane createScrollPane(Component view) {
        final CommonJScrollPane scrollPane = new CommonJScrollPane(view, 20, 31);
        scrollPane.getViewport().setBackground(SwaggerHubSearchFilterComponentStyle.WHITE_BACKGROUND);
        // The header-style corner fills the space above the vertical scrollbar, beside the table
        // header.
        scrollPane.setCorner(ScrollPaneConstants.UPPER_RIGHT_CORNER,
                SwaggerHubSearchFilterComponentStyle.createHeaderCorner());
        return scrollPane;
    }

    /**
     * This uses the model's own row count. For SwaggerHubTableModel, that count is zero while its
     * list is null.
     */
    private boolean isTableModelEmpty() {
        return table.getModel().getRowCount() == 0;
    }

    private void redraw() throws InterruptedException {
        if (isTableModelEmpty()) {
            contentCardLayout.show(contentCardPanel, FAKE_TABLE_CARD_NAME);
            // Only the direct children of the empty-state panel are searched, for a JLabel whose
            // text equals TITLE_TEXT. If nothing matches, the card still switches but focus stays
            // where it was.
            Arrays.stream(fakePanel.getComponents())
                    .filter(comp -> comp instanceof JLabel)
                    .map(comp -> (JLabel) comp)
                    .filter(comp -> TITLE_TEXT.equals(comp.getText()))
                    .findFirst().ifPresent(comp -> {
                        // The label is made focusable first, so that requestFocusInWindow can give
                        // it focus.
                        comp.setFocusable(true);
                        comp.requestFocusInWindow();
                        // give NVDA time to announce the focused label before focus moves on
                        Timer timer = new Timer(NVDA_ANNOUNCE_DELAY, e -> {
                            // focus goes on search field after all actions.
                            onFocusSearchFieldListener.onFocusSearchField();
                            ((Timer) e.getSource()).stop();
                        });
                        // A new timer starts on every empty redraw. Its handler stops it after the
                        // first firing, so each timer moves focus to the search field once, after
                        // 1600 ms.
                        timer.start();
                    });
        } else {
            contentCardLayout.show(contentCardPanel, REAL_TABLE_CARD_NAME);
        }
    }

    @Override
    public void release() {
        // This undoes the listener added in buildUI, so the model no longer holds this panel and
        // model events stop causing redraws.
        table.getModel().removeTableModelListener(this);
    }

    @Override
    public void tableChanged(TableModelEvent e) {
        try {
            // tableChanged cannot throw checked exceptions, so the InterruptedException that
            // redraw declares is wrapped in a RuntimeException.
            redraw();
        } catch (InterruptedException ex) {
            throw new RuntimeException(ex);
        }
    }
}
