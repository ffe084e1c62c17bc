/*
 * Drives the authentication screens under Robolectric against a StandInServer that is started once
 * for the class and shared by every test. The tests cover server-address setup, password login and
 * relogin, the school list, the four sign-up forms, password recovery, the relogin dialog, and
 * third-party and password-free sign-in. Each test builds real activities, clicks their views, and
 * pumps the main looper with waitFor or settle until the network replies land. Results are then
 * read from toasts, activity results, started intents and the server's AuthEndpoints.USERS table.
 * That table outlives each test, so a test that changes a password puts it back.
 */
package com.zenreren.base.authentication;

import device.Device;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;

import androidx.recyclerview.widget.RecyclerView;

import com.zenreren.base.authentication.activities.LoginActivity;
import com.zenreren.base.authentication.activities.LoginSettingActivity;
import com.zenreren.base.authentication.activities.FindPwdActivity;
import com.zenreren.base.authentication.activities.SelectAllSchoolActivity;
import com.zenreren.base.authentication.activities.register.PrimaryTeaStuActivity;
import com.zenreren.base.authentication.activities.register.UniversityTeaStuActivity;
import com.zenreren.base.authentication.base.AddressOperater;
import com.zenreren.base.authentication.base.CurrentUser;
import com.zenreren.base.authentication.base.FileManager;
import com.zenreren.base.authentication.base.LoginOperate;
import com.zenreren.base.authentication.dao.SchoolListResponse;
import com.zenreren.base.authentication.utils.EncryptUtil;
import com.zenreren.useraccount.nopassword.activitys.NonePasswordActivity;
import com.zenreren.useraccount.userinfosetting.base.Personalset;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import stubserver.AuthEndpoints;
import stubserver.StandInServer;

