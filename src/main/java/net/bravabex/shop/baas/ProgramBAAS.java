/*
 * Typed view of a Parse Program row. Text and numeric columns are read by key, and the public
 * column constants let queries use the same keys. The two images are downloaded from Parse files
 * on first request and decoded. Each decoded image is then kept in a per-instance Bitmap field, so
 * later calls on the same object skip the download.
 */
package net.bravabex.shop.baas;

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
public class ProgramBAAS extends ParseObject{

    public static final String PRICE_MICROS_COLUMN = "priceMicros";
    public static final String PRICE_STRING_COLUMN = "priceString";
    public static final String POPULARITY_POINTER_COLUMN = "popularityPointer";

    /**
     * Decoded image cache for this instance. It stays null until a load succeeds, and a failed
     * load leaves it null, so the next call tries again.
     */
    private Bitmap bitmapSmall;
    private Bitmap bitmapBig;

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

    public String getProductSKU() {
        return getString("productGoogleSKU");
    }

    public String getRecommendedByGB() {
        return getString("recommendedByGB");
    }

    public String getSpecialProposal() {
        return getString("specialProposal");
    }

    public String getFree() {
        return getString("free");
    }

    public String getSomatotype() {
        return getString("somatotype");
    }


    public List<String> getSimilarProgramIds() {
        // Unchecked cast of the similarProgramsId column to a list of id strings. An unset column
        // gives null.
        return (List<String>)get("similarProgramsId");
    }


    public int getAppVersion(){
        return getInt("appVersion");
    }

    public Bitmap getImageSmall() {
        // A cached bitmap returns at once. Otherwise getData fetches the file bytes and blocks
        // until they arrive. The bytes are then decoded and cached. A ParseException returns null
        // with nothing cached.
        if (bitmapSmall != null) return bitmapSmall;

        ParseFile imageFile = getParseFile("imageSmall");
        try {
            byte[] data = imageFile.getData();
            bitmapSmall = BitmapFactory.decodeByteArray(data, 0, data.length);
            return bitmapSmall;
        } catch (ParseException e) {
            //TODO: handle parse exception
            return null;
        }
    }

    /**
     * Works like getImageSmall, but first checks whether a download could work.
     */
    public Bitmap getImageBig() {
        if (bitmapBig != null) return bitmapBig;

        ParseFile imageFile = getParseFile("imageBig");
        boolean isNetworkAvailable =  SystemUtils.isNetworkAvailable(ApplicationGB.getContext());
        // Returns null only when the bytes are not already local and there is no network. Local
        // bytes decode even offline, and with a network getData may download them.
        if(!imageFile.isDataAvailable() && !isNetworkAvailable){
            //TODO: сетевая ошибка: нет изображения
            return null;
        }
        try {
            byte[] data = imageFile.getData();

            bitmapBig = BitmapFactory.decodeByteArray(data, 0, data.length);
            return bitmapBig;
        } catch (ParseException e) {
            //TODO: handle parse exception
            return null;
        }
    }

}
