/*
 * Drives the sensitive-file settings panel against a real scan. Selecting a row shows that file's
 * description. The add button asks first for a filename, rejecting a blank one, and then for a
 * description. The scan's list changes only once a table cell is edited. The second test sorts the
 * table before removing a row, to check that the row the user sees is the one taken out of the
 * scan.
 */
package com.eviware.soapui.security.ui;

import com.eviware.soapui.security.scan.SensitiveFileSecurityScan;
import com.eviware.soapui.security.scan.SensitiveFileSecurityScan.SensitiveFile;
import com.welvitro.ready.ui.ReadyApiTestApp;
import com.welvitro.ready.ui.components.designkit.labels.SBMultilineLabel;

import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JOptionPane;
import javax.swing.JTable;

import org.junit.jupiter.api.Test;

import static com.welvitro.ready.ui.ReadyApiTestApp.findComponents;
import static com.welvitro.ready.ui.ReadyApiTestApp.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;

class SensitiveFileSecurityScanConfigPanelTest {

    @Test
    void filesAreAddedDescribedAndSavedToTheScan() throws Exception {
        ReadyApiTestApp.app();
        SensitiveFileSecurityScan scan = new SensitiveFileSecurityScan();
        // The scan gets a mutable `ArrayList` because the test later expects entries added to and
        // removed from it; `List.of` alone would be immutable.
        scan.setSensitiveFiles(new ArrayList<>(List.of(new SensitiveFile("/etc/passwd", "Unix users"))));
        SensitiveFileSecurityScanConfigPanel panel = onEdt(() -> new SensitiveFileSecurityScanConfigPanel(scan));
        JTable table = onEdt(() -> findComponents(panel, JTable.class).get(0));
        SBMultilineLabel description = onEdt(() -> findComponents(panel, SBMultilineLabel.class).get(0));

        // Selecting row 0 puts its description into the multiline label.
        onEdt((Runnable) () -> table.setRowSelectionInterval(0, 0));
        assertEquals("Unix users", onEdt(() -> description.getText()));

        AbstractButton add = onEdt(() -> findComponents(panel, AbstractButton.class).stream()
                .filter(button -> "Adds a file to scan for".equals(button.getToolTipText())).findFirst().orElseThrow());
        ReadyApiTestApp.later(add::doClick);
        // A single space counts as an empty name: after OK the panel shows the "Filename was
        // empty!" error, then asks for a filename again, so the next answer goes to a second "New
        // File" dialog.
        ReadyApiTestApp.answerOptionDialog("New File", " ", JOptionPane.OK_OPTION);
        assertEquals("Filename was empty!", ReadyApiTestApp.closeMessageDialog("Error"));
        ReadyApiTestApp.answerOptionDialog("New File", "backup.zip", JOptionPane.OK_OPTION);
        // Cancelling the description prompt still adds the file, with an empty description.
        ReadyApiTestApp.answerOptionDialog("New Description", null, JOptionPane.CANCEL_OPTION);
        // The row shows up only after the queued dialogs finish, so the test polls up to 50 times
        // at 100 ms, about 5 seconds, before reading it.
        for (int i = 0; i < 50 && onEdt(table::getRowCount) < 2; i++) {
            Thread.sleep(100);
        }
        assertEquals("", onEdt(() -> table.getValueAt(1, 1)));
        // Right after the add, the scan still holds only the original file.
        assertEquals(1, scan.getSensitiveFiles().size());

        // Editing the description cell writes the table back to the scan, which then holds both
        // files in table order.
        onEdt((Runnable) () -> table.setValueAt("Archive of the site", 1, 1));
        assertEquals(List.of(new SensitiveFile("/etc/passwd", "Unix users"),
                new SensitiveFile("backup.zip", "Archive of the site")), scan.getSensitiveFiles());
    }

    @Test
    void removingARowOfTheSortedTableRemovesThatFile() throws Exception {
        ReadyApiTestApp.app();
        SensitiveFileSecurityScan scan = new SensitiveFileSecurityScan();
        scan.setSensitiveFiles(new ArrayList<>(List.of(new SensitiveFile("c.conf", ""), new SensitiveFile("a.conf", ""))));
        SensitiveFileSecurityScanConfigPanel panel = onEdt(() -> new SensitiveFileSecurityScanConfigPanel(scan));
        JTable table = onEdt(() -> findComponents(panel, JTable.class).get(0));

        onEdt((Runnable) () -> {
            // Toggling column 0 sorts by name, so `a.conf` sits in view row 0 while it is model
            // row 1; removing view row 0 must drop `a.conf` and keep `c.conf`.
            table.getRowSorter().toggleSortOrder(0);
            table.setRowSelectionInterval(0, 0);
            findComponents(panel, AbstractButton.class).stream()
                    .filter(button -> "Removes the file from this scan".equals(button.getToolTipText())).findFirst().orElseThrow().doClick();
        });
        assertEquals(List.of(new SensitiveFile("c.conf", "")), scan.getSensitiveFiles());
    }
}
