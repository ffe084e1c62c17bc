/*
 * Drives the account-settings screens end to end under Robolectric against one StandInServer,
 * checking both what the screens show and what the server's user records in AuthEndpoints.USERS
 * and AccountEndpoints.PHOTOS hold afterwards. Each test signs in through signIn, which opens
 * AccountSettingActivity. It then builds every further screen with next from the intent the
 * previous screen started, and hands results back with returnResult, because Robolectric only
 * records started activities and never runs them. Asynchronous work is awaited with waitFor, which
 * idles the main looper while polling a condition. The tests use the fixed accounts stu001 and
 * tea001 with their known passwords.
 */
package com.zenreren.useraccount;

import device.Device;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.zenreren.base.authentication.base.AddressOperater;
import com.zenreren.base.authentication.base.CurrentUser;
import com.zenreren.listenclass.wxapi.WXEntryActivity;
import com.zenreren.useraccount.activity.AccountSettingActivity;
import com.zenreren.useraccount.bindthird.activitys.BindThirdActivity;
import com.zenreren.useraccount.library.DeviceBindAccountInfo;
import com.zenreren.useraccount.nopassword.activitys.NonePasswordActivity;
import com.zenreren.useraccount.securitysetting.activities.EmailActivity;
import com.zenreren.useraccount.securitysetting.activities.PwdModifyActivity;
import com.zenreren.useraccount.securitysetting.activities.PwdQueActivity;
import com.zenreren.useraccount.securitysetting.activities.SafeActivity;
import com.zenreren.useraccount.userinfosetting.activities.OperateActivity;
import com.zenreren.useraccount.userinfosetting.activities.UserInfoActivity;
import com.zenreren.useraccount.userinfosetting.bean.InfoItem;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.AccountEndpoints;
import stubserver.AuthEndpoints;
import stubserver.StandInServer;

