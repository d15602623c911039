/*
 * Subclass that makes RecentQueryHelper a lazily created, process-wide singleton and handles its
 * threading. storeRecentQuery and buildCursorForQuery are handed to BackgroundExecutor, and
 * publishCursor is posted to a Handler on the main looper. The constructor is private, so
 * getInstance_ is the only way to get the object. It runs init_, which opens the DatabaseHelper
 * and sets the DAO that the superclass queries.
 */
package at.mirebex.app.data;

import android.content.Context;
import android.database.MatrixCursor;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import at.mirebex.app.pojo.RecentQuery;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.sql.SQLException;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RecentQueryHelper_
    extends RecentQueryHelper
{

    private Context context_;
    private static RecentQueryHelper_ instance_;
    private DatabaseHelper databaseHelper_;
    /**
     * Bound to the main looper, so posted runnables run on the UI thread whichever thread posts
     * them.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    private RecentQueryHelper_(Context context) {
        context_ = context;
    }

    public static RecentQueryHelper_ getInstance_(Context context) {
        if (instance_ == null) {
            // The notifier is cleared while the instance is built and restored afterwards, so
            // building the bean does not attach to whatever view notifier the caller had set.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // Keeps the application context instead of the caller's context, because the singleton
            // outlives any single activity.
            instance_ = new RecentQueryHelper_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        databaseHelper_ = OpenHelperManager.getHelper(context_, DatabaseHelper.class);
        try {
            mRecentQueryDao = databaseHelper_.getDao(RecentQuery.class);
        } catch (SQLException e) {
            // If the DAO cannot be created, the error is only logged and mRecentQueryDao stays
            // null.
            Log.e("RecentQueryHelper_", "Could not create DAO mRecentQueryDao", e);
        }
    }

    public void publishCursor(final MatrixCursor cursor, final CursorPublisher publisher) {
        handler_.post(new Runnable() {


            public void run() {
                RecentQueryHelper_.super.publishCursor(cursor, publisher);
            }

        });
    }

    public void storeRecentQuery(final RecentQuery query) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    RecentQueryHelper_.super.storeRecentQuery(query);
                } catch (Throwable e) {
                    // A failure inside the background task goes to the default uncaught exception
                    // handler instead of being lost inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    public void buildCursorForQuery(final String query, final CursorPublisher publisher) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    RecentQueryHelper_.super.buildCursorForQuery(query, publisher);
                } catch (Throwable e) {
                    // Failures are forwarded the same way as in storeRecentQuery.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

}
