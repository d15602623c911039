/*
 * Wires DealDetailFragment's annotations. onCreate reads the deal from the arguments and registers
 * the comment-sent receiver before super.onCreate. onCreateView inflates fragment_deal_detail
 * unless the superclass returns a view. onViewCreated then fires the notifier, which binds the
 * views, attaches the three button clicks and calls setupTextViews. The builder creates the
 * fragment with the deal stored under the argument key withDeal.
 */
package at.mirebex.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import at.mirebex.app.R;
import at.mirebex.app.pojo.Deal;
import at.mirebex.app.widget.DealListItemView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DealDetailFragment_
    extends DealDetailFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    /**
     * The key differs from the field name, but the builder setter and injectFragmentArguments_
     * both use this constant, so they agree.
     */
    public final static String M_DEAL_ARG = "withDeal";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped only around init_ and super.onCreate, so the listener registered
        // in init_ lands in this fragment's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Looks in the inflated content view; null before onCreateView and after onDestroyView.
     */
    @Override
    public <T extends View> T findViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the superclass takes precedence over the default layout.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_deal_detail, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the reference so the destroyed view hierarchy is not held.
        contentView_ = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // Runs in onCreate, once per fragment instance, not once per view creation.
        registerCommentSentReceiver();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs on every view creation, so a recreated view gets its fields, listeners and
        // setupTextViews again.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static DealDetailFragment_.FragmentBuilder_ builder() {
        return new DealDetailFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mDealItemView = ((DealListItemView) hasViews.findViewById(R.id.deal_item));
        mTextView = ((TextView) hasViews.findViewById(R.id.text));
        mDateTextView = ((TextView) hasViews.findViewById(R.id.date));
        // Kept as a plain View, without a cast, unlike the other fields.
        mTimesContent = hasViews.findViewById(R.id.times_content);
        mTimesTextView = ((TextView) hasViews.findViewById(R.id.times));
        mGotoDealButton = ((Button) hasViews.findViewById(R.id.goto_deal));
        // Both goto_deal and goto_deal_3 call gotoDeal, as the listeners below show.
        mGotoDealButton3 = ((Button) hasViews.findViewById(R.id.goto_deal_3));
        mCommentsHeaderTextView = ((TextView) hasViews.findViewById(R.id.header_comments));
        mCommentsList = ((LinearLayout) hasViews.findViewById(R.id.comments));
        {
            View view = hasViews.findViewById(R.id.goto_deal);
            // A layout without this id simply gets no listener.
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        DealDetailFragment_.this.gotoDeal();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.goto_deal_3);
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        DealDetailFragment_.this.gotoDeal();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.post_comment);
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        DealDetailFragment_.this.postComment();
                    }

                }
                );
            }
        }
        // Called last, after every field above is bound.
        setupTextViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            if (args_.containsKey(M_DEAL_ARG)) {
                // A missing argument leaves mDeal as it was, null unless set some other way.
                mDeal = args_.getParcelable(M_DEAL_ARG);
            }
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<DealDetailFragment_.FragmentBuilder_, DealDetailFragment>
    {


        @Override
        public DealDetailFragment build() {
            DealDetailFragment_ fragment_ = new DealDetailFragment_();
            // The builder's bundle becomes the fragment's arguments, which onCreate reads back.
            fragment_.setArguments(args);
            return fragment_;
        }

        public DealDetailFragment_.FragmentBuilder_ mDeal(Deal mDeal) {
            // Returns the builder for chaining; build then yields a fragment carrying this deal.
            args.putParcelable(M_DEAL_ARG, mDeal);
            return this;
        }

    }

}
