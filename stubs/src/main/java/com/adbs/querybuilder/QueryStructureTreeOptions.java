// Stand-in for the query-builder component's options of its query-structure tree.
package com.adbs.querybuilder;

import javax.swing.Icon;

public class QueryStructureTreeOptions extends TreeOptions {
    /**
     * Icons are only stored here, as this stub draws no query-structure tree to show them in.
     */
    public void setFieldIcon(Icon icon) {
        icons.put("field", icon);
    }

    public void setFieldsIcon(Icon icon) {
        icons.put("fields", icon);
    }

    public void setFromIcon(Icon icon) {
        icons.put("from", icon);
    }

    public void setFromObjIcon(Icon icon) {
        icons.put("fromObj", icon);
    }

    public void setQueriesIcon(Icon icon) {
        icons.put("queries", icon);
    }
}
