// Stand-in for the host platform's listener of the page buttons: previous/next, a page by its title, or a new page size.
package com.welvitro.readyapi.integrations.importers.swaggerhub.component.controls.table.pagination.pages;

public interface PagesControlListener {
    void onNavigationActionEvent(NavigationActionType navigationActionType);

    void onPageActionEvent(String title, int pageComponentIndex);

    void onChangePageSizeEvent(int newPageSize);
}
