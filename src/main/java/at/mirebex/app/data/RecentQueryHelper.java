/*
 * Stores search terms with the time they were last used, and offers the newest terms that start
 * with a typed prefix as a cursor. storeRecentQuery saves a row or refreshes its timestamp.
 * buildCursorForQuery reads up to four matching rows, turns them into an in-memory MatrixCursor
 * and passes it to publishCursor, which calls the CursorPublisher. Both database methods are
 * marked to run off the main thread, and publishCursor is marked for the UI thread, so the
 * publisher is always called on the UI thread. All of these methods share the injected DAO.
 */
package at.mirebex.app.data;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.provider.BaseColumns;
import android.util.Log;

import at.mirebex.app.pojo.RecentQuery;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.OrmLiteDao;
import org.androidannotations.annotations.UiThread;

@EBean(scope = EBean.Scope.Singleton)
public class RecentQueryHelper {

    private static final String TAG = RecentQueryHelper.class.getSimpleName();

    @OrmLiteDao(helper = DatabaseHelper.class, model = RecentQuery.class)
    protected Dao<RecentQuery, Long> mRecentQueryDao;

    @Background
    public void storeRecentQuery(RecentQuery query) {
        Log.d(TAG, "storeRecentQuery(" + query + ");");
        try {
            // When a row with this id already exists, the stored row replaces the passed object.
            // Only its timestamp changes, and any other fields passed in are dropped.
            if (mRecentQueryDao.idExists(query.getId())) {
                query = mRecentQueryDao.queryForId(query.getId());
            }

            query.setTimestamp(System.currentTimeMillis()); // update timestamp

            // Inserts a new row or overwrites the existing one with the new timestamp, so a
            // repeated term moves to the top of the newest-first suggestions.
            mRecentQueryDao.createOrUpdate(query);
        } catch (SQLException e) {
            Log.e(TAG, "" + e.getMessage(), e);
        }
    }

    @Background
    public void buildCursorForQuery(String query, CursorPublisher publisher) {
        Log.d(TAG, "buildCursorForQuery(" + query + ");");
        publishCursor(buildCursor(dbQuery(query)), publisher);
    }

    @UiThread
    protected void publishCursor(MatrixCursor cursor, CursorPublisher publisher) {
        publisher.publishCursor(cursor);
    }

    private MatrixCursor buildCursor(List<RecentQuery> recentQueries) {
        // Android's CursorAdapter classes need an _id column, and the row id fills it.
        final MatrixCursor cursor = new MatrixCursor(
                new String[]{BaseColumns._ID, RecentQuery.COLUMN_TIMESTAMP, RecentQuery.COLUMN_TERM});
        for (final RecentQuery recentQuery : recentQueries) {
            cursor.addRow(new Object[]{
                    recentQuery.getId(),
                    recentQuery.getTimestamp(),
                    recentQuery.getTerm()
            });
        }
        return cursor;
    }

    private List<RecentQuery> dbQuery(String query) {
        List<RecentQuery> recentQueries = null;
        try {
            final QueryBuilder<RecentQuery, Long> qb = mRecentQueryDao.queryBuilder();
            final Where<RecentQuery, Long> where = qb.where();
            where.like(RecentQuery.COLUMN_TERM, query + "%");
            // Newest first, at most four rows. For example, six matching terms give the four with
            // the largest timestamps.
            qb.distinct().orderBy(RecentQuery.COLUMN_TIMESTAMP, false).limit(4L);
            // The prepared statement is only logged, and qb.query() builds and runs the query on
            // its own.
            final PreparedQuery preparedQuery = qb.prepare();
            Log.d(TAG, "query: '" + preparedQuery.getStatement() + "'");
            recentQueries = qb.query();
        } catch (SQLException e) {
            Log.e(TAG, "" + e.getMessage(), e);
            // On a database error, callers get an empty list and so an empty cursor, instead of an
            // exception.
            recentQueries = new ArrayList<RecentQuery>();
        }
        return recentQueries;
    }

    public interface CursorPublisher {
        void publishCursor(Cursor cursor);
    }
}
