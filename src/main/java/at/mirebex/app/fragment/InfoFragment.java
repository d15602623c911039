/*
 * Shows one text, passed in as the mText fragment argument, in the layout's text view once the
 * views are bound.
 */
package at.mirebex.app.fragment;

import android.app.Fragment;
import android.widget.TextView;

import at.mirebex.app.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_info)
public class InfoFragment extends Fragment {

	@ViewById(R.id.text)
	TextView mTextView;

	@FragmentArg
	protected String mText;

	@AfterViews
	protected void setText() {
		mTextView.setText(mText);
	}

}
