/*
 * Backs up the test history database to a zip file the user picks, running the backup under an
 * indeterminate progress dialog and reporting either success or the exception message in a message
 * box.
 */
package com.welvitro.ready.ui.actions.file;

import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.plugins.ActionConfiguration;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;
import com.eviware.soapui.support.components.ProgressDialog;
import com.eviware.x.dialogs.Worker;
import com.eviware.x.dialogs.XProgressMonitor;
import com.google.inject.Inject;
import com.welvitro.ready.db.DatabaseBackupAndRestore;

import java.io.File;
import java.util.Date;

@ActionConfiguration(targetType = Workspace.class)
public class BackupTestHistoryAction extends AbstractSoapUIAction<Workspace> {
    private DatabaseBackupAndRestore databaseBackupAndRestore;

    @Inject
    public BackupTestHistoryAction(DatabaseBackupAndRestore databaseBackupAndRestore) {
        super("BackupTestHistoryAction", "Backup Test History", "Backup test history");
        this.databaseBackupAndRestore = databaseBackupAndRestore;
    }

    /**
     * Entry point for callers that have no workspace; perform uses neither of its arguments.
     */
    public void externalPerform() {
        perform(null, null);
    }


    @Override
    public void perform(Workspace target, Object param) {
        // %tF formats the current date as year-month-day, so the default file is
        // ready-api-test-history_ plus that date plus .zip in the user's home folder.
        File defaultFile = new File(System.getProperty("user.home") + File.separator + String.format("ready-api-test-history_%tF.zip", new Date()));
        File file = UISupport.getFileDialogs().saveAs(this, "Select Filename", ".zip", "Compressed backup (*.zip)", defaultFile);
        // A null file means the save dialog was cancelled, and nothing is backed up.
        if (file == null) {
            return;
        }

        ProgressDialog progressDialog = new ProgressDialog("Test History Backup", "Please wait, this may take several minutes..", 0, "", false);
        progressDialog.setIndeterminate();
        progressDialog.run(new Worker.WorkerAdapter() {
            @Override
            public Object construct(XProgressMonitor monitor) {
                // Any exception from the backup is caught and shown to the user instead of being
                // propagated; the worker's result is unused, so it returns null.
                try {
                    databaseBackupAndRestore.backup(file);
                    UISupport.showInfoMessage("Test History backed up successfully", "Backup Complete");
                } catch (Exception e) {
                    UISupport.showErrorMessage("Test History backup failed: " + e.getMessage());
                }
                return null;
            }
        });


    }
}
