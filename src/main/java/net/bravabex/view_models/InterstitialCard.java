/*
 * Parcelable holder of three Android resource ids for one interstitial card: an image drawable, a
 * title string and an info string. It stores the ids only, so whoever shows the card resolves them
 * against resources. The three ints are written and read back in the same order.
 */
package net.bravabex.view_models;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;

public class InterstitialCard implements Parcelable {

    /**
     * Resource id of the card's image, not the image itself.
     */
    @DrawableRes
    private int imageDrawableId;

    @StringRes
    private int titleStringId;

    @StringRes
    private int infoStringId;

    public InterstitialCard(int imageDrawableId, int titleStringId, int infoStringId) {
        this.imageDrawableId = imageDrawableId;
        this.titleStringId = titleStringId;
        this.infoStringId = infoStringId;
    }

    /**
     * Reads the ids in the order writeToParcel writes them: image, title, info.
     */
    private InterstitialCard(Parcel in) {
        imageDrawableId = in.readInt();
        titleStringId = in.readInt();
        infoStringId = in.readInt();
    }

    public int getImageDrawableId() {
        return imageDrawableId;
    }

    public int getTitleStringId() {
        return titleStringId;
    }

    public int getInfoStringId() {
        return infoStringId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeInt(imageDrawableId);
        dest.writeInt(titleStringId);
        dest.writeInt(infoStringId);
    }

    /**
     * Rebuilds cards through the private Parcel constructor.
     */
    public static final Parcelable.Creator<InterstitialCard> CREATOR = new Parcelable.Creator<InterstitialCard>() {
        @Override
        public InterstitialCard createFromParcel(Parcel in) {
            return new InterstitialCard(in);
        }

        @Override
        public InterstitialCard[] newArray(int size) {
            return new InterstitialCard[size];
        }
    };
}
