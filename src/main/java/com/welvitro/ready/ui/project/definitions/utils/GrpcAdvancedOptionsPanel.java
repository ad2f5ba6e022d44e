/*
 * Shows a scrollable, growing list of folder pickers and returns the folders the user filled in.
 * The constructor builds a label, a scroll pane around an inner panel of folder rows, and an add
 * button whose action appends rows to that inner panel, then seeds one row. Each row is tracked in
 * advancedOptionFolders, which drives remove-button visibility: the buttons are shown once two or
 * more rows exist and hidden again when removals leave one row. getAdvancedGrpcDirectoryPaths
 * reads the rows' text in the order they were added.
 */
package com.welvitro.ready.ui.project.definitions.utils;

import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.support.icons.ImagePath;
import com.welvitro.ready.ui.components.designkit.buttons.SBButtonBuilder;
import com.welvitro.soapui.ui.components.FileTextField;
import com.welvitro.soapui.ui.components.FolderTextFieldWithRemove;
import com.welvitro.soapui.ui.components.LabelFactory;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.apache.commons.lang3.StringUtils;
import org.jdesktop.swingx.VerticalLayout;

public class GrpcAdvancedOptionsPanel extends SBPanel {
    private final static String DIRECTORIES_LABEL = "Directories";
    private final static String ADD_DIRECTORIES = "Add Directories";
    private final static String SELECT_FOLDER = "Select folder";

    /**
     * Mirrors the rows in the inner panel in insertion order; rows enter in addNewFolderOption and
     * leave in each row's afterRemove hook.
     */
    private final ArrayList<FolderTextFieldWithRemove> advancedOptionFolders = new ArrayList<>();

    public GrpcAdvancedOptionsPanel() {
        super();
        setLayout(new VerticalLayout());
        setBorder(BorderFactory.createEmptyBorder());
        add(LabelFactory.createDefaultLabel(DIRECTORIES_LABEL));
        JPanel foldersSelectorsPanel = new SBPanel();
        foldersSelectorsPanel.setLayout(new VerticalLayout(10));
        foldersSelectorsPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        JScrollPane foldersSelectorsScrollPanel = new JScrollPane(foldersSelectorsPanel);
        // A fixed preferred size of 400x150 keeps the viewport from growing with the rows, so
        // extra rows scroll instead of enlarging the dialog.
        foldersSelectorsScrollPanel.setPreferredSize(new Dimension(400, 150));
        add(foldersSelectorsScrollPanel);
        JButton addDirectoriesButton = SBButtonBuilder.createSecondaryButton()
                .setAction(new AddDirectoryAction(foldersSelectorsPanel))
                .setCursor(Cursor.HAND_CURSOR)
                .build();
        addDirectoriesButton.setText(ADD_DIRECTORIES);
        JPanel addDirectoriesPanel = new SBPanel();
        addDirectoriesPanel.setOpaque(false);
        addDirectoriesPanel.setLayout(new BorderLayout());
        addDirectoriesPanel.add(addDirectoriesButton, BorderLayout.WEST);
        addDirectoriesPanel.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 0));
        add(addDirectoriesPanel);
        // Seeds one row so the list never opens empty; as the only row it keeps its remove button
        // hidden.
        addNewFolderOption(foldersSelectorsPanel);
    }

    /**
     * A non-static inner class, so a click calls the outer addNewFolderOption and shares the same
     * advancedOptionFolders list; it keeps the inner panel so new rows land inside the scroll pane
     * rather than on this panel.
     */
    class AddDirectoryAction extends AbstractAction {

        private final JPanel foldersSelectorsPanel;

        public AddDirectoryAction(JPanel foldersSelectorsPanel) {
            super(ADD_DIRECTORIES);
            putValue(Action.SMALL_ICON, ImagePath.themed("/wizard_add_icon.svg"));
            this.foldersSelectorsPanel = foldersSelectorsPanel;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            addNewFolderOption(foldersSelectorsPanel);
        }
    }

    /**
     * Steps run in order: register the row, update remove buttons, then attach it to the panel and
     * revalidate.
     */
    private void addNewFolderOption(JPanel panel) {
        FolderTextFieldWithRemove selectFolderComponent = new FolderTextFieldWithRemove(SELECT_FOLDER, SELECT_FOLDER) {
            @Override
            public void afterRemove() {
                // When removals leave exactly one row, that row's remove button is hidden so the
                // last picker cannot be removed; for example, three rows minus one leaves two with
                // buttons, and a further removal hides the button on the survivor.
                advancedOptionFolders.remove(this);
                if (advancedOptionFolders.size() == 1) {
                    advancedOptionFolders.get(0).hideRemoveButton();
                }
            }
        };

        advancedOptionFolders.add(selectFolderComponent);

        // Adding the second row makes the size 2, so both rows, including the seeded one, get a
        // remove button.
        showRemoveIfRequired();

        panel.add(selectFolderComponent);
        // Revalidation makes the layout account for the new child; without it the row may not
        // appear until a later layout pass.
        panel.revalidate();
    }

    private void showRemoveIfRequired() {
        // With a single row nothing is changed, so the seeded row keeps its remove button hidden.
        if (advancedOptionFolders.size() == 1) {
            return;
        }

        for (FolderTextFieldWithRemove advancedOptionFolder : advancedOptionFolders) {
            advancedOptionFolder.showRemoveButton();
        }
    }

    /**
     * Builds a new list on each call, skipping rows whose text is empty or whitespace, so it is
     * empty when no folder was chosen.
     */
    public List<String> getAdvancedGrpcDirectoryPaths() {
        return advancedOptionFolders.stream()
                .map(FileTextField::getText)
                .filter(StringUtils::isNotBlank)
                .collect(Collectors.toList());
    }
}
