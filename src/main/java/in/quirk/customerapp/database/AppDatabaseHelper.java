/*
 * Creates and opens the SQLite database through OrmLite, which holds one table for Partner rows
 * and one for Outlets rows. Callers get the shared helper from getInstance and then ask it for a
 * DAO per model; each DAO is built on first request and cached in a field. Both onCreate and
 * onUpgrade hold the table list, so a new model must be added to both.
 */
package in.quirk.customerapp.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import in.quirk.customerapp.models.Outlets;
import in.quirk.customerapp.models.Partner;
import in.quirk.customerapp.utils.LogUtils;

import java.sql.SQLException;

public class AppDatabaseHelper extends OrmLiteSqliteOpenHelper {

    public static final String DATABASE_NAME = "quirk.db";
    public static final int DATABASE_VERSION = 1;

    private static AppDatabaseHelper instance;

    /**
     * Lazily fetches the helper from OpenHelperManager on first call and returns the cached
     * instance afterwards. The application context is used so the helper is never tied to the
     * lifetime of the caller's activity.
     */
    public static AppDatabaseHelper getInstance(Context context) {
        if (instance == null)
            instance = OpenHelperManager.getHelper(context.getApplicationContext(), AppDatabaseHelper.class);
        return instance;
    }

    public AppDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Called by the framework only when the database file does not yet exist. A SQLException is
     * logged and rethrown unchecked, so a failed table creation stops the open instead of leaving
     * a half-built schema.
     */
    @Override public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, Partner.class);
            TableUtils.createTable(connectionSource, Outlets.class);

        } catch (SQLException e) {
            LogUtils.logException(e);
            throw new RuntimeException(e);
        }
    }

    /**
     * On any version change, both tables are dropped (ignoring errors if a table is absent) and
     * rebuilt by onCreate, so all stored partners and outlets are lost.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion,
                          int newVersion) {
        try {
            TableUtils.dropTable(connectionSource, Partner.class, true);
            TableUtils.dropTable(connectionSource, Outlets.class, true);

            onCreate(database, connectionSource);
        } catch (SQLException e) {
            LogUtils.logException(e);
            throw new RuntimeException(e);
        }
    }

    @Override public void close() {
        super.close();
    }

    private Dao<Partner, String> partnerDao;

    /**
     * If getDao throws, the stack trace is printed and null is returned; the field stays null, so
     * the next call tries again.
     */
    public Dao<Partner, String> getPartnerDao() {
        if (partnerDao == null) {
            try {
                partnerDao = getDao(Partner.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return partnerDao;
    }

    private Dao<Outlets, String> outletDao;

    /**
     * Built and cached the same way as the partner DAO, and it also returns null when creation
     * fails.
     */
    public Dao<Outlets, String> getOutletDao() {
        if (outletDao == null) {
            try {
                outletDao = getDao(Outlets.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return outletDao;
    }

}
