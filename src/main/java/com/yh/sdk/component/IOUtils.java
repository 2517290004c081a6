/*
 * Drains an input stream into a byte array, copying 8192-byte chunks until end of stream.
 */
package com.yh.sdk.component;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class IOUtils {

    /**
     * Leaves the stream open; the caller must close it, as getAsset does in its finally block.
     */
    public static byte[] readBytes(InputStream stream) throws IOException {
        ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int bytesRead;
        while ((bytesRead = stream.read(buffer)) != -1) {
            arrayOutputStream.write(buffer, 0, bytesRead);
        }
        return arrayOutputStream.toByteArray();
    }
}
