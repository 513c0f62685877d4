/*
 * View-model exercise built from several sources: Parse shop data through ExerciseBAASExtended,
 * reference book entries, database rows and no-mapping rows. In each case the muscle group is
 * resolved through GroupService by the reference group's name, or converted from the database
 * group. Instances travel between Android components as Parcelables, so the Parcel constructor
 * must read fields in exactly the order writeToParcel writes them. Each instance owns its measure
 * and set lists, and the getters hand those lists out live.
 */
package net.bravabex.view_model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.bravabex.ApplicationGB;
import net.bravabex.ReferenceBookStorage;
import net.bravabex.db.ORMDBHelper;
import net.bravabex.db.daox.GroupService;
import net.bravabex.db.model.ExerciseDb;
import net.bravabex.db.model.ExerciseNoMappingDb;
import net.bravabex.db.model.TrainingDayExerciseDb;
import net.bravabex.shop.ExerciseBAAS;
import net.bravabex.shop.ExerciseBAASExtended;

public class Exercise implements Parcelable {
    /**
     * Database id; it stays 0 for exercises built from Parse or reference book data.
     */
    private long id;
    private String name;
    private String comment;
    private int rest;
    private boolean checked;
    private boolean current;
    /**
     * Position number copied from the Parse, training day or no-mapping source.
     */
    private int number;
    private String note = "";
    /**
     * Holds the combiSet value copied from the Parse, training day or no-mapping source.
     */
    private int set;
    private List<Measure> listMeasures = new ArrayList<>();
    private List<Set> listSets = new ArrayList<>();
    private Group group;
    /**
     * Reference book id, which buildFromExerciseNoMapping uses to look the exercise up in
     * ReferenceBookStorage.
     */
    private int refId;

    /**
     * Unlike Exercise(String), this leaves name and comment empty rather than null.
     */
    public Exercise() {
        name = "";
        comment = "";
    }

    /**
     * Reads fields in the same order writeToParcel writes them. Booleans travel as a byte where 1
     * means true, and each list is preceded by its element count.
     */
    private Exercise(Parcel parcel) {
        id = parcel.readLong();
        refId = parcel.readInt();
        name = parcel.readString();
        comment = parcel.readString();
        rest = parcel.readInt();
        checked = parcel.readByte() == 1;
        current = parcel.readByte() == 1;
        number = parcel.readInt();
        note = parcel.readString();
        set = parcel.readInt();
        group = parcel.readParcelable(getClass().getClassLoader());
        int countMeasures = parcel.readInt();
        for (int i = 0; i < countMeasures; i++) {
            listMeasures.add((Measure) parcel.readParcelable(getClass().getClassLoader()));
        }
        int countSets = parcel.readInt();
        for (int i = 0; i < countSets; i++) {
            listSets.add((Set) parcel.readParcelable(getClass().getClassLoader()));
        }
    }

    /**
     * Leaves comment null, while note starts as the empty string.
     */
    public Exercise(String name) {
        this.name = name;
    }

    public Exercise(String name, String comment) {
        this.name = name;
        this.comment = comment;
    }

    /**
     * Creates new lists, but the Measure, Set and Group objects are shared with the source, so
     * changing one of them affects both exercises.
     */
    public Exercise(Exercise copyFrom) {
        this.id = copyFrom.getId();
        this.refId = copyFrom.getRefId();
        this.name = copyFrom.getName();
        this.comment = copyFrom.getComment();
        this.rest = copyFrom.getRest();
        this.checked = copyFrom.isChecked();
        this.current = copyFrom.isCurrent();
        this.number = copyFrom.getNumber();
        this.note = copyFrom.getNote();
        this.set = copyFrom.getSet();
        this.group = copyFrom.getGroup();
        this.listMeasures.addAll(copyFrom.getListMeasures());
        this.listSets.addAll(copyFrom.getListSets());
    }

    public Exercise(long id, String name, String comment) {
        this(name, comment);
        this.id = id;
    }

    /**
     * Used by the reference-book builders; id stays 0 until it is set.
     */
    public Exercise(String name, int refId) {
        this(name, "");
        this.refId = refId;
    }

    public Exercise(long id, String name, String comment, Group group) {
        this(id, name, comment);
        this.group = group;
    }

    public Exercise(long id, String name, String comment, Group group, int refId, int rest) {
        this(id, name, comment, group);
        this.refId = refId;
        this.rest = rest;
    }

    public Exercise(String name, String comment, Group group, boolean checked, int number, String note, int set) {
        this(name, comment);
        this.checked = checked;
        this.number = number;
        this.note = note;
        this.set = set;
        this.group = group;
    }

