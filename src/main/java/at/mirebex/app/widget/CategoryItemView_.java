/*
 * Concrete subclass of CategoryItemView that fills in its icon size, application reference and
 * child views. Construction runs init_, which registers this view with its own notifier.
 * onFinishInflate then inflates category_item once and fires that notifier, which calls
 * onViewChanged to look up the icon and name views.
 */
package at.mirebex.app.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import at.mirebex.app.R;
import at.mirebex.app.UHApplication_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CategoryItemView_
    extends CategoryItemView
    implements HasViews, OnViewChangedListener {

    /**
     * Set on the first onFinishInflate, so the layout is inflated and listeners are notified at
     * most once per instance, however often the method runs.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public CategoryItemView_(Context context) {
        super(context);
        init_();
    }

    public CategoryItemView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public CategoryItemView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public static CategoryItemView build(Context context) {
        CategoryItemView_ instance = new CategoryItemView_(context);
        // A view constructed in code never passes through LayoutInflater, so onFinishInflate is
        // called by hand here; without it the icon and name fields stay null.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.category_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The static current notifier is swapped for this view's own, so the registration below
        // lands on it. It is put back at the end so other views are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        Resources resources_ = this.getContext().getResources();
        categoryIconSize = resources_.getDimensionPixelSize(R.dimen.category_icon_size);
        mApplication = UHApplication_.getInstance();
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static CategoryItemView build(Context context, AttributeSet attrs) {
        CategoryItemView_ instance = new CategoryItemView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static CategoryItemView build(Context context, AttributeSet attrs, int defStyle) {
        CategoryItemView_ instance = new CategoryItemView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A missing id leaves the field null. A view of the wrong type throws ClassCastException.
        mIconImageView = ((ImageView) hasViews.findViewById(R.id.icon));
        mNameTextView = ((TextView) hasViews.findViewById(R.id.name));
    }

}
