/*
 * Static file helpers for the device: copying one file over another through channels, resolving
 * paths under the system data folder or primary external storage, creating folders, emptying or
 * removing folders with Apache Commons IO, and placing a ".nomedia" marker in a folder. No state
 * is kept. The delete methods run clearDir first because File.delete removes a directory only when
 * it is empty.
 */
package net.bravabex.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class FileStorageUtils {

    /**
     * Overwrites destFile with the bytes of srcFile. The output stream creates or truncates the
     * target, and transferFrom copies src.size() bytes into it starting at position 0.
     */
    public static void transferFile(File srcFile, File destFile) throws IOException {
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

    /**
     * Only builds a path under Environment.getDataDirectory(); nothing is created on disk.
     */
    public static File getFileFromSystemDataFolder(String contextDataPath) {
        return new File(Environment.getDataDirectory(), contextDataPath);
    }

    public static void deleteFileIfExists(File file) {
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * mkdirs also creates any missing parent folders. Its result is ignored, so the same object is
     * returned whether or not creation succeeded.
     */
    public static File createFolderIfNotExists(File dir) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static File createFolderIfNotExists(String path) {
        File dir = new File(path);
        return createFolderIfNotExists(dir);
    }

    public static File getFileFromExternalStorage(String path) {
        return new File(Environment.getExternalStorageDirectory(), path);
    }

    /**
     * True only for MEDIA_MOUNTED, so a read-only mount (MEDIA_MOUNTED_READ_ONLY) gives false.
     */
    public static boolean isExternalStorageAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static File getExternalStorage() {
        return Environment.getExternalStorageDirectory();
    }

    /**
     * For example, "a" and "/" give false, while "a/b" gives true.
     */
    public static boolean hasParent(String path) {
        return new File(path).getParentFile() != null;
    }

    public static String getParent(String path) {
        return new File(path).getParent();
    }

    /**
     * cleanDirectory deletes everything inside dir but keeps dir itself. A missing or
     * non-directory dir raises IllegalArgumentException, and a failed deletion raises IOException.
     * Both are only printed, so dir is returned in every case.
     */
    public static File clearDir(File dir) {
        try {
            org.apache.commons.io.FileUtils.cleanDirectory(dir);
        } catch (IOException | IllegalArgumentException e) {
            e.printStackTrace();
        }
        return dir;
    }

    public static File clearDir(String path) {
        return clearDir(new File(path));
    }

    /**
     * delete() succeeds on a folder only once it is empty, so any entry clearDir could not remove
     * makes this return false.
     */
    public static boolean deleteDir(File dir) {
        return clearDir(dir).delete();
    }

    public static boolean deleteDir(String path) {
        return clearDir(path).delete();
    }

    /**
     * Returns true only when the folder exists and the marker was newly created. A marker that
     * already exists, or any swallowed exception, gives false. Android's media scanner skips
     * folders that contain ".nomedia".
     */
    public static boolean createNoMediaFile(File publicFolder) {
        boolean result = false;
        try {
            if (publicFolder.exists()) {
                File noMediaFile = new File(publicFolder + "/.nomedia");
                result = noMediaFile.createNewFile();
            }
        } catch (Exception e) {

        }
        return result;
    }

}
