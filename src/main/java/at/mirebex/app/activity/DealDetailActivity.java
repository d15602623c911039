/*
 * Shows one deal received as a Parcelable intent extra. After injection the action bar gets an up
 * arrow, and once the layout is bound the deal goes to the detail fragment. As that fragment's
 * Callbacks, the activity opens the comment dialog for the deal's post id.
 */
package at.mirebex.app.activity;

import android.app.Activity;

import at.mirebex.app.R;
import at.mirebex.app.fragment.DealDetailFragment;
import at.mirebex.app.fragment.PostCommentFragment;
import at.mirebex.app.fragment.PostCommentFragment_;
import at.mirebex.app.pojo.Deal;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.FragmentById;
import org.androidannotations.annotations.OptionsItem;

/**
 * Shows the deal from the starting intent's extra in the layout's DealDetailFragment.
 */
@EActivity(R.layout.activity_deal_detail)
public class DealDetailActivity extends Activity implements DealDetailFragment.Callbacks {

    @Extra
    protected Deal mDeal;

    @FragmentById(R.id.deal_detail)
    protected DealDetailFragment mDealDetailFragment;

    @AfterInject
    protected void setupActionBar() {
        getActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @AfterViews
    protected void showDeal() {
        // If the intent lacked the extra, mDeal is still null here and setDeal receives null.
        mDealDetailFragment.setDeal(mDeal);
    }

    /**
     * Opens the comment form for this deal as a dialog.
     */
    @Override
    public void onPostComment() {
        // Needs a non-null mDeal, since its post id is read here.
        PostCommentFragment_.builder().mDealId(mDeal.getPostId()).build()
                .show(getFragmentManager(), PostCommentFragment.TAG);
    }

    @OptionsItem(android.R.id.home)
    protected void homeClicked() {
        finish();
    }
}
