/*
 * Row view for one comment: it renders the comment text from HTML and builds a meta line from a
 * string resource holding the author and the formatted date.
 */
package at.mirebex.app.widget;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import at.mirebex.app.R;
import at.mirebex.app.pojo.Comment;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

@EViewGroup(R.layout.comment_item)
public class CommentItemView extends FrameLayout {

    @ViewById(R.id.author)
    TextView mAuthorTextView;

    @ViewById(R.id.comment)
    TextView mCommentTextView;

    /**
     * Two-digit day and month, four-digit year, then 24-hour hours and minutes. 'um' is literal
     * text between date and time.
     */
    private DateTimeFormatter mDateTimeFormatter = DateTimeFormat.forPattern("dd.MM.yyyy 'um' HH:mm");

    private Comment mComment;

    public CommentItemView(Context context) {
        super(context);
    }

    public CommentItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommentItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The ViewById fields are filled only after the layout is inflated, so bind must come after
     * that. A null comment fails in updateUi.
     */
    public void bind(Comment comment) {
        mComment = comment;
        updateUi();
    }

    private void updateUi() {
        mCommentTextView.setText(Html.fromHtml(mComment.getText()));
        // The formatted resource string is parsed as HTML too, so markup in the resource or in the
        // inserted values is rendered.
        mAuthorTextView.setText(Html.fromHtml(getResources().getString(R.string.comment_meta_text,
                mComment.getAuthor(), mComment.getDateTime().toString(
                        mDateTimeFormatter))));
    }

}
