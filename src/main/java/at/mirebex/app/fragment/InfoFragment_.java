/*
 * Adds view lookup, argument injection and a builder to InfoFragment. onCreate registers this
 * instance as a view-change listener and reads the mText argument before super.onCreate runs.
 * After the framework calls onViewCreated, the notifier calls onViewChanged, which finds the text
 * view and then calls setText. contentView_ holds the inflated root from onCreateView until
 * onDestroyView, and findViewById searches only inside it. The builder puts mText into the
 * fragment's argument bundle, which is where onCreate reads it back.
 */
package at.mirebex.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import at.mirebex.app.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class InfoFragment_
    extends InfoFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    public final static String M_TEXT_ARG = "mText";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in before init_ so that registerOnViewChangedListener attaches
        // this instance to its own notifier. The previous notifier is put back afterwards so an
        // enclosing component's notifier is not lost.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Arguments are read before super.onCreate, so mText is already set when the superclass's
        // onCreate runs.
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
        // A view returned by the superclass is used as is; fragment_info is inflated only when the
        // superclass returns null. attachToRoot is false because the framework adds the returned
        // view to the container itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_info, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Once this is cleared, findViewById returns null, and the fragment no longer holds the
        // old hierarchy.
        contentView_ = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The notifier fires only after super.onViewCreated, so onViewChanged works on the
        // finished view. It runs again each time the view is recreated.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static InfoFragment_.FragmentBuilder_ builder() {
        return new InfoFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mTextView = ((TextView) hasViews.findViewById(R.id.text));
        // setText runs only after mTextView has been assigned, so it can use the view.
        setText();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // Without arguments, or without the key, mText keeps whatever value InfoFragment gives it.
        if (args_!= null) {
            if (args_.containsKey(M_TEXT_ARG)) {
                mText = args_.getString(M_TEXT_ARG);
            }
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<InfoFragment_.FragmentBuilder_, InfoFragment>
    {


        @Override
        public InfoFragment build() {
            InfoFragment_ fragment_ = new InfoFragment_();
            // args is the builder's bundle, filled by mText(...); the new fragment reads it back
            // in onCreate.
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Returns the builder for chaining, e.g. InfoFragment_.builder().mText("Hi").build()
         * yields a fragment whose mText is "Hi" after onCreate.
         */
        public InfoFragment_.FragmentBuilder_ mText(String mText) {
            args.putString(M_TEXT_ARG, mText);
            return this;
        }

    }

}
