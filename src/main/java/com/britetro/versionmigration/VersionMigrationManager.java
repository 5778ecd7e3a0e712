/*
 * Decides on each launch whether the installed app version differs from the one recorded on the
 * previous launch, and if so runs registered callbacks with the old and new version codes and
 * names. createInstance builds the single instance. Building it reads the stored version, reads
 * the installed version and immediately overwrites the stored values, so the previous version
 * survives only in this object's fields. Callers then register immediate callbacks and call
 * migrate, which runs them once and empties the list. Deferred callbacks are keyed by a tag class
 * and run later, one at a time, through performDeferredMigration.
 */
package com.britetro.versionmigration;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.britetro.utility.AppUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class VersionMigrationManager
{
    private static final String PREFERENCE_CURRENT_VERSION_CODE_KEY = "current_version_code";
    private static final String PREFERENCE_CURRENT_VERSION_NAME_CODE_KEY = "current_version_name";
    private static final String PREFERENCE_FILE_NAME = "com.britetro.version_migration_manager";
    private static final String KEY_ERROR_MESSAGE = "error_message";
    private static final String KEY_ERROR_OBJECT_NAME = "error_migration_object_name";

    /**
     * Implementations return null or an empty Bundle on success. A non-empty Bundle, usually built
     * by createErrorBundle, is treated as a failure report and is only logged.
     */
    public interface VersionMigration
    {
        Bundle performMigration(int prevCode, int newCode, String prevName, String newName);
    }
    
    /*########################################*/

    private static VersionMigrationManager sInstance = null;

    private Context mContext;
    private int mFromVersionCode;
    private int mToVersionCode;
    private String mFromVersionName;
    private String mToVersionName;
    private ArrayList<VersionMigration> mMigrationObjects = new ArrayList<>();
    /**
     * Created lazily on the first deferred registration, it holds at most one callback per tag
     * class and, unlike the immediate list, is not cleared by migrate.
     */
    private Map<Class, VersionMigration> mDeferredMigrations;

    private VersionMigrationManager(Context context)
    {
        mContext = context;

        mFromVersionCode = getCurrentVersionCode();
        mToVersionCode = AppUtility.getVersionCode(mContext);
        mFromVersionName = getCurrentVersionName();
        mToVersionName = AppUtility.getVersionName(mContext);

        try
        {
            // The stored values are replaced before any callback runs, so if the process dies
            // before migrate finishes, the next launch no longer sees the old version.
            updateVersionCodeToCurrent();
            updateVersionNameToCurrent();
        }
        catch (PackageManager.NameNotFoundException e)
        {
            // If the package lookup fails, the target is made equal to the source, so
            // isNeedToMigrate is false unless no version was stored yet.
            mToVersionCode = mFromVersionCode;
            mToVersionName = mFromVersionName;
        }
    }

    /**
     * Only the first call builds the instance and keeps its context; later calls return the same
     * object and ignore their argument.
     */
    public static synchronized VersionMigrationManager createInstance(Context context)
    {
        if (sInstance == null)
        {
            sInstance = new VersionMigrationManager(context);
        }

        return sInstance;
    }

    public static synchronized VersionMigrationManager getInstance()
    {
        if (sInstance == null)
            throw new IllegalStateException("you must create instance before us it!");
        
        return sInstance;
    }
    
    /*########################################*/

    public void addDeferredMigration(VersionMigration object, Class tagClazz)
    {
        if (object == null || tagClazz == null)
            return;

        if (mDeferredMigrations == null)
            mDeferredMigrations = new HashMap<>();

        // A second registration under the same tag class replaces the first one.
        mDeferredMigrations.put(tagClazz, object);
    }
    
    /**
     * Runs and removes the callback for the tag class only when a version change was detected.
     * Otherwise the callback stays registered and Bundle.EMPTY is returned, which is also the
     * result for a null or unknown tag.
     */
    public Bundle performDeferredMigration(Class tagClass)
    {
        if (isNeedToMigrate())
        {
            if (tagClass != null && mDeferredMigrations != null)
            {
                VersionMigration migration = mDeferredMigrations.get(tagClass);
                if (migration != null)
                {
                    // Removing the callback before calling it makes each deferred callback run at
                    // most once, even if it throws.
                    mDeferredMigrations.remove(tagClass);
                    return migration.performMigration(mFromVersionCode, mToVersionCode, mFromVersionName, mToVersionName);
                }
            }
        }

        return Bundle.EMPTY;
    }

    /*########################################*/

    public void migrate()
    {
        try
        {
            int currentVersionCode = mFromVersionCode;
            String currentVersionName = mFromVersionName;
            int migrationVersionCode = mToVersionCode;
            String migrationVersionName = mToVersionName;

            if (isNeedToMigrate())
            {
                // An exception from any callback stops the loop, so later callbacks in the list
                // are skipped; the exception is logged below and not rethrown.
                callMigrationObjects(currentVersionCode, migrationVersionCode, currentVersionName, migrationVersionName);
            }
        }
        catch (Exception ex)
        {
            Log.d("Britetro_", "VersionMigrationManager : migration failed cause of exception " + "\"" + ex.getLocalizedMessage() + "\"");
        }
        finally
        {
            // This runs on success and on failure alike, so each registered callback is seen by
            // one migrate call only and must be added again before a later call.
            clearMigrationObjects();
        }
    }

    /*########################################*/

    private  boolean isNeedToMigrate()
    {
        // True when the codes differ, for example stored 5 and installed 7. Also true when nothing
        // was stored yet, because getCurrentVersionCode then returns 0. With stored 7 and
        // installed 7, nothing runs.
        return mFromVersionCode != mToVersionCode || mFromVersionCode == 0;
    }

    /*########################################*/

    private void updateVersionCodeToCurrent() throws PackageManager.NameNotFoundException
    {
        PackageInfo pi = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
        getPreferenceEditor().putInt(PREFERENCE_CURRENT_VERSION_CODE_KEY, pi.versionCode).apply();
    }

    private void updateVersionNameToCurrent() throws PackageManager.NameNotFoundException
    {
        PackageInfo pi = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
        getPreferenceEditor().putString(PREFERENCE_CURRENT_VERSION_NAME_CODE_KEY, pi.versionName).apply();
    }

    private SharedPreferences.Editor getPreferenceEditor()
    {
        SharedPreferences pr = mContext.getSharedPreferences(PREFERENCE_FILE_NAME, Context.MODE_PRIVATE);
        return pr.edit();
    }

    private String getCurrentVersionName()
    {
        SharedPreferences prefs = mContext.getSharedPreferences(
                PREFERENCE_FILE_NAME, Context.MODE_PRIVATE);
        return prefs.getString(PREFERENCE_CURRENT_VERSION_NAME_CODE_KEY, "");
    }

    private int getCurrentVersionCode()
    {
        SharedPreferences prefs = mContext.getSharedPreferences(
                PREFERENCE_FILE_NAME, Context.MODE_PRIVATE);
        return prefs.getInt(PREFERENCE_CURRENT_VERSION_CODE_KEY, 0);
    }

    /*########################################*/

    public void addMigrationObject(VersionMigration object)
    {
        // Duplicates, judged by equals, are ignored, so a callback is not called twice in one
        // migrate.
        if(!mMigrationObjects.contains(object))
            mMigrationObjects.add(object);
    }

    public void removeMigrationObject(VersionMigration object)
    {
        mMigrationObjects.remove(object);
    }

    private void clearMigrationObjects()
    {
        mMigrationObjects.clear();
    }

    private void callMigrationObjects(int fromVersionCode, int toVersionCode,
                                      String fromVersionName, String toVersionName)
    {
        for (VersionMigration object : mMigrationObjects)
        {
            Bundle result = object.performMigration(fromVersionCode, toVersionCode,
                    fromVersionName, toVersionName);

            // Null and empty results count as success. Anything else is logged with the object
            // name and message read back under the keys that createErrorBundle writes.
            if (result != null && !result.isEmpty())
            {
                Log.d("Britetro_", "VersionMigrationManager : fail while migrating "
                        + "from version code " + fromVersionCode
                        + " to " + toVersionCode
                        + " for object \""
                        + result.getString((KEY_ERROR_OBJECT_NAME))
                        + "\" with message \""
                        + result.getString(KEY_ERROR_MESSAGE) + "\"");
            }
        }
    }

    /*########################################*/

    public static Bundle createErrorBundle(String migrationObject, String errorMessage)
    {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_ERROR_OBJECT_NAME, migrationObject);
        bundle.putString(KEY_ERROR_MESSAGE, errorMessage);
        return bundle;
    }
}
