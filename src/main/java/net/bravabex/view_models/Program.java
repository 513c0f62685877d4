package net.bravabex.view_models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable user program: a named folder of complexes, with its checked state in choice lists.
 */
public class Program implements Parcelable {

    private long id;
    private String name;
    private boolean checked;

    {
        // Name starts empty; only the constructors that take a name replace it, even with null.
        name = "";
    }

    /**
     * A new program, id 0, so saving it creates a row.
     */
    public Program() {
    }

    /**
     * An unsaved program with a name, id 0.
     */
    public Program(String name) {
        this.name = name;
    }

    public Program(long id, String name) {
        this(name);
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * Reads fields in the order writeToParcel writes them: id, name, checked.
     */
    private Program(Parcel source) {
        id = source.readLong();
        name = source.readString();
        // 1 means checked; any other byte reads as unchecked.
        checked = source.readByte() == 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        // Checked travels in the parcel, so a choice list keeps its marks when it is passed on.
        dest.writeByte((byte) (checked ? 1 : 0));
    }

    public static final Parcelable.Creator<Program> CREATOR = new Parcelable.Creator<Program>() {
        @Override
        public Program createFromParcel(Parcel source) {
            return new Program(source);
        }

        @Override
        public Program[] newArray(int size) {
            return new Program[size];
        }
    };

}
