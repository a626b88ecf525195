/*
 * A DialogPreference whose dialog shows the preference's dialog icon in its icon view, or hides
 * that view when there is no icon. Subclasses reach the seek bar through findSeekBar.
 */
package com.velvavex.support.preference;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

public class SeekBarDialogPreference extends DialogPreference {
    private Drawable dialogIcon;

    /**
     * Looks the view up by the seekbar id, and returns null if the given view has no such child.
     */
    protected static SeekBar findSeekBar(View v)  {
        return (SeekBar)v.findViewById(com.velvavex.support.IdRes.seekbar);
    }

    @Override
    protected void onBindDialogView(View v)  {
        super.onBindDialogView(v);
        // The layout must contain a view with the icon id, because icon is used below without a
        // null check.
        ImageView icon = (ImageView)v.findViewById(com.velvavex.support.IdRes.icon);
        dialogIcon = getDialogIcon();
        // When there is no icon, the view is set to GONE rather than INVISIBLE, so it takes up no
        // room in the layout.
        if (dialogIcon != null)
            icon.setImageDrawable(dialogIcon);
        else
            icon.setVisibility(View.GONE);
    }

    public SeekBarDialogPreference(Context context, AttributeSet attrs) {
        // Passes the context and attributes on to DialogPreference, as for any preference inflated
        // from XML.
        super(context, attrs);
	}
}
