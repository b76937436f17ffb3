/*
 * Two static directory helpers that act directly on java.io.File paths. They do not look at the
 * boolean results of mkdirs or delete, so a step that fails is not reported to the caller.
 */
package com.edu.k12.utils;

import java.io.File;

/**
 * 文件夹工具类
 */
public class FileUtils {

    /**
     * 目录不存在时创建(含上级目录)
     */
    public static void createDir(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    /**
     * 清空目录中的内容, 目录本身保留
     */
    public static void clearDir(String path) {
        File[] files = new File(path).listFiles();
        // listFiles gives null when the path is missing or is not a directory, so such a path is a
        // no-op.
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // Recursing before the delete is needed because File.delete cannot remove a
                // directory that still has entries.
                clearDir(file.getPath());
            }
            file.delete();
        }
    }
}
