/* Stand-in for the MPAndroidChart library (not served by Maven Central): only the members this
   app calls, written from its callers. */
package com.github.mikephil.charting.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One y value at an x index (a position in the chart's x labels). Parcelable, because lists of
 * entries travel in an Intent to the full-screen chart.
 */
public class Entry implements Parcelable {

    private final float val;
    private final int xIndex;

    public Entry(float val, int xIndex) {
        this.val = val;
        this.xIndex = xIndex;
    }

    public float getVal() {
        return val;
    }

    public int getXIndex() {
        return xIndex;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(val);
        dest.writeInt(xIndex);
    }

    public static final Parcelable.Creator<Entry> CREATOR = new Parcelable.Creator<Entry>() {
        @Override
        public Entry createFromParcel(Parcel source) {
            return new Entry(source.readFloat(), source.readInt());
        }

        @Override
        public Entry[] newArray(int size) {
            return new Entry[size];
        }
    };
}
