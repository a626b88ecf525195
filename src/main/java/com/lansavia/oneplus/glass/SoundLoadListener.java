/*
 * Plays a sample as soon as SoundPool finishes loading it, at the volume from GlobalSettings, so
 * the first unlock after a pool is rebuilt is still heard.
 */
package com.lansavia.oneplus.glass;

import android.media.SoundPool;

import com.velvavex.core.sdk.GlobalSettings;

class SoundLoadListener implements SoundPool.OnLoadCompleteListener {
  final OneplusGlassLockscreen lockscreen;

  SoundLoadListener(OneplusGlassLockscreen lockscreen) {
    this.lockscreen = lockscreen;
  }

  @Override
  public void onLoadComplete(SoundPool soundPool, int sampleId,
      int status) {
    final float volume = GlobalSettings.getSoundVolume(lockscreen.getAppContext());
    soundPool.play(sampleId, volume, volume, 0, 0, 1f);
  }
}
