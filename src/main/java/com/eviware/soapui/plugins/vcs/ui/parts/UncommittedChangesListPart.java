/*
 * Shows the selected project's uncommitted Git changes in a list, where each row has a checkbox
 * marking the change as included, and adds a button that discards all changes. createContent
 * builds the header, the list and an empty-state text area once. updatePanelContent later reloads
 * the changes from the Git integration and shows either the list or the empty-state area inside
 * the scroll pane. Checkbox state is kept in selectedUpdates, which is trimmed and seeded on each
 * reload, and getData reads it back. Toggling a checkbox asks the owning panel to refresh its
 * "COMMIT_PUSH" part, while a click elsewhere on a row opens that change.
 */
package com.eviware.soapui.plugins.vcs.ui.parts;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.support.ModelSupport;
import com.eviware.soapui.model.testsuite.TestSuite;
import com.eviware.soapui.plugins.vcs.VcsIntegration;
import com.eviware.soapui.plugins.vcs.VcsUpdate;
import com.eviware.soapui.plugins.vcs.VcsUtils;
import com.eviware.soapui.plugins.vcs.actions.GitDiscardAllChangesAction;
import com.eviware.soapui.plugins.vcs.dialogs.ViewableFileChange;
import com.eviware.soapui.plugins.vcs.ui.GitPanel;
import com.eviware.soapui.plugins.vcs.ui.GitPanelPart;
import com.eviware.soapui.support.CommonJScrollPane;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.svg.SVGCollectionManager;
import com.eviware.soapui.support.svg.SVGIconState;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.ui.components.designkit.buttons.SBButtonBuilder;
import com.welvitro.ready.ui.style.GitDialogStyle;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.readyapi.integrations.vcs.git.GitIntegration;
import com.welvitro.soapui.ui.components.ButtonFactory;
import com.welvitro.soapui.ui.components.FontFactory;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;

import javax.swing.AbstractListModel;
import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;

import net.miginfocom.swing.MigLayout;

public class UncommittedChangesListPart implements GitPanelPart {

    private static final String UNCOMMITTED_CHANGES_LABEL_TEXT = "Uncommitted changes";
    private static final String BOTTOM_DESCRIPTION_LABEL_TEXT = "These changes may include uneditable ReadyAPI files";
    private static final MessageSupport MESSAGES = MessageSupport.getMessages(UncommittedChangesListPart.class);
    private static final int UNCOMMITTED_CHANGES_LABEL_FONT_SIZE = 14;
    private static final int LIST_LABEL_MARGIN = 5;
    public static final String PLEASE_SELECT_ANY_PROJECT_FIRST = "Please select any project first.";
    public static final String PLEASE_WAIT_UNTIL_PERFORMANCE_TEST_FINISH = "Please wait until the performance test finishes.";
    public static final String PART_ID = "LIST_OF_UNCOMMITTED_CHANGES";
    /**
     * Clicks at an x of 20 pixels or less from the list's left edge count as checkbox clicks. For
     * example, x = 15 toggles the row and x = 21 opens the change.
     */
    public static final int CHECK_BOX_WIDTH = 20;

    private JList uncommittedChangesList;
    private final DiscardChangesAction discardChangesAction = new DiscardChangesAction();
    /**
     * Replaced as a whole on each reload. The list model built in updatePanelContent reads this
     * field on every call, so it always sees the latest array.
     */
    private VcsUpdate[] uncommittedChangesItems = null;
    /**
     * Holds -1 when the mouse is not over a row. The renderer compares each cell index against it
     * to paint the hover background.
     */
    private int uncommittedChangesListHoveredIndex = -1;
    private GitPanel owner;
    private CommonJScrollPane listScrollPane;
    private JTextArea emptyStateArea;
    /**
     * Maps each listed change to whether its checkbox is ticked. A change missing from the map
     * reads as ticked, through getOrDefault(..., true).
     */
    private final Map<VcsUpdate, Boolean> selectedUpdates = new HashMap<>();

    public UncommittedChangesListPart(GitPanel owner) {
        this.owner = owner;
    }

    @Override
    public String getId() {
        return PART_ID;
    }

