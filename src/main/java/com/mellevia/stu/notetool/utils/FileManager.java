/*
 * Keeps one app storage root at external storage's Android/data/<package>/cache/<name> and builds
 * files and folders beneath a given parent. init must succeed before getRootDir returns anything.
 * The getFile and getDir overloads all route into the synchronized newFile, which creates missing
 * directories and, when asked, the file itself. deleteFile and getSize walk directory trees
 * recursively, and getFileSize formats getSize for display.
 */
package com.mellevia.stu.notetool.utils;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;

public class FileManager {
    private static final String TAG = FileManager.class.getName();

    /**
     * This stays null until init finds mounted storage and the folder exists or is created. Once
     * it is set, later init calls return at once, while a failed init can be retried.
     */
    private static String sRootPath;

    /**
     * 初始化根目录
     */
    public static void init(Context context, String name) {
        if (sRootPath != null) {
            return;
        }
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            /*
            getExternalStorageDirectory：
                mnt/sdcard
            getExternalFilesDir(String type)：
                根目录:/storage/sdcard/Android/data/包名/files
                相机:/storage/sdcard/Android/data/包名/files/Pictures
                下载管理:/storage/sdcard/Android/data/包名/files/Download
            getExternalCacheDir():
                cache目录：/storage/sdcard/Android/data/包名/cache
             */
            File fileDir = new File(Environment.getExternalStorageDirectory(), "Android");
            File dataDir = new File(fileDir, "data");
            File appDir = new File(new File(dataDir, context.getPackageName()), "cache");
            if (!appDir.exists()) {
                if (!appDir.mkdirs()) {
                    Log.e(TAG, "Unable to create external cache directory");
                }
            }

            if (appDir.exists()) {
                File file = new File(appDir, name);
                if (file.exists()) {
                    sRootPath = file.getAbsolutePath();
                } else {
                    // The .nomedia marker is written only when the folder is newly made, so media
                    // scanners skip its contents. Failing to write it still leaves sRootPath set.
                    if (file.mkdirs()) {
                        sRootPath = file.getAbsolutePath();

                        // 越过媒体扫描器 .nomedia 不会生成媒体信息
                        File noMedia = new File(file, ".nomedia");
                        try {
                            if (!noMedia.exists()) {
                                if (!noMedia.createNewFile()) {
                                    Log.e(TAG, ".nomedia file create failed, the reason is createNewFile() return false");
                                }
                            }
                        } catch (IOException e) {
                            Log.e(TAG, ".nomedia file create failed, the reason is IOException");
                            e.printStackTrace();
                        }
                    } else {
                        Log.e(TAG, name + " directory make failed");
                    }
                }
            }
        } else {
            Log.e(TAG, "Android system can not get SdCard");
        }
    }

    /**
     * 获取根目录
     * <p>若根目录不存在，新建一个</p>
     *
     * @return 根目录
     */
    public static File getRootDir() {
        if (sRootPath == null) {
            return null;
        }
        File file = new File(sRootPath);
        // Recreates the root if it was deleted after init. The mkdirs result is not checked, so
        // the returned File may not exist.
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }


    /**
     * 获取父目录下的文件，不会新建文件
     *
     * @param fileName 待获取的文件名
     * @return 指定文件
     */
    public static File getFile(File parent, String fileName) {
        return newFile(parent, null, fileName, false);
    }

    /**
     * With check true, the file is created when missing, and null is returned if creation fails.
     */
    public static File getFile(File parent, String fileName, boolean check) {
        return newFile(parent, null, fileName, check);
    }

    /**
     * 获取父目录下指定目录中的文件，目录不存在时会新建目录
     *
     * @param dirName  指定的文件路径
     * @param fileName 待获取的文件名
     * @return 指定文件
     */
    public static File getFile(File parent, String dirName, String fileName) {
        return newFile(parent, dirName, fileName, false);
    }

    public static File getFile(File parent, String dirName, String fileName, boolean check) {
        return newFile(parent, dirName, fileName, check);
    }

    /**
     * Returns parent/dirName, creating the folder if needed. It returns null if parent is missing
     * or mkdirs fails.
     */
    public static File getDir(File parent, String dirName) {
        return newFile(parent, dirName, null, false);
    }

    /**
     * 获取文件
     * <p>目录不存在时会新建目录，createNew 为 true 且文件不存在时会新建文件</p>
     *
     * @param dirName  指定的文件路径
     * @param fileName 待获取的文件(或需要新建的文件)名
     * @return 指定文件
     */
    private synchronized static File newFile(File parent, String dirName, String fileName, boolean createNew) {
        if (parent == null) {
            Log.e("parent", "null");
        }
        // A missing parent gives null, and so do two null names. With no dirName the parent is
        // used directly and no folder is made. The class lock serializes callers creating
        // directories and files.
        if (parent == null || !parent.exists()) return null;
        if (dirName == null) {
            if (fileName == null) return null;
            File file = new File(parent, fileName);
            if (createNew) {
                return createFileOrNot(file);
            } else {
                Log.e("file", "走的这");
                return file;
            }
        } else {
            File dir = new File(parent, dirName);
            if (dir.exists()) {
                if (fileName == null) return dir;
                File file = new File(dir, fileName);
                if (createNew) {
                    return createFileOrNot(file);
                } else {
                    return file;
                }
            } else {
                // If mkdirs fails, no file is returned either; control falls through to the final
                // null.
                if (dir.mkdirs()) {
                    if (fileName == null) return dir;
                    File file = new File(dir, fileName);
                    if (createNew) {
                        return createFileOrNot(file);
                    } else {
                        return file;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns the existing file, a newly created empty file, or null when createNewFile reports
     * false or throws.
     */
    private static File createFileOrNot(File file) {
        if (file.exists()) {
            return file;
        } else {
            try {
                if (file.createNewFile()) {
                    return file;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return true;
        }

        // Children go first because File.delete fails on a non-empty directory. Their results are
        // ignored, and only the top file's absence decides the return value, which is true for
        // null or missing input.
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            for (int i = 0; files != null && i < files.length; i++) {
                deleteFile(files[i]);
            }
        }
        file.delete();
        return !file.exists();
    }

    /**
     * Sums file lengths recursively. Directory entries themselves add nothing, and null, missing
     * or unlistable paths count as zero.
     */
    public static long getSize(File file) {
        long size = 0;
        if (file == null || !file.exists()) {
            return size;
        }
        if (file.isFile()) {
            size += file.length();
        } else if (file.isDirectory()) {
            File[] files = file.listFiles();
            for (int i = 0; files != null && i < files.length; i++) {
                size += getSize(files[i]);
            }
        }
        return size;
    }

    /**
     * 获取文件大小
     */
    public static String getFileSize(File file) {
        long size = getSize(file);
        double tranSize = size * 1.0;
        String tail = "KB";
        tranSize = tranSize / 1024;
        // Switches to MB at 1024 KB or more. For example, 2048 bytes gives "2KB", 1536 gives
        // "1.50KB", 512 gives "0.50KB", 3145728 gives "3MB", and an empty or missing file gives
        // "0KB".
        if (tranSize >= 1024) {
            tail = "MB";
            tranSize = (size * 1.0) / (1024 * 1024);
        }
        return (int) tranSize == tranSize ? (int) tranSize + tail : new DecimalFormat("#0.00").format(tranSize) + tail;
    }
}