    public Exercise(long id, String name, String comment, Group group, boolean checked, int number, String note, int set) {
        this(name, comment, group, checked, number, note, set);
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getComment() {
        return comment;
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

    public void setName(String newName) {
        this.name = newName;
    }

    public void setComment(String comment) {
        this.comment = comment;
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
        this.listMeasures.add(measure);
    }

    public void addSet(Set set) {
        this.listSets.add(set);
    }

    /**
     * Replaces the current sets with the given ones; it does not append.
     */
    public void addSets(Collection<Set> collSets) {
        this.listSets.clear();
        this.listSets.addAll(collSets);
    }

    /**
     * Replaces the current measures. Passing this exercise's own list leaves it empty, because
     * clear runs before addAll.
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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeLong(id);
        parcel.writeInt(refId);
        parcel.writeString(name);
        parcel.writeString(comment);
        parcel.writeInt(rest);
        parcel.writeByte((byte) (checked ? 1 : 0));
        parcel.writeByte((byte) (current ? 1 : 0));
        parcel.writeInt(number);
        parcel.writeString(note);
        parcel.writeInt(set);
        // Writes the group with flag 1; a null group is written as null and read back as null.
        parcel.writeParcelable(group, 1);
        // The count goes first so the reading constructor knows how many items follow.
        parcel.writeInt(listMeasures.size());
        for (int i = 0; i < listMeasures.size(); i++) {
            parcel.writeParcelable(listMeasures.get(i), 1);
        }
        parcel.writeInt(listSets.size());
        for (int i = 0; i < listSets.size(); i++) {
            parcel.writeParcelable(listSets.get(i), 1);
        }
    }

    /**
     * Creator required by Parcelable; it rebuilds instances through the private Parcel
     * constructor.
     */
    public static final Parcelable.Creator<Exercise> CREATOR = new Creator<Exercise>() {
        @Override
        public Exercise createFromParcel(Parcel parcel) {
            return new Exercise(parcel);
        }

        @Override
        public Exercise[] newArray(int size) {
            return new Exercise[size];
        }
    };

    /**
     * Returns the name, so anything that displays the object through toString shows the exercise
     * name.
     */
    @Override
    public String toString() {
        return this.name;
    }

    /**
     * Converts each element with buildFromBAAS and keeps the order; an empty input gives an empty
     * list.
     */
    public static List<Exercise> buildFromBAASList(List<ExerciseBAASExtended> exListBAAS, ORMDBHelper helper) {
        List<Exercise> exList = new ArrayList<Exercise>(exListBAAS.size());
        for(ExerciseBAASExtended exBAAS: exListBAAS) {
            Exercise ex = buildFromBAAS(exBAAS, helper);
            exList.add(ex);
        }
        return exList;
    }

    /**
     * Looks up the reference book entry by the Parse object's reference id, then finds the local
     * Group whose name matches that entry's muscle group. Number and combiSet come from the
     * wrapper, and id stays 0.
     */
    public static Exercise buildFromBAAS(ExerciseBAASExtended exBAASExt, ORMDBHelper helper) {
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
     * Like buildFromBAAS without number and set: name, refId and group all come from the reference
     * book entry.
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
     * Group stays null when the row has none; otherwise it is converted with Group.buildFromDB.
     */
    public static Exercise buildFromDB(ExerciseDb exDB) {
        Group group = null;
        if (exDB.getGroup() != null) {
            group = Group.buildFromDB(exDB.getGroup());
        }

        Exercise ex = new Exercise(exDB.getId(), exDB.getName(), exDB.getComment(), group,
                exDB.getRefId(), exDB.getRest());

        return ex;
    }

    /**
     * Adds the training day's combiSet and number to the plain row conversion.
     */
    public static Exercise buildFromDB(ExerciseDb exercise, TrainingDayExerciseDb dayEx) {
        Exercise ex = Exercise.buildFromDB(exercise);
        ex.setSet(dayEx.getCombiSet());
        ex.setNumber(dayEx.getNumber());

        return ex;
    }

    /**
     * Builds from the reference book entry named by the row's refId, then takes number, combiSet,
     * refId and id from the row, so the result carries the row's database id.
     */
    public static Exercise buildFromExerciseNoMapping(ORMDBHelper helper, ExerciseNoMappingDb exNoMap) {
        ApplicationGB appGB = ApplicationGB.getInstance();
        ReferenceBookStorage refBook = appGB.getReferenceBook();
        ExerciseRefBook exRefBook = refBook.getExerciseByRefId(exNoMap.getRefId());
        Exercise ex = Exercise.buildFromExerciseRefBook(helper, exRefBook);
        ex.setNumber(exNoMap.getNumber());
        ex.setSet(exNoMap.getCombiSet());
        ex.setRefId(exNoMap.getRefId());
        ex.setId(exNoMap.getId());

        return ex;
    }
}
