package com.dralalix.sureifylib.utils;

import android.content.Context;

import java.io.File;

/**
 * The app's cache directory. clear() deletes the files directly inside it (logout does this).
 */
public class FileCache {

    private final File cacheDir;

    public FileCache(Context context) {
        cacheDir = context.getCacheDir();
    }

    public void clear() {
        File[] files = cacheDir == null ? null : cacheDir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isFile()) {
                f.delete();
            }
        }
    }
}
