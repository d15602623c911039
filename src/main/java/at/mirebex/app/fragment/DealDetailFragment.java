/*
 * Shows one deal: its list-row header, its HTML text, an optional times section, its date, and its
 * comments under a header with a pluralised count. setDeal stores the deal and redraws every view,
 * so it needs the views to be bound already. The two deal buttons open the deal in WebActivity and
 * log an analytics event. The comment button passes the request to the hosting activity through
 * Callbacks. A local broadcast receiver, registered after injection and removed in onDestroy, adds
 * each newly sent comment and raises the shared comment counter.
 */
package at.mirebex.app.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import at.mirebex.app.R;
import at.mirebex.app.activity.WebActivity_;
import at.mirebex.app.pojo.Comment;
import at.mirebex.app.pojo.Deal;
import at.mirebex.app.widget.CommentItemView;
import at.mirebex.app.widget.CommentItemView_;
import at.mirebex.app.widget.DealListItemView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_deal_detail)
public class DealDetailFragment extends Fragment {
    /**
     * Passed in the fragment arguments under "withDeal", and replaced later by setDeal.
     */
    @FragmentArg("withDeal")
    protected Deal mDeal;
    /**
     * The count shown in the header. inflateComments sets it from the deal, and each broadcast
     * comment adds one, so both paths keep it equal to the number of comment views.
     */
    private int mCommentCount;

    @ViewById(R.id.deal_item)
    DealListItemView mDealItemView;

    @ViewById(R.id.text)
    TextView mTextView;

    @ViewById(R.id.date)
    TextView mDateTextView;

    @ViewById(R.id.times_content)
    View mTimesContent;

    @ViewById(R.id.times)
    TextView mTimesTextView;

    @ViewById(R.id.goto_deal)
    Button mGotoDealButton;

    @ViewById(R.id.goto_deal_3)
    Button mGotoDealButton3;

    @ViewById(R.id.header_comments)
    TextView mCommentsHeaderTextView;

    @ViewById(R.id.comments)
    LinearLayout mCommentsList;

    /**
     * Call this only after views are injected, because updateUi writes to them directly.
     */
    public void setDeal(Deal deal) {
        mDeal = deal;
        updateUi();
    }

    @AfterViews
    protected void setupTextViews() {
        // LinkMovementMethod makes links in the HTML text respond to taps.
        mTextView.setMovementMethod(LinkMovementMethod.getInstance());
        mTimesTextView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Click({R.id.goto_deal, R.id.goto_deal_3})
    protected void gotoDeal() {
        // Both deal buttons share this handler. The event label is the heading, and the event
        // value is the post id.
        WebActivity_.intent(this).mDeal(mDeal).start();
        EasyTracker.getInstance(getActivity()).send(MapBuilder
                .createEvent("navigation", "deal_browser_opened",
                             mDeal.getHeading(), (long) mDeal.getPostId())
                        .build());
    }

    @Click(R.id.post_comment)
    protected void postComment() {
        Activity activity = getActivity();
        // If the host activity does not implement Callbacks, the click does nothing.
        if (activity instanceof Callbacks) {
            ((Callbacks) activity).onPostComment();
        }
    }

    private void updateUi() {
        mDealItemView.bind(mDeal, null);

        // List tags are rewritten into bullets and line breaks before Html.fromHtml parses the
        // text.
        String text = replaceHtmlListTags(mDeal.getText());
        mTextView.setText(Html.fromHtml(text));
        mDateTextView.setText(mDeal.getDate());
        // The times section is hidden with GONE, so it takes no space, when the deal's times text
        // is null or empty.
        if (!TextUtils.isEmpty(mDeal.getTimes())) {
            mTimesContent.setVisibility(View.VISIBLE);
            String timesText = replaceHtmlListTags(mDeal.getTimes());
            mTimesTextView.setText(Html.fromHtml(timesText));
        } else {
            mTimesContent.setVisibility(View.GONE);
        }

        inflateComments();
    }

    /**
     * A missing comments wrapper or list counts as zero comments. The views of a previous deal are
     * removed first.
     */
    private void inflateComments() {
        mCommentsList.removeAllViews();
        if (mDeal.getComments() != null && mDeal.getComments().getComments() != null) {
            mCommentCount = mDeal.getComments().getComments().size();
        } else {
            mCommentCount = 0;
        }
        setCommentCountTitle(mCommentCount);
        // The count is 0 whenever the wrapper or list is null, so this check keeps the loop from
        // dereferencing a null list.
        if (mCommentCount > 0) {
            for (Comment comment : mDeal.getComments().getComments()) {
                addCommentItemView(comment);
            }
        }
    }

    private void setCommentCountTitle(int comments) {
        // The count both picks the plural form and fills the placeholder. In English, 1 chooses
        // the "one" form and 3 chooses the "other" form showing 3.
        String title = getResources().getQuantityString(R.plurals.header_comments, comments, comments);
        mCommentsHeaderTextView.setText(title);
    }

    private void addCommentItemView(Comment comment) {
        // Each comment gets a new view built from the activity, added after the existing ones.
        CommentItemView view = CommentItemView_.build(getActivity());
        view.bind(comment);
        mCommentsList.addView(view);
    }

    private BroadcastReceiver mCommentSentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Intents without the comment extra are ignored, leaving the list and the count
            // unchanged.
            if (intent.hasExtra("at.nsode.urlaubhamster.app.EXTRA_COMMENT")) {
                Comment newComment = intent.getParcelableExtra("at.nsode.urlaubhamster.app.EXTRA_COMMENT");
                addCommentItemView(newComment);
                mCommentCount++;
                setCommentCountTitle(mCommentCount);
            }
        }
    };

    @AfterInject
    protected void registerCommentSentReceiver() {
        // Registered with the local broadcast manager, so only broadcasts sent inside this app
        // reach the receiver.
        IntentFilter filter = new IntentFilter("at.nsode.urlaubhamster.app.ACTION_COMMENT_SENT");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mCommentSentReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration made after injection, so the receiver does not keep the
        // destroyed fragment reachable.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mCommentSentReceiver);
    }

    private static String replaceHtmlListTags(String text) {
        // Matches only exact lowercase tags without attributes. For example, "<ul><li>A</li></ul>"
        // becomes "<br>&bull;&nbsp;A<br><br>".
        return text.replaceAll("<li>", "&bull;&nbsp;").replaceAll("</li>", "<br>").replaceAll("<ul>", "<br>").replaceAll("</ul>", "<br>");
    }

    public interface Callbacks {
        void onPostComment();
    }
}
