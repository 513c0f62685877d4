/* Stand-in for the android-gif-drawable library (its decoder is native code that cannot load on a
   JVM): only the members this app calls, written from its callers. */
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Where a GIF comes from.
 */
public abstract class InputSource {

    InputSource() {
    }

    /**
     * The first frame of the GIF, or null when it cannot be decoded.
     */
    abstract Bitmap decodeFirstFrame();

    /**
     * A GIF stored as a raw or drawable resource.
     */
    public static class ResourcesSource extends InputSource {

        private final Resources resources;
        private final int resourceId;

        public ResourcesSource(Resources resources, int resourceId) {
            this.resources = resources;
            this.resourceId = resourceId;
        }

        @Override
        Bitmap decodeFirstFrame() {
            return BitmapFactory.decodeResource(resources, resourceId);
        }
    }
}
