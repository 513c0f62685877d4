/*
 * Describes one row of the exercises table: name, comment, description, a rest value, an optional
 * image blob, an integer reference id and an optional group link. The constructors form a chain.
 * Each one adds one or two fields on top of the name-comment-description constructor or the id
 * variant built on it. No constructor sets rest, so it stays 0 until setRest is called or ORMLite
 * loads a stored value. Only the five-argument constructor with a byte array sets the image.
 */
package net.bravabex.db.models;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/*
* Класс, описывающий упражнения как сущности в базе данных
* --------------------------------------------------------------------------------------------------------------------*/
@DatabaseTable(tableName = ExerciseDb.TABLE)
public class ExerciseDb {

    public static final String TABLE = "exercises";
    public static final String ALIAS = "e";

    // Column names
    public static final String FIELD_ID = "id";
    public static final String FIELD_NAME = "name";
    public static final String FIELD_COMMENT = "comment";
    public static final String FIELD_DESCRIPTION = "description";
    public static final String FIELD_RAW_IMAGE = "raw_image";
    public static final String FIELD_REST = "rest";
    public static final String FIELD_FK_GROUP = "id_gr";
    public static final String FIELD_REF_ID = "ref_id";

    @DatabaseField(columnName = FIELD_ID, generatedId = true)
    private long id;

    @DatabaseField(columnName = FIELD_NAME, canBeNull = false)
    private String name;

    /**
     * Unlike description, comment has no column default. A comment must be set before the row is
     * created, or the NOT NULL constraint rejects the insert.
     */
    @DatabaseField(columnName = FIELD_COMMENT, canBeNull = false)
    private String comment;

    @DatabaseField(columnName = FIELD_DESCRIPTION, canBeNull = false, defaultValue = "")
    private String description;

    /**
     * The column default and the primitive field both give 0 when rest is never set.
     */
    @DatabaseField(columnName = FIELD_REST, canBeNull = false, defaultValue = "0")
    private int rest;

    /**
     * The image is stored as a raw byte blob. Since canBeNull is not set, the column accepts null
     * and an exercise may have no image.
     */
    @DatabaseField(columnName = FIELD_RAW_IMAGE, dataType = DataType.BYTE_ARRAY)
    private byte[] rawImage;

    /**
     * The refId is 0 both at column level and in Java for any instance built without it, because
     * the field is a primitive int.
     */
    @DatabaseField(columnName = FIELD_REF_ID, canBeNull = false, defaultValue = "0")
    private int refId;

    /**
     * This is a nullable group link, and the column definition sets it to null when the referenced
     * groups row is deleted. An exercise therefore outlives its group but loses the link.
     */
    @DatabaseField(columnName = FIELD_FK_GROUP, foreign = true,
            foreignColumnName = FIELD_ID, columnDefinition =
            "integer references groups(id) on delete set null")
    private GroupDb groupDb;

    public ExerciseDb() {
        // all persisted classes must define a no-argument constructor
    }

    /**
     * Sets only the id. Name, comment and description stay null, so this instance cannot be
     * inserted as-is under their NOT NULL columns.
     */
    public ExerciseDb(long id) {
        this.id = id;
    }

    public ExerciseDb(String name, String comment, String description) {
        this.name = name;
        this.comment = comment;
        this.description = description;
    }

    public ExerciseDb(long id, String name, String comment, String description) {
        // Fills the three text fields first through the base constructor, then the id. All other
        // id-taking constructors build on this one.
        this(name, comment, description);
        this.id = id;
    }

    public ExerciseDb(long id, String name, String comment, String description, byte[] rawImage) {
        this(id, name, comment, description);
        this.rawImage = rawImage;
    }

    public ExerciseDb(long id, String name, String comment, String description, GroupDb group) {
        this(id, name, comment, description);
        this.groupDb = group;
    }

    /**
     * Chains through the group constructor, which chains through the id constructor. The result
     * has id, text fields, group and refId set, with rest still 0 and no image.
     */
    public ExerciseDb(long id, String name, String comment, String description, GroupDb group,
                      int refId) {
        this(id, name, comment, description, group);
        this.refId = refId;
    }

    public ExerciseDb(String name, String comment, String description, GroupDb group) {
        this(name, comment, description);
        this.groupDb = group;
    }

    /**
     * This is the id-less counterpart of the constructor above, for rows whose id the database
     * will generate.
     */
    public ExerciseDb(String name, String comment, String description, GroupDb group, int refId) {
        this(name, comment, description, group);
        this.refId = refId;
    }

    /**
     * Sets refId without a group, leaving the group link null.
     */
    public ExerciseDb(long id, String name, String comment, String description, int refId) {
        this(id, name, comment, description);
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

    public String getDescription() {
        return description;
    }

    public int getRest() {
        return rest;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setDescription(String description) {
        this.description = description;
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

    public void setGroup(GroupDb group) {
        this.groupDb = group;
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

}
