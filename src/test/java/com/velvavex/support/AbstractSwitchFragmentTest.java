/*
 * Checks that a fragment built on AbstractSwitchFragment puts a Switch in the activity's action
 * bar as its custom view and reports each change through onSwitchChanged. RecordingFragment keeps
 * every value it is passed, in order.
 */
package com.velvavex.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.ActionBar;
import android.app.Activity;
import android.widget.Switch;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AbstractSwitchFragmentTest {

  public static class RecordingFragment extends AbstractSwitchFragment {
    final List<Boolean> flips = new ArrayList<>();

    @Override
    protected void onSwitchChanged(boolean on) {
      flips.add(on);
    }
  }

  @Test
  public void putsItsSwitchInTheActionBarAndHearsEachFlip() {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    RecordingFragment fragment = new RecordingFragment();
    // commitNow attaches the fragment at once, so the action bar is already set up when it is
    // read.
    activity.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

    ActionBar bar = activity.getActionBar();
    assertTrue((bar.getDisplayOptions() & ActionBar.DISPLAY_SHOW_CUSTOM) != 0);
    Switch onOff = (Switch) bar.getCustomView();
    // The switch's right padding must equal the library's action_bar_switch_padding dimension.
    assertEquals(activity.getResources().getDimensionPixelSize(DimenRes.action_bar_switch_padding),
        onOff.getPaddingRight());

    // Two toggles from an unchecked start must give true and then false.
    onOff.toggle();
    onOff.toggle();
    assertEquals(List.of(true, false), fragment.flips);
  }
}
