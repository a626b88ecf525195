/*
 * A dialog asking the user to install the locker app. onCreate inflates the dialog layout, puts
 * the locker's name into the message and wires up the OK button. onClick reacts only to the view
 * whose id is ok. It opens the locker's store listing through a chooser and then finishes the
 * owning activity.
 */
package com.velvavex.support;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

class LockerInstallDialog extends AlertDialog implements View.OnClickListener {

    /**
     * The owner is used for strings, the package name, starting the store and finishing. The
     * separate context is used only to inflate the layout.
     */
    final ThemeMainActivity activity;
    private Context context;

    public LockerInstallDialog(ThemeMainActivity activity, Context context) {
        super(context);
        this.activity = activity;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == IdRes.ok) {
            // The URI uses the market scheme with the package id taken from locker_app_package.
            // The referrer value is percent-encoded so that its inner key-value pairs stay inside
            // that one parameter. This app's package name comes last, as utm_content.
            Uri uri = Uri.parse("market://details?id=" + activity.getString(StringRes.locker_app_package) + "&referrer=utm_source%3Dtheme%26utm_medium%3Dbangding%26utm_content%3D" + activity.getPackageName());
            Intent i = new Intent(Intent.ACTION_VIEW, uri);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(Intent.createChooser(i, activity.getResources().
                    getString(StringRes.locker_app_name)));
            // Finishing closes the theme activity that showed this dialog in place of its normal
            // hand-off.
            activity.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LinearLayout layout = (LinearLayout) LayoutInflater.from(context).
                inflate(LayoutRes.download_dialog, null);
        setContentView(layout);

        TextView msgText = (TextView) layout.findViewById(IdRes.message);
        // need_locker_app is used as a format string, with the locker's display name as its one
        // argument.
        msgText.setText(activity.getString(StringRes.need_locker_app,
                activity.getString(StringRes.locker_app_name)));
        Button downloadButton = (Button) layout.findViewById(IdRes.ok);
        downloadButton.setOnClickListener(this);
    }
}
