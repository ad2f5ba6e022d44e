// Stand-in for the host platform's listener of the API catalogue table's page changes.
package com.welvitro.readyapi.integrations.importers.swaggerhub.component.controls.table.pagination;

public interface SwaggerHubPaginationListener {
    /**
     * True when the page is being loaded.
     */
    boolean onPageChange(int newPage);
}
