/*
 * Lets the user pick a zip backup from the file dialog and restores the test history database from
 * it on a progress dialog's worker. When a file is chosen, the work runs inside the worker:
 * restore first, then an event-bus message announcing the restore, then a success notice. Any
 * exception from those steps is caught and shown as an error message. Cancelling the file dialog
 * returns before any dialog or restore starts.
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
import com.welvitro.ready.core.event.bus.ReadyApiEventBus;
import com.welvitro.ready.db.DatabaseBackupAndRestore;
import com.welvitro.ready.messages.TestHistoryDatabaseRestoredMessage;

import java.io.File;

@ActionConfiguration( targetType = Workspace.class )
public class RestoreTestHistoryAction extends AbstractSoapUIAction<Workspace>
{
	/**
	 * Both collaborators are injected by Guice through the constructor and are only read
	 * afterwards, from inside the worker.
	 */
	private DatabaseBackupAndRestore databaseBackupAndRestore;
	private ReadyApiEventBus eventBus;

	@Inject
	public RestoreTestHistoryAction( DatabaseBackupAndRestore databaseBackupAndRestore, ReadyApiEventBus eventBus )
	{
		super( "RestoreTestHistoryAction", "Restore Test History", "Restore test history" );
		this.databaseBackupAndRestore = databaseBackupAndRestore;
		this.eventBus = eventBus;
	}

	public void externalPerform()
	{
		// Passing nulls is harmless because perform never reads its target or parameter; the
		// workspace plays no part in the restore.
		perform( null, null );
	}

	public void perform( Workspace target, Object param )
	{
		// The picker is filtered to .zip files and starts in the user's home directory.
		File file = UISupport.getFileDialogs().open( null, "Restore Test History", ".zip",
				"Compressed backup (*.zip)", System.getProperty( "user.home" ) );

		// A null file means the dialog was cancelled, so nothing else happens.
		if( file == null )
		{
			return;
		}

		ProgressDialog progressDialog = new ProgressDialog( "Restoring Test History",
				"Please wait, this may take several minutes..", 0, "", false );
		// The restore reports no progress steps, so the bar is indeterminate rather than counting
		// toward the zero maximum given above.
		progressDialog.setIndeterminate();

		progressDialog.run( new Worker.WorkerAdapter()
		{
			public Object construct( XProgressMonitor monitor )
			{
				try
				{
					// The message is posted only after restore returns normally, so listeners
					// never hear of a restore that threw.
					databaseBackupAndRestore.restore( file );
					eventBus.postAsync( new TestHistoryDatabaseRestoredMessage() );
					UISupport.showInfoMessage( "Test History restored successfully", "Restore Complete" );
				}
				catch( Exception e )
				{
					// Any exception from restore or posting ends here, and only its message text
					// reaches the user.
					UISupport.showErrorMessage( "Test History restore failed: " + e.getMessage() );
				}

				return null;
			}
		} );
	}
}
