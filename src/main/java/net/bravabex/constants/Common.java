/*
 * Holds shared numbers, strings and input-type flag sets. All but the web view font size are
 * compile-time constants that are copied into the classes that read them; that one field is read
 * from the app's resources when Common is initialized.
 */
package net.bravabex.constants;

import android.text.InputType;

import net.bravabex.ApplicationGB;
import net.bravabex.R;

public class Common {
    public static final long POPUP_DELAY = 300;

    public static final int DECODE_IMAGE_MIN_SIZE = 500;
    public static final int EXERCISE_IMAGE_MAX_SIZE = 500;
    public static final int MAX_POPULAR_PROGRAMS_SIZE = 7;

    public static final String FACEBOOK_PACKAGE = "com.facebook.katana";
    public static final String INSTAGRAM_PACKAGE = "com.instagram.android";
    public static final String TWITTER_PACKAGE = "com.twitter.android";

    public static final String GB_EMAIL = "contact@example.com";

    public static final int VALUE_MAX_LENGTH = 6;
    /**
     * The number class combined with the decimal and signed flags lets the keyboard accept a minus
     * sign and a decimal point, so the six-character limit above fits a value such as -123.5.
     */
    public static final int VALUE_INPUT_TYPE = (InputType.TYPE_CLASS_NUMBER
            | InputType.TYPE_NUMBER_FLAG_DECIMAL
            | InputType.TYPE_NUMBER_FLAG_SIGNED);

    public static final int TIMER_MAX_LENGTH = 3;
    /**
     * Number class alone accepts only digits: no sign and no decimal point.
     */
    public static final int TIMER_INPUT_TYPE = InputType.TYPE_CLASS_NUMBER;

    public static final int VIBRATOR_MAX_LENGTH = 3;
    /**
     * Decimal but not signed: a point such as in 2.5 is accepted, while a minus sign is not.
     */
    public static final int VIBRATOR_INPUT_TYPE = (InputType.TYPE_CLASS_NUMBER
            | InputType.TYPE_NUMBER_FLAG_DECIMAL);

    public static final int BACKLIGHT_MAX_LENGTH = 2;
    public static final int BACKLIGHT_INPUT_TYPE = InputType.TYPE_CLASS_NUMBER;

    /**
     * This field is not a compile-time constant. It is looked up through ApplicationGB's context
     * when Common is first initialized, so that context must already exist by then. Reading any of
     * the inlined constants above does not start that initialization.
     */
    public static final int WEBVIEW_FONT_SIZE = ApplicationGB.getContext()
            .getResources().getInteger(R.integer.webview_font_size);

    public static final int GALLERY_DEFAULT_PICK_LIMIT = 10;
}
