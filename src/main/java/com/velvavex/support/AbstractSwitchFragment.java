/*
 * Gives a preference screen an on/off switch in the action bar. onActivityCreated builds the
 * switch and sets its listener, and onStart then places it in the bar as a custom view aligned to
 * the right. Each check change goes to onSwitchChanged, which subclasses override. The fragment
 * lifecycle calls onActivityCreated before onStart, so the switch exists by the time onStart uses
 * it.
 */
package com.velvavex.support;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.Switch;

public class AbstractSwitchFragment extends PreferenceFragment implements
        OnCheckedChangeListener {

    private Switch switchView;

    /**
     * The default body is empty, so a subclass that does not override this ignores every toggle.
     */
    protected void onSwitchChanged(boolean on) {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Activity act = getActivity();
        switchView = new Switch(act);
        // Only the right edge is padded, using the size from this dimension resource, so the
        // switch stands clear of the bar's end.
        int paddingRight = act.getResources().getDimensionPixelSize(
                DimenRes.action_bar_switch_padding);
        switchView.setPadding(0, 0, paddingRight, 0);
        switchView.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Events from any other button this listener might be attached to are dropped.
        if (buttonView == switchView) {
            onSwitchChanged(isChecked);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        Activity act = getActivity();
        ActionBar bar = act.getActionBar();
        // The second argument is a mask, so only the custom-view flag turns on and the bar's other
        // display options stay as they were.
        bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM,
                ActionBar.DISPLAY_SHOW_CUSTOM);
        bar.setCustomView(switchView, new ActionBar.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL | Gravity.RIGHT));
    }
}
