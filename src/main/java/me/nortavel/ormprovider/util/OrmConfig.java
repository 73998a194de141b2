/*
 * Abstract per-app configuration held as a process-wide singleton; subclasses supply the database
 * name, version, entity classes and logging switches. load reads the app's manifest providers,
 * picks the first OrmProvider subclass, takes its first generic type argument as the config class
 * and builds it reflectively with (Context, String). The constructor derives a build type from the
 * version name and merges the built-in model classes with the entity classes. initialize then
 * registers them with MetaTableRegistry, checks that table names are unique and only at the end
 * publishes the instance that getInstance and Logger read.
 */
package me.nortavel.ormprovider.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.nortavel.ormprovider.OrmProvider;
import me.nortavel.ormprovider.meta.MetaColumn;
import me.nortavel.ormprovider.meta.MetaTable;
import me.nortavel.ormprovider.meta.MetaTableRegistry;
import me.nortavel.ormprovider.model.AbandonedData;
import me.nortavel.ormprovider.model.AutoMigrationEvent;
import me.nortavel.ormprovider.model.SqliteMaster;
import me.nortavel.ormprovider.model.SqliteSequence;

public abstract class OrmConfig {

    /**
     * Null until initialize or setInstance runs; getInstance throws while it is null, and Logger
     * then logs every level.
     */
    protected static OrmConfig instance;
    private int buildType = 4;
    private String versionName;
    private String authority;

    private List<Class<?>> models;

    /**
     * getEntityClasses runs inside this constructor, before the subclass's own field initializers,
     * so it must not rely on subclass instance fields; the built-in models come first in the list.
     */
    public OrmConfig(Context context, String authority) {
        buildType = resolveBuildType(context);
        List<Class<?>> combinedModels = getDefaultModels();
        combinedModels.addAll(getEntityClasses());
        this.models = combinedModels;
        this.authority = authority;
    }

    public abstract String getDatabaseName();

    public abstract int getVersion();

    public abstract List<Class<?>> getEntityClasses();

    public abstract boolean isInfoLoggingEnabled();

    public abstract boolean isErrorLoggingEnabled();

    public static OrmConfig getInstance() {
        if (instance == null)
            throw new RuntimeException("OrmProvider configuration was not loaded");

        return instance;
    }

    public static boolean isLoaded() {
        return instance != null;
    }

