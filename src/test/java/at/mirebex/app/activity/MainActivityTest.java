/*
 * Drives the main screen end to end against the deals server. The tests cover the first list,
 * search with its stored suggestions, the drawer's categories and search agents, pull-to-refresh
 * with its error view, deep links and push extras that open a deal, and analytics logging. Deals
 * are told apart by post id: a plain load shows 101 to 104, and each search or category is checked
 * by the subset of ids it leaves. The options menu and the swipe listener are reached through
 * private fields with ReflectionHelpers.
 */
package at.mirebex.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import at.mirebex.app.AppTestCase;
import at.mirebex.app.R;
import at.mirebex.app.data.DatabaseHelper;
import at.mirebex.app.pojo.Deal;
import at.mirebex.app.pojo.RecentQuery;
import at.mirebex.app.widget.DealListItemView;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;

import deals.DealsServer;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

public class MainActivityTest extends AppTestCase {

    private static ListView list(MainActivity_ activity) {
        return activity.findViewById(R.id.list);
    }

    /** Post ids of the deals the list shows (position 0 is the reload header). */
    private static List<Integer> shownPostIds(MainActivity_ activity) {
        ListView listView = list(activity);
        List<Integer> ids = new ArrayList<Integer>();
        // Starting at 1 skips the reload header at position 0, so the list holds only deals, in
        // display order.
        for (int i = 1; i < listView.getAdapter().getCount(); i++) {
            ids.add(((Deal) listView.getAdapter().getItem(i)).getPostId());
        }
        return ids;
    }

    private static void waitForDeals(MainActivity_ activity, Integer... postIds) throws Exception {
        // Both parts are needed: the list can still show old deals while a new load runs, and it
        // is hidden while the error or empty view shows.
        waitFor(() -> list(activity).getVisibility() == View.VISIBLE
                && shownPostIds(activity).equals(Arrays.asList(postIds)));
    }

    private static String title(MainActivity_ activity) {
        return activity.getActionBar().getTitle().toString();
    }

    /** The search item's view in the options menu that the activity made. */
    private static SearchView searchView(MainActivity_ activity) {
        // The search view comes from the menu that the activity keeps in its private mMenu field,
        // read by reflection.
        android.view.Menu menu = ReflectionHelpers.getField(activity, "mMenu");
        return (SearchView) menu.findItem(R.id.action_search).getActionView();
    }

