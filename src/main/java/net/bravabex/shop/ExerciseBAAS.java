/*
 * Typed Parse object for the "Exercise" class that exposes its integer reference book id.
 */
package net.bravabex.shop;

import com.parse.ParseClassName;
import com.parse.ParseObject;

@ParseClassName("Exercise")
public class ExerciseBAAS extends ParseObject {

    public int getReferenceBookId() {
        return getInt("referenceBookId");
    }
}
