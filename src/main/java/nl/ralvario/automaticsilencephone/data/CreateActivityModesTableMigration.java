/*
 * Schema migration for the upgrade to version 4 that creates activity_modes. The table has the
 * _id, deleted_at, local_id and synchronized_id columns shared by the other created tables, an
 * mActivity integer defaulting to 0, and mUpdatedAt with its own _timeZoneId column.
 */
package nl.ralvario.automaticsilencephone.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class CreateActivityModesTableMigration implements Runnable {
    private final Context context;
    private final SQLiteDatabase database;

    public CreateActivityModesTableMigration(Context context, SQLiteDatabase database) {
        this.context = context;
        this.database = database;
    }

    @Override
    public void run() {
        database.execSQL("CREATE TABLE activity_modes (_id INTEGER PRIMARY KEY AUTOINCREMENT, deleted_at INTEGER, deleted_at_timeZoneId INTEGER, local_id INTEGER, synchronized_id INTEGER DEFAULT 0, mActivity INTEGER DEFAULT 0, mUpdatedAt INTEGER, mUpdatedAt_timeZoneId INTEGER);");
    }
}
