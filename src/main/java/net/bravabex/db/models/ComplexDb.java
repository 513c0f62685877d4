/*
 * Maps a row of the complexes table for ORMLite. The table name, alias and column names are public
 * constants, so query code can use the same strings as the mapping. A complex has a generated id,
 * a name, a comment, a color stored as an int, and an optional link to a program. ORMLite creates
 * instances through the no-argument constructor and fills the fields when it loads a row; the
 * five-argument constructor is for application code.
 */
package net.bravabex.db.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = ComplexDb.TABLE)
public class ComplexDb {

    public static final String TABLE = "complexes";
    public static final String ALIAS = "c";

    public static final String FIELD_FK_PROGRAM = "id_pr";
    public static final String FIELD_ID = "id";
    public static final String FIELD_NAME = "name";
    public static final String FIELD_COMMENT = "comment";
    public static final String FIELD_COLOR = "color";

    /**
     * The database generates the id when a row is created. Any value set through the constructor
     * or setId only matters for updates and queries on an existing row.
     */
    @DatabaseField(generatedId = true, columnName = FIELD_ID)
    private long id;

    @DatabaseField(columnName = FIELD_NAME, canBeNull = false)
    private String name;

    /**
     * The column defaults to an empty string at table level, but the Java field has no default. A
     * ComplexDb built with a null comment therefore still holds null in memory.
     */
    @DatabaseField(columnName = FIELD_COMMENT, canBeNull = false, defaultValue = "")
    private String comment;

    /**
     * The color is stored as a plain int, and the column default is 0.
     */
    @DatabaseField(columnName = FIELD_COLOR, canBeNull = false, defaultValue = "0")
    private int color;

    /**
     * The column definition replaces ORMLite's own DDL for this column. It declares a nullable
     * integer that references programs(id) and is set to null when that program is deleted. Only
     * the program's id is stored. When a complex is loaded, the ProgramDb it holds has just that
     * id filled in until it is refreshed.
     */
    @DatabaseField(columnName = FIELD_FK_PROGRAM, foreign = true,
            foreignColumnName = FIELD_ID, columnDefinition =
            "integer references programs(id) on delete set " +
                    "null")
    private ProgramDb programDb;

    public ComplexDb() {
        // all persisted classes must define a no-argument constructor
    }

    public ComplexDb(long id, String name, String comment, int color, ProgramDb program) {

        this.id = id;
        this.name = name;
        this.comment = comment;
        this.color = color;
        this.programDb = program;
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

    public void setName(String name) {
        this.name = name;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public ProgramDb getProgram() {
        return programDb;
    }

    public void setProgram(ProgramDb program) {
        this.programDb = program;
    }

}