/** Account-settings jobs against the stand-in server, from the account settings screen on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AccountSettingsTest {
    /**
     * Shared by every test in the class; its url() is what signIn stores as the device's server
     * address.
     */
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Started once before the first test, so all tests talk to the same server instance.
        server = StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Polls up to 500 times with a 20 ms sleep between polls, so it gives up after roughly ten
     * seconds without failing; callers follow it with their own assertion to report a timeout.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // The condition is checked before each idle, so an already true condition skips the loop
        // entirely.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // This final idle runs any tasks still posted even when the condition held at once, so
        // views are up to date before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String toast() {
        // String.valueOf turns "no toast yet" (null) into the text "null", so callers can compare
        // with equals without a null check.
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    static void waitForToast(int res) throws InterruptedException {
        // Resolves the resource to the same text the app would show, so the comparison does not
        // depend on hard-coded strings.
        String text = RuntimeEnvironment.getApplication().getString(res);
        waitFor(() -> toast().equals(text));
        // Repeats the check as an assertion so a timed-out wait fails with the expected and actual
        // toast texts.
        assertEquals(text, toast());
    }

    static JsonObject user(String account) {
        // Returns the server-side record for the account, so reading it after a UI action checks
        // what the server stored rather than only what the screen shows.
        return AuthEndpoints.USERS.get(account);
    }

    /** Signs in through the sign-in part and opens the account settings the way the person centre does. */
    static AccountSettingActivity signIn(String account, String password) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Must run before login so Device.login sends its request to this server.
        Device.storeServer(app, server.url());
        Activity center = Robolectric.buildActivity(Activity.class).setup().get();
        // The login fills CurrentUser, whose token, id and name the launch on the next line reads,
        // so the order of these two lines matters.
        assertTrue(Device.login(center, account, password));
        AccountSettingActivity.launch(center, new AddressOperater(app).getBaseAddress(), CurrentUser.Token, CurrentUser.UserID, CurrentUser.UserName);
        return next(center, AccountSettingActivity.class);
    }

    /** Builds the activity the given one started last. */
    static <T extends Activity> T next(Activity from, Class<T> cls) {
        // Peeks first so the class check sees the intent, then the next call consumes it so a
        // later call to next finds the following start.
        Intent intent = shadowOf(from).peekNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        shadowOf(from).getNextStartedActivity();
        // setup() runs create, start and resume with the captured intent, so the new screen
        // receives the same extras the app passed.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Hands a finished screen's result back to the screen that started it. */
    static void returnResult(Activity from, Activity to) {
        // Takes the last start-for-result made by the receiving screen; receiveResult needs that
        // exact intent to route the result to onActivityResult with the matching request code.
        ShadowActivity.IntentForResult started = shadowOf(to).getNextStartedActivityForResult();
        shadowOf(to).receiveResult(started.intent, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        // Idles so the handlers that react to the result run before the caller checks the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Clicks the given list position to open the edit screen, types the value and presses the
     * action-bar button; the edit screen is returned so the caller can see whether it finished or
     * stayed open.
     */
    private OperateActivity edit(UserInfoActivity info, int row, String value) {
        ListView list = info.findViewById(R.id.lv_userinfo_userinfosetting);
        list.performItemClick(null, row, row);
        OperateActivity operate = next(info, OperateActivity.class);
        ((EditText) operate.findViewById(R.id.et_operate_value)).setText(value);
        operate.findViewById(R.id.tvActionBarRight).performClick();
        return operate;
    }

    @Test
    public void userInfoShowsEditsAndChangesTheHeadPhoto() throws Exception {
        AccountSettingActivity setting = signIn("stu001", "Stu12345");
        setting.findViewById(R.id.index_base_userinfo_set).performClick();
        UserInfoActivity info = next(setting, UserInfoActivity.class);
        ListView list = info.findViewById(R.id.lv_userinfo_userinfosetting);
        // The list is filled asynchronously from the server, so its rows are read only once it has
        // any.
        waitFor(() -> list.getAdapter().getCount() > 0);
        // Position 1 holds the account and position 2 the name; positions 3 and 4 are the short
        // name and signature, as the ShortName and Sign checks further down show.
        assertEquals("stu001", ((InfoItem) list.getAdapter().getItem(1)).getValue());
        assertEquals("张小明", ((InfoItem) list.getAdapter().getItem(2)).getValue());

        // Eleven characters are rejected with the short-name toast; the edit screen stays open and
        // the server record never gains ShortName, while the two-character value below is
        // accepted.
        OperateActivity tooLong = edit(info, 3, "一二三四五六七八九十一");
        waitForToast(R.string.manager_person_toast_shortname_error);
        assertFalse(tooLong.isFinishing());
        assertFalse(user("stu001").has("ShortName"));
        // Discards the pending start-for-result of the rejected edit so returnResult in the loop
        // pairs with the new edit screen instead.
        shadowOf(info).getNextStartedActivityForResult();

        for (int row : new int[]{3, 4}) {
            OperateActivity operate = edit(info, row, row == 3 ? "小明" : "好好学习");
            waitFor(operate::isFinishing);
            // Passing the result back lets the user-info screen refresh its rows before the values
            // are checked.
            returnResult(operate, info);
        }
        assertEquals("小明", ((InfoItem) list.getAdapter().getItem(3)).getValue());
        assertEquals("好好学习", ((InfoItem) list.getAdapter().getItem(4)).getValue());
        assertEquals("小明", user("stu001").get("ShortName").getAsString());
        assertEquals("好好学习", user("stu001").get("Sign").getAsString());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        list.performItemClick(null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.tvPicChoose).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Hands back a picked image URI; the app reacts by starting a crop request, which the next
        // lines capture.
        shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        // Idles for a full second so work the app posts with a delay after the pick runs and the
        // crop start is recorded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ShadowActivity.IntentForResult crop = shadowOf(info).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // The crop request asks for a 500-pixel-wide output.
        assertEquals(500, crop.intent.getIntExtra("outputX", 0));
        byte[] photo = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0x80, (byte) 0xFF, (byte) 0xD9};
        // No crop app runs here, so the test writes the cropped file itself at this path; the
        // upload is later checked byte for byte against these bytes.
        File cropped = new File(Environment.getExternalStorageDirectory(), "zenreren/manager/head/temp");
        Files.write(cropped.toPath(), photo);
        // An empty result intent is enough: the bytes that reach the server are the ones written
        // to the file above, as the final assertion shows.
        shadowOf(info).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        waitForToast(R.string.manager_safe_que_update_headimg_success);
        String path = user("stu001").get("PhotoPath").getAsString();
        // The stored photo path starts with a fixed folder and the account id followed by an
        // underscore.
        assertTrue(path.startsWith("UserInfo/Photo/stu001_"));
        // PHOTOS maps each stored path to the bytes uploaded for it.
        assertArrayEquals(photo, AccountEndpoints.PHOTOS.get(path));
    }

    @Test
    public void passwordChangeFollowsTheRulesAndTheNewOneSignsIn() throws Exception {
        AccountSettingActivity setting = signIn("tea001", "Tea12345");
        setting.findViewById(R.id.index_login_password_set).performClick();
        PwdModifyActivity pwd = next(setting, PwdModifyActivity.class);
        // Cases run in order: wrong old password, new equal to old, digits-only new password, then
        // a valid change. Only the last one changes the password, so the earlier ones still use
        // the original one.
        String[][] cases = {{"Wrong12345", "NewPass123"}, {"Tea12345", "Tea12345"}, {"Tea12345", "12345678"}, {"Tea12345", "NewPass123"}};
        // Each message matches the case at the same index, and each case waits for its own toast
        // before the next is typed.
        int[] messages = {R.string.manager_safe_pwd_toast_pwderror, R.string.manager_pwd_failed_old_new_same,
                R.string.new_password_no_part, R.string.manager_safe_pwd_toast_success};
        for (int i = 0; i < cases.length; i++) {
            ((EditText) pwd.findViewById(R.id.pwdOld)).setText(cases[i][0]);
            ((EditText) pwd.findViewById(R.id.pwdNew)).setText(cases[i][1]);
            ((EditText) pwd.findViewById(R.id.pwdAffaim)).setText(cases[i][1]);
            pwd.findViewById(R.id.tvFinish).performClick();
            waitForToast(messages[i]);
        }
        assertTrue(pwd.isFinishing());
        // After the successful change the screen finishes with result code 3 for the settings
        // screen.
        assertEquals(3, shadowOf(pwd).getResultCode());
        // Signing in with the new password fails inside signIn's assertion unless the server
        // really changed it.
        signIn("tea001", "NewPass123");
    }

    private SafeActivity openSafe(AccountSettingActivity setting) throws InterruptedException {
        setting.findViewById(R.id.index_encrypted_question_set).performClick();
        SafeActivity safe = next(setting, SafeActivity.class);
        // The security screen loads its data asynchronously; a non-empty hint means loading has
        // finished.
        waitFor(() -> ((TextView) safe.findViewById(R.id.tHint)).getText().length() > 0);
        return safe;
    }

    @Test
    public void emailIsBoundThenChanged() throws Exception {
        SafeActivity safe = openSafe(signIn("stu001", "Stu12345"));
        assertEquals(View.VISIBLE, safe.findViewById(R.id.llEmail).getVisibility());
        // Each step is an old address and an optional new one. "abc" fails the format check, the
        // second step binds an address, and the third replaces it with a new one.
        String[][] steps = {{"abc", null}, {"stu001@school.example", null}, {"stu001@school.example", "new001@school.example"}};
        for (String[] step : steps) {
            safe.findViewById(R.id.llEmail).performClick();
            EmailActivity email = next(safe, EmailActivity.class);
            if (step[1] == null) {
                email.findViewById(R.id.tvFinish).performClick();
            }
            ((EditText) email.findViewById(R.id.etOldEmail)).setText(step[0]);
            if (step[1] != null) {
                ((EditText) email.findViewById(R.id.etNewEmail)).setText(step[1]);
            }
            email.findViewById(R.id.tvFinish).performClick();
            // An invalid address only shows the format toast; the pending start-for-result is
            // dropped so the next step's returnResult pairs with the right screen.
            if (step[0].equals("abc")) {
                waitForToast(R.string.manager_safe_email_toast_type);
                shadowOf(safe).getNextStartedActivityForResult();
                continue;
            }
            waitFor(email::isFinishing);
            returnResult(email, safe);
            // The expected stored address is the new one when a step gives one, otherwise the
            // entered one.
            String expected = step[1] == null ? step[0] : step[1];
            waitFor(() -> ((TextView) safe.findViewById(R.id.tvEmail)).getText().toString()
                    .equals(expected.substring(0, 3) + "****@school.example"));
            assertEquals(expected, user("stu001").get("SecEmail").getAsString());
        }
        assertEquals("new****@school.example", ((TextView) safe.findViewById(R.id.tvEmail)).getText().toString());
    }

    /** The showing dialog with the view (and, for a question dialog, the title). */
    private static Dialog dialog(int viewId, int title) {
        // Scans from the most recently shown dialog backwards so the newest matching one wins; a
        // title of 0 accepts any dialog holding the view.
        java.util.List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog d = shown.get(i);
            TextView t = d.findViewById(R.id.tvTitle);
            if (d.isShowing() && d.findViewById(viewId) != null
                    && (title == 0 || t.getText().toString().equals(RuntimeEnvironment.getApplication().getString(title)))) {
                return d;
            }
        }
        return null;
    }

    /**
     * Fills only the fields given as non-null, leaving the others as they are, then presses the
     * dialog's confirm button.
     */
    private Dialog confirm(int title, String first, String second) {
        Dialog dialog = dialog(R.id.tvTitle, title);
        if (first != null) {
            ((EditText) dialog.findViewById(R.id.etFirst)).setText(first);
        }
        if (second != null) {
            ((EditText) dialog.findViewById(R.id.etSecond)).setText(second);
        }
        dialog.findViewById(R.id.tvSure).performClick();
        return dialog;
    }

    @Test
    public void securityQuestionsAreAddedModifiedAndDeleted() throws Exception {
        SafeActivity safe = openSafe(signIn("stu001", "Stu12345"));
        safe.findViewById(R.id.llQue).performClick();
        PwdQueActivity que = next(safe, PwdQueActivity.class);
        LinearLayout rows = que.findViewById(R.id.llQueList);
        // The account starts with two security questions.
        assertEquals(2, rows.getChildCount());

        que.findViewById(R.id.tvActionBarRight).performClick();
        // Adding a question the account already has is refused with a literal duplicate message;
        // the add dialog stays open and is reused below.
        confirm(R.string.manager_safe_que_add, "你最喜欢的颜色?", "红色");
        waitFor(() -> toast().equals("添加的密保问题重复"));
        assertEquals("添加的密保问题重复", toast());

        Dialog add = dialog(R.id.tvTitle, R.string.manager_safe_que_add);
        // The choice icon opens a question picker; confirming it with its initial selection copies
        // that question into the first field.
        add.findViewById(R.id.ivChoice).performClick();
        waitFor(() -> dialog(R.id.pv_manager_safe_dialog_choosequestion, 0) != null);
        dialog(R.id.pv_manager_safe_dialog_choosequestion, 0).findViewById(R.id.tvSure).performClick();
        assertEquals("你最喜欢的老师是谁?", ((EditText) add.findViewById(R.id.etFirst)).getText().toString());
        ((EditText) add.findViewById(R.id.etSecond)).setText("王老师");
        add.findViewById(R.id.tvSure).performClick();
        waitForToast(R.string.manager_safe_que_toast_add_success);
        assertEquals(3, rows.getChildCount());
        // Once the account has three questions the add button is hidden.
        assertEquals(View.GONE, que.findViewById(R.id.tvActionBarRight).getVisibility());

        rows.getChildAt(0).findViewById(R.id.tvQueModify).performClick();
        // In the modify dialog the first field is the current answer and the second the new one; a
        // wrong current answer gives the verify toast, the right one saves the change.
        confirm(R.string.manager_safe_que_modify, "不对", "第一小学");
        waitForToast(R.string.manager_safe_que_toast_verify);
        confirm(R.string.manager_safe_que_modify, "实验小学", "第一小学");
        waitForToast(R.string.manager_safe_que_toast_modify_success);

        rows.getChildAt(1).findViewById(R.id.tvQueDelete).performClick();
        // Deleting needs only the question's current answer, so the second field is left
        // untouched.
        confirm(R.string.manager_safe_que_delete, "蓝色", null);
        waitForToast(R.string.manager_safe_que_toast_delete_success);
        assertEquals(2, rows.getChildCount());
        assertEquals("你的小学叫什么名字?", ((TextView) rows.getChildAt(0).findViewById(R.id.tvQueCon)).getText().toString());
        assertEquals("你最喜欢的老师是谁?", ((TextView) rows.getChildAt(1).findViewById(R.id.tvQueCon)).getText().toString());
        // The first question on the server now holds the answer set by the modify step.
        assertEquals("第一小学", user("stu001").getAsJsonArray("SecQue").get(0).getAsJsonObject().get("Answer").getAsString());
    }

    @Test
    public void thisDeviceIsBoundAndUnboundForPasswordFreeLogin() throws Exception {
        AccountSettingActivity setting = signIn("stu001", "Stu12345");
        // The preferences where the app keeps the account bound to this device for password-free
        // login.
        SharedPreferences saved = setting.getSharedPreferences(DeviceBindAccountInfo.SP_NAME, Context.MODE_PRIVATE);
        setting.findViewById(R.id.index_no_password_set).performClick();
        NonePasswordActivity devices = next(setting, NonePasswordActivity.class);
        TextView action = devices.findViewById(R.id.tv_bind_current_device);
        // The button label is set asynchronously; "绑定本机" means the device is not yet bound.
        waitFor(() -> action.getText().toString().equals("绑定本机"));
        action.performClick();
        waitFor(() -> action.getText().toString().equals("解除绑定"));
        // Binding writes the account id locally and adds exactly one device to the server record.
        assertEquals("stu001", saved.getString(DeviceBindAccountInfo.KEY_ACCOUNT_ID, null));
        assertEquals(1, user("stu001").getAsJsonArray("Devices").size());

        setting.findViewById(R.id.index_no_password_set).performClick();
        NonePasswordActivity again = next(setting, NonePasswordActivity.class);
        TextView name = again.findViewById(R.id.tv_current_device_name);
        // Reopening the screen shows this device's model name once its state has loaded.
        waitFor(() -> name.getText().toString().equals(android.os.Build.MODEL));
        assertEquals("解除绑定", ((TextView) again.findViewById(R.id.tv_bind_current_device)).getText().toString());
        again.findViewById(R.id.tv_bind_current_device).performClick();
        waitFor(() -> toast().equals("解绑成功！"));
        assertEquals("绑定本机", ((TextView) again.findViewById(R.id.tv_bind_current_device)).getText().toString());
        // Unbinding clears both the local key and the server's device list.
        assertNull(saved.getString(DeviceBindAccountInfo.KEY_ACCOUNT_ID, null));
        assertEquals(0, user("stu001").getAsJsonArray("Devices").size());
    }

    /**
     * Reads the status label of the child at the given slot; this relies on every row being laid
     * out, so the child index matches the list position.
     */
    private static String state(RecyclerView list, int slot) {
        return ((TextView) list.getChildAt(slot).findViewById(R.id.tv_third_state)).getText().toString();
    }

    /**
     * Forces a measure and layout pass so adapter changes become child views before labels are
     * read; the 1000 by 2000 size leaves room for every row.
     */
    private static void layout(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
    }

    /**
     * Clicking a bound row opens a confirmation dialog, and its negative button is the one that
     * confirms unbinding here; the wait then relayouts until the row reads "未绑定".
     */
    private static void unbind(RecyclerView list, int slot) throws InterruptedException {
        list.getChildAt(slot).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> {
            layout(list);
            return state(list, slot).equals("未绑定");
        });
        assertEquals("未绑定", state(list, slot));
    }

    @Test
    public void thirdPartyAccountsAreListedBoundAndUnbound() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AccountSettingActivity setting = signIn("stu001", "Stu12345");
        setting.findViewById(R.id.index_bind_tripartite_account_set).performClick();
        Intent intent = shadowOf(setting).getNextStartedActivity();
        // The controller is kept instead of using next so the relay's result can later be
        // delivered with newIntent to this same screen.
        ActivityController<BindThirdActivity> controller = Robolectric.buildActivity(BindThirdActivity.class, intent).setup();
        RecyclerView list = controller.get().findViewById(R.id.third_recycler);
        // Slot 0 is WeChat, slot 1 QQ and slot 2 Weibo; the account starts bound only to QQ, and
        // the server keys these as "4", "1" and "2" under Open.
        waitFor(() -> {
            layout(list);
            return state(list, 1).equals("已绑定");
        });
        assertEquals("未绑定", state(list, 0));
        assertEquals("已绑定", state(list, 2));

        // WeChat: the served SDK asks the WeChat app, which answers through the relay activity.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.signatures = new android.content.pm.Signature[]{new android.content.pm.Signature("00")};
        // Registers a package under WeChat's package name so the SDK treats the WeChat app as
        // installed when the row is clicked.
        shadowOf(app.getPackageManager()).installPackage(wechat);
        list.getChildAt(0).performClick();
        // Builds the authorization response the WeChat app would return, serialized into the
        // bundle and addressed to the app's relay activity.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "code-1";
        resp.state = "zenreren_weixin_login_thirdbind";
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = app.getPackageName() + ".wxapi.WXEntryActivity";
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        args.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        args.content = "weixin://sendresp?appid=wx0000000000000001";
        // Wraps the application so the message appears to come from the WeChat package.
        MMessageActV2.send(new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        }, args);
        Intent toRelay = shadowOf(app).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), toRelay.getComponent().getClassName());
        // Set before the relay is built so its API lookups go to the test server.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData
                .putString("WEIXIN_API_URL", server.url());
        WXEntryActivity relay = Robolectric.buildActivity(WXEntryActivity.class, toRelay).setup().get();
        waitFor(relay::isFinishing);
        // The relay finishes after starting the binding screen again; newIntent hands that intent
        // to the existing screen, which then binds the account.
        controller.newIntent(shadowOf(relay).getNextStartedActivity());
        waitFor(() -> {
            layout(list);
            return state(list, 0).equals("已绑定");
        });
        // The server stores the WeChat binding under key "4" with an id beginning "wx-", and
        // removes the key on unbind.
        assertTrue(user("stu001").getAsJsonObject("Open").get("4").getAsString().startsWith("wx-"));
        unbind(list, 0);
        assertFalse(user("stu001").getAsJsonObject("Open").has("4"));

        // QQ: unbound, then bound again to the account the QQ stand-in answers with.
        unbind(list, 1);
        // Clicking an unbound QQ row binds it without further steps in the test.
        list.getChildAt(1).performClick();
        waitFor(() -> {
            layout(list);
            return state(list, 1).equals("已绑定");
        });
        assertTrue(!user("stu001").getAsJsonObject("Open").get("1").getAsString().equals("qq-openid-stu001"));

        // Weibo: the stand-in approves, the profile API's stand-in names the uid, and the school server binds it.
        unbind(list, 2);
        // Weibo binding completes from the click alone; the wait relayouts until the row reads
        // bound.
        list.getChildAt(2).performClick();
        waitFor(() -> {
            layout(list);
            return state(list, 2).equals("已绑定");
        });
        assertEquals("已绑定", state(list, 2));
        String uid = user("stu001").getAsJsonObject("Open").get("2").getAsString();
        // The displayed nickname is "微博用户" followed by the last four characters of the bound uid,
        // e.g. a uid ending in 4321 shows "微博用户4321".
        assertEquals("微博用户" + uid.substring(uid.length() - 4), ((TextView) list.getChildAt(2).findViewById(R.id.tv_third_nickname)).getText().toString());
    }
}
