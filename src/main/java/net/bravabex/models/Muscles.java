/*
 * Describes a muscle entry with an id, a name, a picture id, a list of Exers and an expanded flag,
 * and can be written to and rebuilt from an Android Parcel through CREATOR. The Parcel constructor
 * reads the fields in the same order that writeToParcel writes them.
 */
package net.bravabex.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Muscles implements Parcelable {

    private int id;
    private String name;
    private int picId;
    /**
     * Starts empty, so a new Muscles can be parceled at once. setListExers replaces the list
     * object itself rather than copying its items.
     */
    private ArrayList<Exers> listExers = new ArrayList<>();
    /**
     * isExpand is not written to the parcel, so a Muscles rebuilt from one always has it false.
     */
    private boolean isExpand;

    public Muscles(int id, String name, int picId, boolean isExpand) {
        this.id = id;
        this.name = name;
        this.picId = picId;
        this.isExpand = isExpand;
    }

    public int getId(){
        return id;
    }
    public String getName() {
        return name;
    }
    public int getPicId() {
        return picId;
    }
    public ArrayList<Exers> getListExers() {
        return listExers;
    }
    public boolean getExpand() {
        return isExpand;
    }

    public void setId(int id){
        this.id = id;
    }
    public void setName(String name) {
        this.name = name;
    }
    public void setListExers(ArrayList<Exers> l) {
        listExers = l;
    }
    public void setExpand(boolean isExpand) {
        this.isExpand = isExpand;
    }

    private Muscles(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.picId = in.readInt();
        // Reads the count written before the items, then reads that many Exers parcelables into
        // the list created by the field initializer.
        int sizeExers = in.readInt();
        for (int i = 0; i < sizeExers; i++) {
            this.listExers.add(in.readParcelable(getClass().getClassLoader()));
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeInt(this.picId);

        int sizeExers = this.listExers.size();
        dest.writeInt(sizeExers);
        for (int i = 0; i < sizeExers; i++) {
            dest.writeParcelable(listExers.get(i), 1);
        }
    }

    public static final Parcelable.Creator<Muscles> CREATOR = new Parcelable.Creator<Muscles>() {
        public Muscles createFromParcel(Parcel source) {
            return new Muscles(source);
        }
        public Muscles[] newArray(int size) {
            return new Muscles[size];
        }
    };

}
