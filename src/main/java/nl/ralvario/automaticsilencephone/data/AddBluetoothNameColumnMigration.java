/*
 * Schema migration that adds a text column mBluetoothName to silent_items with no default, so
 * existing rows hold NULL. It runs for the upgrade to version 6.
 */
package nl.ralvario.automaticsilencephone.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class AddBluetoothNameColumnMigration implements Runnable {
    private final SQLiteDatabase database;

    public AddBluetoothNameColumnMigration(Context context, SQLiteDatabase database) {
        this.database = database;
    }

    @Override
    public void run() {
        database.execSQL("ALTER TABLE silent_items ADD COLUMN mBluetoothName TEXT;");
    }
}
