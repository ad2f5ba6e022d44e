/*
 * Builds and configures the six-column tree table for editing data and metadata assertions. create
 * picks a JSON or an XML tree by content type, then applies the shared tree settings and column
 * widths. It also installs a name-column renderer that colours leaves by assertion outcome and
 * attaches editors to columns 2 and 3. The column indexes are fixed across all methods: width
 * constants in setColumnsWidth, editors on 2 and 3, and header checkboxes on 3 and 5 all refer to
 * the same model positions. initializeEmptyStateTableHeader gives a plain table the same header
 * checkboxes on columns 3 and 5, with no click handling.
 */
package com.eviware.soapui.impl.wsdl.teststeps.assertions.support.dataandmetadata;

import com.eviware.soapui.assertion.datametadata.DataAndMetadataContent;
import com.eviware.soapui.assertion.datametadata.DataAndMetadataElement;
import com.eviware.soapui.assertion.datametadata.DataAndMetadataJsonContent;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.support.CheckBoxCellEditor;
import com.eviware.soapui.support.editor.views.xml.outline.support.AbstractOutlineTreeTable;
import com.eviware.soapui.support.editor.views.xml.outline.support.JsonTreeNode;
import com.eviware.soapui.support.editor.views.xml.outline.support.OutlineTreeNode;
import com.eviware.soapui.support.editor.views.xml.outline.support.XmlTreeNode;
import com.eviware.soapui.support.xml.XmlUtils;
import com.welvitro.ready.ui.components.designkit.tables.TableCellSize;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.soapui.ui.common.cellrenderer.CellRendererStyle;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;
import javax.swing.table.TableColumn;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;

import org.apache.commons.lang3.StringUtils;
import org.jdesktop.swingx.JXTable;

public class DataAndMetadataContentTreeCreator {

  private static final int NAME_COLUMN_MIN_WIDTH = 250;
  private static final int VALIDATION_COLUMN_WIDTH = 110;
  private static final int VALID_VALUE_COLUMN_MIN_WIDTH = 190;
  private static final int CURRENT_VALUE_COLUMN_MIN_WIDTH = 190;
  private static final int CASE_SENSITIVE_COLUMN_WIDTH = 110;
  private static final int ACTIVE_COLUMN_WIDTH = 70;
  private static final int NAME_COLUMN_LEFT_INDENT = 12;

  /**
   * A one-pixel left line in the light border colour, which COMPOUND_BORDER wraps around the
   * shared inner cell padding.
   */
  public static final Border OUTSIDE_BORDER = BorderFactory.createMatteBorder(0, 1, 0, 0, GlobalStyles.Common.LIGHT_BORDER_COLOR);
  public static final Border COMPOUND_BORDER = BorderFactory.createCompoundBorder(OUTSIDE_BORDER,
                                                                                  CellRendererStyle.TABLE_CELL_INSIDE_BORDER);

    public static AbstractOutlineTreeTable create(TableCellSize tableCellSize, DataAndMetadataContent content) {
      final AbstractOutlineTreeTable tree;
      // Any content that is not JSON content gets the XML tree.
      if (content instanceof DataAndMetadataJsonContent) {
          tree = new DataAndMetadataJsonContentTree(tableCellSize, content, content.getAssertable().getModelItem());
      } else {
          tree = new DataAndMetadataXmlContentTree(tableCellSize, content, content.getAssertable().getModelItem());
      }

      // These steps run after the subclass constructor has built the columns, because
      // setColumnsWidth and the editor setters index straight into the column model.
      setTreeProperties(tableCellSize, tree);
      MessageContentTreeRenderer treeRenderer = new MessageContentTreeRenderer(content, tree);
      tree.setTreeCellRenderer(treeRenderer);
      setValidValueColumnCellEditor(tree, content);
      setCaseSensitiveColumnCellEditor(tree);

      return tree;
  }

  private static void setValidValueColumnCellEditor(AbstractOutlineTreeTable tree, DataAndMetadataContent content) {
      // Indexes 2 here and 3 below are hard-coded, so changing the model's column order means
      // updating them too.
      tree.getColumnModel().getColumn(2).setCellEditor(new ValidValueCellEditor(content, content.getAssertable().getModelItem()));
  }

  private static void setCaseSensitiveColumnCellEditor(AbstractOutlineTreeTable tree) {
      tree.getColumnModel().getColumn(3).setCellEditor(new CheckBoxCellEditor());
  }

  private static void setTreeProperties(TableCellSize tableCellSize, AbstractOutlineTreeTable tree) {
      tree.setScrollsOnExpand(true);
      tree.setShowsRootHandles(true);
      tree.setRootVisible(false);
      tree.setHorizontalScrollEnabled(true);
      tree.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      tree.setDragEnabled(false);
      tree.setSortable(false);
      tree.setExpandsSelectedPaths(false);
      // A count of 0 turns off expanding or collapsing a node by clicking it, which leaves the
      // root handles for that.
      tree.setToggleClickCount(0);
      setColumnsWidth(tree);

      // The table becomes focusable only when a press lands on column 2, so keyboard focus follows
      // presses on the valid-value column and not on the others.
      tree.addMouseListener(new MouseAdapter() {
          @Override
          public void mousePressed( MouseEvent e ) {
              tree.setFocusable( tree.columnAtPoint( e.getPoint() ) == 2 );
          }
      });
  }

