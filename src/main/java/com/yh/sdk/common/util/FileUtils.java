package com.yh.sdk.common.util;

import com.yh.sdk.component.IOUtils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * File and stream helpers.
 */
public final class FileUtils {

    private FileUtils() {
    }

    /** Reads the whole stream as UTF-8 text and closes it. */
    public static String readStringFromIS(InputStream in) throws IOException {
        try (InputStream input = in) {
            return new String(IOUtils.readBytes(input), StandardCharsets.UTF_8);
        }
    }
}
