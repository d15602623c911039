/*
 * Row view for a deal. It shows the HTML heading with each search term in bold and the highlight
 * color, and the price when the layout has a price view. It also loads a teaser image with Glide.
 * bind stores the deal and terms and redraws everything. A tap on the inner root view is turned
 * into performClick, so click listeners set on the row itself receive it.
 */
package at.mirebex.app.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import at.mirebex.app.R;
import at.mirebex.app.UHApplication;
import at.mirebex.app.pojo.Deal;

import com.bumptech.glide.Glide;

import java.util.Locale;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.ColorRes;
import org.androidannotations.annotations.res.DimensionPixelSizeRes;

@EViewGroup(R.layout.deal_listitem)
public class DealListItemView extends FrameLayout {

    private static final String TAG = "DealListItemView";

    @App
    protected UHApplication mApplication;

    @ViewById(R.id.teaser_image)
    ImageView mTeaserImageView;

    @ViewById(R.id.loading)
    View mTeaserLoadingView;

    @ViewById(android.R.id.text1)
    TextView mTextView;

    @ViewById(R.id.root)
    View mRootView;

    @ViewById(R.id.price)
    TextView mPriceTextView;

    /**
     * Not null once bind has run: a null argument becomes an empty array, which turns highlighting
     * off.
     */
    private String[] mTerms;

    private Deal mDeal;

    @ColorRes(R.color.uh_green)
    protected int mHighlightColor;

    /**
     * A width of zero or less makes loadBitmap fall back to the screen width.
     */
    @DimensionPixelSizeRes(R.dimen.deal_teaser_width)
    int teaserImageWidth;

    @DimensionPixelSizeRes(R.dimen.deal_teaser_height)
    int teaserImageHeight;

    public DealListItemView(Context context) {
        super(context);
    }

    public DealListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DealListItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Click(R.id.root)
    protected void onItemSelected() {
        // Forwards the inner root's click to this view's own click listener, so the row acts as
        // one clickable item.
        performClick();
    }

    public void bind(Deal deal, String[] terms) {
        mDeal = deal;
        if (terms == null) {
            mTerms = new String[0];
        } else {
            mTerms = terms;
        }

        updateUi();
    }

    public Deal getDeal() {
        return mDeal;
    }

    private void updateUi() {
        mTextView.setText(createTermHighlightedText());
        // The price view is optional in the layout; without it the price is skipped.
        if (mPriceTextView != null) {
            setPriceText();
        }

        // The teaser URL wins over the picture URL. With neither, no image load is started and a
        // recycled row's pending load and image are cleared.
        if (mDeal.getTeaserUrl() != null) {
            loadBitmap(mDeal.getTeaserUrl());
        } else if (mDeal.getPictureUrl() != null) {
            loadBitmap(mDeal.getPictureUrl());

        } else {
            Glide.clear(mTeaserImageView);
            mTeaserImageView.setImageDrawable(null);
        }
    }

    private void setPriceText() {
        String price = mDeal.getPrice();
        if (TextUtils.isEmpty(price)) {
            // INVISIBLE rather than GONE keeps the price's space, so rows with and without a price
            // keep the same layout.
            mPriceTextView.setVisibility(View.INVISIBLE);
        } else {
            mPriceTextView.setVisibility(View.VISIBLE);
            mPriceTextView.setText(price);
        }
    }

    private Spanned createTermHighlightedText() {
        Spanned source = Html.fromHtml(mDeal.getHeading());
        Spanned result;
        if (mTerms.length == 0) {
            result = source;
        } else {
            SpannableString spannable = new SpannableString(source);

            // Matching runs on a lower-cased plain copy of the rendered heading, and found indexes
            // become span positions on the styled text. Both sides are lower-cased in the default
            // locale, so matching ignores case.
            CharSequence stringSequence = spannable.toString().toLowerCase(Locale.getDefault());

            for (String currentTerm : mTerms) {
                if (!TextUtils.isEmpty(currentTerm)) {
                    // Only highlight when the filter is nonempty
                    currentTerm = currentTerm.toLowerCase(Locale.getDefault());

                    int startIndex = 0;
                    // The search resumes one character after each match start, so overlapping
                    // matches are marked. For example, heading 'Aaa' and term 'aa' match at 0 and
                    // 1, then the search from 2 returns -1.
                    while ((startIndex = TextUtils.indexOf(stringSequence, currentTerm, startIndex)) != -1) {
                        // End is exclusive, as the span calls below expect.
                        int end = startIndex + currentTerm.length();

                        // Make matching part bold
                        spannable.setSpan(new StyleSpan(Typeface.BOLD),
                                startIndex,
                                end,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                        // Make matching part green
                        spannable.setSpan(new ForegroundColorSpan(mHighlightColor),
                                startIndex,
                                end,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                        startIndex += 1;

                    }
                }
            }

            result = spannable;
        }
        return result;
    }

    private void loadBitmap(String imageUrl) {
        int width;
        // For example, if deal_teaser_width resolves to 0 on a 1080 px wide screen, the image is
        // requested at 1080 by the teaser height.
        if (teaserImageWidth > 0) {
            width = teaserImageWidth;
        } else {
            width = getContext().getResources().getDisplayMetrics().widthPixels;
        }

        // override fixes the decoded size and centerCrop fills it. into replaces any earlier
        // request on the same ImageView, which matters when rows are recycled.
        Glide.with(getContext())
                .load(imageUrl)
                .override(width, teaserImageHeight)
                .centerCrop()
                .into(mTeaserImageView);

    }

}
