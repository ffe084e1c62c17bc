/*
 * Collects static file helpers. Two methods classify a name by its extension, one into
 * `MaterialType` and one into integer codes 0 to 9. Another lists a directory's .avi files, newest
 * first. Further methods save a bitmap as a JPEG under `SDPATH`, create or check that directory,
 * and delete files or whole directory trees. `writeLogFile` appends time-stamped lines to one file
 * per day and log type, and `dumpPhoneInfo` writes a device header when such a file is first
 * created. `SDPATH` is shared by the bitmap and directory helpers, and `logFilePath` is reset from
 * `ConstDefine.log_path` on every log write.
 */
package com.zenreren.listenclass.util;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.zenreren.listenclass.app.MainApplication;
import com.zenreren.listenclass.common.ConstDefine;
import com.zenreren.listenclass.common.MaterialType;
import com.socks.library.KLog;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;

public class FileUtils {
    private static final String TAG = "FileUtils";
    /**
     * This value is replaced on each `writeLogFile` call before it is used.
     */
    private static String logFilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/zenreren/log/listenclass/";//日志文件存放路径
    /* 保存文件 */
    public static String SDPATH = Environment.getExternalStorageDirectory() + "/formats/";

    /**
     * The suffix is taken from the last '.' and includes it, and matching ignores case. Example:
     * "a.b.PNG" gives ".PNG", which is IMAGE. A name with no '.' is OTHER. A dot inside a
     * directory name, as in "x.v/file", yields ".v/file", which is OTHER.
     */
    public static MaterialType whatFileType(String fileName) {
        // The `Math.max` call keeps the index at 0 when there is no '.', so the whole name is
        // compared and falls through to OTHER.
        String postfixName = fileName.substring(Math.max(0, fileName.lastIndexOf(".")));

        if (postfixName.equalsIgnoreCase(".html") || postfixName.equalsIgnoreCase(".htm")) {

            return MaterialType.HTML;

        } else if (postfixName.equalsIgnoreCase(".doc") || (postfixName.equalsIgnoreCase(".docx"))) {

            return MaterialType.WORD;

        } else if (postfixName.equalsIgnoreCase(".jpeg") || postfixName.equalsIgnoreCase(".gif") || postfixName.equalsIgnoreCase(".png") || postfixName.equalsIgnoreCase(".bmp") || postfixName.equalsIgnoreCase(".jpg"))
            return MaterialType.IMAGE;
        else if (postfixName.equalsIgnoreCase(".ppt") || postfixName.equalsIgnoreCase(".pptx"))
            return MaterialType.PPT;
        else if (postfixName.equalsIgnoreCase(".pdf"))
            return MaterialType.PDF;
        else if (postfixName.equalsIgnoreCase(".mp3") || postfixName.equalsIgnoreCase(".wav") || postfixName.equalsIgnoreCase(".aac") || postfixName.equalsIgnoreCase(".wma"))
            return MaterialType.AUDIO;
        else if (postfixName.equalsIgnoreCase(".wmv") || postfixName.equalsIgnoreCase(".rm") || postfixName.equalsIgnoreCase(".mpg") || postfixName.equalsIgnoreCase(".mpeg") || postfixName.equalsIgnoreCase(".avi") || postfixName.equalsIgnoreCase(".swf") || postfixName.equalsIgnoreCase(".flv") || postfixName.equalsIgnoreCase(".dat") || postfixName.equalsIgnoreCase(".rmvb") || postfixName.equalsIgnoreCase(".mp4") || postfixName.equalsIgnoreCase(".mkv") || postfixName.equalsIgnoreCase(".3gp") || postfixName.equalsIgnoreCase(".asf") || postfixName.equalsIgnoreCase(".mov"))
            return MaterialType.VIDEO;
        else if (postfixName.equalsIgnoreCase(".lghl") || postfixName.equalsIgnoreCase(".lgqt") || postfixName.equalsIgnoreCase(".lgklg"))
            return MaterialType.NOT_SUPPORT;
        else
            return MaterialType.OTHER;


    }

