/*
 * A Parcelable creator that rebuilds FontSizePreference.SavedState from a Parcel through the
 * state's Parcel constructor, and that allocates typed arrays of it.
 */
package com.velvavex.support.preference;

import android.os.Parcel;
import android.os.Parcelable;

class FontSizeStateCreator implements Parcelable.Creator<FontSizePreference.SavedState> {

    @Override
    public FontSizePreference.SavedState createFromParcel(Parcel source) {
        return new FontSizePreference.SavedState(source);
    }

    @Override
    public FontSizePreference.SavedState[] newArray(int size) {
        return new FontSizePreference.SavedState[size];
    }
}
