/*
 * Schema migration that adds an integer mResumeOnEnd column to silent_items with default 1, so
 * rows written earlier read as 1. It runs for the upgrade to version 2.
 */
package nl.ralvario.automaticsilencephone.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class AddResumeOnEndColumnMigration implements Runnable {
    private final Context context;
    private final SQLiteDatabase database;

    public AddResumeOnEndColumnMigration(Context context, SQLiteDatabase database) {
        this.context = context;
        this.database = database;
    }

    @Override
    public void run() {
        database.execSQL("ALTER TABLE silent_items ADD COLUMN mResumeOnEnd INTEGER DEFAULT 1;");
    }
}
