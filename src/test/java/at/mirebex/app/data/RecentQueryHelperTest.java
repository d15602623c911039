/*
 * Tests the storing and suggestion queries of RecentQueryHelper_ against the real database.
 * Inserts and cursor building run in the background, so store waits for the row count and
 * suggestions waits for the callback to hand over a cursor. Row ids follow insertion order, so
 * each result shows both which terms matched and which row each came from.
 */
package at.mirebex.app.data;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import at.mirebex.app.AppTestCase;
import at.mirebex.app.pojo.RecentQuery;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class RecentQueryHelperTest extends AppTestCase {

    private RecentQueryHelper_ mHelper;

    /** Made after AppTestCase has cleared the singleton and the database helper of the last test. */
    @Before
    public void createHelper() {
        mHelper = RecentQueryHelper_.getInstance_(RuntimeEnvironment.getApplication());
    }

    /** The terms of the suggestions for the text, with their ids, e.g. "3:rom". */
    private List<String> suggestions(String text) throws Exception {
        List<List<String>> published = new ArrayList<List<String>>();
        // The rows are copied out inside the callback, so the list still holds them after the
        // callback returns.
        mHelper.buildCursorForQuery(text, cursor -> published.add(rows(cursor)));
        waitFor(() -> !published.isEmpty());
        return published.get(0);
    }

    private static List<String> rows(Cursor cursor) {
        List<String> rows = new ArrayList<String>();
        while (cursor.moveToNext()) {
            // Each row is written as id:term, for example "5:ribe".
            rows.add(cursor.getLong(cursor.getColumnIndex("_id")) + ":" + cursor.getString(cursor.getColumnIndex("term")));
        }
        return rows;
    }

    private void store(RecentQuery query, int expectedRows) throws Exception {
        mHelper.storeRecentQuery(query);
        // Waiting for the count makes sure the background insert has finished before the next
        // store starts.
        waitFor(() -> mHelper.mRecentQueryDao.countOf() == expectedRows);
        Thread.sleep(5); // the next query gets a later timestamp
    }

    @Test
    public void suggestionsMatchPrefixNewestFirstAtMostFour() throws Exception {
        String[] terms = {"rom", "rio", "paris", "riga", "ribe"};
        for (int i = 0; i < terms.length; i++) {
            // Ids follow insertion order: rom 1, rio 2, paris 3, riga 4, ribe 5.
            store(new RecentQuery(terms[i]), i + 1);
        }
        // The prefix "ri" matches rio, riga and ribe, returned newest first: 5, 4, 2.
        assertEquals(List.of("5:ribe", "4:riga", "2:rio"), suggestions("ri"));
        // Empty text matches all five rows, but only the four newest are returned, so "rom" (1) is
        // left out.
        assertEquals(List.of("5:ribe", "4:riga", "3:paris", "2:rio"), suggestions(""));

        // a picked suggestion keeps its row and becomes the newest
        mHelper.storeRecentQuery(new RecentQuery(1, "rom"));
        waitFor(() -> mHelper.mRecentQueryDao.queryForId(1L).getTimestamp()
                > mHelper.mRecentQueryDao.queryForId(5L).getTimestamp());
        assertEquals(5, mHelper.mRecentQueryDao.countOf());
        // With the refreshed timestamp, "rom" is now first, and "rio" (2) drops out of the four.
        assertEquals(List.of("1:rom", "5:ribe", "4:riga", "3:paris"), suggestions(""));
    }
}
