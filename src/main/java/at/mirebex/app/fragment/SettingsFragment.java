/*
 * Shows the preferences from R.xml.infos and reacts to two of them: changing "ga_enabled" opts
 * Google Analytics in or out, and clicking "ga_info" opens an info screen with a title and text.
 * The change listener is registered in onResume and removed in onPause, so only changes made while
 * the fragment is in the foreground reach the analytics setting.
 */
package at.mirebex.app.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.util.Log;

import at.mirebex.app.R;
import at.mirebex.app.activity.InfoActivity_;

import com.google.analytics.tracking.android.GoogleAnalytics;

public class SettingsFragment extends PreferenceFragment implements
		SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceClickListener {

	private static final String TAG = "InfoFragment";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.infos);
		// search for google analytics text-preference
		Preference info = getPreferenceScreen().findPreference("ga_info");
		// show the google analytics description on click
		info.setOnPreferenceClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		getPreferenceManager().getSharedPreferences()
				.unregisterOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		if ("ga_enabled".equals(key)) {
			// Defaults to true when the key is absent, so a missing value counts as enabled and
			// opts in.
			boolean enable = sharedPreferences.getBoolean(key, true);
			boolean optOut = !enable;
			GoogleAnalytics.getInstance(getActivity()).setAppOptOut(optOut);
			Log.d(TAG, "analytics: opted " + (optOut ? "out" : "in") + ".");
		}
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		Log.d("SettingsFragment", "onPreferenceClick(" + preference + "); key = '" + preference.getKey() + "'");
		boolean handled = false;
		// Returning false for other keys leaves their click to the default handling.
		if ("ga_info".equals(preference.getKey())) {
			// show the info screen
			startInfoActivity(R.string.pref_title_analytics_info, R.string.analyticy_info_text);
			handled = true;
		}
		return handled;
	}

	/**
	 * Show information about google analytics
	 * 
	 * @param titleResId
	 * @param textResId
	 */
	private void startInfoActivity(int titleResId, int textResId) {
		// Resolves both resource ids to strings and hands them to the string overload.
		startInfoActivity(getString(titleResId), getString(textResId));
	}

	/**
	 * Show information about google analytics
	 * 
	 * @param title
	 * @param text
	 */
	private void startInfoActivity(String title, String text) {
		// start the info activity with the title and the text
		InfoActivity_.intent(this).mText(text).mTitle(title).start();
	}

}
