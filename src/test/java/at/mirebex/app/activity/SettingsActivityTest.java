/*
 * Follows the settings path from the main menu. The analytics checkbox switches the
 * GoogleAnalytics app opt-out both ways, and the info preference opens InfoActivity_ with its
 * title and text. Home in the action bar finishes each screen. Each activity is built from the
 * intent that the previous screen recorded as started, so every step uses what the app actually
 * launched.
 */
package at.mirebex.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.widget.TextView;

import at.mirebex.app.AppTestCase;
import at.mirebex.app.R;

import com.google.analytics.tracking.android.GoogleAnalytics;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SettingsActivityTest extends AppTestCase {

    @Test
    public void settingsSwitchAnalyticsAndShowItsInfo() throws Exception {
        MainActivity_ main = startMain(new Intent());
        shadowOf(main).clickMenuItem(R.id.action_settings);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingsActivity_.class.getName(), intent.getComponent().getClassName());
        SettingsActivity_ settings = Robolectric.buildActivity(SettingsActivity_.class, intent).setup().get();
        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().getFragments().get(0);

        CheckBoxPreference enabled = (CheckBoxPreference) fragment.findPreference("ga_enabled");
        // The box starts checked because AppTestCase clears the opt-out; the box is the inverse of
        // the opt-out.
        assertTrue(enabled.isChecked());
        // The opt-out follows the checkbox immediately, with no waiting, in both directions.
        enabled.setChecked(false);
        assertTrue(GoogleAnalytics.getInstance(settings).getAppOptOut());
        enabled.setChecked(true);
        assertFalse(GoogleAnalytics.getInstance(settings).getAppOptOut());

        Preference info = fragment.findPreference("ga_info");
        // The click listener is called directly because no preference row has been drawn to click.
        info.getOnPreferenceClickListener().onPreferenceClick(info);
        Intent infoIntent = shadowOf(settings).getNextStartedActivity();
        assertEquals(InfoActivity_.class.getName(), infoIntent.getComponent().getClassName());
        InfoActivity_ infoActivity = Robolectric.buildActivity(InfoActivity_.class, infoIntent).setup().get();
        // Idling runs whatever the new activity posted, so its title and text are read in their
        // final state.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("Über Google Analytics", infoActivity.getActionBar().getTitle().toString());
        // The text must match the string resource exactly.
        assertEquals(settings.getString(R.string.analyticy_info_text),
                ((TextView) infoActivity.findViewById(R.id.text)).getText().toString());

        shadowOf(infoActivity).clickMenuItem(android.R.id.home);
        assertTrue(infoActivity.isFinishing());
        shadowOf(settings).clickMenuItem(android.R.id.home);
        assertTrue(settings.isFinishing());
    }
}
