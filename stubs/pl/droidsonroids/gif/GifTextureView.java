/* Stand-in for the android-gif-drawable library (its decoder is native code that cannot load on a
   JVM): only the members this app calls, written from its callers. */
package pl.droidsonroids.gif;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shows the first frame of a GIF, scaled to fit the view and centred; it does not animate.
 */
public class GifTextureView extends View {

    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Matrix matrix = new Matrix();
    private final RectF source = new RectF();
    private final RectF destination = new RectF();

    private Bitmap frame;

    public GifTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Decodes the first frame of inputSource; null clears the view.
     */
    public void setInputSource(InputSource inputSource) {
        // Decoding happens at once on the calling thread, unlike the library's view, which decodes
        // and plays the GIF on its own render thread.
        frame = inputSource == null ? null : inputSource.decodeFirstFrame();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (frame == null) {
            return;
        }
        source.set(0, 0, frame.getWidth(), frame.getHeight());
        destination.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
                getHeight() - getPaddingBottom());
        matrix.setRectToRect(source, destination, Matrix.ScaleToFit.CENTER);
        canvas.drawBitmap(frame, matrix, paint);
    }
}
