package com.appcenter.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/**
 * File chores of the app: listing a folder as absolute paths (oldest first), copying and deleting.
 */
public class FileHelper {

    /** Every entry of the folder; an empty list when the folder is missing. */
    public static ArrayList<String> loadFiles(String folder) {
        return list(folder, false);
    }

    /** The pack folders under the packs directory. */
    public static ArrayList<String> loadPackFiles(String folder) {
        return list(folder, true);
    }

    private static ArrayList<String> list(String folder, boolean dirsOnly) {
        ArrayList<String> paths = new ArrayList<>();
        File[] files = folder == null ? null : new File(folder).listFiles();
        if (files == null) return paths;
        Arrays.sort(files, Comparator.comparingLong(File::lastModified).thenComparing(File::getName));
        for (File f : files) {
            if (!dirsOnly || f.isDirectory()) paths.add(f.getAbsolutePath());
        }
        return paths;
    }

    public static void copyFile(String from, String to) throws IOException {
        File dest = new File(to);
        if (dest.getParentFile() != null) dest.getParentFile().mkdirs();
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(dest)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        }
    }

    /** Deletes a file, or an empty folder. */
    public static boolean delete(String path) {
        return new File(path).delete();
    }
}
