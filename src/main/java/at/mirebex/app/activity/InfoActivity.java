/*
 * Shows one text in an InfoFragment placed in the container view, with the title taken from the
 * mTitle extra; pressing home closes the screen.
 */
package at.mirebex.app.activity;

import android.app.Activity;

import at.mirebex.app.R;
import at.mirebex.app.fragment.InfoFragment_;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OptionsItem;

@EActivity(R.layout.activity_info)
public class InfoActivity extends Activity {

    @Extra
    protected String mText;
    @Extra
    protected String mTitle;

    @AfterViews
    protected void initFragment() {
        // The mText extra from the launching intent is passed to the fragment through its builder,
        // while the title is set separately in setTitle().
        getFragmentManager().beginTransaction()
                .add(R.id.container, InfoFragment_.builder().mText(mText).build())
                .commit();
    }

    @AfterInject
    protected void setTitle() {
        getActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(mTitle);
    }

    @OptionsItem(android.R.id.home)
    protected void homeClicked() {
        finish();
    }
}
