/*
 * Parse ProgramLocale row holding localized text for one program: a title, a plain description, an
 * HTML description and a comment. localeType names the locale and programPointer links the row to
 * its Program; both column names are constants for queries.
 */
package net.bravabex.shop.baas;

import com.parse.ParseClassName;
import com.parse.ParseObject;

@ParseClassName("ProgramLocale")
public class ProgramLocaleBAAS extends ParseObject{

    public static final String LOCALE_TYPE_COLUMN = "localeType";
    public static final String PROGRAM_POINTER_COLUMN = "programPointer";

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
        return getString(LOCALE_TYPE_COLUMN);
    }

    public String getHtmlDescription() {
        return getString("htmlDescription");
    }

}
