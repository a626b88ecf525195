/*
 * Tests two parts of the preference support code. openDialog hosts a SeekBarDialogPreference
 * subclass in a fresh activity's PreferenceFragment and opens its dialog, keeping the view that
 * onBindDialogView receives. roundTrip hands each SavedState CREATOR a parcel and checks that it
 * builds its own class.
 */
package com.velvavex.support.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.PreferenceFragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.velvavex.support.IdRes;
import com.velvavex.support.LayoutRes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PreferenceTest {

  /**
   * Stores the bound dialog view and the seek bar that findSeekBar returns, so the test can
   * inspect them after the dialog opens.
   */
  static class LevelPreference extends SeekBarDialogPreference {
    View dialogView;
    SeekBar seekBar;

    LevelPreference(Activity activity) {
      super(activity, null);
      // Uses the library's seekbar_dialog layout, so the seekbar and icon ids come from it.
      setDialogLayoutResource(LayoutRes.seekbar_dialog);
    }

    @Override
    protected void onBindDialogView(View v) {
      super.onBindDialogView(v);
      dialogView = v;
      seekBar = findSeekBar(v);
    }

    /**
     * Opens the dialog as a tap would, by calling the protected onClick.
     */
    void open() {
      onClick();
    }
  }

  /**
   * Fragments must be public with a no-argument constructor so the framework can re-create them.
   */
  public static class ScreenFragment extends PreferenceFragment {
  }

  private LevelPreference openDialog(Drawable dialogIcon) {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    ScreenFragment fragment = new ScreenFragment();
    activity.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
    // An empty screen gives the preference a manager and a screen to join before its dialog can
    // open.
    fragment.setPreferenceScreen(fragment.getPreferenceManager().createPreferenceScreen(activity));
    LevelPreference preference = new LevelPreference(activity);
    preference.setDialogIcon(dialogIcon);
    fragment.getPreferenceScreen().addPreference(preference);
    preference.open();
    assertTrue(preference.getDialog().isShowing());
    return preference;
  }

  @Test
  public void seekBarDialogFindsItsSeekBarAndShowsTheDialogIconOrHidesItsView() {
    Drawable icon = new ColorDrawable(Color.BLUE);
    LevelPreference withIcon = openDialog(icon);
    assertNotNull(withIcon.seekBar);
    assertSame(withIcon.dialogView.findViewById(IdRes.seekbar), withIcon.seekBar);
    ImageView iconView = withIcon.dialogView.findViewById(IdRes.icon);
    assertSame(icon, iconView.getDrawable());
    assertEquals(View.VISIBLE, iconView.getVisibility());

    // A null dialog icon leaves the icon view GONE.
    LevelPreference withoutIcon = openDialog(null);
    assertEquals(View.GONE, withoutIcon.dialogView.findViewById(IdRes.icon).getVisibility());
  }

  @Test
  public void savedStatesAreRebuiltFromAParcel() {
    assertEquals(FontSizePreference.SavedState.class, roundTrip(FontSizePreference.SavedState.CREATOR).getClass());
    assertEquals(ValueAdjusterDialogPreference.SavedState.class,
        roundTrip(ValueAdjusterDialogPreference.SavedState.CREATOR).getClass());
  }

  private static Object roundTrip(Parcelable.Creator<?> creator) {
    Parcel parcel = Parcel.obtain();
    // The parcel holds only a null parcelable and is rewound to 0, so the creator reads from the
    // start. Only the class of the result is checked.
    parcel.writeParcelable(null, 0);
    parcel.setDataPosition(0);
    Object state = creator.createFromParcel(parcel);
    parcel.recycle();
    return state;
  }
}