    public static void load(Context context) {
        // Does nothing once an instance is loaded, so repeated calls are cheap.
        if (instance == null) {
            try {
                PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PROVIDERS);
                ProviderInfo[] providers = pi.providers;
                if (providers == null) { // throw an exception if no providers were found.
                    throw new NullPointerException("could not find provider Class info in AndroidManifest.xml");
                }

                Class<?> configClass = null;
                String authority = null;

                for (ProviderInfo pInfo : providers) {
                    // authority is taken from each provider visited, so after the break it belongs
                    // to the matching provider.
                    authority = pInfo.authority;
                    Class<?> providerClass = Class.forName(pInfo.name);
                    // Check if the retrieved class is an actual OrmProvider subclass
                    if (OrmProvider.class.isAssignableFrom(providerClass)) {
                        Type genericSuperclass = providerClass.getGenericSuperclass();
                        // The cast needs the provider's direct superclass to be parameterized,
                        // e.g. extends OrmProvider<MyConfig> yields MyConfig.
                        ParameterizedType t = (ParameterizedType) genericSuperclass;
                        configClass = (Class<?>) t.getActualTypeArguments()[0];

                        // Use the first OrmProvider found in the AndroidManifest.
                        break;
                    }
                }

                if (configClass == null)
                    throw new RuntimeException("could not find provider Class info in AndroidManifest.xml");

                // The config class must declare a (Context, String) constructor; the new object
                // becomes the singleton only inside initialize.
                OrmConfig newInstance = (OrmConfig) configClass.getDeclaredConstructor(Context.class, String.class).newInstance(context, authority);
                newInstance.initialize();
            } catch (SecurityException e) {
                throw new RuntimeException(e);
            } catch (NoSuchMethodException e) {
                throw new RuntimeException(e);
            } catch (IllegalArgumentException e) {
                throw new RuntimeException(e);
            } catch (InstantiationException e) {
                throw new RuntimeException(e);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            } catch (InvocationTargetException e) {
                throw new RuntimeException(e);
            } catch (PackageManager.NameNotFoundException e) {
                throw new RuntimeException(e);
            } catch (ClassNotFoundException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Replaces the singleton without checks; passing null makes isLoaded return false again.
     */
    public static void setInstance(OrmConfig instance) {
        OrmConfig.instance = instance;
    }

    /**
     * Build type codes: 3 for a null version name, ".dev" or an unknown package; 2 for ".sta" or
     * ".beta-productie"; 1 for ".test"; 4 otherwise.
     */
    private int resolveBuildType(Context context) {
        int res = 4;

        try {
            // versionName is stored as a side effect; ".dev" is tested first, so a name such as
            // 1.0.dev.test gives 3, not 1.
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;

            if (versionName == null || versionName.contains(".dev")) {
                res = 3;
            } else if (versionName.contains(".sta") || versionName.contains(".beta-productie")) {
                res = 2;
            } else if (versionName.contains(".test")) {
                res = 1;
            }
        } catch (PackageManager.NameNotFoundException e) {
            res = 3;
        } catch (UnsupportedOperationException e) {
            // keep the default build type
        }

        return res;
    }

    /**
     * Both build checks throw while no instance is loaded.
     */
    public static boolean isDevBuild() {
        return getInstance().getBuildType() == 3;
    }

    public static boolean isProductionBuild() {
        return getInstance().getBuildType() == 4;
    }

    private void validateTableNames() {
        // Validate tables
        final List<Class<?>> modelClasses = getModelClasses();
        // Maps each non-empty table name to the first class that uses it, so a second class with
        // the same name fails and the message names both classes.
        final Map<String, Class<?>> tableNames = new HashMap<>();

        for (Class<?> modelClass : modelClasses) {
            MetaTable mt = MetaTableRegistry.getTable(modelClass, false);
            // Only when table name is filled.
            if (mt.getTableName() != null && !mt.getTableName().equals("")) {
                if (tableNames.containsKey(mt.getTableName()))
                    throw new RuntimeException("Table name " + mt.getTableName() + " is not unique for table " + modelClass.getName() + ". " +
                            "Table name is already in use by class " + tableNames.get(mt.getTableName()).getName());
                else
                    tableNames.put(mt.getTableName(), modelClass);
            }
        }
    }

    public void initialize() {
        // Tables are registered before validation because validation reads them back from the
        // registry; the instance is set last, so if any step throws, isLoaded stays false.
        MetaTableRegistry.registerTables(getModelClasses());
        validateTableNames();
        MetaTableRegistry.markTablesUseTableName(getModelClasses());
        setInstance(this);
    }

    /**
     * Returns false unless overridden; Logger's checks use isInfoLoggingEnabled and
     * isErrorLoggingEnabled instead.
     */
    public boolean isLoggingEnabled() {
        return false;
    }

    public int getBuildType() {
        return buildType;
    }

    public String getAuthority() {
        return authority;
    }

    /**
     * Returns the list built in the constructor itself, so any change to it shows up in later
     * calls.
     */
    public final List<Class<?>> getModelClasses() {
        return models;
    }

    /**
     * Builds a new mutable list on each call, which lets the constructor append the entity classes
     * to it.
     */
    public List<Class<?>> getDefaultModels() {
        List<Class<?>> combinedModels = new ArrayList<>();
        combinedModels.add(SqliteMaster.class);
        combinedModels.add(SqliteSequence.class);
        combinedModels.add(MetaColumn.class);
        combinedModels.add(MetaTable.class);
        combinedModels.add(AutoMigrationEvent.class);
        combinedModels.add(AbandonedData.class);
        return combinedModels;
    }
}
