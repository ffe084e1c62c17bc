/*
 * Opens pictures in the app's image viewer and starts the system camera with a chosen output file.
 * Both openPicture overloads pass a list of paths and a start index to
 * ShowImageActivity.openImageActivity. openCamera needs mounted external storage, creates the
 * target directory, names the photo from the current time stamp and picks the output Uri by SDK
 * level before starting the camera for a result.
 */
package com.mellevia.stu.notetool.utils;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.mellevia.stu.notetool.activity.ShowImageActivity;

import java.io.File;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class LocalOpen {

    public static void openPicture(Context context, String path) {
        File file = new File(path);
        ArrayList<String> strings = new ArrayList<>();
        strings.add(path);
        ShowImageActivity.openImageActivity(context,0,strings);
    }
    public static void openPicture(Context context, List<String> urls, int position) {
        // The cast requires urls to be an ArrayList at run time; any other List type throws
        // ClassCastException.
        ShowImageActivity.openImageActivity(context,position,(ArrayList<String>)urls);
    }


    /**
     * 开启相机
     */
    public static void openCamera(Activity context, File filePatch, String fileSubPatch) {

        int currentSystemVersion = Build.VERSION.SDK_INT;
        Log.e("aaaaaaaaaa", "当前系统版本");

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);//开启相机的意图

        Uri filesuri=null;

        //检查sd卡并创建目录
        if (hasSdcard())
        {
            if (!filePatch.exists())
            {
                filePatch.mkdirs();      //若文件夹不存在就创建
            }


            try {

                String dateStamp = DateUtils.dateToStamp(DateUtils.getNowDate());


                // The photo goes under fileSubPatch, not filePatch, with the time stamp as its
                // name.
                File file = new File(fileSubPatch, "/" + dateStamp + ".jpg");

                if (currentSystemVersion < 24) {

                    Log.e("走的这","小于7.0");
                    //7.0之前
                    intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));


                } else {
                    Log.e("走的这","大于7.0");

                    ContentValues contentValues = new ContentValues(1);
                    contentValues.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());

                    //需要存储权限
                    int b = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    // Without the permission the method only shows a toast and returns; it does
                    // not request it, and the camera is not started.
                    if (b != PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(context, "请开启存储权限", Toast.LENGTH_SHORT).show();
                        return;
                    }



                    // Inserting a row whose DATA column is the target path yields a content Uri
                    // that the camera writes into.
                    filesuri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                    intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT,
                            filesuri);
                }

                // Request code 1 is what the calling Activity's onActivityResult receives for this
                // capture.
                context.startActivityForResult(intent,1);
            } catch (ParseException e) {
                // If the time stamp cannot be produced, the camera is not started.
                e.printStackTrace();
            }

        } else {
            Log.e("aaaaaaaaaaa", "没有sd卡");
        }
    }
    /**
     * Returns true only for MEDIA_MOUNTED; a read-only mount or any other state counts as no
     * storage.
     */
    public static boolean hasSdcard() {
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }

}
