/*
 * Construction registers the view on its own notifier. The first onFinishInflate inflates the
 * layout and fires the notifier, which fills the two text fields. The build methods call
 * onFinishInflate themselves because no inflater does so for a view created in code. A view
 * declared in XML gets the call from its inflater instead.
 */
package at.mirebex.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import at.mirebex.app.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that wires CommentItemView: it inflates R.layout.comment_item into itself and binds
 * the author and comment views.
 */
public final class CommentItemView_
    extends CommentItemView
    implements HasViews, OnViewChangedListener {

    /**
     * Guards onFinishInflate, because a second inflation would add a second copy of the layout.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public CommentItemView_(Context context) {
        super(context);
        init_();
    }

    public CommentItemView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public CommentItemView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public static CommentItemView build(Context context) {
        CommentItemView_ instance = new CommentItemView_(context);
        // Without this call the children would not exist, as nothing else calls onFinishInflate
        // for a view built in code.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.comment_item, this);
            // Fires before super.onFinishInflate, so the text fields are already set when the
            // superclass's onFinishInflate runs.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The notifier is swapped in so registration attaches this view to its own notifier; the
        // previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static CommentItemView build(Context context, AttributeSet attrs) {
        CommentItemView_ instance = new CommentItemView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static CommentItemView build(Context context, AttributeSet attrs, int defStyle) {
        CommentItemView_ instance = new CommentItemView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mAuthorTextView = ((TextView) hasViews.findViewById(R.id.author));
        mCommentTextView = ((TextView) hasViews.findViewById(R.id.comment));
    }

}
