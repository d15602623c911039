/*
 * Has only the code constructor, so rows are made through build, which calls onFinishInflate. That
 * call inflates search_agent_item once and fires the notifier. onViewChanged then sets mText and
 * mRemoveButton and routes a tap on the remove button to the superclass's onRemove.
 */
package at.mirebex.app.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import at.mirebex.app.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that wires SearchAgentItemView: it inflates R.layout.search_agent_item into itself,
 * binds the text and remove views and hooks the remove click.
 */
public final class SearchAgentItemView_
    extends SearchAgentItemView
    implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public SearchAgentItemView_(Context context) {
        super(context);
        init_();
    }

    public static SearchAgentItemView build(Context context) {
        SearchAgentItemView_ instance = new SearchAgentItemView_(context);
        // Needed because nothing else inflates the row for a view created in code.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            // Set before inflating, so a later onFinishInflate call does not add the layout again.
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.search_agent_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registration is tied to this view's own notifier; the previous notifier is restored
        // afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The text view is found by the platform id android.R.id.text1, not an app id, so the
        // layout must use that id.
        mText = ((TextView) hasViews.findViewById(android.R.id.text1));
        mRemoveButton = ((ImageButton) hasViews.findViewById(R.id.remove));
        // A layout without the remove button gets no remove action instead of failing.
        if (mRemoveButton != null) {
            mRemoveButton.setOnClickListener(new OnClickListener() {


                public void onClick(View view) {
                    SearchAgentItemView_ .this.onRemove();
                }

            });
        }
    }

}
