/*
 * Opens the SQLite database mirebex.db through ORMLite and creates one table each for Category and
 * RecentQuery when the file is first made.
 */
package at.mirebex.app.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import at.mirebex.app.pojo.Category;
import at.mirebex.app.pojo.RecentQuery;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * Holds the stored categories and the recent search queries.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    private static final String TAG = "DatabaseHelper";

    private static final String DATABASE_NAME = "mirebex.db";

    private static final int DATABASE_VERSION = 1;

    public DatabaseHelper(Context context) {
        // A null factory makes the database use the default cursor factory.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            // An SQLException on the first table skips the second; the error is only logged, and
            // onCreate returns normally.
            TableUtils.createTable(connectionSource, Category.class);
            TableUtils.createTable(connectionSource, RecentQuery.class);
        } catch (SQLException e) {
            // The empty-string concatenation turns a null exception message into the text "null".
            Log.e(TAG, "" + e.getMessage(), e);
        }
    }

    /**
     * Version 1 is the only one so far.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
    }
}
