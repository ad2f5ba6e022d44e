// Stand-in for the host platform's listener of the catalogue table's hovered row and selected rows.
package com.welvitro.readyapi.integrations.importers.swaggerhub.component.controls.table;

public interface SwaggerHubTableInterfaceListener {
    void selectedOrHoveredElementChanged(int hoveredRowIndex, int[] selectedRows, boolean isHovered);
}
