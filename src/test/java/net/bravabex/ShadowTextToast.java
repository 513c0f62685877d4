package net.bravabex;

import android.content.Context;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/**
 * A text toast as the app's target SDK (28) gets it: with its message view, which UiUtils.showToast
 * centres. Robolectric's own text toasts have no view.
 */
@Implements(Toast.class)
public class ShadowTextToast extends ShadowToast {

    @Implementation
    protected static Toast makeText(Context context, CharSequence text, int duration) {
        // The parent builds the toast, so the rest of ShadowToast's behaviour still applies to it.
        Toast toast = ShadowToast.makeText(context, text, duration);
        TextView message = new TextView(context);
        // Code that finds a toast's text by android.R.id.message, as a platform toast's own layout
        // allows, finds this view.
        message.setId(android.R.id.message);
        message.setText(text);
        toast.setView(message);
        return toast;
    }
}
