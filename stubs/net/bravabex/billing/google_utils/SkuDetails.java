/* Stand-in for the app's in-app billing helper (Google's in-app-billing v3 sample util, customised;
 * billing is not rebuilt here): only the members this app calls, written from its callers. The
 * static period helpers are the app's own logic and do the real work. */
package net.bravabex.billing.google_utils;

import android.content.res.Resources;

import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.bravabex.R;

/**
 * Store details of one SKU. Subscription and trial periods are ISO-8601 periods of one unit, as
 * the store gives them: "P1W", "P1M", "P3M", "P6M", "P1Y", trials e.g. "P3D", "P7D". For an
 * in-app product both are empty.
 */
public class SkuDetails {
    private static final Pattern PERIOD_PATTERN = Pattern.compile("P(\\d{1,6})([DWMY])");

    private final String itemType;

    private final String sku;

    private final String price;

    private final long priceAmountMicros;

    private final String priceCurrencyCode;

    private final String description;

    private final String subsPeriod;

    private final String trialPeriod;

    /**
     * @param itemType    IabHelper.ITEM_TYPE_INAPP or IabHelper.ITEM_TYPE_SUBS
     * @param subsPeriod  ISO-8601 period, empty for an in-app product
     * @param trialPeriod ISO-8601 period, empty when there is no free trial
     */
    public SkuDetails(String itemType, String sku, String price, long priceAmountMicros, String priceCurrencyCode,
                      String description, String subsPeriod, String trialPeriod) {
        this.itemType = itemType;
        this.sku = sku;
        this.price = price;
        this.priceAmountMicros = priceAmountMicros;
        this.priceCurrencyCode = priceCurrencyCode;
        this.description = description;
        this.subsPeriod = subsPeriod;
        this.trialPeriod = trialPeriod;
    }

    public String getItemType() {
        return itemType;
    }

    public String getSku() {
        return sku;
    }

    /**
     * Formatted price with its currency sign, e.g. "$4.99".
     */
    public String getPrice() {
        return price;
    }

    /**
     * Price in millionths of the currency unit: 4990000 for 4.99.
     */
    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    /**
     * ISO 4217 code, e.g. "USD".
     */
    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    public String getDescription() {
        return description;
    }

    /**
     * ISO-8601 billing period, e.g. "P1M"; empty for an in-app product.
     */
    public String getSubsPeriod() {
        return subsPeriod;
    }

    /**
     * Free trial length in seconds ("P7D" gives 604800); a month counts 30 days and a year 365.
     * 0 without a trial.
     */
    public long getTrialPeriod() {
        Matcher matcher = matchPeriod(trialPeriod);
        if (matcher == null) {
            return 0;
        }
        long count = Long.parseLong(matcher.group(1));
        return TimeUnit.DAYS.toSeconds(count * daysInUnit(matcher.group(2).charAt(0)));
    }

    public boolean isWithTrial() {
        return getTrialPeriod() > 0;
    }

    /**
     * The period one price is paid for, shown after "price/": "P1M" gives "month", "P1Y" "year",
     * "P1W" "week", "P3M" "3 months". An empty or unknown period gives "".
     */
    public static String subscriptionPurchaseEstimatedPeriodToString(String period, Resources resources) {
        return periodText(period, resources, R.plurals.sku_per_period_days, R.plurals.sku_per_period_weeks,
                R.plurals.sku_per_period_months, R.plurals.sku_per_period_years);
    }

    /**
     * Length of a subscription for its button: "P1M" gives "1 month", "P6M" "6 months", "P1Y"
     * "1 year", "P1W" "1 week". An empty or unknown period gives "".
     */
    public static String subscriptionDurationToString(String period, Resources resources) {
        return periodText(period, resources, R.plurals.sku_duration_days, R.plurals.sku_duration_weeks,
                R.plurals.sku_duration_months, R.plurals.sku_duration_years);
    }

    /**
     * Suffix of the analytics event "sbs_sc_" + suffix (letters, digits and "_" only): the count
     * and the lower-case unit letter, so "P1M" gives "1m", "P6M" "6m", "P1Y" "1y", "P1W" "1w".
     * An empty or unknown period gives "".
     */
    public static String subscriptionPurchaseEventDuration(String period) {
        Matcher matcher = matchPeriod(period);
        if (matcher == null) {
            return "";
        }
        return Integer.parseInt(matcher.group(1)) + matcher.group(2).toLowerCase(Locale.US);
    }

    /**
     * The period's count put into the plurals of its unit, or "" for an empty or unknown period.
     */
    private static String periodText(String period, Resources resources,
                                     int daysId, int weeksId, int monthsId, int yearsId) {
        Matcher matcher = matchPeriod(period);
        if (matcher == null) {
            return "";
        }
        int count = Integer.parseInt(matcher.group(1));
        int pluralsId;
        switch (matcher.group(2).charAt(0)) {
            case 'D':
                pluralsId = daysId;
                break;
            case 'W':
                pluralsId = weeksId;
                break;
            case 'M':
                pluralsId = monthsId;
                break;
            default:
                pluralsId = yearsId;
                break;
        }
        return resources.getQuantityString(pluralsId, count, count);
    }

    /**
     * Returns a matched matcher (group 1 count, group 2 unit letter), or null for an empty or
     * unknown period.
     */
    private static Matcher matchPeriod(String period) {
        if (period == null) {
            return null;
        }
        Matcher matcher = PERIOD_PATTERN.matcher(period);
        return matcher.matches() ? matcher : null;
    }

    private static long daysInUnit(char unit) {
        switch (unit) {
            case 'D':
                return 1;
            case 'W':
                return 7;
            case 'M':
                return 30;
            default:
                return 365;
        }
    }
}
