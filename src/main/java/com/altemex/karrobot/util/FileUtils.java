/*
 * Turns a path string into a File; the file need not exist.
 */
package com.altemex.karrobot.util;

import java.io.File;

public class FileUtils {

    public static File getFileByPath(String filePath) {
        return new File(filePath);
    }
}
