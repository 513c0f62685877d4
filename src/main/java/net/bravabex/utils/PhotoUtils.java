/*
 * Manages a measurement's photo files through a temporary folder and prepares bitmaps for sharing.
 * Gallery images or the files of a saved measurement folder are copied into the tmp folder and
 * listed from there for display. On save, the tmp folder is renamed into the measurement folder,
 * or the measurement folder is deleted when tmp is empty. The bitmap helpers decode files at a
 * reduced size and apply the EXIF rotation. They also stamp a scaled watermark in the lower right
 * corner and write the result as a JPEG into a separate tmp network folder, which deleteTmpFolders
 * clears along with tmp.
 */
package net.bravabex.utils;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.bravabex.R;
import net.bravabex.ui.Dialogs;
import net.bravabex.ui.view.recycler_view.AdapterItem;
import net.bravabex.view_models.Image;

import org.apache.commons.io.FilenameUtils;

public class PhotoUtils {

    /**
     * Names the picture by the current time in milliseconds, inside a "tmp" subfolder of the
     * measurements folder. The folder itself is not created here.
     */
    public static String getTmpPicturePath() {
        String pictureName = Long.toString(System.currentTimeMillis());
        String picturePath = FileUtils.getMeasurementsFolder() + File.separator + "tmp" +
                File.separator + pictureName + ".jpg";
        return picturePath;
    }

    /**
     * Each image is copied under a millisecond-timestamp name that keeps its original extension. A
     * failed copy is recorded by image name and the loop moves on to the next image. The returned
     * list holds only the copies that succeeded, in input order, and all failures are reported
     * together in one dialog afterwards.
     */
    public static List<String> copyFromGalleryToTmp(Activity activity, List<Image> images) {
        List<String> errors = new ArrayList<String>();

        // The tmp folder and its no-media marker have to exist before any copy can target them.
        createTmpFolder();

        List<String> copiedPicturesPaths = new ArrayList<String>();
        for (Image image : images) {
            try {
                String copiedPicturePath = FileUtils.getMeasurementsTmpFolder() + File.separator +
                        System.currentTimeMillis() + "." + FilenameUtils.getExtension(image.name);
                File copiedPicture = new File(copiedPicturePath);
                FileStorageUtils.transferFile(new File(image.path), copiedPicture);
                copiedPicturesPaths.add(copiedPicturePath);
            } catch (IOException e) {
                errors.add(image.name);
                e.printStackTrace();
            }
        }

        if (!errors.isEmpty()) {
            StringBuilder builder = new StringBuilder(activity.getString(R.string.message_error_cannot_copy_photos));
            // Numbers the failures from 1 and ends the last one with a period and the rest with a
            // semicolon. For example, failures a.jpg and b.png add "1) a.jpg;" and "2) b.png." on
            // separate lines.
            for (int i = 0; i < errors.size(); i++) {
                String e = errors.get(i);
                builder
                    .append("\n")
                    .append(i + 1)
                    .append(") ").append(e)
                    .append(i == errors.size() - 1 ? "." : ";");
            }
            Dialogs.showMessageDialogWithoutCancel(
                    activity,
                    null,
                    builder.toString(),
                    activity.getString(R.string.dialog_button_understand),
                    null
            );
        }

        return copiedPicturesPaths;
    }

    /**
     * Wraps the picture paths currently in tmp as adapter items.
     */
    public static List<AdapterItem> getMeasurementPictureItems() {
        List<String> paths = getMeasurementPicturesPaths();
        return UiUtils.convertToAdapterItems(paths);
    }

    /**
     * Returns absolute paths of only the picture files in tmp, in listFiles order, which is
     * unsorted. The list is empty when tmp is missing, cannot be listed, or holds no pictures.
     */
    public static List<String> getMeasurementPicturesPaths() {
        List<String> paths = new ArrayList<String>();

        File tmp = FileUtils.getMeasurementsTmpFolder();
        if (tmp.exists()) {
            File[] files = tmp.listFiles();
            if (files != null && files.length > 0) {
                for (File file : files) {
                    if (FileUtils.isPicture(file)) {
                        paths.add(file.getAbsolutePath());
                    }
                }
            }
        }

        return paths;
    }

    /**
     * Copies every file of the named measurement folder into tmp under the same name, so editing
     * starts from the saved photos. A missing folder gives true with nothing copied. On an
     * IOException, both tmp folders are deleted and false is returned.
     */
    public static boolean copyFromMeasurementFolderToTmp(String folderName) {
        boolean success = true;

        try {
            createTmpFolder();
            File measFolder = FileUtils.getMeasurementFolder(folderName);
            if (measFolder.exists() && measFolder.listFiles() != null) {
                for (File f : measFolder.listFiles()) {
                    File to = new File(FileUtils.getMeasurementsTmpFolder() + File.separator + f.getName());
                    FileStorageUtils.transferFile(f, to);
                }
            }
        } catch (IOException e) {
            deleteTmpFolders();
            e.printStackTrace();
            success = false;
        }

        return success;
    }

