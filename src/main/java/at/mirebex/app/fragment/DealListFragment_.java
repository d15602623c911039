/*
 * Wires DealListFragment's annotations. Before super.onCreate, onCreate reads the post id to open
 * from the arguments, resolves the loading-header height, obtains the deal loader and adapter, and
 * sets the loader callbacks. When the view exists, the notifier binds the list, empty, loading,
 * error and swipe views, attaches the reload click and runs the setup steps, ending in
 * initialLoading. showDeals, showNoResults, showError and setLoading are overridden to post the
 * base implementation to the main thread, so they can be called from any thread.
 */
package at.mirebex.app.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ListView;

import at.mirebex.app.R;
import at.mirebex.app.adapter.DealAdapter_;
import at.mirebex.app.webservice.DealLoader_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DealListFragment_
    extends DealListFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    /**
     * Int argument; the builder and injectFragmentArguments_ share this key.
     */
    public final static String M_OPEN_POST_ID_ARG = "mOpenPostId";
    /**
     * Bound to the main looper regardless of which thread creates the fragment.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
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
            contentView_ = inflater.inflate(R.layout.fragment_main, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // getActivity() is non-null here because onCreate runs after the fragment is attached.
        Resources resources_ = this.getActivity().getResources();
        // getDimensionPixelSize converts to whole pixels; for example, a 48dp value at density 1.5
        // gives 72.
        mLoadingHeaderHeight = resources_.getDimensionPixelSize(R.dimen.loading_header_height);
        mDealLoader = DealLoader_.getInstance_(getActivity());
        mAdapter = DealAdapter_.getInstance_(getActivity());
        // Runs after mDealLoader and mAdapter are assigned, so both are in place when the
        // callbacks are set.
        setDealLoaderCallbacks();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static DealListFragment_.FragmentBuilder_ builder() {
        return new DealListFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mListView = ((ListView) hasViews.findViewById(R.id.list));
        mEmptyView = hasViews.findViewById(R.id.empty);
        mLoadingView = hasViews.findViewById(R.id.loading);
        mSwipeRefreshLayout = ((SwipeRefreshLayout) hasViews.findViewById(R.id.swipe_refresh));
        mLoadingErrorView = hasViews.findViewById(R.id.error);
        {
            View view = hasViews.findViewById(R.id.reload);
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        DealListFragment_.this.reloadClicked();
                    }

                }
                );
            }
        }
        setOnClickListener();
        setAdapter();
        setOnScrollListener();
        setColorScheme();
        // The last step, after the list has its click listener, adapter, scroll listener and
        // colors.
        initialLoading();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            if (args_.containsKey(M_OPEN_POST_ID_ARG)) {
                // A missing key leaves mOpenPostId at its prior value.
                mOpenPostId = args_.getInt(M_OPEN_POST_ID_ARG);
            }
        }
    }

    @Override
    public void showDeals() {
        // Even on the main thread, the base method runs later, after the current message, not
        // before this call returns.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                // The qualified super call reaches the base implementation rather than this
                // override, so it does not post again.
                DealListFragment_.super.showDeals();
            }

        }
        );
    }

    @Override
    public void showNoResults() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                DealListFragment_.super.showNoResults();
            }

        }
        );
    }

    @Override
    public void showError() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                DealListFragment_.super.showError();
            }

        }
        );
    }

    @Override
    public void setLoading(final boolean newSearchCriteria) {
        // Posts from one thread run in order, so setLoading followed by showDeals keeps that order
        // on screen.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                // newSearchCriteria is final so the runnable can capture it.
                DealListFragment_.super.setLoading(newSearchCriteria);
            }

        }
        );
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<DealListFragment_.FragmentBuilder_, DealListFragment>
    {


        @Override
        public DealListFragment build() {
            DealListFragment_ fragment_ = new DealListFragment_();
            fragment_.setArguments(args);
            // The fragment's arguments come from the builder's bundle and are read back in
            // onCreate.
            return fragment_;
        }

        public DealListFragment_.FragmentBuilder_ mOpenPostId(int mOpenPostId) {
            // Chainable setter for the post id to open.
            args.putInt(M_OPEN_POST_ID_ARG, mOpenPostId);
            return this;
        }

    }

}
