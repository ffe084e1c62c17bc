/*
 * Keeps a single string, the cloud name, in a file under external storage. It uses the same lazy
 * scheme as AddressOperater: the flag comes from the constructor or from the "authenFlag" manifest
 * meta-data on first use. Unlike that class, it creates missing parent directories before creating
 * the file. Reads return null on any exception, while writes pass their exceptions on.
 */
package com.zenreren.base.authentication.base;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stores the cloud name in a hidden file under external storage. For flag "abc" the path is
 * <external>/zenreren/.authen/.abcClouldName.
 */
public class CloudNameOperater {
    private final String AUTHEN_FLAG = "authenFlag";
    private String authenFlag;

    private final String FILE_NAME_SUFFIX = "ClouldName";
    /**
     * Built from the external storage root when the object is constructed; the trailing "." is
     * completed by the flag and suffix.
     */
    private String addressPath = Environment.getExternalStorageDirectory() + File.separator +
            "zenreren" + File.separator +
            ".authen" + File.separator +
            ".";

    private Context context;

    public CloudNameOperater(Context context) {
        this.context = context;
    }

    /**
     * Completes the path immediately, so later reads and writes never touch the context.
     */
    public CloudNameOperater(String authenFlag) {
        this.authenFlag = authenFlag;
        addressPath += authenFlag + FILE_NAME_SUFFIX;
    }

    /**
     * Appends to the path, so it must run only once; callers check for the suffix first.
     */
    private void initAppInfo() throws PackageManager.NameNotFoundException {
        authenFlag = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.getString(AUTHEN_FLAG);
        addressPath += authenFlag + FILE_NAME_SUFFIX;
    }

    public String getCloudName() {
        try {
            if (!addressPath.endsWith(FILE_NAME_SUFFIX)) {
                initAppInfo();
            }
            // The file is created empty if absent, so a first read returns an empty string, not
            // null.
            return readFile(getAddressFile(addressPath));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * No existence check is needed because getAddressFile has just ensured the file exists;
     * decodes with the platform default charset, as writeFile encodes.
     */
    private String readFile(File file) throws IOException {
        FileInputStream fis = new FileInputStream(file);
        byte[] buffer = new byte[fis.available()];
        fis.read(buffer);
        fis.close();
        return new String(buffer);
    }

    public void writeCloudName(String address) throws IOException, PackageManager.NameNotFoundException {
        if (!addressPath.endsWith(FILE_NAME_SUFFIX)) {
            initAppInfo();
        }
        writeFile(getAddressFile(addressPath), address);
    }

    private void writeFile(File file, String string) throws IOException {
        // Truncates the file, so the stored name is replaced, not appended to.
        FileOutputStream fos = new FileOutputStream(file);
        fos.write(string.getBytes());
        fos.flush();
        fos.close();
    }

    private File getAddressFile(String filePath) throws IOException {
        File file = new File(filePath);
        if (!file.exists()) {
            // Creates zenreren/.authen first, because createNewFile fails when the parent directory
            // is missing.
            if (file.getParentFile() != null && !file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            file.createNewFile();
        }
        return file;
    }
}
