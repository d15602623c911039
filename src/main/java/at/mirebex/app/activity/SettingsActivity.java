/*
 * Shows the settings layout with an up arrow in the action bar; pressing home finishes the
 * activity.
 */
package at.mirebex.app.activity;

import android.app.Activity;

import at.mirebex.app.R;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OptionsItem;

@EActivity(R.layout.activity_settings)
public class SettingsActivity extends Activity {

    @AfterInject
    protected void setupActionBar() {
        getActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @OptionsItem(android.R.id.home)
    protected void homeClicked() {
        finish();
    }
}
