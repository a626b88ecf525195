/*
 * A Parcelable creator for ValueAdjusterDialogPreference.SavedState. createFromParcel passes the
 * parcel to the state's Parcel constructor, and newArray allocates a typed array of the requested
 * size.
 */
package com.velvavex.support.preference;

import android.os.Parcel;
import android.os.Parcelable;

class ValueAdjusterStateCreator implements Parcelable.Creator<ValueAdjusterDialogPreference.SavedState> {

    @Override
    public ValueAdjusterDialogPreference.SavedState createFromParcel(Parcel source) {
        return new ValueAdjusterDialogPreference.SavedState(source);
    }

    @Override
    public ValueAdjusterDialogPreference.SavedState[] newArray(int size) {
        return new ValueAdjusterDialogPreference.SavedState[size];
    }
}
