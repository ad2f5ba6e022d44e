// Stand-in for the host platform's table cell with a Get Data button: the first commit's GetDataCell under the name
// that the assertion tables use.
package com.welvitro.soapui.ui.common.cellrenderer;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.propertyexpansion.GetDataCell;

import java.awt.Font;

public class CommonTableGetDataCell extends GetDataCell {
    public CommonTableGetDataCell(ModelItem modelItem) {
        super(modelItem);
    }

    public CommonTableGetDataCell(ModelItem modelItem, Font valueComponentFont) {
        super(modelItem, valueComponentFont);
    }
}
