package com.zenreren.base.authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenreren.base.authentication.activities.LoginActivity;
import com.zenreren.base.authentication.activities.LoginSettingActivity;
import com.zenreren.base.authentication.activities.SelectAllSchoolActivity;
import com.zenreren.base.authentication.base.AddressOperater;
import com.zenreren.base.authentication.base.FileManager;
import com.zenreren.base.authentication.base.LoginOperate;
import com.zenreren.base.authentication.bean.AddressType;
import com.zenreren.base.authentication.dao.SchoolListResponse;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import stubserver.StandInServer;

/** Sign-in jobs against the stand-in server, through the app's own screens. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SignInTest {
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void clearSession() {
        FileManager.getInstence().clearMemory();
        FileManager.getInstence().setAccount("");
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String toast() {
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    /** Stores the stand-in's address the way the login settings do. */
    static void storeAddress(Application app) throws Exception {
        new LoginOperate(app);
        AddressOperater operater = new AddressOperater(app);
        operater.writeAddress(server.url());
        AddressType type = new AddressType();
        type.setType(2);
        type.setSchoolName("");
        operater.writeAddressType(type);
        FileManager.getInstence().setAddress(server.url());
    }

    private void typeAddress(LoginSettingActivity activity, String address) {
        activity.findViewById(R.id.rb_model_smart_campus).performClick();
        activity.findViewById(R.id.fl_type_three).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt_input_server)).setText(address);
        dialog.findViewById(R.id.tv_sure).performClick();
        activity.findViewById(R.id.btn_login_setting_sure).performClick();
    }

    @Test
    public void loginSettingsCheckAndStoreTheAddress() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LoginSettingActivity bad = Robolectric.buildActivity(LoginSettingActivity.class).setup().get();
        typeAddress(bad, "127.0.0.1:1");
        waitFor(() -> toast().equals(app.getString(R.string.authentication_serverset_fail)));
        assertEquals(app.getString(R.string.authentication_serverset_fail), toast());
        assertTrue(new AddressOperater(app).getBaseAddress().isEmpty());

        LoginSettingActivity activity = Robolectric.buildActivity(LoginSettingActivity.class).setup().get();
        typeAddress(activity, "127.0.0.1:" + server.school.port());
        waitFor(activity::isFinishing);
        assertEquals(LoginSettingActivity.SET_SERVER_SUCCESS_CODE, shadowOf(activity).getResultCode());
        assertEquals(server.url(), new AddressOperater(app).getBaseAddress());
        assertEquals(server.url(), FileManager.getInstence().getAddress());
    }

    @Test
    public void loginReachesCheckLockAndReloginFollowsTheSession() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        storeAddress(app);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText account = activity.findViewById(R.id.et_login_account);
        EditText password = activity.findViewById(R.id.et_login_password);

        activity.findViewById(R.id.btn_login).performClick();
        assertEquals(app.getString(R.string.authentication_login_account_empty), toast());

        account.setText("stu001");
        password.setText("wrong-password");
        activity.findViewById(R.id.btn_login).performClick();
        waitFor(() -> toast().equals("账号或密码错误"));
        assertEquals("账号或密码错误", toast());

        password.setText("Stu12345");
        activity.findViewById(R.id.btn_login).performClick();
        waitFor(activity::isFinishing);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.zenreren.listenclass.ui.CheckLockActivity", next.getComponent().getClassName());

        LoginOperate operate = new LoginOperate(app);
        assertEquals(1, operate.reLogin());
        operate.logOut();
        assertNotEquals(1, new LoginOperate(app).reLogin());
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("stu001", ((TextView) again.findViewById(R.id.et_login_account)).getText().toString());
    }

    @Test
    public void schoolListIsCachedSearchedAndPicked() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        new LoginOperate(app);
        Activity activity = Robolectric.buildActivity(SelectAllSchoolActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_school);
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        assertEquals(3, SchoolListResponse.getInstance(app).getAllSchoolList().size());

        ((EditText) activity.findViewById(R.id.et_school_key)).setText("大学");
        assertEquals(1, list.getAdapter().getItemCount());
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(SelectAllSchoolActivity.RESULT_SELECT_SCHOOL_CODE, shadowOf(activity).getResultCode());
        assertEquals(server.url(), shadowOf(activity).getResultIntent().getStringExtra("SchoolAddress"));
    }
}
