/*
 * Schema migration for the upgrade to version 5 that creates the users table. It has the same _id,
 * deleted_at, local_id and synchronized_id columns as the other created tables, plus an isShared
 * integer defaulting to 0.
 */
package nl.ralvario.automaticsilencephone.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class CreateUsersTableMigration implements Runnable {
    private final Context context;
    private final SQLiteDatabase database;

    public CreateUsersTableMigration(Context context, SQLiteDatabase database) {
        this.context = context;
        this.database = database;
    }

    @Override
    public void run() {
        database.execSQL("CREATE TABLE users (_id INTEGER PRIMARY KEY AUTOINCREMENT, deleted_at INTEGER, deleted_at_timeZoneId INTEGER, local_id INTEGER, synchronized_id INTEGER DEFAULT 0, isShared INTEGER DEFAULT 0);");
    }
}
