/*
 * Schema migration that adds an integer mActivityMode column to silent_items, defaulting to 0 for
 * existing rows. The provider runs it for the upgrade to version 3.
 */
package nl.ralvario.automaticsilencephone.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class AddActivityModeColumnMigration implements Runnable {
    private final Context context;
    private final SQLiteDatabase database;

    public AddActivityModeColumnMigration(Context context, SQLiteDatabase database) {
        this.context = context;
        this.database = database;
    }

    @Override
    public void run() {
        database.execSQL("ALTER TABLE silent_items ADD COLUMN mActivityMode INTEGER DEFAULT 0;");
    }
}