    @Override
    public JPanel createContent() {
        // Uses a single column with 20-pixel side gaps and three rows: the header, a list row that
        // grows, and the bottom note.
        JPanel panel = new SBPanel(new MigLayout("wrap", "20[grow, fill]20", "0[]0[grow,fill]0[]0"));
        panel.add(buildHeaderPanel());
        // Loading the items here also seeds selectedUpdates and calls
        // owner.updatePanelContent("COMMIT_PUSH"), so the owner is already used during
        // construction of this part.
        uncommittedChangesItems = buildUncommittedChangesItems((WsdlProjectPro) ModelSupport.getSelectedProject());
        uncommittedChangesList = buildListOfUncommittedChanges(uncommittedChangesItems);
        uncommittedChangesList.setBackground(GitDialogStyle.LIST_BACKGROUND_COLOR);
        listScrollPane = new CommonJScrollPane(uncommittedChangesList);
        listScrollPane.setOpaque(false);
        listScrollPane.getViewport().setOpaque(false);
        listScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        listScrollPane.setBorder(BorderFactory.createLineBorder(GlobalStyles.Borders.ENABLED_COLOR));
        listScrollPane.setBackgroundColor(GitDialogStyle.LIST_BACKGROUND_COLOR);
        panel.add(listScrollPane);

        JLabel bottomDescriptionLabel = new JLabel(BOTTOM_DESCRIPTION_LABEL_TEXT);
        bottomDescriptionLabel.setFont(FontFactory.createRegular());
        bottomDescriptionLabel.setForeground(GlobalStyles.Fonts.LIGHT_COLOR);
        panel.add(bottomDescriptionLabel);
        // The empty-state area is not added to the panel. updatePanelContent swaps it into the
        // scroll pane's viewport when there are no changes.
        emptyStateArea = new JTextArea(MESSAGES.get("UncommittedChangesListPart.UncommitedChangesPane.EmptyStateTextArea.Text"));
        emptyStateArea.setEditable(false);
        emptyStateArea.setFont(FontFactory.createRegular());
        emptyStateArea.setForeground(GlobalStyles.Fonts.LIGHT_COLOR);
        emptyStateArea.setBackground(GitDialogStyle.LIST_BACKGROUND_COLOR);
        emptyStateArea.setMargin(new Insets(8, 8, 0, 0));
        return panel;
    }

    @Override
    public void updatePanelContent(WsdlProjectPro selectedProject) {
        uncommittedChangesItems = buildUncommittedChangesItems(selectedProject);
        // The discard button is enabled only when at least one change exists.
        discardChangesAction.setEnabled(uncommittedChangesItems.length > 0);

        uncommittedChangesList.setModel(new AbstractListModel<VcsUpdate>() {
            @Override
            public int getSize() {
                return uncommittedChangesItems.length;
            }

            @Override
            public VcsUpdate getElementAt(int i) {
                return uncommittedChangesItems[i];
            }
        });
        // Swaps the viewport view rather than hiding components, so the bordered scroll pane stays
        // in place in both states.
        if (uncommittedChangesItems.length == 0) {
            listScrollPane.setViewportView(emptyStateArea);
        } else {
            listScrollPane.setViewportView(uncommittedChangesList);
        }

    }

    @Override
    public Object getData() {
        // Returns the changes whose checkbox is ticked. Only keys kept by the last reload are
        // present, and the order follows HashMap iteration, not the list order.
        return selectedUpdates.keySet().stream().filter(selectedUpdates::get).toList();
    }

    private JPanel buildHeaderPanel() {
        // The title cell grows, and push moves the discard button to the right edge.
        JPanel panel = new SBPanel(new MigLayout("", "0[grow, fill]push[]0", "0[]0"));
        JLabel uncommittedChangesLabel = new JLabel(UNCOMMITTED_CHANGES_LABEL_TEXT);
        uncommittedChangesLabel.setFont(FontFactory.createRegular(UNCOMMITTED_CHANGES_LABEL_FONT_SIZE));
        panel.add(uncommittedChangesLabel);
        JButton discardAllChangesButton = SBButtonBuilder.createSecondaryButton()
                .setAction(discardChangesAction)
                .setCursor(Cursor.HAND_CURSOR)
                .build();
        panel.add(discardAllChangesButton);
        return panel;
    }

