/*
 * Maps one row of the complexes table through ORMLite: a generated numeric key, a required name
 * and an optional link to a row in programs. The public constants give the table and column names,
 * so other mapped classes can build their foreign keys from them instead of repeating literals.
 */
package net.bravabex.db.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = ComplexDb.TABLE)
public class ComplexDb {

    public static final String TABLE = "complexes";

    public static final String ALIAS = "c";

    public static final String FIELD_ID = "id";
    
    public static final String FIELD_NAME = "name";

    public static final String FIELD_FK_PROGRAM = "id_pr";
    
    @DatabaseField(columnName = FIELD_ID, generatedId = true)
    private long id;

    @DatabaseField(columnName = FIELD_NAME, canBeNull = false)
    private String name;

    /**
     * Only the program's id is stored in this column. The SQL clause is taken verbatim from
     * columnDefinition, so deleting the referenced programs row asks the database to set this
     * column to null rather than delete the complex.
     */
    @DatabaseField(columnName = FIELD_FK_PROGRAM, foreign = true, foreignColumnName = "id",
            columnDefinition = "integer references programs(id) on delete set null")
    private ProgramDb programDb;

    public ComplexDb() {
    }

    public ComplexDb(long id, String name, ProgramDb programDb) {
        super();;

        this.id = id;
        this.name = name;
        this.programDb = programDb;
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

    public ProgramDb getProgram() {
        return programDb;
    }

    public void setProgram(ProgramDb programDb) {
        this.programDb = programDb;
    }
}