    /**
     * 根据文件后缀获取文件类型
     */
    public static int getFileType(String fileUrl) {
        // Example: "report.PDF" gives ".PDF", which is code 3. "notes" has no '.', so the whole
        // string is compared and the result is 9.
        String postfixName = fileUrl.substring(Math.max(0, fileUrl.lastIndexOf(".")), fileUrl.length());//从.开始到最后的子串

        // The codes are 0 Word, 1 Excel, 2 PowerPoint, 3 PDF, 4 text, 5 image, 6 video, 7 audio, 8
        // HTML and 9 anything else.
        if (postfixName.equalsIgnoreCase(".doc") || (postfixName.equalsIgnoreCase(".docx")))
            return 0;
        else if (postfixName.equalsIgnoreCase(".xls") || postfixName.equalsIgnoreCase(".xlsx"))
            return 1;
        else if (postfixName.equalsIgnoreCase(".ppt") || postfixName.equalsIgnoreCase(".pptx"))
            return 2;
        else if (postfixName.equalsIgnoreCase(".pdf"))
            return 3;
        else if (postfixName.equalsIgnoreCase(".txt"))
            return 4;
        else if (postfixName.equalsIgnoreCase(".jpeg") || postfixName.equalsIgnoreCase(".png") || postfixName.equalsIgnoreCase(".bmp") || postfixName.equalsIgnoreCase(".jpg"))
            return 5;
        else if (postfixName.equalsIgnoreCase(".wmv") || postfixName.equalsIgnoreCase(".rm") || postfixName.equalsIgnoreCase(".mpg") || postfixName.equalsIgnoreCase(".mpeg") || postfixName.equalsIgnoreCase(".avi") || postfixName.equalsIgnoreCase(".swf") || postfixName.equalsIgnoreCase(".flv") || postfixName.equalsIgnoreCase(".dat") || postfixName.equalsIgnoreCase(".rmvb") || postfixName.equalsIgnoreCase(".mp4") || postfixName.equalsIgnoreCase(".mkv") || postfixName.equalsIgnoreCase(".3gp") || postfixName.equalsIgnoreCase(".asf") || postfixName.equalsIgnoreCase(".mov"))
            return 6;
        else if (postfixName.equalsIgnoreCase(".mp3") || postfixName.equalsIgnoreCase(".wav") || postfixName.equalsIgnoreCase(".aac") || postfixName.equalsIgnoreCase(".wma"))
            return 7;
        else if (postfixName.equalsIgnoreCase(".html") || postfixName.equalsIgnoreCase(".htm"))
            return 8;
        else
            return 9;
    }