/** Sign-in jobs against the stand-in server, through the app's own screens. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SignInTest {
    /**
     * Started in startServer and stopped in stopServer. schoolListIsCachedSearchedAndPicked stops
     * it and assigns a freshly started one, so later tests and stopServer use the new instance.
     */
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
        // Wiping the in-memory session and the saved account keeps a test from inheriting
        // another's sign-in. It also keeps the login screen's account field from being prefilled
        // by an earlier test, which loginReachesCheckLockAndReloginFollowsTheSession relies on
        // when it checks the prefill after logout.
        FileManager.getInstence().clearMemory();
        FileManager.getInstence().setAccount("");
    }

    /**
     * Polls at most 500 times with a 20 ms sleep each, so about 10 seconds. It does not fail on
     * timeout; callers assert the condition again afterwards so a timeout still shows up as a
     * failed assertion.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            // Idling the main looper lets callbacks posted by background requests run on the test
            // thread, so the condition can change between polls.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One last idle flushes main-thread work queued by the step that made the condition true,
        // before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String toast() {
        // String.valueOf turns a missing toast (null) into the text "null", so the equals checks
        // inside waitFor lambdas never throw before any toast appears.
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    /** Stores the stand-in's address the way the login settings do. */
    static void storeAddress(Application app) throws Exception {
        // Tests that open the login, sign-up or recovery screens call this first, so that those
        // screens send their requests to server.url().
        Device.storeServer(app, server.url());
    }

    /**
     * Chooses the smart-campus mode and the third type row, which opens the address dialog that
     * getLatestDialog then returns. It types the address into that dialog, confirms it, and then
     * confirms the settings screen. The clicks must happen in this order, or getLatestDialog
     * returns the wrong dialog or none.
     */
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
        // The screen only finishes after its address check succeeds, so finishing is the signal to
        // wait for.
        waitFor(activity::isFinishing);
        assertEquals(LoginSettingActivity.SET_SERVER_SUCCESS_CODE, shadowOf(activity).getResultCode());
        assertEquals(server.url(), new AddressOperater(app).getBaseAddress());
        assertEquals(server.url(), FileManager.getInstence().getAddress());
    }

    @Test
    public void loginSettingsTakeATypedAddressWithItsScheme() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LoginSettingActivity activity = Robolectric.buildActivity(LoginSettingActivity.class).setup().get();
        typeAddress(activity, server.url());
        waitFor(activity::isFinishing);
        assertEquals(server.url(), new AddressOperater(app).getBaseAddress());
    }

    @Test
    public void loginReachesCheckLockAndReloginFollowsTheSession() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        storeAddress(app);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText account = activity.findViewById(R.id.et_login_account);
        EditText password = activity.findViewById(R.id.et_login_password);

        activity.findViewById(R.id.btn_login).performClick();
        // No waitFor here: the empty-account check gives its toast before any request is sent.
        assertEquals(app.getString(R.string.authentication_login_account_empty), toast());

        account.setText("stu001");
        password.setText("wrong-password");
        activity.findViewById(R.id.btn_login).performClick();
        // This text comes back from the server, so the test must wait for it.
        waitFor(() -> toast().equals("账号或密码错误"));
        assertEquals("账号或密码错误", toast());

        password.setText("Stu12345");
        activity.findViewById(R.id.btn_login).performClick();
        // A successful login starts CheckLockActivity and finishes the login screen.
        waitFor(activity::isFinishing);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.zenreren.listenclass.ui.CheckLockActivity", next.getComponent().getClassName());

        LoginOperate operate = new LoginOperate(app);
        // reLogin reuses the session saved by the login above; the assertions treat 1 as success.
        assertEquals(1, operate.reLogin());
        operate.logOut();
        assertNotEquals(1, new LoginOperate(app).reLogin());
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // logOut clears the session but keeps the account name, so a new login screen shows it.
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

        // A list only one pixel tall shows a single row, so findFirstVisibleItemPosition reports
        // exactly the row that was scrolled to.
        list.measure(0, 0);
        list.layout(0, 0, 480, 1);
        View sideBar = activity.findViewById(R.id.slide_bar);
        // The side bar is given a height of 270 pixels and touched at y=35, near its top. The
        // assertion below expects this touch to bring item 1 to the top.
        sideBar.layout(0, 0, 10, 270);
        sideBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 35, 0));
        // A second measure and layout applies the scroll requested by the side bar before the
        // position is read.
        list.measure(0, 0);
        list.layout(0, 0, 480, 1);
        assertEquals(1, ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition());

        // The URL is captured before the server stops, because the school address in the result is
        // compared with the server that served the list.
        String listedUrl = server.url();
        server.stop();
        Activity offline = Robolectric.buildActivity(SelectAllSchoolActivity.class).setup().get();
        RecyclerView cached = offline.findViewById(R.id.recycler_school);
        waitFor(() -> cached.getAdapter().getItemCount() == 3);
        // The server is restarted before the assertion so that, even if the assertion fails, later
        // tests and stopServer still have a running server.
        server = StandInServer.start();
        assertEquals(3, cached.getAdapter().getItemCount());

        ((EditText) activity.findViewById(R.id.et_school_key)).setText("大学");
        assertEquals(1, list.getAdapter().getItemCount());
        list.measure(0, 0);
        // An 800-pixel layout gives the filtered row a view holder that can be clicked.
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(SelectAllSchoolActivity.RESULT_SELECT_SCHOOL_CODE, shadowOf(activity).getResultCode());
        assertEquals(listedUrl, shadowOf(activity).getResultIntent().getStringExtra("SchoolAddress"));
    }

    /**
     * Depth-first, pre-order search that tests the root itself first and returns the first match,
     * or null if nothing matches. It is used to reach the NumberPicker inside a picker dialog
     * without knowing its id.
     */
    static View first(View view, Predicate<View> match) {
        if (match.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = first(((ViewGroup) view).getChildAt(i), match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Opens a picker row and submits its item at index. */
    private static void pick(View form, int rowId, int index) throws InterruptedException {
        // Clicks the row, takes the dialog it opened, sets the picker value to index and confirms
        // with the positive button (android.R.id.button1). The settle at the end lets any request
        // the choice starts finish before the next row is opened, since the pick calls are made in
        // sequence.
        form.findViewById(rowId).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((NumberPicker) first(picker.getWindow().getDecorView(), v -> v instanceof NumberPicker)).setValue(index);
        picker.findViewById(android.R.id.button1).performClick();
        settle();
    }

    /** Fills the fields the four sign-up forms share, ticks the first subject if any, and submits. */
    private static void submit(Activity activity, View form, String account) throws Exception {
        ((EditText) form.findViewById(R.id.et_student_id)).setText(account);
        ((EditText) form.findViewById(R.id.et_student_name)).setText("新用户");
        ((EditText) form.findViewById(R.id.et_student_password)).setText("Abc12345");
        ((EditText) form.findViewById(R.id.et_student_sure_password)).setText("Abc12345");
        View agree = form.findViewById(R.id.cb_agree_privacy);
        // findViewById returns null on forms that have no privacy checkbox, so it is only ticked
        // where it exists.
        if (agree != null) {
            agree.performClick();
        }
        RecyclerView subjects = form.findViewById(R.id.recycler_subject);
        if (subjects != null) {
            // The subject list is measured and laid out so that child 0 exists. Only forms that
            // have a subject list reach this, and the first subject is ticked.
            subjects.measure(0, 0);
            subjects.layout(0, 0, 480, 800);
            subjects.getChildAt(0).findViewById(R.id.rb_subject).performClick();
        }
        View code = form.findViewById(R.id.verify_code_view);
        ((EditText) form.findViewById(R.id.et_input_vertify)).setText((String) ReflectionHelpers.getField(code, "code"));
        form.findViewById(R.id.btn_register).performClick();
        // Success is judged by three things: the screen finishing, the success toast, and an
        // actual sign-in with the new account and password.
        waitFor(activity::isFinishing);
        assertEquals("注册成功！", toast());
        assertTrue(activity.isFinishing());
        assertTrue(signsIn(activity, account, "Abc12345"));
    }

    /** Lets the screen's requests land. */
    private static void settle() throws InterruptedException {
        // Runs a fixed 15 rounds of idle plus a 25 ms sleep, about 375 ms in total. It has no exit
        // condition and is used where no visible state can be waited on.
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    /** Opens the tab (0: the form shown first) and returns its form. */
    private static View form(Activity activity, int tabId) throws Exception {
        // Tab id 0 means staying on the form shown first; any other id is clicked to switch forms.
        if (tabId != 0) {
            activity.findViewById(tabId).performClick();
        }
        settle();
        return visibleForm(activity.findViewById(R.id.frame_layout));
    }

    private static View visibleForm(ViewGroup frame) {
        // Scans from the last child backwards, so when several children are visible the one added
        // last is returned. If none is visible, the frame itself is returned.
        for (int i = frame.getChildCount() - 1; i >= 0; i--) {
            if (frame.getChildAt(i).getVisibility() == View.VISIBLE) {
                return frame.getChildAt(i);
            }
        }
        return frame;
    }

    @Test
    public void registerK12AndUniversityStudentsAndTeachersThenLogIn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        storeAddress(app);
        Activity k12 = Robolectric.buildActivity(PrimaryTeaStuActivity.class).setup().get();
        View student = form(k12, 0);
        pick(student, R.id.tv_school, 0);
        pick(student, R.id.tv_grade, 0);
        pick(student, R.id.tv_class, 1);
        submit(k12, student, "newstu1");
        // The class was picked at index 1, not 0, and this is the group the server stored for that
        // choice.
        assertEquals("C702", AuthEndpoints.USERS.get("newstu1").get("GroupID").getAsString());

        // submit leaves the previous screen finishing, so each registration opens a fresh
        // activity.
        k12 = Robolectric.buildActivity(PrimaryTeaStuActivity.class).setup().get();
        View teacher = form(k12, R.id.tv_teacher);
        pick(teacher, R.id.ll_school, 0);
        submit(k12, teacher, "newtea1");
        // The first subject ticked in submit is stored with a trailing comma.
        assertEquals("S01,", AuthEndpoints.USERS.get("newtea1").get("SubjectIDs").getAsString());

        Activity univ = Robolectric.buildActivity(UniversityTeaStuActivity.class).setup().get();
        student = form(univ, 0);
        pick(student, R.id.ll_college, 0);
        pick(student, R.id.ll_major, 0);
        pick(student, R.id.ll_grade, 0);
        pick(student, R.id.ll_class, 0);
        submit(univ, student, "newstu2");
        assertEquals("U001", AuthEndpoints.USERS.get("newstu2").get("SchoolID").getAsString());

        univ = Robolectric.buildActivity(UniversityTeaStuActivity.class).setup().get();
        teacher = form(univ, R.id.tv_teacher);
        pick(teacher, R.id.ll_courtyard, 0);
        pick(teacher, R.id.ll_scientific, 0);
        submit(univ, teacher, "newtea2");
        assertEquals("TG1", AuthEndpoints.USERS.get("newtea2").get("GroupID").getAsString());
    }

    @Test
    public void registerShowsOneFormAfterRecreate() throws Exception {
        storeAddress(RuntimeEnvironment.getApplication());
        ActivityController<UniversityTeaStuActivity> univ = Robolectric.buildActivity(UniversityTeaStuActivity.class).setup();
        // Settling before recreate lets the first instance finish its start-up loading.
        settle();
        univ.recreate();
        settle();
        ViewGroup frame = univ.get().findViewById(R.id.frame_layout);
        int shown = 0;
        for (int i = 0; i < frame.getChildCount(); i++) {
            shown += frame.getChildAt(i).getVisibility() == View.VISIBLE ? 1 : 0;
        }
        assertEquals(1, shown);
    }

    private static boolean signsIn(Activity activity, String account, String password) throws Exception {
        // Signs in through Device.login, proving that credentials just set on the server are
        // accepted.
        return Device.login(activity, account, password);
    }

    @Test
    public void findPasswordResetsItAndRefusesAWrongAnswer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        storeAddress(app);
        FindPwdActivity find = Robolectric.buildActivity(FindPwdActivity.class).setup().get();
        ((EditText) find.findViewById(R.id.et_authentication__dialog_Account)).setText("stu001");
        find.findViewById(R.id.btnNext).performClick();
        // etAnswer is absent until the server replies with the question, so the test waits for the
        // view to appear.
        waitFor(() -> find.findViewById(R.id.etAnswer) != null);
        String que = ((TextView) find.findViewById(R.id.tvQue)).getText().toString();
        EditText answer = find.findViewById(R.id.etAnswer);
        answer.setText("错误答案");
        find.findViewById(R.id.btnNext).performClick();
        waitFor(() -> toast().equals(app.getString(R.string.authentication_login_find_answer_error)));
        assertEquals(app.getString(R.string.authentication_login_find_answer_error), toast());

        // The answer is chosen from the start of the question text, so the test passes whichever
        // of the two questions the server asks.
        answer.setText(que.startsWith("你的小学") ? "实验小学" : "蓝色");
        find.findViewById(R.id.btnNext).performClick();
        waitFor(() -> find.findViewById(R.id.etNewPwd) != null);
        ((EditText) find.findViewById(R.id.etNewPwd)).setText("Renew1234");
        ((EditText) find.findViewById(R.id.etConfirmPwd)).setText("Renew1234");
        find.findViewById(R.id.btnFinish).performClick();
        waitFor(find::isFinishing);
        assertEquals("stu001", shadowOf(find).getResultIntent().getStringExtra(FindPwdActivity.FLAG));
        assertTrue(signsIn(find, "stu001", "Renew1234"));
        // Puts the original password back as its MD5 in the server's table, so later tests that
        // sign in as stu001 with Stu12345 still pass.
        AuthEndpoints.USERS.get("stu001").addProperty("password", EncryptUtil.MD5("Stu12345"));
    }

    @Test
    public void reloginDialogSignsInAgainOrExits() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        storeAddress(app);
        Activity main = Robolectric.buildActivity(Activity.class).setup().get();
        // Index 0 is set by the success callback and index 1 by the exit callback; an array lets
        // the lambdas write to them.
        boolean[] result = {false, false};
        FileManager.getInstence().setAccount("stu001");
        new LoginOperate(main).openLoginDialog(() -> result[0] = true, false, false, () -> result[1] = true);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog prefills the account set in FileManager just before it opened.
        assertEquals("stu001", ((TextView) dialog.findViewById(R.id.et_relogin_account)).getText().toString());
        ((EditText) dialog.findViewById(R.id.et_relogin_password)).setText("Stu12345");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> result[0]);
        assertTrue(result[0] && !dialog.isShowing() && !result[1]);
        assertEquals(1, new LoginOperate(app).reLogin());

        // This success callback would reset result[0] to false, so result[0] still being true
        // below proves the negative button did not call it.
        new LoginOperate(main).openLoginDialog(() -> result[0] = false, false, false, () -> result[1] = true);
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        exit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertTrue(result[0] && result[1] && !exit.isShowing());
    }

    @Test
    public void thirdPartyAndPasswordFreeButtonsSignIn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        storeAddress(app);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        waitFor(() -> login.findViewById(R.id.ll_login_third).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, login.findViewById(R.id.tv_login_no_password).getVisibility());
        login.findViewById(R.id.tv_login_qq).performClick();
        waitFor(() -> toast().equals("该第三方账号尚未绑定平台账号"));
        assertEquals("该第三方账号尚未绑定平台账号", toast());
        login.findViewById(R.id.tv_login_weixin).performClick();
        // Asserted without waiting, so the not-installed toast is raised right on the click.
        assertEquals(app.getString(R.string.authentication_login_weixin_not_installed), toast());

        // The device's QQ and Weibo users are the ones stu001 bound, under the app ids the binding screen uses.
        app.getSharedPreferences("tencent_connect_auth", 0).edit().putString("openid_100000001", "qq-openid-stu001").commit();
        app.getSharedPreferences("weibo_sdk_auth", 0).edit().putString("uid_100000002", "weibo-uid-stu001").commit();
        // Each button gets a new login screen, because a successful sign-in finishes the screen
        // that made it.
        for (int button : new int[]{R.id.tv_login_qq, R.id.tv_login_weibo}) {
            LoginActivity third = Robolectric.buildActivity(LoginActivity.class).setup().get();
            waitFor(() -> third.findViewById(button).getVisibility() == View.VISIBLE);
            third.findViewById(button).performClick();
            waitFor(third::isFinishing);
            assertEquals("com.zenreren.listenclass.ui.CheckLockActivity",
                    shadowOf(third).getNextStartedActivity().getComponent().getClassName());
        }

        // Relies on CurrentUser.Token from the third-party sign-in just above, and captures the
        // intent that opens the device screen.
        new Personalset().goNoPasswordActivity(login, server.url(), CurrentUser.Token, "stu001", "张小明");
        Intent intent = shadowOf(login).getNextStartedActivity();
        NonePasswordActivity devices = Robolectric.buildActivity(NonePasswordActivity.class, intent).setup().get();
        TextView bind = devices.findViewById(com.zenreren.useraccount.R.id.tv_bind_current_device);
        // Waits for the label the test expects before binding, then for the label it expects once
        // the bind request has been answered.
        waitFor(() -> bind.getText().toString().equals("绑定本机"));
        bind.performClick();
        waitFor(() -> bind.getText().toString().equals("解除绑定"));
        // Logging out ensures the password-free button, not a saved session, is what signs in
        // next.
        new LoginOperate(app).logOut();
        LoginActivity free = Robolectric.buildActivity(LoginActivity.class).setup().get();
        free.findViewById(R.id.tv_login_no_password).performClick();
        waitFor(free::isFinishing);
        assertEquals("com.zenreren.listenclass.ui.CheckLockActivity",
                shadowOf(free).getNextStartedActivity().getComponent().getClassName());
        assertEquals("stu001", CurrentUser.UserID);
    }
}
