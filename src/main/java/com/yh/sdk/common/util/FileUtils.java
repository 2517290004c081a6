package com.yh.sdk.common.util;

import com.yh.sdk.component.IOUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * File and stream helpers.
 */
public final class FileUtils {

    private FileUtils() {
    }

    /** The file {@code name} in {@code dir}, creating the directory and an empty file if they are not there; null if that fails. */
    public static File autoCreateIfNotExist(String dir, String name) {
        File file = new File(dir, name);
        try {
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) parent.mkdirs();
            if (!file.exists()) file.createNewFile();
            return file;
        } catch (IOException e) {
            return null;
        }
    }

    /** Writes the object to the file with Java serialization; false if that fails. */
    public static boolean saveObject(Object object, File file) {
        if (file == null) return false;
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(object);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** The object serialized in the file, or null if it is missing, empty or unreadable. */
    public static Object readObject(File file) {
        if (file == null || file.length() == 0) return null;
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            return null;
        }
    }

    /** Reads the whole stream as UTF-8 text and closes it. */
    public static String readStringFromIS(InputStream in) throws IOException {
        try (InputStream input = in) {
            return new String(IOUtils.readBytes(input), StandardCharsets.UTF_8);
        }
    }
}
