/*
 * Help section title with its description entries and an expand flag, made Parcelable so it can be
 * passed between screens or saved state. The flag starts false and changes only through setExpand.
 * The Parcel constructor reads id, header, flag and descriptions in the order writeToParcel writes
 * them.
 */
package net.bravabex.view_models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class HelpHeader implements Parcelable {

    private int id;
    private String header;
    /**
     * False at construction. Only setExpand and reading from a Parcel change it.
     */
    private boolean isExpand;

    private List<HelpDescription> listDescriptions;

    {
        listDescriptions = new ArrayList<>();
    }

    public HelpHeader(int id, String header, List<HelpDescription> listDescriptions) {
        this.id = id;
        this.header = header;
        // Copies the entries into this header's own list. A null list makes addAll throw
        // NullPointerException.
        this.listDescriptions.addAll(listDescriptions);
    }

    private HelpHeader(Parcel source) {

        id = source.readInt();
        header = source.readString();
        // A byte of 1 means expanded and any other value means collapsed, matching the 1/0 written
        // below.
        isExpand = source.readByte() == 1;

        // Fills the list the initializer created, keeping the written order.
        source.readTypedList(listDescriptions, HelpDescription.CREATOR);
    }

    public int getId() {
        return id;
    }

    public String getHeader() {
        return header;
    }

    public boolean getExpand() {
        return isExpand;
    }

    public List<HelpDescription> getListDescriptions() {
        return listDescriptions;
    }

    public void setExpand(boolean expand) {
        isExpand = expand;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeInt(id);
        dest.writeString(header);
        dest.writeByte((byte) (isExpand ? 1 : 0));

        dest.writeTypedList(listDescriptions);
    }

    public static final Creator<HelpHeader> CREATOR = new Creator<HelpHeader>() {
        @Override
        public HelpHeader createFromParcel(Parcel source) {
            return new HelpHeader(source);
        }

        @Override
        public HelpHeader[] newArray(int size) {
            return new HelpHeader[size];
        }
    };

}
