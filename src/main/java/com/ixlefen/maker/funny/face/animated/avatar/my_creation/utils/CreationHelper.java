package com.ixlefen.maker.funny.face.animated.avatar.my_creation.utils;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/**
 * The saved images of a folder, deleting one, and dp to pixels.
 */
public class CreationHelper {

    /** Absolute paths of the files in dir, newest first; empty when the folder is missing. */
    public static ArrayList<String> loadFiles(String dir) {
        ArrayList<String> paths = new ArrayList<>();
        File[] files = new File(dir).listFiles(File::isFile);
        if (files == null) return paths;
        Arrays.sort(files, Comparator.comparingLong(File::lastModified).thenComparing(File::getName).reversed());
        for (File file : files) paths.add(file.getAbsolutePath());
        return paths;
    }

    public static boolean delete(Context context, String path) {
        return new File(path).delete();
    }

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
