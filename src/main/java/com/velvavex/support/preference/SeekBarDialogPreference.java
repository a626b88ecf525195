package com.velvavex.support.preference;

import android.graphics.drawable.Drawable;
import android.preference.DialogPreference;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

/**
 * Dialog preference whose layout contains a seek bar and an icon view.
 */
public class SeekBarDialogPreference extends DialogPreference {
    private Drawable dialogIcon;

    /**
     * The given view must contain a view with the seekbar id, or null is returned.
     */
    protected static SeekBar findSeekBar(View v)  {
        return (SeekBar)v.findViewById(com.velvavex.support.IdRes.seekbar);
    }

    @Override
    protected void onBindDialogView(View v)  {
        super.onBindDialogView(v);
        ImageView icon = (ImageView)v.findViewById(com.velvavex.support.IdRes.icon);
        // With no icon set, the icon view is hidden so it takes up no space.
        if (dialogIcon != null)
            icon.setImageDrawable(dialogIcon);
        else
            icon.setVisibility(View.GONE);
    }

    protected SeekBarDialogPreference() {
        // Passes a null context to DialogPreference.
        super(null);
	}
}
