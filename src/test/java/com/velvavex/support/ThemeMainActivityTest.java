/*
 * Tests the theme's launcher activity against three states of the locker package: absent,
 * installed, and recorded but flagged as not installed. The package is placed in Robolectric's
 * package manager before the activity is built, because the activity checks for it while starting.
 * Started activities are read from the application's shadow, and dialogs from ShadowDialog.
 */
package com.velvavex.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ThemeMainActivityTest {
  private final Application app = RuntimeEnvironment.getApplication();

  @Test
  public void withoutTheLockerAppItAsksForItAndOpensItsMarketPage() {
    ThemeMainActivity activity = Robolectric.buildActivity(ThemeMainActivity.class).setup().get();
    // Runs the work queued during startup, including showing the dialog, before the dialog is
    // read.
    shadowOf(Looper.getMainLooper()).idle();
    LockerInstallDialog dialog = (LockerInstallDialog) ShadowDialog.getLatestDialog();
    assertTrue(dialog.isShowing());
    // Not cancelable, so the back key cannot dismiss it.
    assertFalse(shadowOf(dialog).isCancelable());
    assertEquals("This theme needs Velvavex Locker. Install it to use the theme.",
        ((TextView) dialog.findViewById(IdRes.message)).getText().toString());
    assertFalse(activity.isFinishing());

    dialog.findViewById(IdRes.ok).performClick();
    // The market intent is wrapped in a chooser and carried as its EXTRA_INTENT extra.
    Intent chooser = shadowOf(app).getNextStartedActivity();
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    Intent market = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    // The referrer carries the theme's package in URL-encoded form, where %3D is '=' and %26 is
    // '&'.
    assertEquals("market://details?id=com.velvavex.locker&referrer=utm_source%3Dtheme%26utm_medium"
        + "%3Dbangding%26utm_content%3Dcom.lansavia.oneplus.glass", market.getDataString());
    // Once the chooser has started, the activity finishes.
    assertTrue(activity.isFinishing());
  }

  @Test
  public void withTheLockerAppItOpensThisThemesDetailThere() {
    PackageInfo locker = new PackageInfo();
    locker.packageName = "com.velvavex.locker";
    // A bare PackageInfo with only a name is enough for the locker to count as installed.
    shadowOf(app.getPackageManager()).installPackage(locker);

    ThemeMainActivity activity = Robolectric.buildActivity(ThemeMainActivity.class).setup().get();
    // With the locker present, the activity hands off to the locker's detail screen at once, names
    // this theme's package, and shows no dialog.
    Intent detail = shadowOf(app).getNextStartedActivity();
    assertEquals("com.velvavex.intent.action.THEME_DETAIL", detail.getAction());
    assertEquals("com.lansavia.oneplus.glass",
        detail.getStringExtra("com.velvavex.intent.extra.THEME_PACKAGE"));
    assertTrue(activity.isFinishing());
    assertEquals(null, ShadowDialog.getLatestDialog());
  }

  @Test
  public void aLockerAppUninstalledWithItsDataKeptCountsAsMissing() {
    PackageInfo locker = new PackageInfo();
    locker.packageName = "com.velvavex.locker";
    locker.applicationInfo = new ApplicationInfo();
    locker.applicationInfo.packageName = locker.packageName;
    shadowOf(app.getPackageManager()).installPackage(locker);
    // Clears FLAG_INSTALLED on the stored record. The activity must then report the package
    // missing, so being found is not enough.
    shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(locker.packageName)
        .applicationInfo.flags &= ~ApplicationInfo.FLAG_INSTALLED;

    ThemeMainActivity activity = Robolectric.buildActivity(ThemeMainActivity.class).setup().get();
    assertFalse(activity.isPackageInstalled(activity, locker.packageName));
    assertTrue(ShadowDialog.getLatestDialog() instanceof LockerInstallDialog);
  }
}
