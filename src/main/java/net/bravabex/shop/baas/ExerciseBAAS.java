/*
 * Maps the Parse class Exercise to a typed object that exposes its integer referenceBookId column.
 */
package net.bravabex.shop.baas;

import com.parse.ParseClassName;
import com.parse.ParseObject;

@ParseClassName("Exercise")
public class ExerciseBAAS extends ParseObject {

    public int getReferenceBookId() {
        return getInt("referenceBookId");
    }

}
