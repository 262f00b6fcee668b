/*
 * Settings screen that shows the general preferences, inflated from the pref_general XML once
 * onPostCreate runs.
 */
package com.fenviza.sobedesce;

import android.os.Bundle;
import android.preference.PreferenceActivity;

public class SettingsActivity extends PreferenceActivity {

	@SuppressWarnings("deprecation")
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.pref_general);

	}
}
