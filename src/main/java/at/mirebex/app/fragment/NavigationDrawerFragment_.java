/*
 * Subclass of NavigationDrawerFragment that inflates fragment_navigation_drawer, injects the
 * category list and the search-agents layout, and then calls setupLists. onCreate registers this
 * instance on its own notifier and restores the previous notifier afterwards. onViewCreated fires
 * that notifier, so onViewChanged runs once the view exists. contentView_ holds the root from
 * onCreateView until onDestroyView and is the only place findViewById looks.
 */
package at.mirebex.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import at.mirebex.app.R;
import at.mirebex.app.widget.CategoryListView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NavigationDrawerFragment_
    extends NavigationDrawerFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping the notifier around init_ ties the registration to this fragment's own
        // notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Looks in the inflated content view; null before onCreateView and after onDestroyView.
     */
    @Override
    public <T extends View> T findViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Inflated only if the superclass returns no view. It is not attached to the
            // container, because the framework adds it.
            contentView_ = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this, findViewById returns null until the next onCreateView.
        contentView_ = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The notifier fires only after super.onViewCreated. It fires again whenever the view is
        // recreated, which replaces the old field references.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mCategoryListView = ((CategoryListView) hasViews.findViewById(R.id.categories));
        mSearchAgentsList = ((LinearLayout) hasViews.findViewById(R.id.search_agents));
        // Both ids must exist in the layout, because setupLists uses both fields and runs only
        // after both are assigned.
        setupLists();
    }

}
