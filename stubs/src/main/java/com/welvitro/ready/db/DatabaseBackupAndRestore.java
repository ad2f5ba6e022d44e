// Stand-in for the host platform's backup and restore of the test-history database: an H2 database in the
// database folder of the data directory, backed up to and restored from a zip by H2's own tools.
package com.welvitro.ready.db;

import com.welvitro.ready.core.ReadyApiPaths;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import org.h2.tools.Backup;
import org.h2.tools.Restore;

public class DatabaseBackupAndRestore {
    public static final String DATABASE_NAME = "test-history";

    private final File databaseDir;

    public DatabaseBackupAndRestore() {
        this(ReadyApiPaths.readyApiDatabaseDir().toFile());
    }

    public DatabaseBackupAndRestore(File databaseDir) {
        this.databaseDir = databaseDir;
    }

    /**
     * Writes the database, created empty when there is none yet, to the zip file.
     */
    public void backup(File zipFile) throws SQLException {
        try (Connection connection = DriverManager.getConnection(getUrl())) {
            connection.createStatement().execute("CHECKPOINT");
        }
        Backup.execute(zipFile.getAbsolutePath(), databaseDir.getAbsolutePath(), DATABASE_NAME, true);
    }

    /**
     * Replaces the database with the one in the zip file; a zip without it is refused.
     */
    public void restore(File zipFile) {
        Restore.execute(zipFile.getAbsolutePath(), databaseDir.getAbsolutePath(), DATABASE_NAME);
    }

    public String getUrl() {
        return "jdbc:h2:" + new File(databaseDir, DATABASE_NAME).getAbsolutePath();
    }
}
