/*
 * Adds up the byte size of a file tree recursively and formats it with 1024-based units, plus an
 * existence check that accepts null.
 */
package com.norberen.commonlibrary.util;

import java.io.File;
import java.util.Locale;

public class FileUtils {

    /**
     * Readable size of everything the folder holds, e.g. "1.2MB"; "0B" when empty or missing.
     */
    public static String getCacheSize(String dir) {
        double size = getFolderSize(new File(dir));
        String[] units = {"B", "KB", "MB", "GB"};
        int unit = 0;
        // Divides by 1024 until the value is below 1024 or the unit is GB. For example, 1,258,291
        // bytes becomes 1228.8 and then 1.2, with the unit MB.
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        if (unit == 0) {
            return (long) size + units[0];
        }
        return String.format(Locale.US, "%.1f", size) + units[unit];
    }

    private static long getFolderSize(File file) {
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] files = file.listFiles();
        // listFiles gives null for a missing path or an unreadable folder, which then counts as 0
        // bytes.
        if (files != null) {
            for (File child : files) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    public static boolean isFileExist(String path) {
        return path != null && new File(path).exists();
    }
}
