package net.bravabex.shop.baas;

import com.parse.ParseClassName;
import com.parse.ParseObject;

/**
 * Per-locale texts of a training day, linked back through the "trainingDayPointer" and
 * "programPointer" columns and selected by the "localeType" column.
 */
@ParseClassName("TrainingDayLocale")
public class TrainingDayLocaleBAAS extends ParseObject {

    /**
     * Parse builds instances of a registered subclass through a public no-argument constructor, so
     * this one must stay.
     */
    public TrainingDayLocaleBAAS() {
        super();
    }

    public String getTitle() {
        // Null when the "title" column is unset.
        return getString("title");
    }

}
