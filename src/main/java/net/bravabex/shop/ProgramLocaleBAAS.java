/*
 * Parse object for the "ProgramLocale" class that holds the localized texts of one program. The
 * pointer and locale-type constants give the keys for selecting the row for one program and
 * locale.
 */
package net.bravabex.shop;

import com.parse.ParseClassName;
import com.parse.ParseObject;

@ParseClassName("ProgramLocale")
public class ProgramLocaleBAAS extends ParseObject {
    public static final String PROGRAM_POINTER_COLUMN = "programPointer";
    public static final String LOCALE_TYPE_COLUMN = "localeType";

    public String getTitle() {
        return getString("title");
    }

    public String getDescription() {
        return getString("description");
    }

    public String getComment() {
        return getString("comment");
    }

    public String getLocaleType() {
        return getString("localeType");
    }

    public String getHtmlDescription() {
        return getString("htmlDescription");
    }
}
