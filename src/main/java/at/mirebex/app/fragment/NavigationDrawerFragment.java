/*
 * Forwards taps on categories and on stored search agents to the hosting activity and closes the
 * drawer after each tap. onAttach casts the activity to NavigationDrawerCallbacks. setupLists runs
 * once the views are injected; it hooks the category listener and builds one row per stored agent.
 * The activity must call setUp before the drawer can open or close, because mDrawerLayout stays
 * null until then and the drawer calls do nothing. Agents live in a string set in the default
 * shared preferences. Removing an agent rewrites that set and rebuilds the rows.
 */
package at.mirebex.app.fragment;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.widget.DrawerLayout;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import at.mirebex.app.R;
import at.mirebex.app.pojo.Category;
import at.mirebex.app.widget.CategoryListView;
import at.mirebex.app.widget.SearchAgentItemView;
import at.mirebex.app.widget.SearchAgentItemView_;

import java.util.HashSet;
import java.util.Set;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * The navigation drawer: the categories, then the stored search agents. The activity gets the
 * user's choice through NavigationDrawerCallbacks.
 */
@EFragment(R.layout.fragment_navigation_drawer)
public class NavigationDrawerFragment extends Fragment implements
        CategoryListView.OnCategorySelectionListener, SearchAgentItemView.Callbacks {

    /**
     * Key of the string set of search agents in the default shared preferences.
     */
    public static final String PREF_SEARCH_AGENTS = "search_agents";

    @ViewById(R.id.categories)
    CategoryListView mCategoryListView;

    @ViewById(R.id.search_agents)
    LinearLayout mSearchAgentsList;

    /**
     * The hosting activity; onAttach throws ClassCastException if it does not implement
     * NavigationDrawerCallbacks.
     */
    private NavigationDrawerCallbacks mCallbacks;

    /**
     * Stays null until setUp. isDrawerOpen, closeDrawer and the home button check it, so they do
     * nothing before then.
     */
    private DrawerLayout mDrawerLayout;

    /**
     * The drawer's own view, found in the activity by the id passed to setUp. DrawerLayout opens
     * and closes the drawer by this view.
     */
    private View mFragmentContainerView;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mCallbacks = (NavigationDrawerCallbacks) activity;
    }

    /**
     * Runs only after the views are injected, because both lists are null before that.
     */
    @AfterViews
    protected void setupLists() {
        mCategoryListView.setOnCategorySelectionListener(this);
        showSearchAgents();
    }

    /**
     * Keeps the drawer and the view of this fragment in it; the action bar's home button opens
     * and closes the drawer, and the options menu is rebuilt whenever it opens or closes.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout) {
        // Needs the fragment to be attached, since getActivity() is dereferenced here. The
        // activity's action bar must also be non-null.
        mFragmentContainerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;

        ActionBar actionBar = getActivity().getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        // Without this call, onOptionsItemSelected would never see the home button press.
        setHasOptionsMenu(true);

        // setDrawerListener replaces any listener set earlier on this DrawerLayout.
        mDrawerLayout.setDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerOpened(View drawerView) {
                getActivity().invalidateOptionsMenu();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                getActivity().invalidateOptionsMenu();
            }
        });
    }

    public boolean isDrawerOpen() {
        // Returns false before setUp, so callers need not check whether setUp has run.
        return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mFragmentContainerView);
    }

    private void closeDrawer() {
        if (mDrawerLayout != null) {
            mDrawerLayout.closeDrawer(mFragmentContainerView);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home item is handled, and only after setUp; every other item goes to the
        // superclass.
        if (item.getItemId() == android.R.id.home && mDrawerLayout != null) {
            if (isDrawerOpen()) {
                closeDrawer();
            } else {
                mDrawerLayout.openDrawer(mFragmentContainerView);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void unselectAllCategories() {
        mCategoryListView.selectCategory(CategoryListView.NONE);
    }

    @Override
    public void onCategorySelected(Category category) {
        // The activity is told first, then the drawer closes. A reselected category only closes
        // the drawer and does not call the activity again.
        mCallbacks.onCategorySelected(category);
        closeDrawer();
    }

    @Override
    public void onCategoryReselected(Category category) {
        closeDrawer();
    }

    private SharedPreferences getPreferences() {
        // Reads and writes both use the activity's default shared preferences, so the set is the
        // same one any other code sees under PREF_SEARCH_AGENTS.
        return PreferenceManager.getDefaultSharedPreferences(getActivity());
    }

    /**
     * One row for each stored search agent; tapping a row searches for it.
     */
    private void showSearchAgents() {
        // Rows from an earlier call are removed first, so rebuilding after a change does not
        // duplicate them.
        mSearchAgentsList.removeAllViews();
        // When nothing is stored, the default empty set gives no rows. A set has no defined order,
        // so the row order may change between calls.
        for (String agent : getPreferences().getStringSet(PREF_SEARCH_AGENTS, new HashSet<String>())) {
            // Built through SearchAgentItemView_ so the row's layout is inflated and its views
            // bound before bind is called.
            final SearchAgentItemView item = SearchAgentItemView_.build(getActivity());
            item.bind(agent);
            // The row reports its remove button through these callbacks to onRemove below.
            item.setCallbacks(this);
            // item is final so this listener can read the row's tag when the row is tapped.
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCallbacks.onAgentSelected(item.getAgentTag());
                    closeDrawer();
                }
            });
            mSearchAgentsList.addView(item);
        }
    }

    /**
     * The row shows the agent with spaces for underscores, so the stored form is matched the same
     * way.
     */
    @Override
    public void onRemove(String tag) {
        // A new set is built because the instance returned by getStringSet must not be modified.
        // Every stored entry that matches the tag is dropped: for tag "a b", both "a_b" and "a b"
        // are removed.
        Set<String> agents = new HashSet<String>();
        for (String agent : getPreferences().getStringSet(PREF_SEARCH_AGENTS, new HashSet<String>())) {
            if (!agent.replace("_", " ").equals(tag)) {
                agents.add(agent);
            }
        }
        // apply updates the in-memory values at once and writes to disk later, so showSearchAgents
        // right after already reads the new set.
        getPreferences().edit().putStringSet(PREF_SEARCH_AGENTS, agents).apply();
        showSearchAgents();
    }

    /**
     * Implemented by the hosting activity. onAgentSelected receives the tapped row's agent tag.
     */
    public interface NavigationDrawerCallbacks {
        void onAgentSelected(String text);

        void onCategorySelected(Category category);
    }
}
