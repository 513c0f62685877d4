package net.bravabex.view_models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import net.bravabex.utils.FilePathUtils;

/**
 * Parcelable body measurement: its date, comment, photo folder and count, and the body measures
 * with their values. The parcel carries every field, the body measures included.
 */
public class Measurement implements Parcelable {

    private long id;
    private long date;
    private String comment;
    private String folderName;
    private int photoCount;
    /**
     * Never reassigned: the copy constructor, addBodyMeasures and the parcel reads all fill this
     * same list, and getListBodyMeasures hands out the live list.
     */
    private ArrayList<BodyMeasure> listBodyMeasures = new ArrayList<BodyMeasure>();

    /**
     * A new measurement, id 0, dated now, with an empty comment and no body measures.
     */
    public Measurement() {
        // Milliseconds since the epoch, taken at construction. The folder name stays null and the
        // photo count 0 until they are set.
        this.date = System.currentTimeMillis();
        this.comment = "";
    }

    public Measurement(long id, long date, String comment, String folderName, int photoCount) {
        this.id = id;
        this.date = date;
        this.comment = comment;
        this.folderName = folderName;
        this.photoCount = photoCount;
    }

    /**
     * Copy with the same id. The body-measure list is a new list holding the same BodyMeasure
     * objects.
     */
    public Measurement(Measurement measurement) {
        this(measurement.getId(), measurement.getDate(), measurement.getComment(),
                measurement.getFolderName(), measurement.getPhotoCount());
        this.listBodyMeasures.addAll(measurement.getListBodyMeasures());
    }

    /**
     * Replaces the existing body measures.
     */
    public void addBodyMeasures(List<BodyMeasure> bodyMeasures) {
        listBodyMeasures.clear();
        listBodyMeasures.addAll(bodyMeasures);
    }

    public List<BodyMeasure> getListBodyMeasures() {
        return listBodyMeasures;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getFolderName() {
        return folderName;
    }

    /**
     * The photo folder is named after a date, e.g. "2017-03-09_14-05-07".
     */
    public void setFolderName(long date) {
        // Unlike the other setters, this takes a timestamp and stores the name derived from it;
        // getFolderName returns that name, not the timestamp.
        this.folderName = FilePathUtils.getDateTimeName(date);
    }

    public int getPhotoCount() {
        return photoCount;
    }

    public void setPhotoCount(int photoCount) {
        this.photoCount = photoCount;
    }

    /**
     * Reads fields in the order writeToParcel writes them; any change must be made in both places.
     */
    private Measurement(Parcel source) {
        id = source.readLong();
        date = source.readLong();
        comment = source.readString();
        // May be null, since a new measurement has no folder; readString gives null back as it was
        // written.
        folderName = source.readString();
        photoCount = source.readInt();
        // The list field already exists here, so readTypedList fills it in place.
        source.readTypedList(listBodyMeasures, BodyMeasure.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(date);
        dest.writeString(comment);
        dest.writeString(folderName);
        dest.writeInt(photoCount);
        // The count goes first, then each BodyMeasure with its own id, name, unit and value.
        dest.writeTypedList(listBodyMeasures);
    }

    public static final Parcelable.Creator<Measurement> CREATOR = new Parcelable.Creator<Measurement>() {
        @Override
        public Measurement createFromParcel(Parcel source) {
            return new Measurement(source);
        }

        @Override
        public Measurement[] newArray(int size) {
            return new Measurement[size];
        }
    };

}
