package com.lansavia.oneplus.glass;

import android.app.Activity;
import android.os.Bundle;

import com.velvavex.support.IdRes;
import com.velvavex.support.LayoutRes;

/**
 * Shows GlassSettingsFragment in the support library's fragment layout.
 */
public class GlassSettingsActivity extends Activity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(LayoutRes.fragment_activity);
    getFragmentManager().beginTransaction()
        .replace(IdRes.fragment_container, new GlassSettingsFragment())
        .commit();
  }
}
