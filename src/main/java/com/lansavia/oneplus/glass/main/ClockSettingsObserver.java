package com.lansavia.oneplus.glass.main;

import android.database.ContentObserver;
import android.os.Handler;

/**
 * Observes clock settings and refreshes the clock view when they change.
 */
class ClockSettingsObserver extends ContentObserver {
    final DigitalLockSreenClock clock;

    public ClockSettingsObserver(DigitalLockSreenClock clock) {
        super(new Handler());
        this.clock = clock;
    }

    @Override
    public void onChange(boolean selfChange) {
        this.clock.refreshTimeFormat();
        this.clock.refreshTime();
    }
}
