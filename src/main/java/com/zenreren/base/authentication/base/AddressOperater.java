/*
 * Stores a server address string and a server-type record (a type number plus a school name) as
 * two files under Constant.AUTHEN_PATH. Each file is named "." followed by a flag and a suffix.
 * The flag comes either from the String constructor or from the manifest meta-data key
 * "authenFlag", read through the Context the first time a read or write finds its path incomplete.
 * Whether a path ends with its suffix is the only marker that this setup has happened. Reads
 * return null on any exception, while writes pass their exceptions to the caller.
 */
package com.zenreren.base.authentication.base;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zenreren.base.authentication.bean.AddressType;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONObject;

public class AddressOperater {
    /**
     * Manifest meta-data key read by initAppInfo; its value becomes part of both file names.
     */
    private final String AUTHEN_FLAG = "authenFlag";
    private String authenFlag;

    private final String FILE_NAME_SUFFIX = "address";
    private final String ADDRESS_TYPE_SUFFIX = "addresstype";
    /**
     * Copied from Constant.AUTHEN_PATH when the object is built, so that root must be set before
     * construction; with root "/r/" and flag "abc" the paths become "/r/.abcaddress" and
     * "/r/.abcaddresstype".
     */
    private String addressPath = Constant.AUTHEN_PATH + ".";
    private String addressTypePath = Constant.AUTHEN_PATH + ".";
    private Context context;

    /**
     * Leaves both paths without a flag, so the first read or write looks the flag up in the
     * manifest through this context.
     */
    public AddressOperater(Context context) {
        this.context = context;
    }

    /**
     * Both paths are completed here, so the read and write methods never need a context.
     */
    public AddressOperater(String authenFlag) {
        this.authenFlag = authenFlag;
        addressPath += authenFlag + FILE_NAME_SUFFIX;
        addressTypePath += authenFlag + ADDRESS_TYPE_SUFFIX;
    }

    /**
     * Appends to both paths at once, so it must run at most once; the callers' endsWith checks
     * skip it once it has succeeded.
     */
    private void initAppInfo() throws PackageManager.NameNotFoundException {
        authenFlag = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.getString(AUTHEN_FLAG);
        addressPath += authenFlag + FILE_NAME_SUFFIX;
        addressTypePath += authenFlag + ADDRESS_TYPE_SUFFIX;
    }

    public String getBaseAddress() {
        try {
            // A path still ending in "." means no flag has been applied yet.
            if (!addressPath.endsWith(FILE_NAME_SUFFIX)) {
                initAppInfo();
            }
            // getAddressFile creates a missing file empty, so a first read gives an empty string
            // rather than null; any exception, such as a missing parent directory, gives null.
            return readFile(getAddressFile(addressPath));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Reads the whole file in one call sized by available(), decoding with the platform default
     * charset that writeFile also encodes with.
     */
    private String readFile(File file) throws IOException {
        if (!file.exists()) {
            return null;
        }
        FileInputStream fis = new FileInputStream(file);
        byte[] buffer = new byte[fis.available()];
        fis.read(buffer);
        fis.close();
        return new String(buffer);
    }

    //写服务器地址
    public void writeAddress(String address) throws IOException, PackageManager.NameNotFoundException {
        if (!addressPath.endsWith(FILE_NAME_SUFFIX)) {
            initAppInfo();
        }
        writeFile(getAddressFile(addressPath), address);
    }

    private void writeFile(File file, String string) throws IOException {
        // FileOutputStream truncates the file, so each write replaces the previous content
        // entirely.
        FileOutputStream fos = new FileOutputStream(file);
        fos.write(string.getBytes());
        fos.flush();
        fos.close();
    }

    /**
     * Creates no parent directories, so the directory under AUTHEN_PATH must already exist or
     * createNewFile throws IOException.
     */
    private File getAddressFile(String filePath) throws IOException {
        File file = new File(filePath);
        if (!file.exists()) {
            file.createNewFile();
        }
        return file;
    }

    //读写服务器类型，行业版类型
    public AddressType getAddressType() {
        try {
            if (!addressTypePath.endsWith(ADDRESS_TYPE_SUFFIX)) {
                initAppInfo();
            }
            String result = readFile(getAddressFile(addressTypePath));
            // An empty or freshly created file means no type has been stored yet, which is
            // reported as null.
            if (TextUtils.isEmpty(result)) {
                return null;
            } else {
                JSONObject jsonObject = new JSONObject(result);
                // Both keys are required: a missing one throws JSONException, which the catch
                // turns into null; they must match the names Gson produces in writeAddressType.
                int type = jsonObject.getInt("type");
                String schoolName = jsonObject.getString("schoolName");
                AddressType addressType = new AddressType();
                addressType.setType(type);
                addressType.setSchoolName(schoolName);
                return addressType;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void writeAddressType(AddressType addressType) throws PackageManager.NameNotFoundException, IOException {
        if (!addressTypePath.endsWith(ADDRESS_TYPE_SUFFIX)) {
            initAppInfo();
        }
        Gson gson = new Gson();
        String json = gson.toJson(addressType);
        writeFile(getAddressFile(addressTypePath), json);
    }
}
