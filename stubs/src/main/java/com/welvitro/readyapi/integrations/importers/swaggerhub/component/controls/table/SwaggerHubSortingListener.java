// Stand-in for the host platform's listener told when the catalogue table's sort column or order changes.
package com.welvitro.readyapi.integrations.importers.swaggerhub.component.controls.table;

public interface SwaggerHubSortingListener {
    void onSort();
}
