/*
 * Concrete subclass of DealListItemView that fills in dimension, color and application fields at
 * construction and looks up child views after inflation. init_ registers this view with its own
 * notifier while those resources are read. onFinishInflate inflates deal_listitem once and fires
 * that notifier, which calls onViewChanged to look up the five child views and attach the root
 * click handler. The build methods call onFinishInflate themselves for views made in code.
 */
package at.mirebex.app.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import at.mirebex.app.R;
import at.mirebex.app.UHApplication_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DealListItemView_
    extends DealListItemView
    implements HasViews, OnViewChangedListener {

    /**
     * Set on the first onFinishInflate, so the layout is inflated and child lookups run at most
     * once per instance.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public DealListItemView_(Context context) {
        super(context);
        init_();
    }

    public DealListItemView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public DealListItemView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public static DealListItemView build(Context context) {
        DealListItemView_ instance = new DealListItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.deal_listitem, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The current static notifier is swapped for this view's own during setup and restored at
        // the end, so other views are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        Resources resources_ = this.getContext().getResources();
        // Both teaser sizes are pixel values; a zero width later triggers the screen-width
        // fallback in loadBitmap.
        teaserImageWidth = resources_.getDimensionPixelSize(R.dimen.deal_teaser_width);
        teaserImageHeight = resources_.getDimensionPixelSize(R.dimen.deal_teaser_height);
        mHighlightColor = resources_.getColor(R.color.uh_green);
        mApplication = UHApplication_.getInstance();
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static DealListItemView build(Context context, AttributeSet attrs) {
        DealListItemView_ instance = new DealListItemView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static DealListItemView build(Context context, AttributeSet attrs, int defStyle) {
        DealListItemView_ instance = new DealListItemView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mTeaserImageView = ((ImageView) hasViews.findViewById(R.id.teaser_image));
        mTeaserLoadingView = hasViews.findViewById(R.id.loading);
        mTextView = ((TextView) hasViews.findViewById(android.R.id.text1));
        mRootView = hasViews.findViewById(R.id.root);
        // The price view may be null here; updateUi checks for that before using it.
        mPriceTextView = ((TextView) hasViews.findViewById(R.id.price));
        // The click handler is attached only when the layout has a root view.
        if (mRootView != null) {
            mRootView.setOnClickListener(new OnClickListener() {


                public void onClick(View view) {
                    // Calls the base class's onItemSelected, which turns the tap into performClick
                    // on this row.
                    DealListItemView_ .this.onItemSelected();
                }

            });
        }
    }

}
