/*
 * Shows the settings screen and mirrors its two preferences to GlassPrefs. onResume loads the
 * stored values into the widgets, and onPreferenceChange writes each user change back. The
 * sensitivity list is taken off the visible screen, but the field keeps the reference, so
 * refreshPreferences still updates it.
 */
package com.lansavia.oneplus.glass;

import android.os.Bundle;
import android.os.Handler;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;

public class GlassSettingsFragment extends PreferenceFragment implements Preference.OnPreferenceChangeListener {
  private Handler handler = new Handler();
  private CheckBoxPreference doubleTapPref;
  ListPreference unlockSensitivityPref;

  private void initPreferences() {
    // findPreference must run after addPreferencesFromResource in onCreate; a null result would
    // fail at the listener call.
    unlockSensitivityPref = (ListPreference) findPreference("unlock_sensitivity");
    unlockSensitivityPref.setOnPreferenceChangeListener(this);
    getPreferenceScreen().removePreference(unlockSensitivityPref);

    doubleTapPref = (CheckBoxPreference) findPreference("enable_double_tap");
    doubleTapPref.setOnPreferenceChangeListener(this);
  }

  private void refreshPreferences() {

    unlockSensitivityPref.setValue(String.valueOf(GlassPrefs.getUnlockSensitivity(getActivity())));
    unlockSensitivityPref.setSummary(unlockSensitivityPref.getEntry());

    doubleTapPref.setChecked(GlassPrefs.isDoubleTapEnabled(getActivity()));
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    addPreferencesFromResource(R.xml.settings);
    initPreferences();
  }

  @Override
  public boolean onPreferenceChange(Preference preference, Object newValue) {
    if (unlockSensitivityPref == preference) {
      // List values are strings, so "2" becomes 2; a non-numeric value throws
      // NumberFormatException.
      int newSensitivity = Integer.valueOf((String) newValue);
      GlassPrefs.setUnlockSensitivity(getActivity(), newSensitivity);
      // the summary is refreshed after the new value has been applied
      handler.post(new SummaryUpdater(this));
    } else if (doubleTapPref == preference) {
      GlassPrefs.setDoubleTapEnabled(getActivity(), (Boolean) newValue);
    }

    // Returning true lets the preference also store and display the new value.
    return true;
  }

  @Override
  public void onResume() {
    super.onResume();
    refreshPreferences();
  }
}