    /**
     * 按最后修改时间从新到旧返回目录下avi文件的文件名
     */
    public static String[] orderByDate(String fliePath) {
        File file = new File(fliePath);
        // The suffix match is case-sensitive, so "clip.AVI" is not listed.
        File[] files = file.listFiles(new FileFilter() {
            public boolean accept(File pathname) {
                if (pathname.getName().toString().endsWith(".avi")) {
                    return true;
                } else {
                    return false;
                }
            }
        });
        if (files != null && files.length > 0) {
            String[] paths = new String[files.length];
            // The comparator returns only the sign of the time difference instead of casting the
            // long difference to int, which could overflow and flip the order. A larger timestamp
            // sorts first, so the newest file comes first.
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File f1, File f2) {
                    long diff = f1.lastModified() - f2.lastModified();
                    if (diff > 0) {
                        return -1;
                    } else if (diff == 0) {
                        return 0;
                    } else {
                        return 1;
                    }
                }

                public boolean equals(Object obj) {
                    return true;
                }
            });

            for (int i = 0; i < files.length; i++) {
                paths[i] = files[i].getName();

            }
            return paths;
        } else {
            // This covers a missing path, a path that is not a directory, a failed listing, and a
            // directory with no matching files.
            return null;
        }

    }

    /**
     * 保存bitmap
     */
    public static void saveBitmap(Bitmap bm, String picName) {
        Log.e("", "保存图片");
        try {
            // An empty name makes these calls check and create `SDPATH` itself. `mkdir` creates
            // only the last level, so its parent must already exist.
            if (!isFileExist("")) {
                createSDDir("");
            }
            // ".JPEG" is always appended, and any existing file with that name is removed first so
            // the new image replaces it.
            File f = new File(SDPATH, picName + ".JPEG");
            if (f.exists()) {
                f.delete();
            }
            try (FileOutputStream out = new FileOutputStream(f)) {
                // JPEG quality 90 on a 0 to 100 scale.
                bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.flush();
            }
            Log.e("", "已经保存");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * 在SD卡上创建目录
     *
     * @throws IOException
     */
    public static File createSDDir(String dirName) throws IOException {
        File dir = new File(SDPATH + dirName);

        // The directory is created only while external storage is mounted. The `File` is returned
        // whether or not it exists.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            System.out.println("createSDDir:" + dir.getAbsolutePath());
            System.out.println("createSDDir:" + dir.mkdir());
        }
        return dir;
    }

    /**
     * 判断文件是否存在
     */
    public static boolean isFileExist(String fileName) {
        File file = new File(SDPATH + fileName);
        file.isFile();
        return file.exists();
    }

    /**
     * 删除文件
     */
    public static void deleteFile(String path) {
        Log.i(TAG, "deleteFile: " + path);
        // Null and empty paths return without touching the file system.
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * 删除文件夹中的所有文件和文件夹
     */
    public static void deleteDir(String dirpath) {
        if (dirpath == null || dirpath.equals("")) {
            return;
        }
        File dir = new File(dirpath);
        if (!dir.exists() || !dir.isDirectory()) {
            return;
        }

        KLog.i(dirpath);
        // Deletes depth first: plain files at once, subdirectories by recursion, then the
        // directory itself once it is empty.
        for (File file : dir.listFiles()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                deleteDir(file.getAbsolutePath()); // 递规的方式删除文件夹
            }
        }
        dir.delete();// 删除目录本身

    }

    /**
     * 判断文件是否存在
     *
     * @return
     */
    public static boolean fileIsExists(String strFile) {
        // Any exception, such as the `NullPointerException` that `new File(null)` throws, is
        // reported as "does not exist".
        try {
            File f = new File(strFile);
            if (!f.exists()) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    public static void writeLogFile(String str, int logType) {
        // Both the directory created below and the file names use `ConstDefine.log_path`.
        logFilePath = ConstDefine.log_path;
        // Stamping the name with the day starts a new file each day. Example: logType 2 writes to
        // the log path, then the date, then "_FTPLog.txt".
        String strTime = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis()));
        File logfile = new File(ConstDefine.log_path);
        if (!logfile.exists()) {
            logfile.mkdirs();
        }
        File file = null;
        // Only logType values 0 to 4 select a file name.
        if (logType == 0)
            file = new File(logFilePath + strTime + "_TCPLog.txt");
        else if (logType == 1)
            file = new File(logFilePath + strTime + "_FILELOG.txt");
        else if (logType == 2)
            file = new File(logFilePath + strTime + "_FTPLog.txt");
        else if (logType == 3)
            file = new File(logFilePath + strTime + "_UDPLog.txt");
        else if (logType == 4)
            file = new File(logFilePath + strTime + "_MQTT.txt");

        // A new file gets the device header before its first log line. `dumpPhoneInfo` opens the
        // file in overwrite mode, so it runs only while the file is still empty.
        if (!file.exists()) {
            try {
                file.createNewFile();
                dumpPhoneInfo(file);
            } catch (IOException | PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        try {
            // Opening the stream in append mode keeps the header and earlier lines. Each entry is
            // one GBK-encoded line: a formatted timestamp, a full-width colon, the message and
            // CRLF.
            try (Writer write = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file, true), "gbk"))) {
                write.write(TransUtil.currentTime2MyFormat(System.currentTimeMillis()) + "：" + str);
                write.write("\r\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes five header lines: app version name and code, OS release and SDK level, manufacturer,
     * model and CPU ABI.
     */
    private static void dumpPhoneInfo(File file) throws PackageManager.NameNotFoundException, IOException {
        PrintWriter writer = new PrintWriter(new BufferedWriter(new FileWriter(file)));
        PackageInfo pkg = MainApplication.getInstance().getPackageManager().getPackageInfo(MainApplication.getInstance().getPackageName(), PackageManager.GET_ACTIVITIES);
        writer.print("App Version:"); writer.print(pkg.versionName);
        writer.print('-'); writer.println(pkg.versionCode);
        writer.print("OS Version:");
        writer.print(Build.VERSION.RELEASE);
        writer.print("-");
        writer.println(Build.VERSION.SDK_INT);
        writer.print("Vendor:");
        writer.println(Build.MANUFACTURER);
        writer.print("Modle:");
        writer.println(Build.MODEL);
        writer.print("CPU ABI:");
        writer.println(Build.CPU_ABI);
        writer.close();
    }
}
