/*
 * Entry activity of a theme package. If the locker app is missing, it shows an install dialog the
 * user cannot cancel, and it stays open until OK finishes it. Otherwise it sends an action intent
 * carrying this package's name, so that the detail screen for this theme opens, and then it
 * finishes at once.
 */
package com.velvavex.support;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * Base class for Activity that represents theme package.
 */
public class ThemeMainActivity extends Activity {

    /**
     * A null or empty name returns false without asking the package manager. Otherwise it returns
     * true when getApplicationInfo finds the package and false on NameNotFoundException.
     */
    public boolean isPackageInstalled(Context context, String packageName) {
        if (!TextUtils.isEmpty(packageName)) {
            try {
                // Without GET_UNINSTALLED_PACKAGES, a package the manager only keeps data for is
                // not found.
                context.getPackageManager().getApplicationInfo(packageName, 0);
                return true;
            } catch (NameNotFoundException e) {
            }
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!isPackageInstalled(this, getString(StringRes.locker_app_package))) {
            LockerInstallDialog dialog = new LockerInstallDialog(this, this);
            // Because the dialog cannot be cancelled, the back key cannot dismiss it, and the OK
            // button is the only way forward.
            dialog.setCancelable(false);
            dialog.show();
            // Returning here skips the hand-off and leaves the activity behind the dialog.
            return;
        }

        Intent intent = new Intent("com.velvavex.intent.action.THEME_DETAIL");
        intent.putExtra("com.velvavex.intent.extra.THEME_PACKAGE", getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);

        // The activity finishes so that it does not stay on the back stack after handing off.
        finish();
    }
}
