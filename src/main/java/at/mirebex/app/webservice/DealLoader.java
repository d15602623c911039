/*
 * Loads deals from the web service on a background thread and reports the result on the UI thread
 * to the one registered Callbacks listener. loadCategory picks the all-deals feed or a
 * per-category feed, and load picks the all-deals feed or the search feed. Both then copy the
 * parsed list and report success, or report failure on any exception.
 */
package at.mirebex.app.webservice;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import at.mirebex.app.pojo.Category;
import at.mirebex.app.pojo.Deal;

import java.util.ArrayList;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.rest.RestService;

@EBean
public class DealLoader {

	private static final String TAG = "DealLoader";

	/**
	 * A category with this id is served from the all-deals feed rather than from its own.
	 */
	private static final int ID_ALL = 1;

	@RootContext
	protected Context mContext;

	@RestService
	protected RestClient mClient;

	public interface Callbacks {
		void onDealsLoaded(ArrayList<Deal> deals);
		void onLoadingFailed();
	}

	/**
	 * Only one listener is kept; while it is null, results are dropped silently.
	 */
	private Callbacks mCallbacks;

	public void setCallbacks(Callbacks callbacks) {
		mCallbacks = callbacks;
	}

	@Background
	public void loadCategory(Category category) {
		try {
			DealRoot root;

			if (category == null || category.getId() == ID_ALL) {
				root = mClient.allDeals();
			} else {
				root = mClient.dealsForCategory(category.getId());
			}

			ArrayList<Deal> deals = new ArrayList<Deal>();
			// A null deal list is passed on as an empty list.
			if (root.getDeals() != null) {
				for (Deal d : root.getDeals()) {
					deals.add(d);
				}
			}
			loaded(deals);
			Log.d(TAG, "deals found: " + deals.size());
		} catch (Exception e) {
			Log.d(TAG, "" + e.getMessage(), e);
			failed();
		}
	}

	@Background
	public void load(String query) {
		try {
			DealRoot root;

			if (TextUtils.isEmpty(query)) {
				root = mClient.allDeals();
			} else {
				root = mClient.findDeals(query);
			}

			ArrayList<Deal> deals = new ArrayList<Deal>();
			if (root.getDeals() != null) {
				for (Deal d : root.getDeals()) {
					deals.add(d);
				}
			}
			loaded(deals);
			Log.d(TAG, "deals found: " + deals.size());
		} catch (Exception e) {
			Log.d(TAG, "" + e.getMessage(), e);
			failed();
		}
	}

	@UiThread
	protected void loaded(ArrayList<Deal> deals) {
		if (mCallbacks != null) {
			mCallbacks.onDealsLoaded(deals);
		}
	}

	@UiThread
	protected void failed() {
		if (mCallbacks != null) {
			mCallbacks.onLoadingFailed();
		}
	}

}
