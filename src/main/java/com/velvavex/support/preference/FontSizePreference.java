package com.velvavex.support.preference;

import android.os.Parcel;
import android.preference.Preference;

/**
 * The font size preference's saved state, rebuilt from a parcel by FontSizeStateCreator.
 */
public class FontSizePreference {

    static class SavedState extends Preference.BaseSavedState {
        public static final Creator<SavedState> CREATOR = new FontSizeStateCreator();

        SavedState(Parcel source) {
            super(source);
        }
    }
}
