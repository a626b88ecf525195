package com.lansavia.oneplus.glass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.preference.CheckBoxPreference;

import com.velvavex.support.IdRes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class GlassSettingsTest {
  private final Context app = RuntimeEnvironment.getApplication();

  @Test
  public void doubleTapIsWrittenThroughAndSensitivityFollowsGlassPrefsOnResume() {
    ActivityController<GlassSettingsActivity> controller =
        Robolectric.buildActivity(GlassSettingsActivity.class).setup();
    Activity activity = controller.get();
    GlassSettingsFragment fragment = (GlassSettingsFragment) activity.getFragmentManager()
        .findFragmentById(IdRes.fragment_container);
    CheckBoxPreference doubleTap = (CheckBoxPreference) fragment.findPreference("enable_double_tap");
    assertFalse(doubleTap.isChecked());
    assertEquals(null, fragment.findPreference("unlock_sensitivity"));

    doubleTap.performClick(fragment.getPreferenceScreen());
    assertTrue(GlassPrefs.isDoubleTapEnabled(app));

    GlassPrefs.setUnlockSensitivity(app, 2);
    controller.pause().resume();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("2", fragment.unlockSensitivityPref.getValue());
    assertEquals("High", fragment.unlockSensitivityPref.getSummary().toString());

    GlassPrefs.setDoubleTapEnabled(app, false);
    controller.pause().resume();
    assertFalse(doubleTap.isChecked());
  }

  @Test
  public void theSettingsOpenPrivatelyWhenTheAppTargetsCurrentAndroid() {
    // From Android 7 on, a file that other apps may read is refused with a SecurityException.
    app.getApplicationInfo().targetSdkVersion = Build.VERSION_CODES.VANILLA_ICE_CREAM;
    GlassPrefs.setDoubleTapEnabled(app, true);
    assertTrue(GlassPrefs.isDoubleTapEnabled(app));
  }
}
