/*
 * Drives three screens in turn and writes their state to standard output: the launcher activity
 * with its latest dialog, the settings activity's preference fragment, and the lockscreen built by
 * the host activity. After each activity is built, the main looper is idled so queued work runs
 * before anything is read. print walks a view tree depth first and indents two spaces per level.
 */
package com.lansavia.oneplus.glass;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvavex.core.sdk.LockerHostActivity;
import com.velvavex.support.ThemeMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The README's start: runs the launcher, the settings screen and the lockscreen (through the
 * locker host stand-in) under Robolectric and prints what each shows. It asserts nothing and is not
 * part of the normal test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartScreens {

  @Test
  public void show() {
    System.out.println("== Launcher (locker app not installed)");
    Robolectric.buildActivity(ThemeMainActivity.class).setup();
    // Runs work queued on the main looper before the latest dialog is read. A null dialog here
    // ends the dump with an exception.
    shadowOf(Looper.getMainLooper()).idle();
    print(ShadowDialog.getLatestDialog().findViewById(android.R.id.content), "");

    System.out.println("== Settings");
    Activity settings = Robolectric.buildActivity(GlassSettingsActivity.class).setup().get();
    shadowOf(Looper.getMainLooper()).idle();
    // The fragment is looked up by the support library's container id, and the cast expects a
    // PreferenceFragment.
    PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager()
        .findFragmentById(com.velvavex.support.IdRes.fragment_container);
    CheckBoxPreference doubleTap = (CheckBoxPreference) fragment.findPreference("enable_double_tap");
    System.out.println("  " + doubleTap.getTitle() + ": " + (doubleTap.isChecked() ? "[x]" : "[ ]")
        + " " + doubleTap.getSummary());
    // The sensitivity preference is read from a GlassSettingsFragment field rather than found by
    // key. The printed label marks it as not on the shown screen.
    ListPreference sensitivity = ((GlassSettingsFragment) fragment).unlockSensitivityPref;
    System.out.println("  (off screen) " + sensitivity.getTitle() + " = " + sensitivity.getValue()
        + ", summary " + sensitivity.getSummary());

    System.out.println("== Lockscreen");
    LockerHostActivity host = Robolectric.buildActivity(LockerHostActivity.class).setup().get();
    shadowOf(Looper.getMainLooper()).idle();
    print(host.getLockscreen().getHostView(), "");
  }

  /** Prints the view tree: each view's type, id, visibility and text. */
  private static void print(View view, String indent) {
    // Only positive ids are looked up as resource entry names. A view with no id prints an empty
    // name.
    String name = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
    // A visible view adds nothing, GONE adds " (gone)", and any other visibility adds "
    // (invisible)".
    String shown = view.getVisibility() == View.VISIBLE ? "" : view.getVisibility() == View.GONE
        ? " (gone)" : " (invisible)";
    String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
    System.out.println(indent + view.getClass().getSimpleName() + " " + name + shown + text);
    // Recurses with two more spaces per level, so a grandchild of the root is indented four
    // spaces.
    if(view instanceof ViewGroup) {
      for(int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        print(((ViewGroup) view).getChildAt(i), indent + "  ");
      }
    }
  }
}
