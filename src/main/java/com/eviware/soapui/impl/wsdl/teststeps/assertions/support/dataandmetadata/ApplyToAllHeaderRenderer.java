/*
 * Makes a header checkbox work as an apply-to-all toggle for one tree-table column. A mouse
 * listener on the table header maps each click's view column to its model index. When that index
 * matches the configured column, the checkbox flips and subclasses push the new state into every
 * node under the root. Both the header and the table then repaint, and onSelectionChange gets the
 * new state. setInitialSelection instead ticks the box and lets subclasses initialise the nodes,
 * without running the click path's callback.
 */
package com.eviware.soapui.impl.wsdl.teststeps.assertions.support.dataandmetadata;

import com.eviware.soapui.support.editor.views.xml.outline.support.AbstractOutlineTreeTable;
import com.eviware.soapui.support.editor.views.xml.outline.support.OutlineTreeNode;
import com.welvitro.ready.ui.components.designkit.tables.TableCellSize;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

abstract class ApplyToAllHeaderRenderer extends ApplyToAllEmptyStateHeaderRenderer {

  private final AbstractOutlineTreeTable contentTree;
  private final JTableHeader header;
  private final TableColumnModel tableColumnModel;
  private final int treeColumnIndex;
  private final boolean ignoreNonExistentNodes;

  ApplyToAllHeaderRenderer(TableCellSize tableCellSize, AbstractOutlineTreeTable contentTree, int treeColumnIndex, boolean ignoreNonExistentNodes) {
      super(tableCellSize);
      this.contentTree = contentTree;
      this.header = contentTree.getTableHeader();
      this.tableColumnModel = contentTree.getColumnModel();
      this.treeColumnIndex = treeColumnIndex;
      this.ignoreNonExistentNodes = ignoreNonExistentNodes;
      // The listener goes on the shared header, so each instance hears clicks on every column and
      // MouseHandler filters them.
      header.addMouseListener(new MouseHandler());
  }

  protected void onSelectionChange(boolean isSelected) {
      // Default implementation
  }

  public int getTreeColumnIndex() {
      return treeColumnIndex;
  }

  /**
   * The checkbox is flipped first because setChildrenSelected reads its new state.
   */
  private void doClick() {
      checkBox.doClick();
      setChildrenSelected(getRootNode());
      header.repaint();
      contentTree.repaint();
      onSelectionChange(checkBox.isSelected());
  }

  public void setInitialSelection() {
      checkBox.setSelected(true);
      initChildrenSelected(getRootNode());
      header.repaint();
  }

  protected boolean isIgnoreNonExistentNodes() {
      return ignoreNonExistentNodes;
  }

  protected abstract void initTreeNodeSelected(OutlineTreeNode treeNode);

  protected abstract void setChildrenSelected(OutlineTreeNode parentTreeNode);

  protected abstract void initChildrenSelected(OutlineTreeNode parentTreeNode);

  protected abstract OutlineTreeNode getRootNode();

  private class MouseHandler extends MouseAdapter {

      @Override
      public void mouseClicked(MouseEvent e) {
          int viewColumn = header.columnAtPoint(e.getPoint());
          // Converting to the model index keeps the match correct after the user drags columns
          // into a different order.
          int modelColumn = tableColumnModel.getColumn(viewColumn).getModelIndex();

          if (modelColumn == treeColumnIndex) {
              doClick();
          }
      }
  }
}
