/*
 * A Parcelable item type; the tests store instances of it in the audio receiver's static
 * current-item field.
 */
package com.mivorio.dev802625.app1013626;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An item of the audio player, as an audio status broadcast carries it.
 */
public class AudioItem implements Parcelable {

    @Override
    public int describeContents() {
        // Zero: no file descriptor is part of this Parcelable.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
