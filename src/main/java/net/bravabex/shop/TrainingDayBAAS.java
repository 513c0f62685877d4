/*
 * Parse object for one "TrainingDay" with its title and day number; the constants name the
 * exercise array and program pointer columns.
 */
package net.bravabex.shop;

import com.parse.ParseClassName;
import com.parse.ParseObject;

@ParseClassName("TrainingDay")
public class TrainingDayBAAS extends ParseObject {
    public static final String EXERCISES_ARRAY = "exerciseArray";
    public static final String PROGRAM_POINTER = "programPointer";

    public String getTitle() {
        return getString("title");
    }

    public Integer getNumber() {
        Number number = getNumber("number");
        return number.intValue();
    }
}
