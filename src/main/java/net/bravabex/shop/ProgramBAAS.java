/*
 * Parse object for the "Program" class whose getters read columns by key. The two image getters
 * download and decode the small and big pictures on first use, then cache the Bitmap in the
 * instance for later calls. The column-name constants let queries use the same keys, and getData
 * fetches synchronously, so the first image call can block.
 */
package net.bravabex.shop;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.parse.ParseClassName;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;

import java.util.List;

import net.bravabex.ApplicationGB;
import net.bravabex.utils.SystemUtils;

@ParseClassName("Program")
public class ProgramBAAS extends ParseObject {

    /**
     * Column name exposed for queries; this class never reads the column itself.
     */
    public static final String POPULARITY_POINTER_COLUMN = "popularityPointer";

    /**
     * Decoded images are cached only in this instance and are never put back into the Parse
     * object.
     */
    private Bitmap bitmapSmall;
    private Bitmap bitmapBig;

    public static final String PRICE_MICROS_COLUMN = "priceMicros";
    public static final String PRICE_STRING_COLUMN = "priceString";

    public long getPriceMicros() {
        return getLong(PRICE_MICROS_COLUMN);
    }

    public String getPriceString() {
        return getString(PRICE_STRING_COLUMN);
    }

    public String getAim() {
        return getString("aim");
    }

    public String getAge() {
        return getString("age");
    }

    public String getLevel() {
        return getString("level");
    }

    public String getSex() {
        return getString("sex");
    }

    public String getProductSKU() { return getString("productGoogleSKU"); }

    public String getRecommendedByGB() {
        return getString("recommendedByGB");
    }

    public String getSpecialProposal() {
        return getString("specialProposal");
    }

    public String getFree() { return  getString("free"); }

    public String getSomatotype() { return getString("somatotype"); }

    /**
     * Unchecked cast of the stored array: its elements are assumed to be strings and are not
     * checked until they are read.
     */
    public List<String> getSimilarProgramIds() {
        List<String> idsStrings = (List<String>)get("similarProgramsId");
        return idsStrings;
    }

    public int getAppVersion() {
        return getInt("appVersion");
    }

    public Bitmap getImageSmall() {

        if (bitmapSmall != null)
           return  bitmapSmall;

        ParseFile imageSmallFile = getParseFile("imageSmall");

        // A download or read failure is rethrown unchecked, so callers see a RuntimeException
        // instead of ParseException.
        try {
            byte[] imageSmallData = imageSmallFile.getData();
            bitmapSmall = BitmapFactory.decodeByteArray(imageSmallData, 0, imageSmallData.length);
            return bitmapSmall;
        } catch (ParseException e) {
            throw new RuntimeException(e);
        }
    }

    public Bitmap getImageBig() {

        if (bitmapBig != null)
            return  bitmapBig;

        ParseFile imageBigFile = getParseFile("imageBig");

        // Tries the download only when the file data is already available locally or a network is
        // up; otherwise it returns null instead of throwing, so callers must handle a missing big
        // image.
        boolean bAvailNetwork = SystemUtils.isNetworkAvailable(ApplicationGB.getContext());

        if (imageBigFile.isDataAvailable() || bAvailNetwork) {
            try {
                byte[] imageBigData = imageBigFile.getData();
                bitmapBig = BitmapFactory.decodeByteArray(imageBigData, 0, imageBigData.length);
                return bitmapBig;
            } catch (ParseException e) {
                throw new RuntimeException(e);
            }
        }
        else
            return null;

    }
}
