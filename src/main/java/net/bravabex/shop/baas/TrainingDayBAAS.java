/*
 * Parse TrainingDay row with a title and a day number; programPointer and exerciseArray name its
 * linking columns for queries.
 */
package net.bravabex.shop.baas;

import com.parse.ParseClassName;
import com.parse.ParseObject;

@ParseClassName("TrainingDay")
public class TrainingDayBAAS extends ParseObject {

    public static final String PROGRAM_POINTER = "programPointer";
    public static final String EXERCISES_ARRAY = "exerciseArray";

    public TrainingDayBAAS() {
        super();
    }

    public String getTitle() {
        return getString("title");
    }

    public Integer getNumber() {
        // The number column must be set, since the value is unboxed with intValue.
        Number number = getNumber("number");
        return number.intValue();
    }

}
