/* Stand-in for the Google Drive Android API (com.google.android.gms.drive, not served by Maven
   Central; Drive is a remote service that cannot be had here): only the members this app calls,
   written from its callers. Drive files are kept in a folder on this device
   (<files dir>/drive-standin), folders as subdirectories. */
package com.google.android.gms.drive;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * File work shared by the stand-in's resources and its picker activity.
 */
final class StandInFiles {

    /**
     * MIME type of a stored file: guessed from its name, application/octet-stream when unknown.
     */
    static final String DEFAULT_MIME_TYPE = "application/octet-stream";

    private StandInFiles() {
    }

    /**
     * A not yet existing file in folder named by title. As on Drive, titles need not be unique:
     * a taken name gets " (2)", " (3)" ... before its extension. A title cannot hold a path
     * separator, so '/' becomes '_'.
     */
    static File newFile(File folder, String title) {
        // Unlike Drive, which keeps a title as given, the name stored here loses '/' and gains a
        // number when taken.
        String name = (title == null || title.isEmpty()) ? "Untitled" : title.replace('/', '_');
        File file = new File(folder, name);
        int dot = name.lastIndexOf('.');
        String base = dot > 0 ? name.substring(0, dot) : name;
        String extension = dot > 0 ? name.substring(dot) : "";
        for (int i = 2; file.exists(); i++) {
            file = new File(folder, base + " (" + i + ")" + extension);
        }
        return file;
    }

    /**
     * Path of file relative to root, as DriveId keeps it ("" for root itself).
     */
    static String relativePath(File root, File file) {
        String rootPath = root.getAbsolutePath();
        String path = file.getAbsolutePath();
        return path.length() > rootPath.length() ? path.substring(rootPath.length() + 1) : "";
    }

    /**
     * Moves the written contents into place; copies when a rename is not possible.
     */
    static void moveContents(File contents, File target) throws IOException {
        if (contents.renameTo(target)) {
            return;
        }
        InputStream in = new FileInputStream(contents);
        try {
            OutputStream out = new FileOutputStream(target);
            try {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
        contents.delete();
    }

    static String getMimeType(File file) {
        String mimeType = URLConnection.guessContentTypeFromName(file.getName());
        return mimeType != null ? mimeType : DEFAULT_MIME_TYPE;
    }

    /**
     * Every file under folder (subfolders included) whose MIME type is one of mimeTypes, or every
     * file when mimeTypes is null; sorted by path.
     */
    static List<File> listFiles(File folder, String[] mimeTypes) {
        List<File> files = new ArrayList<>();
        File[] children = folder.listFiles();
        if (children != null) {
            Arrays.sort(children);
            for (File child : children) {
                if (child.isDirectory()) {
                    files.addAll(listFiles(child, mimeTypes));
                } else if (mimeTypes == null || Arrays.asList(mimeTypes).contains(getMimeType(child))) {
                    files.add(child);
                }
            }
        }
        return files;
    }

    /**
     * folder itself and every folder under it, sorted by path.
     */
    static List<File> listFolders(File folder) {
        List<File> folders = new ArrayList<>();
        folders.add(folder);
        File[] children = folder.listFiles();
        if (children != null) {
            Arrays.sort(children);
            for (File child : children) {
                if (child.isDirectory()) {
                    folders.addAll(listFolders(child));
                }
            }
        }
        return folders;
    }
}
