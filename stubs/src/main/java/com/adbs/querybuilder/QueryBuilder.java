// Stand-in for the commercial graphical query builder: a tree of the database's tables, read through JDBC; a
// double-click on a table builds a select of its columns. It keeps the query's SQL and reads its output columns.
package com.adbs.querybuilder;

import com.adbs.metadata.JdbcMetadataProvider;
import com.adbs.syntax.BaseSyntaxProvider;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

public class QueryBuilder extends JPanel {
    private static final Pattern SELECT_LIST = Pattern.compile("(?is)^\\s*select\\s+(?:distinct\\s+)?(.*?)(?:\\s+from\\s.*)?;?\\s*$");
    private static final Pattern ALIASED = Pattern.compile("(?is)^(.*?)\\s+(?:as\\s+)?([\\w\"]+)$");
    private final QueryStructureTreeOptions queryStructureTreeOptions = new QueryStructureTreeOptions();
    private final MetadataTreeOptions metadataTreeOptions = new MetadataTreeOptions();
    private final DefaultMutableTreeNode root = new DefaultMutableTreeNode("Database");
    private final JTree tree = new JTree(root);
    private final List<PlainTextSQLBuilder> sqlBuilders = new ArrayList<>();
    private JdbcMetadataProvider metadataProvider;
    private BaseSyntaxProvider syntaxProvider;
    private String sql = "";
    private int updateDepth;

    public QueryBuilder() {
        super(new BorderLayout());
        add(new JScrollPane(tree), BorderLayout.CENTER);
        tree.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2 && tree.getSelectionPath() != null
                        && tree.getSelectionPath().getPathCount() == 2) {
                    buildSelect((DefaultMutableTreeNode) tree.getSelectionPath().getLastPathComponent());
                }
            }
        });
    }

    /**
     * This only counts the nesting; the stub defers nothing to the outer endUpdate, unlike the
     * component, which batches its changes until then.
     */
    public void beginUpdate() {
        updateDepth++;
    }

    public void endUpdate() {
        updateDepth--;
    }

    public QueryStructureTreeOptions getQueryStructureTreeOptions() {
        return queryStructureTreeOptions;
    }

    public MetadataTreeOptions getMetadataTreeOptions() {
        return metadataTreeOptions;
    }

    /**
     * The dialect is only stored here, while the component parses and builds its SQL in the chosen
     * dialect.
     */
    public void setSyntaxProvider(BaseSyntaxProvider syntaxProvider) {
        this.syntaxProvider = syntaxProvider;
    }

    public void setMetadataProvider(JdbcMetadataProvider metadataProvider) {
        this.metadataProvider = metadataProvider;
    }

    /**
     * Reads the tables and their columns (system tables only when the options show them) into the tree.
     */
    public void refreshMetadata() {
        // The tree is flat in this stub, with one node per table and its columns below it,
        // whatever the grouping, sorting and icon options hold; the component arranges its tree by
        // those options.
        root.removeAllChildren();
        if (metadataProvider == null || metadataProvider.getConnection() == null) {
            throw new QueryBuilderException("There is no connection to read the tables of");
        }
        String[] types = metadataTreeOptions.isShowSystemTables() ? new String[]{"TABLE", "SYSTEM TABLE"}
                : new String[]{"TABLE"};
        try {
            DatabaseMetaData metaData = metadataProvider.getConnection().getMetaData();
            try (ResultSet tables = metaData.getTables(null, null, "%", types)) {
                while (tables.next()) {
                    DefaultMutableTreeNode table = new DefaultMutableTreeNode(tables.getString("TABLE_NAME"));
                    try (ResultSet columns = metaData.getColumns(null, tables.getString("TABLE_SCHEM"),
                            tables.getString("TABLE_NAME"), "%")) {
                        while (columns.next()) {
                            table.add(new DefaultMutableTreeNode(columns.getString("COLUMN_NAME")));
                        }
                    }
                    root.add(table);
                }
            }
        } catch (SQLException e) {
            throw new QueryBuilderException(e.getMessage());
        }
        ((DefaultTreeModel) tree.getModel()).reload();
    }

    private void buildSelect(DefaultMutableTreeNode table) {
        List<String> columns = new ArrayList<>();
        for (int i = 0; i < table.getChildCount(); i++) {
            columns.add(table + "." + table.getChildAt(i));
        }
        setSQL("SELECT " + (columns.isEmpty() ? "*" : String.join(", ", columns)) + " FROM " + table);
        sqlBuilders.forEach(builder -> builder.fireSQLUpdated(this));
    }

    /**
     * Takes the query's SQL; anything but a select is refused, as the builder draws selects only.
     */
    public void setSQL(String sql) {
        String text = sql == null ? "" : sql.trim();
        if (!text.isEmpty() && !SELECT_LIST.matcher(text).matches()) {
            throw new QueryBuilderException("Only a SELECT query can be shown in the builder: " + text);
        }
        this.sql = text;
    }

    public String getSQL() {
        return sql;
    }

    void addSQLBuilder(PlainTextSQLBuilder sqlBuilder) {
        sqlBuilders.add(sqlBuilder);
    }

    /**
     * The output columns of the select list, split at the commas outside parentheses.
     */
    public QueryStatistics getQueryStatistics() {
        List<StatisticsOutputColumn> columns = new ArrayList<>();
        Matcher matcher = SELECT_LIST.matcher(sql);
        if (matcher.matches()) {
            int depth = 0;
            StringBuilder current = new StringBuilder();
            for (char c : (matcher.group(1) + ",").toCharArray()) {
                depth += c == '(' ? 1 : c == ')' ? -1 : 0;
                if (c == ',' && depth == 0) {
                    addColumn(columns, current.toString().trim());
                    current.setLength(0);
                } else {
                    current.append(c);
                }
            }
        }
        return new QueryStatistics(new StatisticsOutputColumnList(columns));
    }

    private static void addColumn(List<StatisticsOutputColumn> columns, String item) {
        if (item.isEmpty()) {
            return;
        }
        Matcher aliased = ALIASED.matcher(item);
        if (aliased.matches() && !aliased.group(1).isBlank()) {
            columns.add(new StatisticsOutputColumn(aliased.group(1).trim(), aliased.group(2)));
        } else {
            columns.add(new StatisticsOutputColumn(item, ""));
        }
    }
}
