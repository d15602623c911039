/*
 * Hosts a deal list in the container view, driven by a navigation drawer, a search field in the
 * action bar and the incoming intent. Intent extras or a data URI pick a post id before the views
 * exist, and that id is then passed to the DealListFragment. Drawer agent and category picks,
 * typed searches and clicked recent-query suggestions all end in calls on that fragment plus a new
 * action bar title. RecentQueryHelper stores submitted searches and returns cursors through
 * mCursorPublisher, which fills the search view's suggestion list. Screen visits, searches and
 * category picks are reported to analytics.
 */
package at.mirebex.app.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.AutoCompleteTextView;
import android.widget.SearchView;
import android.widget.SimpleCursorAdapter;

import at.mirebex.app.R;
import at.mirebex.app.data.PushPreferences_;
import at.mirebex.app.data.RecentQueryHelper;
import at.mirebex.app.fragment.DealListFragment;
import at.mirebex.app.fragment.DealListFragment_;
import at.mirebex.app.fragment.NavigationDrawerFragment;
import at.mirebex.app.pojo.Category;
import at.mirebex.app.pojo.RecentQuery;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.FragmentById;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EActivity(R.layout.activity_main)
public class MainActivity
        extends Activity
        implements NavigationDrawerFragment.NavigationDrawerCallbacks {

    public static final String TAG = "MainActivity";
    public static final String EXTRA_POST_ID = "extra_post_id";

    private int mOpenPostId = -1;

    @Pref
    protected PushPreferences_ pushPreferences;

    /**
     * Fragment managing the behaviors, interactions and presentation of the
     * navigation drawer.
     */
    @FragmentById(R.id.navigation_drawer)
    protected NavigationDrawerFragment mNavigationDrawerFragment;
    @Bean
    protected RecentQueryHelper mRecentQueryHelper;

    /**
     * Used to store the last screen title. For use in
     * {@link #restoreActionBar()}.
     */
    private CharSequence mTitle;

    private SearchView mSearchView;

    private Menu mMenu;

    @AfterViews
    protected void setupNavigation() {
        // Keeps the activity's starting title as the first value that restoreActionBar() puts
        // back.
        mTitle = getTitle();

        // Set up the drawer.
        mNavigationDrawerFragment.setUp(R.id.navigation_drawer, (DrawerLayout) findViewById(R.id.drawer_layout));
        // Runs after the @AfterInject methods, so mOpenPostId already holds any id taken from the
        // intent or its data URI.
        getFragmentManager().beginTransaction()
                .add(R.id.container, DealListFragment_.builder().mOpenPostId(mOpenPostId).build())
                .commit();
    }

    @AfterInject
    protected void checkForPostId() {
        Log.d(TAG, "checkForPostId();");
        Intent intent = getIntent();
        // Without the extra, the default -1 is stored, so no post is opened.
        mOpenPostId = intent.getIntExtra(EXTRA_POST_ID, -1);
    }

    @AfterInject
    protected void checkForDataUri() {
        // Example: a URI with ?p=42 sets mOpenPostId to 42. A URI with ?p=abc, or with no p
        // parameter, is handed to a browser instead, and the post id stays as it was.
        Uri uri = getIntent().getData();
        if (uri != null) {
            String pid = uri.getQueryParameter("p");
            if (pid == null) { // open in browser
                openInBrowser(uri);
            } else {
                try {
                    mOpenPostId = Integer.parseInt(pid);
                } catch (NumberFormatException e) {
                    // normal uri (not deep link to deal) open in web browser
                    openInBrowser(uri);
                }
            }
        }
    }

    /**
     * A plain ACTION_VIEW intent, so the system chooses which app handles the URI.
     */
    protected void openInBrowser(Uri uri) {
        Intent webBrowserIntent = new Intent(Intent.ACTION_VIEW);
        webBrowserIntent.setData(uri);
        startActivity(webBrowserIntent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with activityStop() in onStop(), so analytics sees each period in which the
        // screen is visible.
        EasyTracker.getInstance(this).activityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EasyTracker.getInstance(this).activityStop(this);
    }

    @Override
    public void onAgentSelected(String text) {
        startSearchInFragment(text);
    }

    @Override
    public void onCategorySelected(Category category) {
        // The container is expected to hold a DealListFragment. If none is attached, the title
        // stays as it is, but the analytics event is still sent with the category id as its value.
        DealListFragment dealListFragment = (DealListFragment) getFragmentManager().findFragmentById(R.id.container);
        Log.d(TAG, "onCategorySelected(" + category.getName() + "); fragment = " + dealListFragment);
        if (dealListFragment != null) {
            dealListFragment.loadDealsForCategory(category);
            setTitle(getString(R.string.title_categorie, category.getName()));
        }
        EasyTracker.getInstance(this).send(MapBuilder.createEvent("navigation",
                "category_selected",
                category.getName(),
                (long) category.getId()).build());
    }

    @Override
    public void setTitle(CharSequence title) {
        // Storing the title here lets restoreActionBar() apply it again whenever the options menu
        // is rebuilt.
        mTitle = title;
        getActionBar().setTitle(mTitle);
    }

    public void restoreActionBar() {
        ActionBar actionBar = getActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(mTitle);
    }

    @OptionsItem(R.id.action_settings)
    protected void menuSettingsSelected() {
        SettingsActivity_.intent(this).start();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        mMenu = menu;
        // While the drawer is open, no menu is inflated, so the search item and search view are
        // not set up during that pass.
        if (!mNavigationDrawerFragment.isDrawerOpen()) {
            // Only show items in the action bar relevant to this screen
            // if the drawer is not showing.
            getMenuInflater().inflate(R.menu.main, menu);
            restoreActionBar();
            
            setupSearchView();
            
            return true;
        }
        return super.onCreateOptionsMenu(menu);
    }
    
    private void setupSearchView() {
        MenuItem searchItem = mMenu.findItem(R.id.action_search);
        mSearchView = (SearchView) searchItem.getActionView();
        mSearchView.setOnQueryTextListener(mOnQueryTextListener);
        mSearchView.setOnSuggestionListener(mOnSuggestionListener);

        // set threshold to zero
        int autoCompleteTextViewID = mSearchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
        AutoCompleteTextView searchTextView = (AutoCompleteTextView) mSearchView.findViewById(autoCompleteTextViewID);
        if (searchTextView != null) {
            searchTextView.setThreshold(0);
        }

        // An empty query asks the helper for the recent-query cursor that is shown before any text
        // is typed.
        mRecentQueryHelper.buildCursorForQuery("", mCursorPublisher);
    }
    
    private RecentQueryHelper.CursorPublisher mCursorPublisher = new RecentQueryHelper.CursorPublisher() {
        @Override
        public void publishCursor(Cursor cursor) {
            Log.d(TAG, "publishCursor(); count: " + cursor.getCount());
            // The first cursor creates the suggestion adapter, mapping the term column to text1;
            // later cursors are swapped into that same adapter.
            if (mSearchView.getSuggestionsAdapter() == null) {
                Log.d(TAG, "publishCursor(); set adapter");
                mSearchView.setSuggestionsAdapter(new SimpleCursorAdapter(
                        MainActivity.this,
                        R.layout.recent_query_item,
                        cursor,
                        new String[] {RecentQuery.COLUMN_TERM},
                        new int[] {android.R.id.text1},
                        0));
            } else {
                Log.d(TAG, "publishCursor(); swap cursor");
                mSearchView.getSuggestionsAdapter().swapCursor(cursor);
            }
        }
    };

    private SearchView.OnQueryTextListener mOnQueryTextListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String query) {
            onQuerySubmit(new RecentQuery(query));
            // Returning false leaves the search view's default submit handling in place after the
            // search has started.
            return false;
        }
        
        @Override
        public boolean onQueryTextChange(String newText) {
            // Each text change asks for a new cursor matching the text; returning true marks the
            // change as handled.
            mRecentQueryHelper.buildCursorForQuery(newText, mCursorPublisher);
            return true;
        }
    };

    private SearchView.OnSuggestionListener mOnSuggestionListener = new SearchView.OnSuggestionListener() {
        @Override
        public boolean onSuggestionSelect(int position) {
            return false;
        }

        @Override
        public boolean onSuggestionClick(int position) {
            // The clicked row's _ID and term are read from the adapter's current cursor, so the
            // RecentQuery carries the row's id as well as its term. Returning true consumes the
            // click.
            Cursor cursor = mSearchView.getSuggestionsAdapter().getCursor();
            cursor.moveToPosition(position);
            long id = cursor.getLong(cursor.getColumnIndex(BaseColumns._ID));
            String term = cursor.getString(cursor.getColumnIndex(RecentQuery.COLUMN_TERM));
            onQuerySubmit(new RecentQuery(id, term));
            return true;
        }
    };

    private void onQuerySubmit(RecentQuery recentQuery) {
        // Order: collapse the search box, run the search and set the title, clear the drawer's
        // category selection, store the query, then reload the empty-query suggestions after
        // storing.
        mMenu.findItem(R.id.action_search).collapseActionView();
        startSearchInFragment(recentQuery.getTerm());
        mNavigationDrawerFragment.unselectAllCategories();
        storeRecentQuery(recentQuery);
        mRecentQueryHelper.buildCursorForQuery("", mCursorPublisher);

        // send search event to analytics
        EasyTracker.getInstance(this).send(MapBuilder.createEvent("navigation",
                "search",
                recentQuery.getTerm(), null).build());
    }
    
    private void startSearchInFragment(String query) {
        DealListFragment dealListFragment = (DealListFragment) getFragmentManager().findFragmentById(R.id.container);
        if (dealListFragment != null) {
            dealListFragment.loadDealsForQuery(query);
            // An empty query gets the same title as the all-deals category; any other text gives a
            // results-for title containing the query. Nothing happens when no list fragment is
            // attached.
            if (TextUtils.isEmpty(query)) {
                setTitle(getString(R.string.title_categorie, getString(R.string.category_all)));
            } else {
                setTitle(getString(R.string.title_results_for, query));
            }
        }
    }
    
    private void storeRecentQuery(RecentQuery recentQuery) {
        mRecentQueryHelper.storeRecentQuery(recentQuery);
    }
}
