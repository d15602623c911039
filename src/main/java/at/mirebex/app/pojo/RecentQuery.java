/*
 * Stores one search term as a row of the ORMLite recent_query table, and exposes the column names
 * as constants for use in queries.
 */
package at.mirebex.app.pojo;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "recent_query")
public class RecentQuery {

	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_TERM = "term";
	public static final String COLUMN_TIMESTAMP = "timestamp";

	/**
	 * ORMLite assigns the id on insert, so instances made with the term-only constructor have id 0
	 * until they are created.
	 */
	@DatabaseField(columnName = RecentQuery.COLUMN_ID, generatedId = true)
	private long mId;

	@DatabaseField(columnName = RecentQuery.COLUMN_TERM, canBeNull = false)
	private String mTerm;

	@DatabaseField(columnName = RecentQuery.COLUMN_TIMESTAMP, canBeNull = false)
	private long mTimestamp;

	public RecentQuery() {
		// NEEDED BY ORMLITE
	}

	/**
	 * The timestamp stays 0 until setTimestamp is called.
	 */
	public RecentQuery(String term) {
		mTerm = term;
	}

	public RecentQuery(long id, String term) {
		mId = id;
		mTerm = term;
	}

	public long getId() {
		return mId;
	}

	public long getTimestamp() {
		return mTimestamp;
	}

	public void setTimestamp(long timestamp) {
		mTimestamp = timestamp;
	}

	public String getTerm() {
		return mTerm;
	}
}