    @Test
    public void startShowsDrawerAndAllDeals() throws Exception {
        MainActivity_ activity = startMain(new Intent());
        assertNotNull(activity.getFragmentManager().findFragmentById(R.id.navigation_drawer));
        assertNotNull(activity.getFragmentManager().findFragmentById(R.id.container));
        waitForDeals(activity, 101, 102, 103, 104);
        DealListItemView row = (DealListItemView) list(activity).getAdapter().getView(1, null, list(activity));
        assertEquals("Flug nach Barcelona ab Wien", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
        // The row shows the price with a euro suffix.
        assertEquals("49 €", ((TextView) row.findViewById(R.id.price)).getText().toString());
        android.widget.ImageView teaser = row.findViewById(R.id.teaser_image);
        // The teaser image arrives asynchronously, so only its arrival is waited for, not its
        // content.
        waitFor(() -> teaser.getDrawable() != null);
    }

    @Test
    public void searchShowsHitsTitleAndEmptyViewAndStoresQuery() throws Exception {
        MainActivity_ activity = startMain(new Intent());
        waitForDeals(activity, 101, 102, 103, 104);
        // Passing true submits the query, as pressing enter would.
        searchView(activity).setQuery("flug WIEN", true);
        // The hits show that case is ignored and that the second word narrows the search: "flug"
        // alone gives 101, 103 and 104 in the refresh test, and "flug WIEN" gives only 101 and
        // 103.
        waitForDeals(activity, 101, 103);
        assertEquals("Ergebnisse für „flug WIEN“", title(activity));

        searchView(activity).setQuery("Antarktis", true);
        // With no hits, the empty view is shown and the list is hidden.
        waitFor(() -> activity.findViewById(R.id.empty).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list(activity).getVisibility());

        // both queries are offered as suggestions, the newest first
        searchView(activity).setQuery("", false);
        // Empty text without submitting only opens the suggestions, and both stored queries must
        // be listed.
        waitFor(() -> searchView(activity).getSuggestionsAdapter().getCount() == 2);
        assertEquals("Antarktis", suggestion(activity, 0));
        assertEquals("flug WIEN", suggestion(activity, 1));
    }

    private static String suggestion(MainActivity_ activity, int position) {
        android.database.Cursor cursor = searchView(activity).getSuggestionsAdapter().getCursor();
        cursor.moveToPosition(position);
        return cursor.getString(cursor.getColumnIndex("term"));
    }

    @Test
    public void pickedSuggestionSearchesAgainAndBecomesNewest() throws Exception {
        MainActivity_ activity = startMain(new Intent());
        waitForDeals(activity, 101, 102, 103, 104);
        searchView(activity).setQuery("rom", true);
        waitForDeals(activity, 103);
        searchView(activity).setQuery("teneriffa", true);
        waitForDeals(activity, 104);

        // The prefix "r" matches "rom" but not "teneriffa", so the list narrows to one suggestion.
        searchView(activity).setQuery("r", false);
        waitFor(() -> searchView(activity).getSuggestionsAdapter().getCount() == 1);
        assertEquals("rom", suggestion(activity, 0));
        searchView(activity).setQuery("", false);
        waitFor(() -> searchView(activity).getSuggestionsAdapter().getCount() == 2);
        // With all suggestions shown, newest first, "rom" is second because "teneriffa" was
        // searched after it.
        assertEquals("rom", suggestion(activity, 1));

        SearchView searchView = searchView(activity);
        AutoCompleteTextView text = searchView.findViewById(
                activity.getResources().getIdentifier("android:id/search_src_text", null, null));
        // Position 1 is the older query "rom". The listener is called directly because Robolectric
        // shows no popup to tap.
        text.getOnItemClickListener().onItemClick(null, null, 1, 0);
        waitForDeals(activity, 103);
        assertEquals("Ergebnisse für „rom“", title(activity));
        // its row is refreshed, not stored again
        Dao<RecentQuery, Long> dao = OpenHelperManager.getHelper(activity, DatabaseHelper.class).getDao(RecentQuery.class);
        // Only two rows exist, newest first, so picking the suggestion refreshed the timestamp of
        // the "rom" row and added no third row.
        waitFor(() -> storedTerms(dao).equals(Arrays.asList("rom", "teneriffa")));
    }

    private static List<String> storedTerms(Dao<RecentQuery, Long> dao) throws Exception {
        List<String> terms = new ArrayList<String>();
        // Passing false sorts by timestamp descending, newest first.
        for (RecentQuery query : dao.queryBuilder().orderBy("timestamp", false).query()) {
            terms.add(query.getTerm());
        }
        return terms;
    }

    /** Robolectric draws nothing, so the drawer moves only when its computeScroll is called. */
    private static void settle(DrawerLayout drawer) {
        // Fifty rounds of 20 ms give the drawer one second of looper time to finish opening or
        // closing.
        for (int i = 0; i < 50; i++) {
            drawer.computeScroll();
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        }
    }

    @Test
    public void drawerCategoryLoadsItsDealsAndSetsTitle() throws Exception {
        MainActivity_ activity = startMain(new Intent());
        waitForDeals(activity, 101, 102, 103, 104);
        LinearLayout categories = activity.findViewById(R.id.categories);
        // The categories load from the server, so the test waits for all four rows before using
        // them.
        waitFor(() -> categories.getChildCount() == 4);
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        shadowOf(activity).clickMenuItem(android.R.id.home);
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        // The third category row, "Hotels", must show only 102 and 103 and close the drawer after
        // the pick.
        categories.getChildAt(2).performClick();
        settle(drawer);
        waitForDeals(activity, 102, 103);
        assertEquals("Kategorie: Hotels", title(activity));
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        // Only the picked category stays checked.
        assertTrue(((android.widget.Checkable) categories.getChildAt(2)).isChecked());
        assertFalse(((android.widget.Checkable) categories.getChildAt(0)).isChecked());

        // The first category row brings back all four deals.
        categories.getChildAt(0).performClick();
        waitForDeals(activity, 101, 102, 103, 104);
    }

    @Test
    public void searchAgentRowSearchesAndRemoveDropsIt() throws Exception {
        // The agents are stored as a string set in the default preferences before the app starts.
        // An underscore in a stored name is shown as a space, so "Flug_Wien" appears as "Flug
        // Wien". A set has no fixed order, so the row is found by its text below.
        PreferenceManager.getDefaultSharedPreferences(org.robolectric.RuntimeEnvironment.getApplication())
                .edit().putStringSet("search_agents", new HashSet<String>(Arrays.asList("Flug_Wien", "Rom"))).commit();
        MainActivity_ activity = startMain(new Intent());
        waitForDeals(activity, 101, 102, 103, 104);
        LinearLayout agents = activity.findViewById(R.id.search_agents);
        assertEquals(2, agents.getChildCount());
        View flugWien = ((TextView) agents.getChildAt(0).findViewById(android.R.id.text1)).getText().toString()
                .equals("Flug Wien") ? agents.getChildAt(0) : agents.getChildAt(1);
        // Clicking an agent row runs its name as a search.
        flugWien.performClick();
        waitForDeals(activity, 101, 103);
        assertEquals("Ergebnisse für „Flug Wien“", title(activity));

        // The remove button drops the row at once and writes the smaller set back to the
        // preferences.
        flugWien.findViewById(R.id.remove).performClick();
        assertEquals(1, agents.getChildCount());
        assertEquals(new HashSet<String>(Arrays.asList("Rom")), PreferenceManager
                .getDefaultSharedPreferences(activity).getStringSet("search_agents", null));
    }

    @Test
    public void refreshRepeatsLastCriteriaAndFailedLoadShowsError() throws Exception {
        MainActivity_ activity = startMain(new Intent());
        waitForDeals(activity, 101, 102, 103, 104);
        searchView(activity).setQuery("flug", true);
        waitForDeals(activity, 101, 103, 104);

        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipe_refresh);
        // The port is kept so that the restarted server answers at the same root URL the app was
        // already given.
        int port = Integer.parseInt(mServer.getRootUrl().replaceAll(".*:", ""));
        mServer.stop();
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        // The refresh fails against the stopped server, so the error view replaces the list.
        waitFor(() -> activity.findViewById(R.id.error).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list(activity).getVisibility());

        mServer = DealsServer.start(port, Paths.get("stubs/server/deals/deals.xml"), DealsServer.DEFAULT_TOKEN);
        // The reload button repeats the last criteria, the "flug" search, so the same three hits
        // come back instead of all four deals.
        activity.findViewById(R.id.reload).performClick();
        waitForDeals(activity, 101, 103, 104);
        assertEquals(View.GONE, activity.findViewById(R.id.error).getVisibility());
    }

