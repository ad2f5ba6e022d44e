// Stand-in for the host platform's listener of the API catalogue's filters: a filtered search, a search for the
// project's APIs, and the rows to show.
package com.welvitro.readyapi.integrations.importers.swaggerhub.component.controls.table.filter;

import com.welvitro.readyapi.integrations.importers.swaggerhub.engine.SwaggerApiDescriptionEntry;
import com.welvitro.readyapi.integrations.importers.swaggerhub.engine.param.SwaggerHubParam;

import java.util.List;

public interface FilterListener {
    void onFilteredSearch(List<SwaggerHubParam> params);

    List<SwaggerApiDescriptionEntry> onInProjectSearch(List<SwaggerHubParam> params);

    void updateTableData(List<SwaggerApiDescriptionEntry> apisToShow);
}
