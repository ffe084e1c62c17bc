/*
 * Builds a Retrofit LoginJavaApiService aimed at the base address that AddressOperater holds.
 */
package com.zenreren.base.authentication.utils.java_env;

import android.content.Context;

import com.allen.library.RxHttpUtils;
import com.zenreren.base.authentication.base.AddressOperater;

public class LoginJavaApiUtil {

    public static LoginJavaApiService getDefaultInstance(Context context) {
        String baseAddress = new AddressOperater(context).getBaseAddress();
        // The base address is looked up again on every call.
        return RxHttpUtils.createApi(baseAddress,baseAddress  , LoginJavaApiService.class);
    }

}
