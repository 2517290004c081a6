package com.yh.sdk.web.util;

import com.yh.sdk.component.Component;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

/**
 * Files of the preload cache, under the app's cache directory.
 */
public class CacheUtils {

    public static String getCacheDirectory() {
        File dir = new File(Component.getApplication().getCacheDir(), "yhweb_preload");
        if (!dir.exists()) dir.mkdirs();
        return dir.getPath();
    }

    /** The file's length, 0 if it is not there. */
    public static long getCacheLength(String filePath) {
        return filePath == null ? 0 : new File(filePath).length();
    }

    /** The file's content, or null if it is not there. */
    public static InputStream readCache(String filePath) {
        try {
            return new FileInputStream(filePath);
        } catch (FileNotFoundException e) {
            return null;
        }
    }

    /** Writes the stream to the file, replacing it; false if that fails. */
    public static boolean saveCache(File file, InputStream in) {
        return saveCache(file, in, 0);
    }

    /** Writes the stream into the file from {@code offset} on (what was there before it stays); false if that fails. */
    public static boolean saveCache(File file, InputStream in, long offset) {
        try (InputStream input = in; RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.setLength(offset);
            out.seek(offset);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static void deleteCache(String filePath) {
        if (filePath != null) new File(filePath).delete();
    }
}
