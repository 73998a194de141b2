/*
 * Schema migration for the upgrade to version 7, the highest key in the provider's map. It creates
 * bluetooth_device_connections with the shared _id, deleted_at, local_id and synchronized_id
 * columns, a text name and an integer user column.
 */
package nl.ralvario.automaticsilencephone.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class CreateBluetoothDeviceConnectionsTableMigration implements Runnable {
    private final SQLiteDatabase database;

    public CreateBluetoothDeviceConnectionsTableMigration(Context context, SQLiteDatabase database) {
        this.database = database;
    }

    @Override
    public void run() {
        database.execSQL("CREATE TABLE bluetooth_device_connections (_id INTEGER PRIMARY KEY AUTOINCREMENT, deleted_at INTEGER, deleted_at_timeZoneId INTEGER, local_id INTEGER, synchronized_id INTEGER DEFAULT 0, name TEXT, user INTEGER);");
    }
}
