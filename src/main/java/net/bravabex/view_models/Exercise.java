/*
 * Exercise view model that carries an exercise's id, reference id, texts, rest, flags, ordering
 * number and set index, muscle group, image bytes, and its measures and sets. The static builders
 * make instances from database rows, from ExerciseExtendedBAAS records or from a reference-book
 * entry. The paths that go through the reference book look the Group up by the muscle group's name
 * through a GroupService. As a Parcelable it must keep the Parcel constructor reading fields in
 * exactly the order writeToParcel writes them.
 */
package net.bravabex.view_models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.bravabex.ApplicationGB;
import net.bravabex.ReferenceBookStorage;
import net.bravabex.db.ORMDBHelper;
import net.bravabex.db.daox.GroupService;
import net.bravabex.db.models.ExerciseDb;
import net.bravabex.db.models.ExerciseNoMappingDb;
import net.bravabex.db.models.TrainingDayExerciseDb;
import net.bravabex.shop.baas.ExerciseBAAS;
import net.bravabex.shop.baas.ExerciseExtendedBAAS;

public class Exercise implements Parcelable {

    /**
     * Starts at zero. Builders that work from reference data leave it at zero, while the database
     * paths copy the row id.
     */
    private long Id;
    /**
     * Key into the application's reference book, as passed to getExerciseByRefId when an exercise
     * is rebuilt from a stored row.
     */
    private int refId;
    private String name;
    private String comment;
    private String commentComplex;
    private String description;
    private int rest;
    private boolean checked;
    private boolean current;
    private String note;
    /**
     * Position of the exercise, filled from the number of the training-day row or record.
     */
    private int number;
    /**
     * Filled from getCombiSet() of the source row or record in every builder that sets it.
     */
    private int set;

    private Group group;

    private List<Measure> listMeasures;
    private List<Set> listSets;

    /**
     * May be null. Parceling turns both null and an empty array into a zero length, and reading
     * that back gives null.
     */
    private byte[] rawImage;

    {
        commentComplex = "";
        note = "";

        listMeasures = new ArrayList<>();
        listSets = new ArrayList<>();

        Id = 0;
        name = "";
        comment = "";
        description = "";
    }

    public Exercise() {
    }

    public Exercise(String name) {
        this.name = name;
        this.comment = "";
        this.description = "";
    }

    public Exercise(String name, String comment, String description) {
        this.name = name;
        this.comment = comment;
        this.description = description;
    }

    /**
     * Copies field by field. Group and rawImage are the same references as in the source. The two
     * lists are new lists holding the same Measure and Set objects, so editing one element affects
     * both exercises.
     */
    public Exercise(Exercise exercise) {
        this.Id = exercise.getId();
        this.refId = exercise.getRefId();
        this.name = exercise.getName();
        this.comment = exercise.getComment();
        this.commentComplex = exercise.getCommentComplex();
        this.description = exercise.getDescription();
        this.rest = exercise.getRest();
        this.checked = exercise.isChecked();
        this.current = exercise.isCurrent();
        this.number = exercise.getNumber();
        this.note = exercise.getNote();
        this.set = exercise.getSet();
        this.group = exercise.getGroup();
        this.rawImage = exercise.getRawImage();
        this.listMeasures.addAll(exercise.getListMeasures());
        this.listSets.addAll(exercise.getListSets());
    }

    public Exercise(long id, String name, String comment, String description) {
        this(name, comment, description);
        Id = id;
    }

    /**
     * Used by the reference-book builders. Comment and description stay empty and Id stays zero.
     */
    public Exercise(String name, int refId) {
        this(name);
        this.refId = refId;
    }

    public Exercise(long id, String name, String comment, String description, Group group) {
        this(id, name, comment, description);
        this.group = group;
    }

    /**
     * Full form used by buildFromDB, adding the reference id and rest on top of the id, texts and
     * group.
     */
    public Exercise(long id, String name, String comment, String description, Group group, int refId, int rest) {
        this(id, name, comment, description, group);
        this.refId = refId;
        this.rest = rest;
    }

    /**
     * Leaves Id at zero. The next constructor delegates here and then assigns the id.
     */
    public Exercise(String name, String comment, String description, Group group, boolean checked, int number, String note, int set) {
        this(name, comment, description);
        this.checked = checked;
        this.number = number;
        this.note = note;
        this.set = set;
        this.group = group;
    }

