/*
 * Starts the platform crop screen for a square head image, and posts a picture file to the server
 * as a multipart form.
 */
package com.zenreren.useraccount.userinfosetting.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 头像: 调用系统裁剪, 上传图片
 */
public class PicOperater {

    /**
     * 裁剪 uri 的图片为 width x height, 结果写入 outUri
     */
    public void cropImageUri(Activity activity, Uri uri, Uri outUri, int width, int height, int requestCode) {
        // Asks for a 1:1 crop. With return-data false, the cropped image goes to outUri instead of
        // coming back in the result Intent.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // Lets the crop app read the source uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", width);
        intent.putExtra("outputY", height);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra("output", outUri);
        intent.putExtra("outputFormat", "JPEG");
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 上传图片 (阻塞), 返回服务器的应答, 失败时返回null
     */
    public String uploadByOkHttp(String url, String token, String filePath) {
        // Blocks on network I/O, so this must be called off the main thread, where Android refuses
        // network calls.
        File file = new File(filePath);
        // The file part's name is the file name with ".jpg" added; for example, "head" is sent as
        // "head.jpg".
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("token", token == null ? "" : token)
                .addFormDataPart("file", file.getName() + ".jpg", RequestBody.create(MediaType.parse("image/jpeg"), file))
                .build();
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).post(body).build()).execute()) {
            // Any non-2xx reply, a missing body or an IOException gives null. Try-with-resources
            // closes the response.
            return response.isSuccessful() && response.body() != null ? response.body().string() : null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
