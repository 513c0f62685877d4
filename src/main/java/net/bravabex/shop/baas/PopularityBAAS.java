package net.bravabex.shop.baas;

import com.parse.ParseClassName;
import com.parse.ParseObject;

@ParseClassName("Popularity")
public class PopularityBAAS extends ParseObject {

    private static final String VALUE_KEY = "value";

    public PopularityBAAS() {
        super();
    }

    /**
     * Boxed Long, but getLong yields 0 rather than null for a missing field.
     */
    public Long getValue() {
        return getLong(VALUE_KEY);
    }
}
