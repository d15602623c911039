/*
 * Row view for one search agent tag. It shows the tag with underscores turned into spaces and
 * reports taps on the remove button through Callbacks.
 */
package at.mirebex.app.widget;

import android.content.Context;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import at.mirebex.app.R;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.search_agent_item)
public class SearchAgentItemView extends LinearLayout {

    @ViewById(android.R.id.text1)
    TextView mText;

    @ViewById(R.id.remove)
    ImageButton mRemoveButton;

    private String mAgentTag;

    private Callbacks mCallbacks;

    public SearchAgentItemView(Context context) {
        super(context);
    }

    public void bind(String tag) {
        // For example, 'cheap_phones' is stored as 'cheap phones'. That stored form, not the
        // original, is what getAgentTag returns and onRemove reports. A null tag throws.
        mAgentTag = tag.replace("_", " ");
        updateUi();
    }

    public String getAgentTag() {
        return mAgentTag;
    }

    private void updateUi() {
        mText.setText(mAgentTag);
    }

    public void setCallbacks(Callbacks callbacks) {
        mCallbacks = callbacks;
    }

    @Click(R.id.remove)
    protected void onRemove() {
        // With no callbacks set, a tap on remove does nothing.
        if (mCallbacks != null) {
            mCallbacks.onRemove(mAgentTag);
        }
    }

    public interface Callbacks {
        void onRemove(String tag);
    }

}
