/*
 * Edits the list of sensitive files that a scan looks for: a description label sits above a
 * toolbar and a table of file names and descriptions. The table model works on a copy of the
 * scan's list. save writes a fresh copy back and runs on every UPDATE event from the model.
 * Selecting a row shows that file's description in the label.
 */
package com.eviware.soapui.security.ui;

import com.eviware.soapui.security.scan.SensitiveFileSecurityScan;
import com.eviware.soapui.support.CommonJScrollPane;
import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.support.icons.ImagePath;
import com.eviware.soapui.support.swing.JTableFactory;
import com.welvitro.ready.ui.components.designkit.labels.SBMultilineLabel;
import com.welvitro.ready.ui.components.designkit.labels.SBMultilineLabelFactory;
import com.welvitro.ready.ui.components.designkit.tables.SBXTable;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;
import javax.swing.event.TableModelEvent;

import net.miginfocom.swing.MigLayout;

public class SensitiveFileSecurityScanConfigPanel extends SBPanel {
	private static final String NO_SELECTION_MESSAGE = "Select a file to see its description";

	private SBXTable sensitiveFilesTable;
	private SBMultilineLabel descriptionLabel;
	private SensitiveFilesTableModel sensitiveFilesTableModel;
	private SensitiveFileSecurityScan securityScan;

	public SensitiveFileSecurityScanConfigPanel(SensitiveFileSecurityScan securityScan) {
		// A single wrapping column with zero insets stacks the label above the main pane; the
		// second row takes the extra height.
		super(new MigLayout("wrap", "0[grow,fill]0","0[]0[grow,fill]0"));
		this.securityScan = securityScan;
		createFileTableModel();
		createDescriptionLabel();

		// Add Components
		add(descriptionLabel);
		add(createMainPane());
	}

	public void save() {
		// The copy keeps later table edits from reaching the scan until save runs again.
		securityScan.setSensitiveFiles(new ArrayList<>(sensitiveFilesTableModel.getSensitiveFiles()));
	}

	private void createFileTableModel() {
		sensitiveFilesTableModel = new SensitiveFilesTableModel(new ArrayList<>(securityScan.getSensitiveFiles()));
	}

	private Container createMainPane() {
		Container mainPane = new SBPanel(new MigLayout("wrap","0[grow,fill]0","0[grow,fill]0"));
		JPanel fileTablePanel = makeFileTablePanel();
		fileTablePanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		mainPane.add(fileTablePanel);
		return mainPane;
	}


	private void createDescriptionLabel() {
		descriptionLabel = SBMultilineLabelFactory.createDefaultMultilineLabel(NO_SELECTION_MESSAGE).build();
		descriptionLabel.setBorder(new EmptyBorder(10,10,5,10));
		descriptionLabel.setAlignmentY(JLabel.BOTTOM_ALIGNMENT);
	}

	private JPanel makeFileTablePanel() {
		JPanel sensitiveInfoTableForm = new SBPanel(new BorderLayout());

		JXToolBar toolbar = UISupport.createToolbar();
		toolbar.setBorder(BorderFactory.createEmptyBorder(0, 0, 4, 0));

		toolbar.add(UISupport.createToolbarButton(new AddFileAction()));
		toolbar.addSpace(4);
		toolbar.add(UISupport.createToolbarButton(new RemoveFileAction()));
		sensitiveFilesTable = JTableFactory.getInstance().makeJXTable(sensitiveFilesTableModel);

		sensitiveInfoTableForm.add(toolbar, BorderLayout.NORTH);

		CommonJScrollPane tableScrollPane = new CommonJScrollPane(sensitiveFilesTable);
		tableScrollPane.setBorder(BorderFactory.createLineBorder(DEFAULT_PANEL_BORDER_COLOR));
		sensitiveInfoTableForm.add(tableScrollPane, BorderLayout.CENTER);
		sensitiveFilesTable.setMinimumSize(new Dimension(400, 300));

		sensitiveFilesTable.getSelectionModel().addListSelectionListener(e -> {
			// Intermediate events during a drag are ignored, so the label updates once the
			// selection settles.
			if (e.getValueIsAdjusting()) {
				return;
			}

			// view index, as expected by the table's getValueAt
			int selectedIndex = sensitiveFilesTable.getSelectedRow();
			if (selectedIndex != -1) {
				// Column 1 holds the description.
				String description = (String) sensitiveFilesTable.getValueAt(selectedIndex,1);
				descriptionLabel.setText(description);
			} else {
				descriptionLabel.setText(NO_SELECTION_MESSAGE);
			}
		});

		// Only UPDATE events trigger save; other event types leave the scan unchanged.
		sensitiveFilesTableModel.addTableModelListener(e -> {
			if (e.getType() == TableModelEvent.UPDATE) {
				save();
			}
		});

		return sensitiveInfoTableForm;
	}

	class AddFileAction extends AbstractAction {
		public AddFileAction() {
			putValue(Action.SMALL_ICON, ImagePath.themed("/add.svg"));
			putValue(Action.SHORT_DESCRIPTION, "Adds a file to scan for");
		}

		@Override
		public void actionPerformed(ActionEvent event) {
			String newFile = "";
			// The prompt repeats until a non-blank name is given, showing the previous input each
			// time; cancelling at any point adds nothing.
			while (newFile.trim().isEmpty()) {
				newFile = UISupport.prompt("Enter a file to scan for", "New File", newFile);
				if (newFile == null) {
					return;
				}

				if (newFile.trim().isEmpty()) {
					UISupport.showErrorMessage("Filename was empty!");
				}
			}

			String newDescription = "";
			newDescription = UISupport.prompt("Enter description", "New Description", newDescription);
			// Cancelling the description prompt still adds the file, with an empty description.
			if (newDescription == null) {
				newDescription = "";
			}

			sensitiveFilesTableModel.addFile(newFile, newDescription);
		}
	}

	class RemoveFileAction extends AbstractAction {
		public RemoveFileAction() {
			putValue(Action.SMALL_ICON, ImagePath.themed("/delete.svg"));
			putValue(Action.SHORT_DESCRIPTION, "Removes the file from this scan");
		}

		@Override
		public void actionPerformed(ActionEvent event) {
			int[] selectedRows = sensitiveFilesTable.getSelectedRows();
			// Selected view rows are mapped to model indices because sorting can reorder them,
			// then sorted ascending before they are handed to removeRows.
			for (int i = 0; i < selectedRows.length; i++) {
				selectedRows[i] = sensitiveFilesTable.convertRowIndexToModel(selectedRows[i]);
			}
			Arrays.sort(selectedRows);
			sensitiveFilesTableModel.removeRows(selectedRows);
		}
	}
}
