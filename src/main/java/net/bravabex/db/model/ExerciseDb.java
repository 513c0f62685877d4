/*
 * Maps the exercises table. Name and comment are required text, rest and ref_id are integers whose
 * columns default to 0, and group is an optional foreign link to groups. Most constructors chain
 * down to the name-and-comment constructor and then add id, group and refId on top. None of them
 * sets rest, so it stays 0 on a new object until setRest is called.
 */
package net.bravabex.db.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = ExerciseDb.TABLE)
public class ExerciseDb {

    public static final String TABLE = "exercises";

    public static final String ALIAS = "e";

    public static final String FIELD_ID = "id";
    
    public static final String FIELD_NAME = "name";
    
    public static final String FIELD_COMMENT = "comment";

    public static final String FIELD_FK_GROUP = "id_gr";

    public static final String FIELD_REST = "rest";

    public static final String FIELD_REF_ID = "ref_id";

    @DatabaseField(columnName = FIELD_ID, generatedId = true)
    private long id;

    @DatabaseField(columnName = FIELD_NAME, canBeNull = false)
    private String name;

    @DatabaseField(columnName = FIELD_COMMENT, canBeNull = false)
    private String comment;

    @DatabaseField(columnName = FIELD_REST, canBeNull = false, defaultValue = "0")
    private int rest;

    @DatabaseField(columnName = FIELD_REF_ID, canBeNull = false, defaultValue = "0")
    private int refId;

    /**
     * Deleting the referenced groups row asks the database to set this column to null, so the
     * exercise row is kept.
     */
    @DatabaseField(columnName = FIELD_FK_GROUP, foreign = true, foreignColumnName = "id",
            columnDefinition = "integer references groups(id) on delete set null")
    private GroupDb groupDb;

    public ExerciseDb() {
    }

    /**
     * Sets only the id; name, comment, group and refId keep their Java defaults of null, null,
     * null and 0.
     */
    public ExerciseDb(long id) {
        this.id = id;
    }

    public ExerciseDb(String name, String comment) {
        super();;

        this.name = name;
        this.comment = comment;
    }

    public ExerciseDb(String name, String comment, GroupDb groupDb) {
        this(name, comment);
        this.groupDb = groupDb;
    }

    public ExerciseDb(long id, String name, String comment) {
        this(name, comment);

        this.id = id;
    }

    public ExerciseDb(String name, String comment, GroupDb groupDb, int refId) {
        this(name, comment, groupDb);

        this.refId = refId;
    }

    /**
     * Takes no group, so the foreign column stays null on insert.
     */
    public ExerciseDb(long id, String name, String comment, int refId) {
        this(id, name, comment);

        this.refId = refId;
    }

    public ExerciseDb(long id, String name, String comment, GroupDb groupDb) {
        this(id, name, comment);

        this.groupDb = groupDb;
    }

    /**
     * This calls the (id, name, comment, group) constructor, which calls (id, name, comment),
     * which calls (name, comment). Name and comment are set first, then id, then group, and refId
     * last.
     */
    public ExerciseDb(long id, String name, String comment, GroupDb groupDb, int refId) {
        this(id, name, comment, groupDb);

        this.refId = refId;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getComment() {
        return comment;
    }

    public int getRest() {
        return rest;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setRest(int rest) {
        this.rest = rest;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public GroupDb getGroup() {
        return groupDb;
    }

    public void setGroup(GroupDb groupDb) {
        this.groupDb = groupDb;
    }

    public int getRefId() {
        return refId;
    }

    public void setRefId(int refId) {
        this.refId = refId;
    }

}
