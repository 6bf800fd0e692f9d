/*
 * File helpers: a non-empty existence check, single-file deletion, and recursive emptying of a
 * directory. getInstance returns a fresh object on each call and ignores context.
 */
package com.dratalor.key.ddjdcoach.util;

import android.content.Context;

import java.io.File;

public class FileUtil {

    public static FileUtil getInstance(Context context) {
        return new FileUtil();
    }

    public static boolean isFileExists(File file) {
        // A zero-length file counts as missing.
        return file != null && file.exists() && file.length() > 0;
    }

    public boolean deleteFile(String path) {
        File file = new File(path);
        return file.isFile() && file.delete();
    }

    /**
     * 删除目录下的文件和子目录, 保留目录本身
     */
    public void clearFolder(String path) {
        File[] files = new File(path).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // Subdirectories are emptied first because File.delete fails on a directory that
                // is not empty; the results of delete are ignored.
                clearFolder(file.getPath());
            }
            file.delete();
        }
    }
}
