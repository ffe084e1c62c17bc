/*
 * Wraps a Retrofit-generated client for the account service's device endpoints. The constructor
 * builds the private IDeviceServer proxy from the supplied Retrofit, and each public method passes
 * the matching call's Observable through the inherited observe. Listing a user's bound devices is
 * a GET with a query parameter; binding and unbinding are form-encoded POSTs, and all three
 * results come wrapped in BaseResult.
 */
package com.zenreren.useraccount.nopassword.net;

import com.zenreren.useraccount.library.BaseResult;
import com.zenreren.useraccount.library.ObjectLoader;
import com.zenreren.useraccount.nopassword.bean.Device;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.Retrofit;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public class DeviceLoader extends ObjectLoader {
    private IDeviceServer iDeviceServer;

    public DeviceLoader(Retrofit retrofit) {
        // The proxy is created once here, so base URL and converters are those of the Retrofit
        // instance passed in.
        iDeviceServer = retrofit.create(IDeviceServer.class);
    }

    public Observable<BaseResult<List<Device>>> getBindDevices(String userId) {
        return observe(iDeviceServer.getUserBindDevice(userId));
    }

    public Observable<BaseResult<String>> bindCurrentDevice(String userId, String deviceId, String deviceName) {
        return observe(iDeviceServer.bindCurrentDevice(userId, deviceId, deviceName));
    }

    public Observable<BaseResult<String>> unBindDevice(String userId, String deviceId) {
        return observe(iDeviceServer.unBindDevice(userId, deviceId));
    }

    private interface IDeviceServer {
        @GET("UserMgr/PersonalMgr/GetDevicies")
        Observable<BaseResult<List<Device>>> getUserBindDevice(@Query("UserId") String userId);

        /**
         * FormUrlEncoded is needed because Retrofit only accepts Field parameters on a
         * form-encoded request.
         */
        @FormUrlEncoded
        @POST("UserMgr/PersonalMgr/BindDevice")
        Observable<BaseResult<String>> bindCurrentDevice(@Field("UserId") String userId, @Field("DeviceId") String deviceId, @Field("DeviceName") String deviceName);

        @FormUrlEncoded
        @POST("UserMgr/PersonalMgr/UnBindDevice")
        Observable<BaseResult<String>> unBindDevice(@Field("UserId") String userId, @Field("DeviceId") String deviceId);
    }
}
