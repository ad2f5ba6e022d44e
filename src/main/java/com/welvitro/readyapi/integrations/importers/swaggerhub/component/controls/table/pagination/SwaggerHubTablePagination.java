/*
 * A pagination bar for a table: a "Rows per page" size picker, an "x-y of total" label and
 * previous/next buttons. It does not hold the rows. The owner sets the total with setTotalItems
 * and the page with setCurrentPageIndex. User actions are reported back through
 * SwaggerHubPaginationListener.onPageChange. The fields totalItems, pageSize, totalPagesAmount and
 * currentPageIndex are shared state. The methods that change one of them also redraw the label and
 * the button states from it.
 */
package com.welvitro.readyapi.integrations.importers.swaggerhub.component.controls.table.pagination;

import com.eviware.soapui.model.Releasable;
import com.eviware.soapui.support.SBPanel;
import com.formdev.flatlaf.ui.FlatEmptyBorder;
import com.welvitro.ready.ui.components.designkit.combobox.SBComboBox;
import com.welvitro.ready.ui.components.designkit.combobox.SBComboBoxFactory;
import com.welvitro.ready.ui.components.designkit.labels.LabelForegroundColor;
import com.welvitro.ready.ui.components.designkit.labels.LabelSize;
import com.welvitro.ready.ui.components.designkit.labels.SBLabelFactory;
import com.welvitro.readyapi.integrations.importers.swaggerhub.component.controls.table.pagination.pages.NavigationActionType;
import com.welvitro.readyapi.integrations.importers.swaggerhub.component.controls.table.pagination.pages.PagesControl;
import com.welvitro.readyapi.integrations.importers.swaggerhub.component.controls.table.pagination.pages.PagesControlListener;

import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

import javax.swing.JLabel;
import javax.swing.UIManager;

import net.miginfocom.swing.MigLayout;

public class SwaggerHubTablePagination extends SBPanel implements PagesControlListener, Releasable {

    /**
     * Stored already capped at MAXIMUM_ITEMS by setTotalItems.
     */
    private int totalItems = 0;
    private int pageSize = DEFAULT_PAGE_SIZE;
    /**
     * Kept at 1 or more, even with zero items, so page index 0 stays valid.
     */
    private int totalPagesAmount = 1;
    private int currentPageIndex = 0;
    private SwaggerHubPaginationListener paginationListener = null;
    private static final String COMMON_TEXT_TEMPLATE = "%s-%s of %s";
    private static final int MAXIMUM_ITEMS = 10000;
    private static final List<Integer> POSSIBLE_PAGE_SIZES = List.of(5, 10, 25, 50, 100);
    private static final String ROWS_PER_PAGE_LABEL = "Rows per page:";
    private static final int DEFAULT_PAGE_SIZE = 5;
    private static final String PAGE_SIZE_CONTROL_NAME = "SwaggerHubPageSizeControl";
    private JLabel pageItemsInformation;
    private SBComboBox<Integer> pageSizeComboBox;
    private PagesControl pagesControl;

    /**
     * JComboBox sends a DESELECTED event for the old item and a SELECTED event for the new one.
     * Filtering on SELECTED handles each change once. The listener is kept in a field so release
     * can remove this same instance.
     */
    private final ItemListener changePageSizeItemListener = e -> {
        if (ItemEvent.SELECTED == e.getStateChange()) {
            Integer selectedItem = (Integer) e.getItem();
            onChangePageSizeEvent(selectedItem);
        }
    };


    /**
     * Builds the 1-based range text. Example: 23 items, page size 10, page index 2 gives first 21
     * and count min(3, 10) = 3, so "21-23 of 23". Numbers are grouped in French style, so large
     * totals get a space-like thousands separator instead of a comma.
     */
    private String getCommonText() {
        NumberFormat numberFormat = NumberFormat.getInstance(Locale.FRANCE);
        int firstVisibleItem = currentPageIndex * pageSize + 1;
        int pageVisibleItemsCount = Math.min(totalItems - firstVisibleItem + 1, pageSize);
        int endVisibleIndex = firstVisibleItem + (pageVisibleItemsCount - 1);
        // With zero items the range is forced to 0, which gives "0-0 of 0".
        if (totalItems == 0) {
            firstVisibleItem = 0;
            endVisibleIndex = 0;
        }
        return String.format(COMMON_TEXT_TEMPLATE, numberFormat.format(firstVisibleItem),
                numberFormat.format(endVisibleIndex), numberFormat.format(totalItems));
    }

    public int getPageSize() {
        return pageSize;
    }

