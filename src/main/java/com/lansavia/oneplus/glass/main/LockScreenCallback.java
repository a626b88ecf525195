/*
 * Supplies LockScreenView and its helpers with music playback state and track text, and takes
 * their unlock, sound and keyguard requests.
 */
package com.lansavia.oneplus.glass.main;

public interface LockScreenCallback {
    boolean isPlaying();
    boolean playMusic();
    boolean pauseMusic();
    boolean playPrevsMusic();
    boolean playNextMusic();
    void updateMissCall();
    void playUnlockSound();
    void FinishedUnlock();
    void reSetKeyguardStatus();
    String getDate();
    String getArtistName();
    String getTrackName();
    void ChangeSoundMode();
    boolean isSilentMode();
}