    /**
     * With no tmp folder, nothing changes and true is returned. When editing, the old measurement
     * folder is deleted first so the renamed tmp folder can take its place. Otherwise the result
     * is that of the rename.
     */
    public static boolean savePictures(boolean isEdit, String folderName) {
        if (tmpExists()) {
            File measFolder = FileUtils.getMeasurementFolder(folderName);

            if (isEdit) {
                FileUtils.deleteDir(measFolder);
            }

            // This holds whether or not isEdit is set: an empty tmp removes the measurement folder
            // and reports success, and tmp itself is left in place.
            if (tmpEmpty()) {
                FileUtils.deleteDir(measFolder);
                return true;
            }

            if (!renameTmpFolder(measFolder)) {
                return false;
            }
        }
        return true;
    }

    private static boolean renameTmpFolder(File to) {
        File tmpDir = FileUtils.getMeasurementsTmpFolder();
        // A missing tmp folder counts as a successful rename.
        return tmpDir.exists() ? tmpDir.renameTo(to) : true;
    }

    public static void deleteTmpFolders() {
        FileUtils.deleteDir(FileUtils.getMeasurementsTmpFolder());
        FileUtils.deleteDir(FileUtils.getMeasurementsTmpNetworkFolderPath());
    }

    public static void createTmpFolder() {
        FileStorageUtils.createFolderIfNotExists(FileUtils.getMeasurementsTmpFolder());
        // The no-media file keeps the Android media scanner from listing these working copies in
        // galleries.
        FileStorageUtils.createNoMediaFile(FileUtils.getMeasurementsTmpFolder());
    }

    public static void createTmpNetworkFolder() {
        FileStorageUtils.createFolderIfNotExists(FileUtils.getMeasurementsTmpNetworkFolderPath());
    }

    public static boolean tmpExists() {
        File tmp = FileUtils.getMeasurementsTmpFolder();
        return tmp.exists();
    }

    public static boolean tmpEmpty() {
        File tmp = FileUtils.getMeasurementsTmpFolder();
        File[] files = tmp.listFiles();
        // A null from listFiles, which happens for a missing folder or a non-directory, counts as
        // empty.
        return files == null || files.length == 0;
    }

    /**
     * Counts only the picture files. It returns 0 when the folder is missing or cannot be listed.
     */
    public static int getMeasurementPhotosCount(String folderName) {
        File measFolder = FileUtils.getMeasurementFolder(folderName);
        if (measFolder.exists()) {
            File[] files = measFolder.listFiles();
            if (files != null) {
                int count = 0;
                for (File file : files) {
                    if (FileUtils.isPicture(file)) {
                        count++;
                    }
                }
                return count;
            }
        }
        return 0;
    }

    /**
     * The watermark is scaled so its height is 5.5% of the source height for landscape or square
     * images, or 4% for portrait ones. It is drawn onto a mutable RGB_565 copy at the bottom
     * right. Example: with a 1000x800 source and a 200x100 watermark, scale = 8 * 5.5 / 100 =
     * 0.44, giving 88x44. The padding is 16 and 12, so the watermark lands at x = 1000 - 88 - 16 =
     * 896 and y = 800 - 44 - 12 = 744.
     */
    public static Bitmap addWatermark(Bitmap source, Bitmap watermark) throws Exception {
        int width = source.getWidth();
        int height = source.getHeight();

        float watermarkHeightPercent = 5.5f;
        if (height > width) {
            watermarkHeightPercent = 4f;
        }

        float scale = (((float) height / 100) * watermarkHeightPercent) / watermark.getHeight();

        Bitmap markedBitmap;
        try {
            // An OutOfMemoryError is turned into a checked Exception, so callers handle it the
            // same way as other failures.
            markedBitmap = source.copy(Bitmap.Config.RGB_565, true);
        } catch (OutOfMemoryError oom) {
            oom.printStackTrace();
            throw new Exception("OOM. Cannot create copy of bitmap.");
        }
        Canvas canvas = new Canvas(markedBitmap);

        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);

        RectF rect = new RectF(0, 0, watermark.getWidth(), watermark.getHeight());
        // mapRect yields the scaled watermark size, which the corner offset needs before the
        // translation is appended.
        matrix.mapRect(rect);

        // Because height / 100 is integer division here, the padding moves in whole-percent steps.
        // For example, a height of 850 gives 8 * 2 = 16, not 17.
        float watermarkPaddingX = height / 100 * 2;
        float watermarkPaddingY = height / 100 * 1.5f;
        // postTranslate runs after the scale, so these offsets are in destination pixels.
        matrix.postTranslate(
                width - rect.width() - watermarkPaddingX,
                height - rect.height() - watermarkPaddingY
        );

