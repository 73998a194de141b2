package nl.ralvario.automaticsilencephone.data;

import android.database.sqlite.SQLiteDatabase;

import java.util.Map;
import java.util.NavigableMap;
import java.util.Set;
import java.util.TreeMap;

import me.nortavel.ormprovider.OrmProvider;
import me.nortavel.ormprovider.OrmSqliteHelper;
import me.nortavel.ormprovider.util.OrmConfig;

/**
 * Content provider over the ORM database. On a schema upgrade it runs the hand-written migrations
 * keyed after the old version, up to and including the new one, in ascending order inside one
 * transaction. OrmConfig is loaded before the provider is created and again before each migration.
 */
public class SmartVolumeControllerProvider extends OrmProvider<SmartVolumeControllerConfig> {

    @Override
    protected void onUpgrade(OrmSqliteHelper helper, SQLiteDatabase database, int oldVersion, int newVersion) {
        // Schema migrations keyed by the version they upgrade to
        TreeMap<Integer, Runnable> migrations = new TreeMap<Integer, Runnable>();

        migrations.put(2, new AddResumeOnEndColumnMigration(getContext(), database));
        migrations.put(3, new AddActivityModeColumnMigration(getContext(), database));
        migrations.put(4, new CreateActivityModesTableMigration(getContext(), database));
        migrations.put(5, new CreateUsersTableMigration(getContext(), database));
        migrations.put(6, new AddBluetoothNameColumnMigration(getContext(), database));
        migrations.put(7, new CreateBluetoothDeviceConnectionsTableMigration(getContext(), database));

        // The range excludes oldVersion and includes newVersion. For example, upgrading 3 to 6
        // runs the migrations keyed 4, 5 and 6, in that order.
        NavigableMap migrationsToRun = migrations.subMap(oldVersion, false, newVersion, true);

        boolean toIncluded = false;

        database.beginTransaction();
        try {
            Set<Map.Entry> entries = migrationsToRun.entrySet();
            for (Map.Entry entry : entries) {
                // Set only when the map has a migration for the target version itself. equals
                // works here because newVersion is autoboxed to an Integer and compared by value.
                if (entry.getKey().equals(newVersion)) {
                    toIncluded = true;
                }

                OrmConfig.load(getContext());
                ((Runnable) entry.getValue()).run();
            }

            // The transaction is marked successful only if every migration returned without
            // throwing. Otherwise endTransaction rolls all of them back.
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        // When the target version has no migration in the map, the base onUpgrade also runs, after
        // the commit.
        if (!toIncluded) {
            super.onUpgrade(helper, database, oldVersion, newVersion);
        }
    }

    @Override
    public boolean onCreate() {
        OrmConfig.load(getContext());
        return super.onCreate();
    }
}