    private void setStyle() {
        setOpaque(true);
    }

    /**
     * Order matters: the label is built before the combo box, which copies its font, colour and
     * height. pagesControl is built before the combo box, which registers on it. PageSizePanel is
     * created last because it adds the existing combo box.
     */
    private void buildUI() {
        // Three columns: the size panel, then the push gap that moves the range label and buttons
        // to the right edge.
        setLayout(new MigLayout("", "8[]push[]4[]8", "8[center]8"));
        setBackground(UIManager.getColor("TableHeader.background"));
        pageItemsInformation = SBLabelFactory.createDefaultLabelNoUppercase(getCommonText())
                .labelSize(LabelSize.B2_REGULAR)
                .foregroundColor(LabelForegroundColor.BODY_TEXT_REGULAR_2)
                .build();
        if (totalItems == MAXIMUM_ITEMS) {
            pageItemsInformation.setToolTipText("API limit reached: " + MAXIMUM_ITEMS);
        }
        pagesControl = new PagesControl();
        buildPageSizeComboBox();


        add(new PageSizePanel(), "push");
        add(pageItemsInformation);
        add(pagesControl);
    }

    /**
     * The item listener is attached before the initial selection. A selection change here runs
     * onChangePageSizeEvent, which needs pagesControl and pageItemsInformation to exist already.
     */
    private void buildPageSizeComboBox() {
        pageSizeComboBox = SBComboBoxFactory.small()
                .lowEmphasis()
                .accessibleName(PAGE_SIZE_CONTROL_NAME)
                .items(POSSIBLE_PAGE_SIZES)
                .build();
        pageSizeComboBox.setBorder(new FlatEmptyBorder());
        pageSizeComboBox.setBackground(UIManager.getColor("TableHeader.background"));
        pageSizeComboBox.setFont(pageItemsInformation.getFont());
        pageSizeComboBox.setForeground(pageItemsInformation.getForeground());
        pageSizeComboBox.setPreferredSize(new Dimension(15, pageItemsInformation.getPreferredSize().height));
        pagesControl.setListener(this);
        pageSizeComboBox.addItemListener(changePageSizeItemListener);
        if (POSSIBLE_PAGE_SIZES.contains(DEFAULT_PAGE_SIZE)) {
            pageSizeComboBox.setSelectedItem(DEFAULT_PAGE_SIZE);
        } else {
            pageSizeComboBox.setSelectedIndex(0);
        }
    }

    /**
     * A size that is not one of 5, 10, 25, 50 or 100 falls back to the first entry. A real change
     * in selection goes through the item listener, so it also moves the page and notifies
     * paginationListener.
     */
    public void setDefaultPageSize(int defaultPageSize) {
        if (POSSIBLE_PAGE_SIZES.contains(defaultPageSize)) {
            pageSizeComboBox.setSelectedItem(defaultPageSize);
        } else {
            pageSizeComboBox.setSelectedIndex(0);
        }
    }


    public SwaggerHubTablePagination() {
        setStyle();
        buildUI();
    }

    public void setPaginationListener(SwaggerHubPaginationListener paginationListener) {
        this.paginationListener = paginationListener;
    }

    private void updateCommonText() {
        pageItemsInformation.setText(getCommonText());
        pageItemsInformation.getAccessibleContext().setAccessibleName("Pagination Information");
        pageItemsInformation.getAccessibleContext().setAccessibleDescription(getCommonText());
    }

    private void updateTotalPagesAmount() {
        if (totalItems == 0) {
            totalPagesAmount = 1;
            return;
        }
        totalPagesAmount = getPagesCount(totalItems, pageSize);
    }

    /**
     * Ceiling division. Example: 23 items at 10 per page gives 2 full pages plus a remainder of 3,
     * so 3 pages. pageSize must be positive; setPageSize rejects values of 0 or less.
     */
    private int getPagesCount(int itemsCount, int pageSize) {
        int pagesCount = itemsCount / pageSize;
        int mod = itemsCount % pageSize;
        if (mod > 0) {
            pagesCount++;
        }
        return pagesCount;
    }


    /**
     * Previous is enabled only above page 0, and next only below the last page. With 3 pages, page
     * 2 disables next. currentPageIndex is set before updateCommonText so the label shows the new
     * page.
     */
    private void updatePageControl(int selectedPage) {
        boolean isPrevPageEnable = selectedPage > 0;
        pagesControl.getNavigationButton(NavigationActionType.PREVIOUS).setEnabled(isPrevPageEnable);

        boolean isNextPageEnable = selectedPage < (totalPagesAmount - 1);
        pagesControl.getNavigationButton(NavigationActionType.NEXT).setEnabled(isNextPageEnable);

        pagesControl.updateUI();
        // Set after updateUI, so the header colour is applied again once the UI has been
        // refreshed.
        pagesControl.setBackground(UIManager.getColor("TableHeader.background"));
        currentPageIndex = selectedPage;
        updateCommonText();
    }

