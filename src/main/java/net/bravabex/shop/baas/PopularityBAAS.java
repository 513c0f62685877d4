/*
 * Parse Popularity object that keeps a counter in its value column.
 */
package net.bravabex.shop.baas;

import com.parse.ParseClassName;
import com.parse.ParseObject;

@ParseClassName("Popularity")
public class PopularityBAAS extends ParseObject {

    private static final String VALUE_KEY = "value";

    public PopularityBAAS() {
        super();
    }

    public Long getValue() {
        return getLong(VALUE_KEY);
    }

    /**
     * Changes only the local copy, and nothing here saves it. getLong yields 0 for an unset value,
     * so the first call stores 1.
     */
    public void increaseValue() {
        put(VALUE_KEY, getLong(VALUE_KEY) + 1);
    }
}
