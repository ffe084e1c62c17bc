/*
 * Edits one profile field, chosen by the "stringID" extra, and saves the whole profile to the
 * server. onCreate reads the Person and the field key, shows the current value through field, and
 * wires the save button. save writes the trimmed text back with setField, joins nine profile
 * values (head path included) into one "|"-separated parameter and sends it with the shared token.
 * parse reads the reply and, on success, hands the edited Person back to the caller as the
 * "person" result extra.
 */
package com.zenreren.useraccount.userinfosetting.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.zenreren.useraccount.R;
import com.zenreren.useraccount.userinfosetting.adapter.InfoAdapter;
import com.zenreren.useraccount.userinfosetting.base.CallBackManager;
import com.zenreren.useraccount.userinfosetting.base.Personalset;
import com.zenreren.useraccount.userinfosetting.bean.Person;
import com.zenreren.useraccount.userinfosetting.netrequest.RetrofitServiceManager;
import com.zenreren.useraccount.userinfosetting.netrequest.UserinfoStringLoader;
import com.zenreren.useraccount.userinfosetting.utils.NetParamsUtils;
import com.zenreren.useraccount.userinfosetting.utils.WebApiUtil;

/**
 * 修改用户信息的一项 ("stringID" 为该项名称), 保存后把修改后的 "person" 返回
 */
public class OperateActivity extends AsBaseActivity {
    /**
     * The profile passed in; save edits this same object in place.
     */
    private Person person;
    /**
     * Field key from the "stringID" extra, one of InfoAdapter's desc constants; it is also the
     * screen title.
     */
    private String desc;
    private EditText etValue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.useraccount_activity_operate);
        person = getIntent().getParcelableExtra("person");
        desc = getIntent().getStringExtra("stringID");
        setCenterTitle(desc);
        etValue = findViewById(R.id.et_operate_value);
        // Both extras must be present: a null person makes field throw, and so does a null desc,
        // since a switch on a null String throws NullPointerException.
        etValue.setText(field(person, desc));
        setRightText(getString(R.string.manager_person_save), v -> {
            hideKeyboard();
            save();
        });
    }

    /**
     * Maps a desc key to its Person getter. Any key not listed, RENREN included, falls through to
     * the Renren field, so field and setField must list the same cases.
     */
    private static String field(Person p, String desc) {
        switch (desc) {
            case InfoAdapter.SHORT_NAME: return p.getShortName();
            case InfoAdapter.SIGN: return p.getSign();
            case InfoAdapter.TELEPHONE: return p.getTelephone();
            case InfoAdapter.EMAIL: return p.getEmail();
            case InfoAdapter.QQ: return p.getQQ();
            case InfoAdapter.WEIXIN: return p.getWeixin();
            case InfoAdapter.WEIBO: return p.getWeibo();
            default: return p.getRenren();
        }
    }

    /**
     * Setter counterpart of field, with the same Renren default.
     */
    private static void setField(Person p, String desc, String value) {
        switch (desc) {
            case InfoAdapter.SHORT_NAME: p.setShortName(value); break;
            case InfoAdapter.SIGN: p.setSign(value); break;
            case InfoAdapter.TELEPHONE: p.setTelephone(value); break;
            case InfoAdapter.EMAIL: p.setEmail(value); break;
            case InfoAdapter.QQ: p.setQQ(value); break;
            case InfoAdapter.WEIXIN: p.setWeixin(value); break;
            case InfoAdapter.WEIBO: p.setWeibo(value); break;
            default: p.setRenren(value);
        }
    }

    private void save() {
        // changed is the same object as person, not a copy, so the new value is already in person
        // before the server answers.
        final Person changed = person;
        setField(changed, desc, etValue.getText().toString().trim());
        // The order of these nine values is the parameter layout. A null value becomes an empty
        // slot; for example, no email gives two "|" in a row.
        String params = NetParamsUtils.getRequestPm(changed.getPhotoPath(), changed.getShortName(), changed.getSign(),
                changed.getTelephone(), changed.getEmail(), changed.getQQ(), changed.getWeixin(), changed.getWeibo(),
                changed.getRenren());
        showProcessDialog();
        new UserinfoStringLoader(RetrofitServiceManager.getStringRetrofit(address))
                .setUserinfo("SetUserInfo", Personalset.token, params)
                .subscribe(s -> {
                    dismissProcessDialog();
                    parse(s, changed);
                }, throwable -> {
                    dismissProcessDialog();
                    toast(R.string.network_timeout);
                });
    }

    private void parse(String json, Person changed) {
        // An empty reply counts as a failure before any parsing is tried.
        if (TextUtils.isEmpty(json)) {
            toast(R.string.manager_person_toast_modify_fail);
            return;
        }
        JsonObject obj = WebApiUtil.getResult(json).getAsJsonObject();
        int error = obj.get("error").getAsInt();
        // Error 3 means the token is no longer valid, so relogin is handed off and nothing else in
        // the reply is read.
        if (error == 3) {
            toast(R.string.manager_person_toast_tokeninvalid);
            CallBackManager.getInstance().invalid(error);
            return;
        }
        // Any error other than 0 or 3 is treated as result 0 and ends in the generic failure
        // toast. For example, {"error":0,"data":{"result":-1}} gives the nickname error toast and
        // keeps the screen open.
        int result = error == 0 ? obj.getAsJsonObject("data").get("result").getAsInt() : 0;
        if (result == 1) {
            toast(R.string.manager_person_toast_modify_success);
            setResult(RESULT_OK, new Intent().putExtra("person", changed));
            finish();
        } else if (result == -1) {
            toast(R.string.manager_person_toast_shortname_error);
        } else {
            toast(R.string.manager_person_toast_modify_fail);
        }
    }
}
