package net.bravabex.view_models;

import android.os.Parcel;
import android.os.Parcelable;

import net.bravabex.db.models.GroupDb;

/**
 * Parcelable muscle group of the user's exercises, with its checked state in choice lists.
 */
public class Group implements Parcelable {

    private long id;
    private String name;
    private boolean checked;

    {
        // Name starts empty; only the (id, name) constructor replaces it.
        name = "";
    }

    /**
     * A new group, id 0, so saving it creates a row.
     */
    public Group() {
    }

    public Group(long id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * Takes only id and name from the database row; checked starts false.
     */
    public Group(GroupDb groupDb) {
        this(groupDb.getId(), groupDb.getName());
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
    private Group(Parcel source) {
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
        dest.writeByte((byte) (checked ? 1 : 0));
    }

    public static final Parcelable.Creator<Group> CREATOR = new Parcelable.Creator<Group>() {
        @Override
        public Group createFromParcel(Parcel source) {
            return new Group(source);
        }

        @Override
        public Group[] newArray(int size) {
            return new Group[size];
        }
    };

    //region DB model conversions

    public static Group buildFromDB(GroupDb groupDb) {
        // Same result as calling the GroupDb constructor directly.
        return new Group(groupDb);
    }

    //endregion

}
