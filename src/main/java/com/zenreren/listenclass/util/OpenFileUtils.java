/*
 * Builds ACTION_VIEW intents. openFile hands a local file to any viewer through a FileProvider
 * content uri with read permission. openfile sends a url to the WPS package only. Both take the
 * MIME type from the name's suffix in MIME_TYPES, and isAppInstalled checks a package before such
 * a call.
 */
package com.zenreren.listenclass.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * 打开文件: a downloaded file through the platform's view intent, a material url through WPS.
 */
public class OpenFileUtils {

    /**
     * getUriForFile needs this to match a FileProvider declared for the app; a file outside its
     * configured paths makes it throw IllegalArgumentException.
     */
    private static final String AUTHORITY = "com.zenreren.listenclass.app.WitclassProvider";

    /**
     * Suffix-to-type pairs, tried in order against the lower-cased name.
     */
    private static final String[][] MIME_TYPES = {
            {".doc", "application/msword"},
            {".docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document"},
            {".xls", "application/vnd.ms-excel"},
            {".xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"},
            {".ppt", "application/vnd.ms-powerpoint"},
            {".pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation"},
            {".pdf", "application/pdf"},
            {".txt", "text/plain"},
            {".htm", "text/html"},
            {".html", "text/html"},
            {".jpg", "image/jpeg"},
            {".jpeg", "image/jpeg"},
            {".png", "image/png"},
            {".bmp", "image/bmp"},
            {".gif", "image/gif"},
            {".mp3", "audio/mpeg"},
            {".wav", "audio/x-wav"},
            {".aac", "audio/aac"},
            {".wma", "audio/x-ms-wma"},
            {".mp4", "video/mp4"},
            {".3gp", "video/3gpp"},
            {".avi", "video/x-msvideo"},
            {".mov", "video/quicktime"},
            {".wmv", "video/x-ms-wmv"},
            {".mkv", "video/x-matroska"},
            {".flv", "video/x-flv"},
    };

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // Flags 0 asks for no extra info; an unknown package throws and is reported as false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Opens a material url in WPS; callers check isAppInstalled first.
     */
    public static void openfile(String url, Activity activity) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Limits the intent to that one package; if it is not installed, startActivity throws
        // ActivityNotFoundException.
        intent.setPackage("cn.wps.moffice_eng");
        intent.setDataAndType(Uri.parse(url), getMimeType(url));
        activity.startActivity(intent);
    }

    public static void openFile(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = FileProvider.getUriForFile(context, AUTHORITY, file);
        intent.setDataAndType(uri, getMimeType(file.getName()));
        // Lets the chosen viewer read the content uri, which it could not open otherwise.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (!(context instanceof Activity)) {
            // Starting from a non-activity context, such as the application, requires a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private static String getMimeType(String name) {
        // Case-insensitive: "Lesson.PPTX" becomes "lesson.pptx" and maps to the presentation type;
        // ".ppt" does not match because the name ends in "x".
        String lower = name.toLowerCase();
        for (String[] type : MIME_TYPES) {
            if (lower.endsWith(type[0])) {
                return type[1];
            }
        }
        // Returned when no suffix matched, for example a url ending in a query string; any viewer
        // may then offer itself.
        return "*/*";
    }
}
