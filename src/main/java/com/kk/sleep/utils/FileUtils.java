/*
 * Static file helpers that create directory trees, read a whole file into memory, delete files or
 * trees (with or without a count), test whether a path exists, sum a folder's size and turn a byte
 * count into a short unit string. Several helpers catch exceptions and return a default result
 * instead, such as null, false or zero. getFolderSize does not catch and declares Exception.
 */
package com.kk.sleep.utils;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.text.DecimalFormat;

public class FileUtils {

    private static final String TAG = FileUtils.class.getSimpleName();

    private FileUtils() {

    }

    /**
     * Returns true when the path already exists, even if it is a plain file rather than a
     * directory. Returns false for null or when mkdirs fails.
     */
    public static boolean makeDirs(final String filePath) {// 创建多级目录
        boolean result;
        if (filePath == null) {
            result = false;
        } else {
            final File file = new File(filePath);
            if (file.exists()) {
                result = true;
            } else {
                result = file.mkdirs();
            }
        }
        return result;
    }

    /**
     * Returns null when the file is missing or reading throws. Otherwise it returns a buffer sized
     * to the file length, filled by a single read call.
     */
    public static byte[] readBytes(final String imagePath) {
        byte[] buffer = null;
        try {
            final File file = new File(imagePath);
            if (file.exists()) {
                buffer = new byte[(int) file.length()];
                final FileInputStream is = new FileInputStream(file);
                is.read(buffer);
                is.close();
            }
        } catch (Exception e) {
        }
        return buffer;
    }

    /**
     * Counts every successful delete, directories included, so a folder holding two files gives 3.
     * Children are deleted first because a non-empty directory cannot be deleted.
     */
    public static int deleteAndCount(String path) {

        int count = 0;// 计数
        LogUtils.d(TAG, "删除文件--->" + path);
        if (!TextUtils.isEmpty(path)) {
            try {

                final File file = new File(path);
                if (file.exists() && file.isDirectory()) {// 是目录 递归删除子目录或文件
                    final File[] filePaths = file.listFiles();
                    if (filePaths != null) {
                        for (int i = 0; i < filePaths.length; i++) {
                            count += deleteAndCount(filePaths[i].getAbsolutePath());
                        }
                    }
                }

                // 不管删除的是文件还是目录、本身删除
                if (file.delete()) {
                    count++;// 删除成功
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            LogUtils.i(TAG, "--->删除了 " + count + " 个文件");
        }
        return count;
    }

    // 递归删除文件
    public static void deleteRecursive(String dirPath, boolean delTop) {
        // delTop is passed unchanged to every level. With false, only plain files are removed and
        // every directory, nested ones included, is kept. With true, the whole tree including
        // dirPath is removed, children first.
        try {
            if (dirPath == null) {
                return;
            }
            File file = new File(dirPath);
            // 删除文件夹
            if (file.exists() && file.isDirectory()) {
                File[] fileArr = file.listFiles();
                if (fileArr != null) {
                    for (int i = 0; i < fileArr.length; i++) {
                        deleteRecursive(fileArr[i].getAbsolutePath(), delTop);
                    }
                }
            }
            if (delTop)// 删除顶层目录
            {
                file.delete();
            } else if (file.isFile()) {
                file.delete();
            }

        } catch (Exception e) {
        }

    }

    // 验证文件是否存在
    public static boolean exists(String fileName) {
        boolean ret = false;
        if (!TextUtils.isEmpty(fileName)) {
            try {
                File file = new File(fileName);
                ret = file.exists();
            } catch (Exception e) {
            }
        }
        return ret;
    }

    // 取得文件夹大小
    public static long getFolderSize(File file) throws Exception {
        // Adds up plain file lengths recursively. For a non-directory or unreadable path,
        // listFiles returns null, so the result is 0.
        long size = 0;
        File[] flist = file.listFiles();
        if (flist != null) {
            for (int i = 0; i < flist.length; i++) {
                if (flist[i].isDirectory()) {
                    size = size + getFolderSize(flist[i]);
                } else {
                    size = size + flist[i].length();
                }
            }
        }
        return size;
    }

    // 单位换算
    public static String formatSize(long size) {
        // Picks the unit from the thresholds and shows two decimals. For example, 1536 is below
        // 1048576, so 1536/1024 = 1.5 gives "1.50K", and 500 gives "500.00B".
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString = "";
        if (size < 1024) {
            fileSizeString = df.format((double) size) + "B";
        } else if (size < 1048576) {
            fileSizeString = df.format((double) size / 1024) + "K";
        } else if (size < 1073741824) {
            fileSizeString = df.format((double) size / 1048576) + "M";
        } else {
            fileSizeString = df.format((double) size / 1073741824) + "G";
        }
        // The "#.00" pattern prints zero with no leading digit, so a size of 0 gives ".00B", which
        // is shown as "0M" instead.
        if (fileSizeString.equals(".00B")) {
            fileSizeString = "0M";
        }
        return fileSizeString;
    }
}
