/*
 * Injects PostCommentFragment's views, deal id, REST client and user preferences, and moves its
 * network and preference work off the main thread. onCreate registers for view changes, reads the
 * dealId argument and creates both collaborators, all before super.onCreate. onViewCreated then
 * binds the three text fields, hooks send and cancel, and calls fillPreferences and setTitle.
 * postComment and savePreferences run on BackgroundExecutor. postingSucceeded and postingFailed
 * are posted to the main looper, so the superclass result handlers always run on the main thread.
 */
package at.mirebex.app.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;

import at.mirebex.app.R;
import at.mirebex.app.data.UserPreferences_;
import at.mirebex.app.pojo.Comment;
import at.mirebex.app.webservice.RestClient_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PostCommentFragment_
    extends PostCommentFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    public final static String M_DEAL_ID_ARG = "dealId";
    /**
     * Bound to the main looper, not the calling thread's looper, so results reported from a
     * background thread are handled on the main thread.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in so that init_ registers this fragment on its own notifier;
        // the previous one is restored afterwards.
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
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_post_comment, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // Both collaborators need a Context. getActivity() is non-null here because onCreate runs
        // after the fragment is attached.
        mRestClient = new RestClient_(getActivity());
        mPreferences = new UserPreferences_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static PostCommentFragment_.FragmentBuilder_ builder() {
        return new PostCommentFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mNameEditText = ((EditText) hasViews.findViewById(R.id.name));
        mEmailEditText = ((EditText) hasViews.findViewById(R.id.email));
        // All three text fields are assigned before the button listeners are set and before
        // fillPreferences runs, so those can use them.
        mContentEditText = ((EditText) hasViews.findViewById(R.id.content));
        {
            View view = hasViews.findViewById(R.id.send);
            // A layout without a send or cancel view is skipped rather than failing; that action
            // is then unavailable.
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        // Qualified with PostCommentFragment_.this because a plain this inside the
                        // listener would refer to the listener.
                        PostCommentFragment_.this.send();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.cancel);
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        PostCommentFragment_.this.cancel();
                    }

                }
                );
            }
        }
        // Both run after injection and again whenever the view is recreated.
        fillPreferences();
        setTitle();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            if (args_.containsKey(M_DEAL_ID_ARG)) {
                // getInt is reached only when the key exists, so a missing argument does not
                // overwrite mDealId with getInt's default of 0.
                mDealId = args_.getInt(M_DEAL_ID_ARG);
            }
        }
    }

    @Override
    public void postingSucceeded(final Comment comment) {
        // Posted rather than run directly, because the caller may be postComment's background
        // thread. The superclass handler runs later on the main thread, and comment is final so
        // the runnable can capture it.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                // PostCommentFragment_.super reaches the superclass method. Calling
                // postingSucceeded here instead would post again without end.
                PostCommentFragment_.super.postingSucceeded(comment);
            }

        }
        );
    }

    @Override
    public void postingFailed() {
        // Posted to the main thread for the same reason as postingSucceeded.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                PostCommentFragment_.super.postingFailed();
            }

        }
        );
    }

    @Override
    public void postComment(final String author, final String email, final String content) {
        // Returns at once, and the superclass postComment runs on a BackgroundExecutor thread.
        // Callers must not expect the comment to be sent when this returns.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    PostCommentFragment_.super.postComment(author, email, content);
                } catch (Throwable e) {
                    // A throwable is passed to the default uncaught-exception handler instead of
                    // disappearing inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void savePreferences() {
        // The call returns before the save completes, because the superclass savePreferences runs
        // in the background.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    PostCommentFragment_.super.savePreferences();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<PostCommentFragment_.FragmentBuilder_, PostCommentFragment>
    {


        @Override
        public PostCommentFragment build() {
            PostCommentFragment_ fragment_ = new PostCommentFragment_();
            // The bundle set here is the one injectFragmentArguments_ reads back in onCreate.
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * For example, builder().mDealId(42).build() yields a fragment whose mDealId is 42 after
         * onCreate.
         */
        public PostCommentFragment_.FragmentBuilder_ mDealId(int mDealId) {
            args.putInt(M_DEAL_ID_ARG, mDealId);
            return this;
        }

    }

}
