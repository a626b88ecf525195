/*
 * Runs from the fragment's handler after onPreferenceChange has returned, setting the sensitivity
 * list's summary to its current entry text.
 */
package com.lansavia.oneplus.glass;

class SummaryUpdater implements Runnable  {
  final GlassSettingsFragment fragment;

  SummaryUpdater(GlassSettingsFragment glassSettingsFragment) {
    fragment = glassSettingsFragment;
  }

  @Override
  public void run() {
    fragment.unlockSensitivityPref.setSummary(fragment.unlockSensitivityPref.getEntry());
  }
}
