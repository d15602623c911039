/*
 * Wires DealDetailActivity's annotations. onCreate reads the deal extra and enables the up arrow
 * before super.onCreate. Setting the layout then fires the view notifier, which finds the detail
 * fragment and calls showDeal. The static intent methods return a builder that puts the deal under
 * the key mDeal and starts the activity from a context or a fragment. Menu items go to the
 * superclass first, and an unhandled home item finishes the activity.
 */
package at.mirebex.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import at.mirebex.app.R;
import at.mirebex.app.fragment.DealDetailFragment;
import at.mirebex.app.pojo.Deal;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DealDetailActivity_
    extends DealDetailActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Collects listeners registered in init_ and calls them once the layout is set; registration
     * lands here because onCreate first installs this as the current notifier.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    public final static String M_DEAL_EXTRA = "mDeal";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // @AfterInject methods run in init_, before super.onCreate; the layout is set after it.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout calls the override below, which calls onViewChanged, so showDeal runs
        // inside onCreate.
        setContentView(R.layout.activity_deal_detail);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
        setupActionBar();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static DealDetailActivity_.IntentBuilder_ intent(Context context) {
        return new DealDetailActivity_.IntentBuilder_(context);
    }

    public static DealDetailActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new DealDetailActivity_.IntentBuilder_(fragment);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // An item the superclass handles never reaches homeClicked.
        boolean handled = super.onOptionsItemSelected(item);
        if (handled) {
            return true;
        }
        int itemId_ = item.getItemId();
        if (itemId_ == android.R.id.home) {
            homeClicked();
            return true;
        }
        return false;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The layout must contain a DealDetailFragment with id deal_detail, since showDeal calls
        // it directly.
        mDealDetailFragment = ((DealDetailFragment) getFragmentManager().findFragmentById(R.id.deal_detail));
        showDeal();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            // A missing extras bundle or key leaves mDeal as it was, which is null on first
            // creation.
            if (extras_.containsKey(M_DEAL_EXTRA)) {
                mDeal = extras_.getParcelable(M_DEAL_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A new intent replaces mDeal, but showDeal is not run again, so the fragment keeps the
        // deal it was given.
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<DealDetailActivity_.IntentBuilder_>
    {

        private android.app.Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, DealDetailActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            // The fragment must be attached, since its activity becomes the builder's context.
            super(fragment.getActivity(), DealDetailActivity_.class);
            fragment_ = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // A fragment gets the result itself; a context that is no activity starts the
            // activity plainly (it needs FLAG_ACTIVITY_NEW_TASK then).
            if (fragment_ != null) {
                fragment_.startActivityForResult(intent, requestCode, lastOptions);
            } else if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
        }

        public DealDetailActivity_.IntentBuilder_ mDeal(Deal mDeal) {
            return super.extra(M_DEAL_EXTRA, mDeal);
        }

    }

}
