package net.bravabex.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;

import org.apache.commons.io.IOUtils;

/**
 * App file helpers; several methods duplicate FileStorageUtils or delegate to it.
 */
public class FileUtils {

    public static File getDbFile(Context context) {
        // The file the database helper opens, e.g. /data/data/<package>/databases/bravabex.db.
        return context.getDatabasePath("bravabex.db");
    }

    /**
     * Closes the caller's stream, so nothing more can be written to it afterwards.
     */
    public static void writeFileToOutputStream(File file, OutputStream os) throws IOException {
        InputStream fis = null;
        try {
            fis = new FileInputStream(file);
            // Reads the whole file into memory before writing; very large files can run out of
            // heap.
            byte[] bytes = IOUtils.toByteArray(fis);
            os.write(bytes);
            os.flush();
            os.close();

        } finally {
            if(fis != null) {
                fis.close();
            }
            if(os != null) {
                // The stream may be closed twice; OutputStream close is expected to tolerate this.
                os.close();
            }
        }
    }

    public static boolean deleteFileIfExists(File file) {
        // True when the file is absent, either before the call or after a successful delete.
        return !file.exists() || file.delete();
    }

    public static boolean deleteFileIfExists(String pathToFile) {
        return deleteFileIfExists(new File(pathToFile));
    }

    /**
     * Same contract as FileStorageUtils.transferFile, including the unchecked transfer count and
     * the source left open if the destination fails to open.
     */
    public static void copyFile(File srcFile, File destFile) throws IOException {
        FileChannel src = new FileInputStream(srcFile).getChannel();
        FileChannel dst = new FileOutputStream(destFile).getChannel();
        try {
            dst.transferFrom(src, 0, src.size());
        } finally {
            if(src != null) {
                src.close();
            }
            if(dst != null) {
                dst.close();
            }
        }
    }

    public static File createFolderIfNotExists(File dir) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static File createFolderIfNotExists(String path) {
        File dir = new File(path);
        return FileStorageUtils.createFolderIfNotExists(dir);
    }

    public static File clearDir(File dir) {
        try {
            org.apache.commons.io.FileUtils.cleanDirectory(dir);
        } catch (IOException | IllegalArgumentException e) {
            e.printStackTrace();
        }
        return dir;
    }

    public static File clearDir(String path) {
        return FileStorageUtils.clearDir(new File(path));
    }

    public static boolean deleteDir(File dir) {
        return FileStorageUtils.clearDir(dir).delete();
    }

    public static boolean deleteDir(String path) {
        return FileStorageUtils.clearDir(path).delete();
    }

    public static File getFileFromExternalStorage(String filePath) {
        return new File(Environment.getExternalStorageDirectory(), filePath);
    }

    public static File getFileFromExternalAppStorage(String filePath) {
        // The path goes under the app's folder on external storage, e.g. "x.jpg" becomes
        // <external>/<NAME_APP>/x.jpg.
        return getFileFromExternalStorage(FilePathUtils.NAME_APP + File.separator + filePath);
    }

    public static File getAppSystemFolder() {
        return getFileFromExternalAppStorage(".gb");
    }

    public static File getBackupFolder() {
        return FileUtils.getFileFromExternalStorage(FilePathUtils.EXTERNAL_PATH_BACKUP_FOLDER);
    }

    public static File getExportFolder() {
        return FileUtils.getFileFromExternalStorage(FilePathUtils.EXTERNAL_PATH_EXPORT_FOLDER);
    }

    public static File getMeasurementsFolder() {
        return FileUtils.getFileFromExternalStorage(FilePathUtils.EXTERNAL_PATH_MEASUREMENTS_FOLDER);
    }

    public static File getMeasurementFolder(String name) {
        // The name is appended with no separator, so the folder constant must end with one.
        return FileUtils.getFileFromExternalStorage(FilePathUtils.EXTERNAL_PATH_MEASUREMENTS_FOLDER + name);
    }

    public static File getMeasurementsTmpFolder() {
        return FileUtils.getFileFromExternalStorage(FilePathUtils.EXTERNAL_PATH_MEASUREMENTS_TMP_FOLDER);
    }

    public static String getMeasurementsTmpNetworkFolderPath() {
        return FileUtils.getFileFromExternalStorage(FilePathUtils.EXTERNAL_PATH_MEASUREMENTS_TMP_NETWORK_FOLDER).getAbsolutePath();
    }

    public static boolean renameFile(File oldFile, File newFile) {
        // A missing source counts as success; renameTo fails across file systems or when the
        // target cannot be replaced.
        return !oldFile.exists() || oldFile.renameTo(newFile);
    }

    public static boolean isPicture(File file) {
        // Only the extension is checked, case-insensitively, e.g. "A.JPG" is a picture; the
        // content is not inspected.
        String name = file.getName().toLowerCase();
        return name.endsWith(".jpg") ||
                name.endsWith(".jpeg") ||
                name.endsWith(".png");
    }

    public static byte[] getRawImage(String fileName) throws OutOfMemoryError, IOException {
        // Decodes a downsampled bitmap bounded near 500x500 to limit memory, then encodes it as
        // JPEG at quality 50.
        Bitmap b = PhotoUtils.decodeSampledBitmap(fileName, 500, 500);
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.JPEG, 50, os);
        // Frees the bitmap pixels right away; b must not be used after this.
        b.recycle();
        byte[] raw = os.toByteArray();
        os.close();
        return raw;
    }

    public static String getRealPathFromURI(Context context, Uri contentUri) {
        Cursor cursor = null;

        try {
            String[] proj = { MediaStore.Images.Media.DATA };
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            // Throws if the provider has no DATA column. The query may return null, and then this
            // line throws NullPointerException.
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            // If there are no rows, moveToFirst is false and getString below throws.
            cursor.moveToFirst();
            String path = cursor.getString(column_index);
            return path;

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
