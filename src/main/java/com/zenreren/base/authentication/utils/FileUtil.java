/*
 * Reads, overwrites and resets one JSON authentication file named by the constructor.
 */
package com.zenreren.base.authentication.utils;

import com.zenreren.base.authentication.base.Constant;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * 读写登录认证文件: Constant.AUTHEN_PATH + "." + 文件名, 内容为JSON
 */
public class FileUtil {
    private final File file;

    public FileUtil(String fileName) {
        // mkdirs' result is not checked. The file path is built by string concatenation rather
        // than as a child of dir, so the file lands inside the directory only if AUTHEN_PATH ends
        // with a separator.
        File dir = new File(Constant.AUTHEN_PATH);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        file = new File(Constant.AUTHEN_PATH + "." + fileName);
    }

    /**
     * @return 文件内容; 文件不存在或为空(第一次运行)时为空对象, 读取失败为null
     */
    public JSONObject readAuthenFile() throws JSONException {
        if (!file.exists() || file.length() == 0) {
            return new JSONObject();
        }
        try (FileInputStream fis = new FileInputStream(file)) {
            // The buffer is sized to the file length and only the bytes actually read are decoded.
            // Text that is not valid JSON throws JSONException to the caller, while IO errors
            // return null.
            byte[] buffer = new byte[(int) file.length()];
            int len = fis.read(buffer);
            return new JSONObject(new String(buffer, 0, Math.max(len, 0), StandardCharsets.UTF_8));
        } catch (IOException e) {
            return null;
        }
    }

    public boolean writeAuthenFile(String content) {
        // Opening the stream truncates the old content, so each write replaces the whole file.
        try (FileOutputStream fos = new FileOutputStream(file)) {
            fos.write(content.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 删除并重建空文件
     */
    public boolean resetFile() {
        try {
            // The delete result is ignored, and createNewFile returns false if the file still
            // exists afterwards.
            file.delete();
            return file.createNewFile();
        } catch (IOException e) {
            return false;
        }
    }
}
