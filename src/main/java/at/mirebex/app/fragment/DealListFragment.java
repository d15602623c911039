/*
 * Shows a list of deals fetched by a DealLoader, either for a text query or for a category, with
 * swipe-to-refresh, a reload button, empty and error views, and an animated loading header. Each
 * load runs setLoading and then loadDeals, which records the last criteria so reload can repeat
 * it. The loader answers through onDealsLoaded or onLoadingFailed, which pick showDeals,
 * showNoResults or showError. mLastQuery, mLastCriteria and mCategory are the state shared between
 * the load methods and reload. Tapping a list item, or a deal matching mOpenPostId in the first
 * results, opens the detail activity and sends an analytics event.
 */
package at.mirebex.app.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import at.mirebex.app.R;
import at.mirebex.app.activity.DealDetailActivity_;
import at.mirebex.app.adapter.DealAdapter;
import at.mirebex.app.pojo.Category;
import at.mirebex.app.pojo.Deal;
import at.mirebex.app.webservice.DealLoader;
import at.mirebex.app.widget.DealListItemView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.DimensionPixelSizeRes;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

@EFragment(R.layout.fragment_main)
public class DealListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener,
		DealLoader.Callbacks {

	/**
	 * Event action name sent with the analytics event in openDetail.
	 */
	public static final String ACTION_DEAL_SELECTED = "deal_selected";

	private static final String TAG = "DealListFragment";

	/**
	 * The two values of mLastCriteria, which tell reload whether to repeat a query load or a
	 * category load.
	 */
	private static final int CRITERIA_QUERY = 0;

	private static final int CRITERIA_CATEGORY = 1;

	/**
	 * Which deal should be opened immediately
	 */
	@FragmentArg
	protected int mOpenPostId = -1;

	@Bean
	protected DealLoader mDealLoader;

	@Bean
	protected DealAdapter mAdapter;

	private DateTimeFormatter mDateTimeFormatter = DateTimeFormat.mediumDateTime();

	/**
	 * Last text query, or null after a category load; showDeals splits it into words for the
	 * adapter.
	 */
	private String mLastQuery;

	/**
	 * Starts as CRITERIA_QUERY, so a reload before any category load repeats the query path.
	 */
	private int mLastCriteria = CRITERIA_QUERY;

	/**
	 * Category of the last category load; it is kept after a later query load but only read while
	 * mLastCriteria is CRITERIA_CATEGORY.
	 */
	private Category mCategory;

	@ViewById(R.id.list)
	ListView mListView;

	@ViewById(R.id.empty)
	View mEmptyView;

	@ViewById(R.id.loading)
	View mLoadingView;

	@ViewById(R.id.swipe_refresh)
	SwipeRefreshLayout mSwipeRefreshLayout;

	/**
	 * Full header height in pixels; removeHeader animates from it down to 0 and then restores it.
	 */
	@DimensionPixelSizeRes(R.dimen.loading_header_height)
	protected int mLoadingHeaderHeight;

	@ViewById(R.id.error)
	View mLoadingErrorView;

	/**
	 * Inner loading_header view of the inflated reload_header layout; the outer container is what
	 * the list holds as header, while this view is what gets shown and hidden.
	 */
	private View mHeaderView;

	/**
	 * Last list handed over by onDealsLoaded; showDeals and findDeal read it.
	 */
	protected ArrayList<Deal> mDeals;

	@AfterInject
	protected void setDealLoaderCallbacks() {
		mDealLoader.setCallbacks(this);
	}

	@AfterViews
	protected void setOnClickListener() {
		mAdapter.setOnItemClickListener(mOnClickListener);
	}

	/**
	 * The adapter attaches this to its item views; the cast requires each clicked view to be a
	 * DealListItemView.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			DealListItemView view = (DealListItemView) v;
			openDetail(view.getDeal());
		}
	};

	/**
	 * Open deal detail view
	 * 
	 * @param deal
	 */
	private void openDetail(Deal deal) {
		// start detail activity
		DealDetailActivity_.intent(getActivity()).mDeal(deal).start();
		// track event
		EasyTracker.getInstance(getActivity()).send(
				MapBuilder.createEvent("navigation", ACTION_DEAL_SELECTED, deal.getHeading(), null)
						.build());
	}

	@AfterViews
	protected void setAdapter() {
		// The header is inflated and added only while mHeaderView is null, so one fragment
		// instance adds it once.
		if (mHeaderView == null) {
			View progressContainer = getActivity().getLayoutInflater().inflate(
					R.layout.reload_header, null);
			mHeaderView = progressContainer.findViewById(R.id.loading_header);
			// don't show the header initially
			mHeaderView.setVisibility(View.GONE);
			// The header is added before setAdapter, which older ListView versions require for
			// header views.
			mListView.addHeaderView(progressContainer);
		}
		mListView.setAdapter(mAdapter);
	}

	@AfterViews
	protected void setOnScrollListener() {
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// ignore
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				// check if the first item of the list is visible
				boolean firstItemVisible = firstVisibleItem == 0;
				// check if the top of the first item is visible
				boolean topOfFirstItemVisible = true;
				// Swipe refresh is enabled only when position 0 is first visible and its top edge
				// is not above the list; with no children yet the flag stays true, so an empty
				// list can still be refreshed.
				if (mListView != null && mListView.getChildCount() > 0) {
					topOfFirstItemVisible = mListView.getChildAt(0).getTop() >= 0;
				}
				// enabling or disabling the refresh layout
				boolean enable = firstItemVisible && topOfFirstItemVisible;
				mSwipeRefreshLayout.setEnabled(enable);
			}
		});
	}

	@AfterViews
	protected void setColorScheme() {
		// The four color resources cycle while refreshing; green is both first and last.
		mSwipeRefreshLayout.setColorScheme(R.color.uh_green, R.color.heaven_blue, android.R.color.white,
				R.color.uh_green);
		mSwipeRefreshLayout.setOnRefreshListener(this);
	}

	/**
	 * The first load uses the query path with an empty query, so mLastQuery is "" rather than
	 * null.
	 */
	@AfterViews
	protected void initialLoading() {
		setLoading(true);
		loadDeals("");
	}

	@Click(R.id.reload)
	protected void reloadClicked() {
		reload();
	}

	/**
	 * Public entry point for a new search; setLoading(true) clears the list before the loader
	 * starts.
	 */
	public void loadDealsForQuery(String query) {
		setLoading(true);
		loadDeals(query);
	}

	public void loadDealsForCategory(Category category) {
		setLoading(true);
		loadDeals(category);
	}

	protected void loadDeals(Category category) {
		mCategory = category;
		// Clears the query, so the category's deals get no highlighting from an earlier search.
		mLastQuery = null;
		mLastCriteria = CRITERIA_CATEGORY;
		mDealLoader.loadCategory(mCategory);
	}

	protected void loadDeals(String query) {
		mLastQuery = query;
		mLastCriteria = CRITERIA_QUERY;
		mDealLoader.load(query);
	}

	/**
	 * Runs on the UI thread because it touches views; it hides the spinner and animates the reload
	 * header away.
	 */
	@UiThread
	protected void showDeals() {
		// Splits the last query on single spaces, so "beach hotel" gives ["beach", "hotel"]; a
		// null query, as after a category load, passes null.
		mAdapter.updateData(mDeals, mLastQuery == null ? null : mLastQuery.split(" "));
		mListView.setVisibility(View.VISIBLE);
		mLoadingView.setVisibility(View.GONE);
		mSwipeRefreshLayout.setRefreshing(false);
		removeHeader();
	}

	/**
	 * Linear search by post id; returns null when no loaded deal has that id.
	 */
	private Deal findDeal(int postId) {
		for (Deal deal : mDeals) {
			if (deal.getPostId() == postId) {
				return deal;
			}
		}
		return null;
	}

	/**
	 * Unlike showDeals and showError, this leaves the reload header as it is.
	 */
	@UiThread
	protected void showNoResults() {
		mSwipeRefreshLayout.setRefreshing(false);
		mListView.setVisibility(View.GONE);
		mLoadingErrorView.setVisibility(View.GONE);
		mLoadingView.setVisibility(View.GONE);
		mEmptyView.setVisibility(View.VISIBLE);
	}

	@UiThread
	protected void showError() {
		mLoadingErrorView.setVisibility(View.VISIBLE);
		mLoadingView.setVisibility(View.GONE);
		mListView.setVisibility(View.GONE);
		mSwipeRefreshLayout.setRefreshing(false);
		removeHeader();
	}

	/**
	 * With false, as from reload, the current items stay visible under the spinner unless the
	 * adapter is already empty; with true the list is cleared, hidden behind the loading view and
	 * scrolled back to the first item after the header.
	 */
	@UiThread
	protected void setLoading(boolean newSearchCriteria) {
		mSwipeRefreshLayout.setRefreshing(true);
		mLoadingErrorView.setVisibility(View.GONE);
		mEmptyView.setVisibility(View.GONE);
		if (newSearchCriteria || mAdapter.isEmpty()) {
			// if we've a new search, clear all items from the list
			mAdapter.clear();
			// and show the loading view
			mLoadingView.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
			mListView.setSelectionAfterHeaderView();
		}
	}

	@Override
	public void onRefresh() {
		showReloadHeader();
		reload();
		// track event
		EasyTracker.getInstance(getActivity()).send(
				MapBuilder.createEvent("navigation", "deal_list_refreshed", null, null).build());
	}

	/**
	 * Perform the loading of deals with set out criteria
	 */
	private void reload() {
		setLoading(false);
		if (mLastCriteria == CRITERIA_QUERY) {
			loadDeals(mLastQuery);
		} else {
			loadDeals(mCategory);
		}
	}

	/**
	 * Needs setAdapter to have run, since mHeaderView is null before that.
	 */
	protected void showReloadHeader() {
		Log.d(TAG, "showReloadHeader(); " + mHeaderView);
		mHeaderView.setVisibility(View.VISIBLE);
	}

	/**
	 * Animate the sliding up + fading out of the header
	 */
	public void removeHeader() {
		// isAdded guards getResources, which needs the fragment attached to an activity.
		if (mHeaderView != null && isAdded()) {
			// Shrinks the header from mLoadingHeaderHeight to 0 while the alpha animator fades it
			// from 1 to 0, both over the medium animation time.
			ValueAnimator heightAnimator = ValueAnimator.ofInt(mLoadingHeaderHeight, 0);
			heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

				@Override
				public void onAnimationUpdate(ValueAnimator valueAnimator) {
					// modify height
					Integer animatedValue = (Integer) valueAnimator.getAnimatedValue();
					mHeaderView.getLayoutParams().height = animatedValue;
					mHeaderView.requestLayout();
				}
			});

			ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(mHeaderView, "alpha", 1f, 0f);

			AnimatorSet animatorSet = new AnimatorSet();
			animatorSet.setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime));
			animatorSet.addListener(new Animator.AnimatorListener() {

				@Override
				public void onAnimationStart(Animator animation) {
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					// Restores height and alpha and hides the header, so the next showReloadHeader
					// shows it at full size.
					if (mHeaderView != null) {
						// reset all previous changes, so the header can be used again
						mHeaderView.getLayoutParams().height = mLoadingHeaderHeight;
						mHeaderView.setAlpha(1f);
						mHeaderView.setVisibility(View.GONE);
					}
				}

				@Override
				public void onAnimationCancel(Animator animation) {
				}

				@Override
				public void onAnimationRepeat(Animator animation) {
				}
			});
			animatorSet.playTogether(heightAnimator, alphaAnimator);
			animatorSet.start();
		}
	}

	/**
	 * The list is stored even while detached, but views are touched only while the fragment is
	 * added.
	 */
	@Override
	public void onDealsLoaded(ArrayList<Deal> deals) {
		setData(deals);
		if (isAdded()) {
			if (!deals.isEmpty()) {
				// A pending mOpenPostId is only matched against non-empty results.
				openImmediately();
				showDeals();
			} else {
				showNoResults();
			}
		}
	}

	/**
	 * Store the new data
	 * 
	 * @param deals
	 */
	private void setData(ArrayList<Deal> deals) {
		mDeals = deals;
	}

	/**
	 * Open deal detail view immediately if requested
	 */
	private void openImmediately() {
		// findDeal returns null when no loaded deal has mOpenPostId, and then nothing opens.
		Deal openPost = findDeal(mOpenPostId);
		if (openPost != null) {
			openDetail(openPost);
		}
		// reset deal must only openend once
		mOpenPostId = -1;
	}

	@Override
	public void onLoadingFailed() {
		showError();
	}

}