  /**
   * Columns 3 and 5 get the empty-state renderer with its border drawn; the table needs at least
   * six columns, or getColumn fails.
   */
  public static void initializeEmptyStateTableHeader(TableCellSize tableCellSize, JTable table) {
      setEmptyApplyToAllHeaderRenderer(tableCellSize, table, 3, true);
      setEmptyApplyToAllHeaderRenderer(tableCellSize, table, 5, true);
  }

  private static void setEmptyApplyToAllHeaderRenderer(TableCellSize tableCellSize, JTable table, int columnIndex,
                                                       boolean borderNeeded) {
      TableColumn tableColumn = table.getColumnModel().getColumn(columnIndex);
      tableColumn.setHeaderRenderer(new ApplyToAllEmptyStateHeaderRenderer(tableCellSize, borderNeeded));
  }

  /**
   * Columns 1, 3 and 5 get the same minimum and preferred width, so they start at exactly 110, 110
   * and 70 pixels. Columns 0, 2 and 4 only get a lower limit and can grow.
   */
  public static void setColumnsWidth(JXTable table) {
      table.getColumn(0).setMinWidth(NAME_COLUMN_MIN_WIDTH);
      table.getColumn(1).setMinWidth(VALIDATION_COLUMN_WIDTH);
      table.getColumn(1).setPreferredWidth(VALIDATION_COLUMN_WIDTH);
      table.getColumn(2).setMinWidth(VALID_VALUE_COLUMN_MIN_WIDTH);
      table.getColumn(3).setMinWidth(CASE_SENSITIVE_COLUMN_WIDTH);
      table.getColumn(3).setPreferredWidth(CASE_SENSITIVE_COLUMN_WIDTH);
      table.getColumn(4).setMinWidth(CURRENT_VALUE_COLUMN_MIN_WIDTH);
      table.getColumn(5).setMinWidth(ACTIVE_COLUMN_WIDTH);
      table.getColumn(5).setPreferredWidth(ACTIVE_COLUMN_WIDTH);
  }

    /**
     * Renderer for the name column that switches a leaf's text to the failure colour when its
     * content element is enabled and its assertion failed.
     */
    private static class MessageContentTreeRenderer extends DefaultTreeCellRenderer {

        private final DataAndMetadataContent messageContent;
        private final AbstractOutlineTreeTable contentTree;

        public MessageContentTreeRenderer(DataAndMetadataContent messageContent, AbstractOutlineTreeTable contentTree) {
            this.messageContent = messageContent;
            this.contentTree = contentTree;
        }

        @Override
        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
                                                      boolean leaf, int row, boolean hasFocus) {
            // The empty border is added only while the tree has none, which gives names a 12-pixel
            // left indent without replacing an existing border.
            if (tree.getBorder() == null) {
                tree.setBorder(BorderFactory.createEmptyBorder(0, NAME_COLUMN_LEFT_INDENT, 0, 0));
            }
            Component result = super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
            if (leaf) {
                // The node is looked up through the tree table, and if no path is found the
                // default foreground from the superclass stays.
                TreePath pathForRow = contentTree.getPathForRow(row);
                if (pathForRow != null) {
                    OutlineTreeNode treeNode = (OutlineTreeNode) pathForRow.getLastPathComponent();
                    String path = getPath(treeNode);

                    boolean failed = false;
                    boolean enabled = false;

                    // A blank path, or a path with no element, leaves both flags false and gives
                    // the normal colour. For example, an enabled element whose assertion passed
                    // gives failed false and also the normal colour; only failed and enabled
                    // together give the failure colour.
                    if (messageContent != null && !StringUtils.isBlank(path)) {
                        DataAndMetadataElement el = messageContent.getByPath(path);
                        failed = el != null && !el.isAssertionPassed();
                        enabled = el != null && el.isEnabled();
                    }
                    result.setForeground(DataAndMetadataUtils.getTableRowForegroundColor(failed && enabled));
                }
            }
            return result;
        }

        /**
         * XML nodes get an XPath from XmlUtils, and JSON nodes use their own JSON path. Any other
         * node returns the empty string, which the caller treats as blank and skips.
         */
        private String getPath(OutlineTreeNode treeNode) {
            if (treeNode instanceof XmlTreeNode) {
                return XmlUtils.createXPath(((XmlTreeNode) treeNode).getDomNode(), true, false);
            } else if (treeNode instanceof JsonTreeNode) {
                return ((JsonTreeNode) treeNode).getJsonPath();
            } else {
                return "";
            }
        }
    }
}
