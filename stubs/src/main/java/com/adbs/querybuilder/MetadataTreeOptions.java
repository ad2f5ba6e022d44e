// Stand-in for the query-builder component's options of its metadata tree: grouping, sorting, icons, system objects.
package com.adbs.querybuilder;

import javax.swing.Icon;

public class MetadataTreeOptions extends TreeOptions {
    /**
     * Grouping, sorting and every show flag but showSystemTables are only stored in this stub, and
     * its QueryBuilder draws a flat list of tables, while the component arranges and filters its
     * metadata tree by these options.
     */
    private ObjectsGroupingType groupingType = ObjectsGroupingType.DatabaseSchemaType;
    private ObjectsSortingType sortingType = ObjectsSortingType.SchemaTypeName;
    private boolean showSystemTables = true;
    private boolean showSystemViews = true;
    private boolean showSystemProcedures = true;
    private boolean showSystemSynonyms = true;

    public void setGroupingType(ObjectsGroupingType groupingType) {
        this.groupingType = groupingType;
    }

    public void setSortingType(ObjectsSortingType sortingType) {
        this.sortingType = sortingType;
    }

    public boolean isShowSystemTables() {
        return showSystemTables;
    }

    public void setDatabaseIcon(Icon icon) {
        icons.put("DatabaseIcon", icon);
    }

    public void setSchemaIcon(Icon icon) {
        icons.put("SchemaIcon", icon);
    }

    public void setTablesNodeIcon(Icon icon) {
        icons.put("TablesNodeIcon", icon);
    }

    public void setViewsNodeIcon(Icon icon) {
        icons.put("ViewsNodeIcon", icon);
    }

    public void setProceduresNodeIcon(Icon icon) {
        icons.put("ProceduresNodeIcon", icon);
    }

    public void setSynonymsNodeIcon(Icon icon) {
        icons.put("SynonymsNodeIcon", icon);
    }

    public void setSystemTablesIcon(Icon icon) {
        icons.put("SystemTablesIcon", icon);
    }

    public void setSystemViewsIcon(Icon icon) {
        icons.put("SystemViewsIcon", icon);
    }

    public void setSystemProceduresIcon(Icon icon) {
        icons.put("SystemProceduresIcon", icon);
    }

    public void setSystemSynonymsIcon(Icon icon) {
        icons.put("SystemSynonymsIcon", icon);
    }

    public void setUserTablesIcon(Icon icon) {
        icons.put("UserTablesIcon", icon);
    }

    public void setUserViewsIcon(Icon icon) {
        icons.put("UserViewsIcon", icon);
    }

    public void setUserProceduresIcon(Icon icon) {
        icons.put("UserProceduresIcon", icon);
    }

    public void setUserSynonymsIcon(Icon icon) {
        icons.put("UserSynonymsIcon", icon);
    }

    public void setShowSystemTables(boolean show) {
        this.showSystemTables = show;
    }

    public void setShowSystemViews(boolean show) {
        this.showSystemViews = show;
    }

    public void setShowSystemProcedures(boolean show) {
        this.showSystemProcedures = show;
    }

    public void setShowSystemSynonyms(boolean show) {
        this.showSystemSynonyms = show;
    }
}