    public Exercise(long id, String name, String comment, String description, Group group, boolean checked, int number, String note, int set) {
        this(name, comment, description, group, checked, number, note, set);
        Id = id;
    }

    public long getId() {
        return Id;
    }

    public void setId(long id) {
        Id = id;
    }

    public String getName() {
        return name;
    }

    public String getComment() {
        return comment;
    }

    public String getCommentComplex() {
        return commentComplex;
    }

    public String getDescription() {
        return description;
    }

    public int getRest() {
        return rest;
    }

    public boolean isChecked() {
        return checked;
    }

    public boolean isCurrent() {
        return current;
    }

    public int getNumber() {
        return number;
    }

    public String getNote() {
        return note;
    }

    public int getSet() {
        return set;
    }

    public List<Measure> getListMeasures() {
        return listMeasures;
    }

    public List<Set> getListSets() {
        return listSets;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setCommentComplex(String commentComplex) {
        this.commentComplex = commentComplex;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setRest(int rest) {
        this.rest = rest;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setCurrent(boolean current) {
        this.current = current;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setSet(int set) {
        this.set = set;
    }

    public void addMeasure(Measure measure) {
        listMeasures.add(measure);
    }

    /**
     * Replaces the current sets instead of appending. An empty collection leaves the exercise with
     * no sets.
     */
    public void addSets(Collection<Set> sets) {
        listSets.clear();
        listSets.addAll(sets);
    }

    /**
     * Like addSets, this clears the list first, so the result holds exactly the given measures.
     */
    public void addMeasures(List<Measure> listMeasures) {
        this.listMeasures.clear();
        this.listMeasures.addAll(listMeasures);
    }

    public Group getGroup() {
        return group;
    }

    public void setGroup(Group group) {
        this.group = group;
    }

    public int getRefId() {
        return refId;
    }

    public void setRefId(int refId) {
        this.refId = refId;
    }

    public byte[] getRawImage() {
        return rawImage;
    }

    public void setRawImage(byte[] rawImage) {
        this.rawImage = rawImage;
    }

    /**
     * Booleans come back from one byte each, where 1 means true and any other value means false.
     */
    private Exercise(Parcel source) {

        Id = source.readLong();
        refId = source.readInt();
        name = source.readString();
        comment = source.readString();
        commentComplex = source.readString();
        description = source.readString();
        rest = source.readInt();
        checked = source.readByte() == 1;
        current = source.readByte() == 1;
        number = source.readInt();
        note = source.readString();
        set = source.readInt();

        // A count of 0 means no image, so rawImage stays null. For a 3-byte image the writer sends
        // 3 and then the array, and readByteArray fills the array preallocated to that length.
        int imageBytesCount = source.readInt();
        if (imageBytesCount > 0) {
            rawImage = new byte[imageBytesCount];
            source.readByteArray(rawImage);
        }

        // Uses this class's loader to rebuild the Group. A null group written by writeToParcel
        // comes back as null.
        group = source.readParcelable(getClass().getClassLoader());

        // Appends to the empty lists made by the initializer, in the same order that
        // writeTypedList wrote them.
        source.readTypedList(listMeasures, Measure.CREATOR);
        source.readTypedList(listSets, Set.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeLong(Id);
        dest.writeInt(refId);
        dest.writeString(name);
        dest.writeString(comment);
        dest.writeString(commentComplex);
        dest.writeString(description);
        dest.writeInt(rest);
        dest.writeByte((byte) (checked ? 1 : 0));
        dest.writeByte((byte) (current ? 1 : 0));
        dest.writeInt(number);
        dest.writeString(note);
        dest.writeInt(set);

        // Null and empty images are both written as a bare zero length, with no array following.
        if (rawImage == null || rawImage.length == 0)
            dest.writeInt(0);
        else {

            dest.writeInt(rawImage.length);
            dest.writeByteArray(rawImage);
        }

        // Writes the group as a nested Parcelable, so Group has to be Parcelable too.
        dest.writeParcelable(group, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);

        dest.writeTypedList(listMeasures);
        dest.writeTypedList(listSets);
    }

    public static final Parcelable.Creator<Exercise> CREATOR = new Parcelable.Creator<Exercise>() {
        @Override
        public Exercise createFromParcel(Parcel source) {
            return new Exercise(source);
        }

        @Override
        public Exercise[] newArray(int size) {
            return new Exercise[size];
        }
    };

    /**
     * Yields only the name, which is null if a constructor was given a null name.
     */
    @Override
    public String toString() {
        return name;
    }

    /**
     * Converts each record in order through buildFromBAAS. The result has the same size and order
     * as the input, and an empty input gives an empty list.
     */
    public static List<Exercise> buildFromBAASList(List<ExerciseExtendedBAAS> exBAASList, ORMDBHelper helper) {

        List<Exercise> exercises = new ArrayList<>(exBAASList.size());

        for (ExerciseExtendedBAAS exBAAS : exBAASList) {

            Exercise ex = buildFromBAAS(exBAAS, helper);

            exercises.add(ex);
        }

        return exercises;
    }

    /**
     * Resolves the record's reference-book id to an ExerciseRefBook and takes the name and refId
     * from it. It then finds the Group by the reference muscle group's name. Number and set come
     * from the extended record, and Id stays zero. The reference book must hold an entry for the
     * id with a muscle group, because both are dereferenced directly.
     */
    public static Exercise buildFromBAAS(ExerciseExtendedBAAS exBAASExt, ORMDBHelper helper) {

        ApplicationGB app = ApplicationGB.getInstance();
        ReferenceBookStorage refBook = app.getReferenceBook();

        ExerciseBAAS exBAAS = exBAASExt.getExerciseBAAS();

        ExerciseRefBook exRefBook = refBook.getExerciseByRefId(exBAAS.getReferenceBookId());
        GroupRefBook groupRefBook = exRefBook.getMuscleGroup();

        GroupService service = new GroupService(helper);
        Group group = service.findByName(groupRefBook.getName());

        Exercise exercise = new Exercise(exRefBook.getName(), exRefBook.getRefId());
        exercise.setGroup(group);
        exercise.setNumber(exBAASExt.getNumberValue());
        exercise.setSet(exBAASExt.getCombiSet());

        return exercise;
    }

    /**
     * The group is matched by name, not by id. Id, number and set keep their default of zero, and
     * the caller fills in whatever applies.
     */
    public static Exercise buildFromExerciseRefBook(ORMDBHelper helper, ExerciseRefBook exRefBook) {

        GroupRefBook groupRefBook = exRefBook.getMuscleGroup();
        GroupService service = new GroupService(helper);

        Group group = service.findByName(groupRefBook.getName());

        Exercise exercise = new Exercise(exRefBook.getName(), exRefBook.getRefId());
        exercise.setGroup(group);

        return exercise;
    }

    /**
     * The group is converted only when the row has one. Otherwise the exercise carries a null
     * group.
     */
    public static Exercise buildFromDB(ExerciseDb exDb) {

        Group group = null;

        if(exDb.getGroup() != null)
            group = Group.buildFromDB(exDb.getGroup());

        return new Exercise(exDb.getId(), exDb.getName(), exDb.getComment(), exDb.getDescription(),
                group, exDb.getRefId(), exDb.getRest());
    }

    /**
     * Adds the per-day set index and ordering number from the training-day link row on top of the
     * stored exercise.
     */
    public static Exercise buildFromDB(ExerciseDb exDb, TrainingDayExerciseDb dayEx) {

        Exercise ex = buildFromDB(exDb);

        ex.setSet(dayEx.getCombiSet());
        ex.setNumber(dayEx.getNumber());

        return ex;
    }

    /**
     * Builds from the reference entry for the row's refId, then overwrites number, set, refId and
     * id with the row's values. The result keeps the database id while the name and group come
     * from the reference book.
     */
    public static Exercise buildFromExerciseNoMapping(ORMDBHelper helper, ExerciseNoMappingDb exDb) {

        ApplicationGB appGB = ApplicationGB.getInstance();
        ReferenceBookStorage refBook = appGB.getReferenceBook();
        ExerciseRefBook exRefBook = refBook.getExerciseByRefId(exDb.getRefId());

        Exercise ex = buildFromExerciseRefBook(helper, exRefBook);
        ex.setNumber(exDb.getNumber());
        ex.setSet(exDb.getCombiSet());
        ex.setRefId(exDb.getRefId());
        ex.setId(exDb.getId());

        return ex;
    }
}