    @Test
    public void deepLinkOpensItsDealOnceLoaded() throws Exception {
        MainActivity_ activity = startMain(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://www.travel-deals.example/angebot?p=103")));
        waitForDeals(activity, 101, 102, 103, 104);
        // The detail screen opens only after the deals have loaded, and exactly once, as the
        // following null check shows.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(DealDetailActivity_.class.getName(), started.getComponent().getClassName());
        // The deal is passed to the detail activity as the parcelable extra "mDeal", with the post
        // id taken from the link.
        assertEquals(103, ((Deal) started.getParcelableExtra("mDeal")).getPostId());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // A post id given as EXTRA_POST_ID opens that deal in the same way as a link.
        MainActivity_ fromPush = startMain(new Intent().putExtra(MainActivity.EXTRA_POST_ID, 102));
        waitForDeals(fromPush, 101, 102, 103, 104);
        assertEquals(102, ((Deal) shadowOf(fromPush).getNextStartedActivity().getParcelableExtra("mDeal")).getPostId());
    }

    @Test
    public void linkWithoutNumericPostGoesToTheBrowser() throws Exception {
        // One link has no p parameter and the other has a non-numeric p; both must go to the
        // browser.
        for (String link : new String[] {"https://www.travel-deals.example/impressum",
                "https://www.travel-deals.example/?p=rom"}) {
            MainActivity_ activity = startMain(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
            Intent browser = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, browser.getAction());
            assertEquals(link, browser.getDataString());
            // The intent has no component, so it is an implicit view intent that the system
            // resolves, not an activity of the app.
            assertNull(browser.getComponent());
            waitForDeals(activity, 101, 102, 103, 104);
            // The list still loads normally, but no detail screen is opened.
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
    }

    @Test
    public void analyticsLogsScreensAndEventsUnlessOptedOut() throws Exception {
        // The log is cleared so that only the hits of this test are checked.
        ShadowLog.clear();
        MainActivity_ activity = startMain(new Intent());
        waitForDeals(activity, 101, 102, 103, 104);
        searchView(activity).setQuery("rom", true);
        waitForDeals(activity, 103);
        String hits = ShadowLog.getLogsForTag("EasyTracker").toString();
        // A screen hit for the start screen and a search event labelled with the query must both
        // be logged.
        assertTrue(hits, hits.contains("&t=screen_start"));
        assertTrue(hits, hits.contains("&ea=search") && hits.contains("&el=rom"));

        com.google.analytics.tracking.android.GoogleAnalytics.getInstance(activity).setAppOptOut(true);
        ShadowLog.clear();
        searchView(activity).setQuery("wien", true);
        waitForDeals(activity, 101, 103);
        // After the opt-out, the search is logged as dropped and no hit line appears.
        assertTrue(ShadowLog.getLogsForTag("EasyTracker").toString().contains("dropped (opted out)"));
        assertFalse(ShadowLog.getLogsForTag("EasyTracker").toString().contains("hit:"));
    }
}