    private JList buildListOfUncommittedChanges(VcsUpdate[] items) {
        // The initial array only seeds the list. Later reloads replace the model in
        // updatePanelContent.
        final JList list = new JList(items);
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.setCellRenderer(new UncommittedChangesListListCellRenderer());
        MouseAdapter hoverListener = new MouseAdapter() {
            @Override
            public void mouseMoved(MouseEvent me) {
                Point p = new Point(me.getX(), me.getY());
                // The list is repainted only when the hovered index changes, which avoids a
                // repaint on every mouse move inside the same row.
                int index = list.locationToIndex(p);
                if (index != uncommittedChangesListHoveredIndex) {
                    uncommittedChangesListHoveredIndex = index;
                    list.repaint();
                }
            }

            @Override
            public void mouseExited(MouseEvent e) {
                // Clears the hover so that no row keeps the hover colour after the mouse leaves
                // the list.
                uncommittedChangesListHoveredIndex = -1;
                list.repaint();
            }
        };
        list.addMouseMotionListener(hoverListener);
        list.addMouseListener(hoverListener);

        list.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                int index = list.locationToIndex(e.getPoint());
                if (index != -1) {
                    Point clickPoint = e.getPoint();
                    // Acts on the list's current selection rather than the row at the click index,
                    // and does nothing when nothing is selected.
                    VcsUpdate selectedValue = (VcsUpdate) list.getSelectedValue();
                    if (Objects.isNull(selectedValue)) {
                        return;
                    }

                    // A click within the checkbox column toggles the selection, elsewhere it opens the change
                    if (clickPoint.getX() <= CHECK_BOX_WIDTH) {
                        // Flips the stored state. An absent entry reads as true, so the first
                        // click on a new change sets it to false.
                        selectedUpdates.put(selectedValue, !selectedUpdates.getOrDefault(selectedValue, true));
                        list.repaint();
                        // Refreshes the commit-and-push part so that it reflects the new set of
                        // ticked changes.
                        updateCommitButtonState();
                    } else {
                        WsdlProjectPro project = (WsdlProjectPro)ModelSupport.getSelectedProject();
                        // Resolves the model item for the change's relative path in the selected
                        // project, then opens it together with the change.
                        ViewableFileChange viewableFileChange = new ViewableFileChange(VcsUtils.getModelItemForPath(selectedValue.getRelativePath(), project), selectedValue);
                        viewableFileChange.edit();
                    }
                }
            }
        });
        return list;
    }

    private void updateCommitButtonState() {
        owner.updatePanelContent("COMMIT_PUSH");
    }

    private VcsUpdate[] buildUncommittedChangesItems(WsdlProjectPro project) {
        // Only the Git integration is consulted. When it is not activated for the project, an
        // empty array is returned, and both selectedUpdates and the commit part are left
        // untouched.
        VcsIntegration vcsIntegration = GitIntegration.INSTANCE.isActivatedFor(project) ? GitIntegration.INSTANCE : null;
        if (vcsIntegration == null) {
            return new VcsUpdate[0];
        }

        Collection<VcsUpdate> vcsUpdateCollection = vcsIntegration.getLocalRepositoryUpdates(project);
        // The map is brought in line with the new changes before the owner is told, so that
        // refresh sees the current selections.
        updateSelectedFilesMap(vcsUpdateCollection);
        updateCommitButtonState();
        return vcsUpdateCollection.toArray(new VcsUpdate[0]);
    }

    private void updateSelectedFilesMap(Collection<VcsUpdate> vcsUpdateCollection) {
        // Iterates over a copy of the keys, because removing from the map while iterating its own
        // key set would throw ConcurrentModificationException.
        for (VcsUpdate vcsUpdate : new HashSet<>(selectedUpdates.keySet())) {
            if (!vcsUpdateCollection.contains(vcsUpdate)) {
                selectedUpdates.remove(vcsUpdate);
            }
        }
        // putIfAbsent keeps earlier choices and ticks new changes. For example, {A:false, B:true}
        // with new changes [A, C] becomes {A:false, C:true}. Matching relies on VcsUpdate's equals
        // and hashCode.
        vcsUpdateCollection.forEach(update -> selectedUpdates.putIfAbsent(update, true));
    }

    private class UncommittedChangesListListCellRenderer extends DefaultListCellRenderer {
        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            if (value instanceof VcsUpdate item) {
                JPanel panel = new SBPanel(new FlowLayout(FlowLayout.LEFT));


                JCheckBox checkBox = ButtonFactory.createCheckBox();
                // The checkbox is only painted as part of the cell and does not receive clicks.
                // Clicks are handled by position in the list's mouse listener.
                checkBox.setSelected(selectedUpdates.getOrDefault(item, true));

                // The superclass configures the label with the path text and the list's selection
                // colours. The background is then overridden in updateColourOfCell.
                JLabel label = (JLabel) super.getListCellRendererComponent(list, item.getRelativePath(), index, isSelected, cellHasFocus);
                label.setIcon(getTypeIcon(item.getType(), item.isConflictingUpdate()));
                label.setBorder(BorderFactory.createEmptyBorder(0, LIST_LABEL_MARGIN, 0, LIST_LABEL_MARGIN));

                panel.add(checkBox);
                panel.add(label);

                // SAFE changes get an explanatory tooltip, and every other type has it cleared,
                // because the renderer builds a fresh panel for each cell.
                if (VcsUpdate.VcsUpdateType.SAFE.equals(item.getType())) {
                    panel.setToolTipText(MESSAGES.get("SafeCommit.tooltip"));
                } else {
                    panel.setToolTipText(null);
                }

                // Passes the checkbox state, not the list selection, so ticked rows are
                // highlighted whatever row is selected.
                updateColourOfCell(panel, label, checkBox.isSelected(), index);
                return panel;
            }
            return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        }

        private void updateColourOfCell(JPanel panel, JLabel label, boolean isSelected, int cellIndex) {
            // Ticked rows use the selected colour. An unticked row uses the hover colour only when
            // it is the hovered index, and the list background otherwise.
            if (isSelected) {
                label.setBackground(GlobalStyles.Common.BACKGROUND_SELECTED_COLOR);
            } else {
                Color backgroundColor = (uncommittedChangesListHoveredIndex == cellIndex ? GlobalStyles.Common.BACKGROUND_HOVERED_COLOR : GitDialogStyle.LIST_BACKGROUND_COLOR);
                label.setBackground(backgroundColor);
            }
        }

        private ImageIcon getTypeIcon(VcsUpdate.VcsUpdateType type, boolean conflictingUpdate) {
            // MODIFIED without a conflict, and any type not tested here, fall through to the
            // edited icon.
            if (type == VcsUpdate.VcsUpdateType.ADDED) {
                return SVGCollectionManager.getOrCreateImage("/git_added.svg", SVGIconState.DEFAULT);
            } else if (type == VcsUpdate.VcsUpdateType.MODIFIED && conflictingUpdate) {
                return SVGCollectionManager.getOrCreateImage("/git_conflict.svg", SVGIconState.DEFAULT);
            } else if (type == VcsUpdate.VcsUpdateType.DELETED) {
                return SVGCollectionManager.getOrCreateImage("/git_removed.svg", SVGIconState.DEFAULT);
            } else if (type == VcsUpdate.VcsUpdateType.SAFE) {
                return SVGCollectionManager.getOrCreateImage("/safe-commit-icon.svg", SVGIconState.DEFAULT);
            } else {
                return SVGCollectionManager.getOrCreateImage("/git_edited.svg", SVGIconState.DEFAULT);
            }
        }


    }

    private class DiscardChangesAction extends GitDiscardAllChangesAction {
        @Override
        public void actionPerformed(ActionEvent e) {
            // Discarding needs a selected project, and an error is shown when there is none.
            Project project = ModelSupport.getSelectedProject();
            if (project == null) {
                UISupport.showErrorMessage(PLEASE_SELECT_ANY_PROJECT_FIRST);
                return;
            }
            // Discarding is refused while any test suite of the project has a running load test.
            // The first match shows the message and stops.
            for (TestSuite testSuite : project.getTestSuiteList()) {
                if (ApplicationEnvironment.getTestMonitor().hasRunningLoadTest(testSuite)) {
                    UISupport.showErrorMessage(PLEASE_WAIT_UNTIL_PERFORMANCE_TEST_FINISH);
                    return;
                }
            }
            // All parts of the owning panel are refreshed only when the inherited discard reports
            // success.
            if (discardAllChanges()) {
                owner.updateParts();
            }
        }
    }
}