    /**
     * The equality check uses the raw argument, but the stored value is capped. Example: 12000 is
     * stored as 10000 items, which is 2000 pages at size 5. Any change in the total resets the
     * view to page 0.
     */
    public void setTotalItems(int totalItems) {
        if (this.totalItems == totalItems) {
            return;
        }
        this.totalItems = Math.min(totalItems, MAXIMUM_ITEMS);
        updateTotalPagesAmount();
        updatePageControl(0);
    }

    /**
     * Only pageSize and the page count change here. The button states are left alone until a later
     * updatePageControl call.
     */
    public void setPageSize(int pageSize) {
        if (pageSize <= 0) {
            return;
        }
        this.pageSize = pageSize;
        pageItemsInformation.setText(getCommonText());
        updateTotalPagesAmount();
    }

    /**
     * Takes the index as given. The label and button states are then computed from it.
     */
    public void setCurrentPageIndex(int currentPageIndex) {
        this.currentPageIndex = currentPageIndex;
        pageItemsInformation.setText(getCommonText());
        updatePageControl(currentPageIndex);
    }

    public int getCurrentPageIndex() {
        return currentPageIndex;
    }

    /**
     * Only reports the target index to paginationListener. currentPageIndex here is unchanged
     * until the owner calls setCurrentPageIndex.
     */
    @Override
    public void onNavigationActionEvent(NavigationActionType navigationActionType) {
        int newPageIndex = currentPageIndex;
        switch (navigationActionType) {
            case PREVIOUS:
                newPageIndex--;
                break;
            case NEXT:
                newPageIndex++;
                break;
            default:
                break;
        }
        if (paginationListener != null) {
            paginationListener.onPageChange(newPageIndex);
        }
    }

    @Override
    public void onPageActionEvent(String title, int pageComponentIndex) {
        // No actions needed
    }

    /**
     * The new index is computed first, from the old currentPageIndex and the new size. setPageSize
     * then updates the page count that updatePageControl uses to enable the buttons.
     */
    @Override
    public void onChangePageSizeEvent(int newPageSize) {
        var newPageIndex = calculateNewPageIndex(newPageSize);
        setPageSize(newPageSize);
        updatePageControl(newPageIndex);
        if (paginationListener != null) {
            paginationListener.onPageChange(newPageIndex);
        }
    }

    /**
     * Stays on the current page unless that page no longer exists. Example: 23 items on page 4 at
     * size 5, switched to size 25, gives 1 page, so clamp(0, 0, 4) = 0. At page 1, size 5 to 10
     * gives clamp(2, 0, 1) = 1.
     */
    private int calculateNewPageIndex(int newPageSize) {
        return Math.clamp(getPagesCount(totalItems, newPageSize) - 1, 0, currentPageIndex);
    }

    /**
     * Detaches both callbacks so that later clicks or selections no longer reach this panel or
     * paginationListener.
     */
    @Override
    public void release() {
        if (pagesControl != null) {
            pagesControl.setListener(null);
        }
        if (pageSizeComboBox != null) {
            pageSizeComboBox.removeItemListener(changePageSizeItemListener);
        }
    }

    /**
     * An inner class so it can add the outer pageSizeComboBox, which must already be built.
     */
    private class PageSizePanel extends SBPanel {

        public PageSizePanel() {
            setLayout(new MigLayout("h 24", "8[]8[]", "4[center]0"));
            setOpaque(false);
            buildUI();
        }

        private void buildUI() {
            JLabel rowsPerPageLabel = SBLabelFactory.createDefaultLabelNoUppercase(ROWS_PER_PAGE_LABEL)
                    .labelSize(LabelSize.B2_REGULAR)
                    .foregroundColor(LabelForegroundColor.BODY_TEXT_REGULAR_2)
                    .build();
            new JLabel(ROWS_PER_PAGE_LABEL);
            rowsPerPageLabel.setFocusable(true);
            add(rowsPerPageLabel, "gapright 4");
            add(pageSizeComboBox);
            pageSizeComboBox.setFocusable(true);
            pageSizeComboBox.setFocusTraversalKeysEnabled(true);
        }
    }
}
