package com.velvavex.support.preference;

import android.os.Parcel;
import android.preference.Preference;

/**
 * The value adjuster preference's saved state, rebuilt from a parcel by ValueAdjusterStateCreator.
 */
public class ValueAdjusterDialogPreference {

    static class SavedState extends Preference.BaseSavedState {
        public static final Creator<SavedState> CREATOR = new ValueAdjusterStateCreator();

        SavedState(Parcel source) {
            super(source);
        }
    }
}
