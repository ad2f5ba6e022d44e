// Stand-in for the host platform's page navigation directions.
package com.welvitro.readyapi.integrations.importers.swaggerhub.component.controls.table.pagination.pages;

public enum NavigationActionType {
    PREVIOUS, NEXT
}