        canvas.drawBitmap(watermark, matrix, null);
        return markedBitmap;
    }

    /**
     * The watermarked copy is written as a new JPEG in the tmp network folder, and the method
     * returns its path. The file at imagesPath is not modified. Both input bitmaps are recycled
     * once they have been used.
     */
    public static String addWatermark(Resources resources, String imagesPath) throws Throwable {
        Bitmap watermark = BitmapFactory.decodeResource(resources, R.drawable.watermark_gb);

        Bitmap bitmap = decodeBitmap(imagesPath);
        Bitmap watermarkedBitmap = addWatermark(bitmap, watermark);
        bitmap.recycle();

        watermark.recycle();

        return saveBitmap(watermarkedBitmap);
    }

    /**
     * Writes a quality-100 JPEG named by the current millisecond time, then recycles the bitmap,
     * so callers must not use it afterwards. A FileNotFoundException from opening the file
     * propagates, while errors on close are ignored.
     */
    public static String saveBitmap(Bitmap bitmap) throws FileNotFoundException {
        FileOutputStream out = null;

        createTmpNetworkFolder();
        String newPath = FileUtils.getMeasurementsTmpNetworkFolderPath() +
                File.separator + System.currentTimeMillis() + ".jpg";

        try {
            out = new FileOutputStream(newPath);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            bitmap.recycle();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
            }
        }

        return newPath;
    }

    /**
     * Decodes in two passes. The first reads only the bounds and returns no pixels. The second
     * decodes with a power-of-two sample size in RGB_565, and the result is then rotated according
     * to EXIF.
     */
    public static Bitmap decodeSampledBitmap(String path, int reqWidth, int reqHeight)
            throws OutOfMemoryError, IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);

        // This needs outWidth and outHeight, which the bounds-only pass has just filled in.
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inDither = true;
        bitmap = BitmapFactory.decodeFile(path, options);
        bitmap = rotateBitmap(path, bitmap);
        return bitmap;
    }

    /**
     * Only the three plain rotations are handled; every other orientation value returns source as
     * is. When a rotation happens, source is recycled and a new bitmap is returned, so callers
     * must use the return value.
     */
    public static Bitmap rotateBitmap(String path, Bitmap source) throws OutOfMemoryError, IOException {
        Bitmap bitmap;

        ExifInterface exif = new ExifInterface(path);
        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_UNDEFINED);
        int rotate = 0;
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_180:
                rotate = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_90:
                rotate = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                rotate = 270;
                break;
        }
        if (rotate != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotate);
            bitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(),
                    source.getHeight(), matrix, true);
            source.recycle();
        } else {
            bitmap = source;
        }

        return bitmap;
    }

    /**
     * Tries sample size 1 first and adds 1 after each OutOfMemoryError, repeating until a decode
     * succeeds. Only OutOfMemoryError is caught, so any other exception leaves the method.
     */
    public static Bitmap decodeBitmap(String path) throws Exception {
        BitmapFactory.Options options = new BitmapFactory.Options();

        options.inJustDecodeBounds = true;
        // Only fills the bounds fields of options; no pixels are decoded in this pass.
        BitmapFactory.decodeFile(path, options);

        options.inJustDecodeBounds = false;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inDither = true;

        Bitmap bitmap = null;
        int sampleSize = 1;
        // Retry with a growing sample size until the bitmap fits into memory
        while (true) {
            try {
                options.inSampleSize = sampleSize;
                bitmap = BitmapFactory.decodeFile(path, options);
                // Gives up once the longer side falls below 500 px. For example, a 1600 px image
                // decoded at sample size 4 is about 400 px and throws. If the file cannot be
                // decoded, decodeFile returns null and this check throws a NullPointerException.
                if ((bitmap.getHeight() > bitmap.getWidth() ? bitmap.getHeight() : bitmap.getWidth()) < 500) {
                    throw new Exception("Lack of memory. Cannot decode bitmap.");
                }
                bitmap = rotateBitmap(path, bitmap);
                break;
            } catch (OutOfMemoryError e) {
                // Asks for a garbage collection before retrying with a coarser sample.
                System.gc();
                sampleSize++;
            }
        }

        return bitmap;
    }

    /**
     * Doubles the sample size while both halved dimensions, divided by it, still exceed the
     * request. Example: 4000x3000 with a 1000x1000 request gives halves of 2000 and 1500. Both
     * exceed 1000 at size 1, so the size becomes 2; then 2000 / 2 = 1000 is not greater, so 2 is
     * returned. The result is 1 when the image already fits in either dimension.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            int halfHeight = height / 2;
            int halfWidth = width / 2;

            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }
}
