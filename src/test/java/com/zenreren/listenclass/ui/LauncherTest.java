/*
 * Drives the student app's launcher flows end to end under Robolectric against a StandInServer
 * that runs in this process. The flows are consent, the licence gate, the class list over HTTP or
 * MQTT, joining a class, the personal centre and token invalidation. setUp clears the FileManager
 * session and the static MqttReceive and TokenManager instances, then binds a fresh MqttService,
 * so each test acts like a new process. Activities opened through open() are destroyed by tearDown
 * in reverse order. waitFor advances the main looper while the server's real threads answer, and
 * signIn must run before any screen that needs a session.
 */
package com.zenreren.listenclass.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPUtils;
import com.squareup.picasso.PicassoProvider;
import com.zenreren.base.authentication.base.CurrentUser;
import com.zenreren.base.authentication.base.FileManager;
import com.zenreren.base.authentication.base.LoginOperate;
import com.zenreren.listenclass.R;
import com.zenreren.listenclass.common.ConstDefine;
import com.zenreren.listenclass.util.TcpUtil;
import com.zenreren.useraccount.userinfosetting.base.CallBackManager;

import org.eclipse.paho.android.service.MqttService;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import butterknife.internal.ClickGate;
import device.Device;
import stubserver.StandInServer;

/** From the launcher: consent, licence gate, class list, joining, personal centre, token invalid (stand-in server in-process). */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    /**
     * Shared by all tests and started once in startServer; tests that restart it with other
     * options assign a new one, so it is not final.
     */
    private static StandInServer server;
    /**
     * Holds every controller from open() plus the NoteActivity controller, so tearDown can finish
     * them all.
     */
    private final List<ActivityController<? extends Activity>> opened = new ArrayList<>();
    private Application app;

    @BeforeClass
    public static void startServer() throws Exception {
        // Version 6400 is the default that tests expect; some tests change server.options or
        // restart the server and then put 6400 back.
        server = StandInServer.start("--version", "6400");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() {
        // Re-opened here and again inside tests before a further click on a screen, for example
        // between tv_agree and tv_login.
        ClickGate.open();
        app = RuntimeEnvironment.getApplication();
        // The in-memory session and stored account are emptied so no login carries over from an
        // earlier test.
        FileManager.getInstence().clearMemory();
        FileManager.getInstence().setAccount("");
        Robolectric.setupContentProvider(PicassoProvider.class, "com.zenreren.listenclass.com.squareup.picasso");
        // each test is a new app process: its own Paho client, bound to this test's service
        org.robolectric.util.ReflectionHelpers.setStaticField(com.zenreren.listenclass.mqtt.MqttReceive.class, "instance", null);
        // Cleared like MqttReceive.instance so the next access builds a new TokenManager for this
        // test.
        org.robolectric.util.ReflectionHelpers.setStaticField(com.zenreren.base.authentication.base.TokenManager.class, "manager", null);
        // the device's service manager: binding Paho's service hands its binder back
        MqttService mqtt = Robolectric.buildService(MqttService.class).create().get();
        // Any bindService to the MqttService component now gets this test's binder, so the app's
        // Paho client binds to a service created for this test.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MqttService.class), mqtt.onBind(new Intent()));
    }

    @After
    public void tearDown() {
        // Walks backwards so screens opened later, such as NoteActivity, are torn down before the
        // ones beneath them.
        for (int i = opened.size() - 1; i >= 0; i--) {
            try {
                // Controllers whose activity is already destroyed are skipped so their lifecycle
                // is not driven a second time.
                if (!opened.get(i).get().isDestroyed()) opened.get(i).pause().stop().destroy();
            } catch (IllegalArgumentException e) {   // Paho's client outlives the test's service
            }
        }
        // Drops the class TCP link so the next test starts unconnected.
        TcpUtil.getInstance().disconnect();
    }

    /**
     * Polls up to 400 rounds of 20 ms looper time plus 20 ms real sleep, about 8 seconds at most.
     * It returns quietly on timeout, so callers assert the condition afterwards.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        // One last idle runs whatever the final round posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private <T extends Activity> T open(Class<T> cls) {
        // setup() takes the activity through create, start, resume and visible before it is
        // tracked for teardown.
        ActivityController<T> c = Robolectric.buildActivity(cls).setup();
        opened.add(c);
        return c.get();
    }

    private String next(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        // Gives the component name relative to the package, e.g. ".ui.AboutActivity", or null when
        // nothing was started; reading the intent consumes it.
        return i == null ? null : i.getComponent().getShortClassName();
    }

    /** The login address and stu001 signed in through LoginOperate.login, then what the gate sets before its check. */
    private void signIn(boolean behindGate) throws Exception {
        // The address must be stored before Device.login so the login request reaches this server.
        Device.storeServer(app, server.url());
        assertTrue(Device.login(app, "stu001", "Stu12345"));
        if (behindGate) Device.behindGate(app);
    }

    @Test
    public void firstStartAsksConsentOnceThenReloginCheck() throws Exception {
        // Clearing the preferences removes any stored consent, so SplashActivity routes to
        // SecretShowActivity.
        SPUtils.getInstance().clear();
        assertEquals(".ui.SecretShowActivity", next(open(SplashActivity.class)));

        SecretShowActivity show = open(SecretShowActivity.class);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView message = dialog.findViewById(R.id.tv_message);
        // The message holds two clickable spans: the first opens UserSecretProtocolActivity with
        // extra data 0, the second SecretProtocolActivity with data 1.
        ClickableSpan[] links = ((Spanned) message.getText()).getSpans(0, message.length(), ClickableSpan.class);
        links[0].onClick(message);
        Intent first = shadowOf(show).getNextStartedActivity();
        assertEquals(".ui.UserSecretProtocolActivity", first.getComponent().getShortClassName());
        assertEquals(0, first.getIntExtra("data", -1));
        links[1].onClick(message);
        Intent second = shadowOf(show).getNextStartedActivity();
        assertEquals(".ui.SecretProtocolActivity", second.getComponent().getShortClassName());
        assertEquals(1, second.getIntExtra("data", -1));

        // Disagreeing only hides the dialog; tv_login then shows it again and starts nothing.
        dialog.findViewById(R.id.tv_disagree).performClick();
        assertFalse(dialog.isShowing());
        show.findViewById(R.id.tv_login).performClick();   // not agreed: the dialog again, no way on
        assertTrue(dialog.isShowing());
        assertNull(next(show));
        dialog.findViewById(R.id.tv_agree).performClick();
        // Re-armed so the second tv_login click, right after tv_agree, gets through.
        ClickGate.open();
        show.findViewById(R.id.tv_login).performClick();
        assertEquals(".ui.CheckLockActivity", next(show));

        SplashActivity later = open(SplashActivity.class);   // no session stored: the relogin check sends to login
        // One second of looper time lets the splash's delayed relogin check run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("com.zenreren.base.authentication.activities.LoginActivity", shadowOf(later).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void licenceGateRefusesAndLogsOut() throws Exception {
        signIn(false);
        // Saved so the second attempt can use the signed-in user's real type.
        int type = CurrentUser.UserType;
        // With UserType 5 the gate sends to LoginActivity after a single idle, with no server
        // round trip.
        CurrentUser.UserType = 5;
        CheckLockActivity outside = open(CheckLockActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("com.zenreren.base.authentication.activities.LoginActivity", shadowOf(outside).getNextStartedActivity().getComponent().getClassName());

        // Signs in again before the second attempt, with the real user type put back.
        signIn(false);
        CurrentUser.UserType = type;
        CheckLockActivity gate = open(CheckLockActivity.class);
        // With the real type the gate waits on the server and then finishes itself, again routing
        // to login.
        waitFor(gate::isFinishing);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("com.zenreren.base.authentication.activities.LoginActivity", shadowOf(gate).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, new LoginOperate(app).reLogin());
    }

    private RecyclerView classList(MainActivity main) {
        RecyclerView list = main.findViewById(R.id.rv_main_class);
        // The list is measured and laid out at 720 by 1280 so it binds row holders;
        // findViewHolderForAdapterPosition returns null before layout.
        list.measure(0, 0);
        list.layout(0, 0, 720, 1280);
        return list;
    }

    @Test
    public void classListOverHttpRefreshesAndJoinsByVersion() throws Exception {
        // Runs the same flow for two server versions; each round signs in again and opens a new
        // MainActivity.
        for (String version : new String[]{"6400", "5400"}) {
            server.options.put("version", version);
            // An empty class password leaves the class unlocked, so clicking the row joins with no
            // prompt.
            server.options.put("class-password", "");
            signIn(true);
            MainActivity main = open(MainActivity.class);
            RecyclerView list = main.findViewById(R.id.rv_main_class);
            waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
            // ConstDefine.ServerNumber follows the version the server reports.
            assertEquals(version, String.valueOf(ConstDefine.ServerNumber));
            View row = classList(main).findViewHolderForAdapterPosition(0).itemView;
            assertEquals("Class 1", ((TextView) row.findViewById(R.id.tv_class_name)).getText().toString());
            assertEquals("Room 1", ((TextView) row.findViewById(R.id.tv_class_room)).getText().toString());
            assertEquals("Teacher", ((TextView) row.findViewById(R.id.tv_teacher_name)).getText().toString());
            assertFalse(((TextView) row.findViewById(R.id.tv_class_time)).getText().toString().isEmpty());

            com.scwang.smartrefresh.layout.SmartRefreshLayout refresh = main.findViewById(R.id.refreshLayout);
            refresh.autoRefresh();   // the pull empties the list and asks again
            shadowOf(Looper.getMainLooper()).idle();
            waitFor(() -> list.getAdapter().getItemCount() == 1);
            // After a refresh the single class is listed again, not duplicated.
            assertEquals(1, list.getAdapter().getItemCount());

            classList(main).findViewHolderForAdapterPosition(0).itemView.performClick();
            waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
            // Version 6400 leads to CollegeListenClassMainActivity, and 5400 leads to
            // MaterialShowActivityV6.
            assertEquals(version.equals("6400") ? ".v3.ui.CollegeListenClassMainActivity" : ".ui.MaterialShowActivityV6", next(main));
            // The link from this round's join is dropped before the next version is tried.
            TcpUtil.getInstance().disconnect();
        }
        // Put back for later tests that share this server.
        server.options.put("version", "6400");
    }

    @Test
    public void classListOverMqttAndLockedClassAsksPassword() throws Exception {
        server.stop();   // a broker of its own: earlier tests' Paho clients share this process's client id and reconnect
        server = StandInServer.start("--version", "5302", "--class-password", "abc");   // MainActivity takes the MQTT path
        try {
            signIn(true);
            MainActivity main = open(MainActivity.class);
            RecyclerView list = main.findViewById(R.id.rv_main_class);
            // The first row holder appears once the class announcement arrives over MQTT and the
            // list is laid out.
            waitFor(() -> list.getAdapter() != null && classList(main).findViewHolderForAdapterPosition(0) != null);   // MT_TeacherStart
            View row = classList(main).findViewHolderForAdapterPosition(0).itemView;
            assertEquals("", ((TextView) row.findViewById(R.id.iv_into_class)).getText().toString());   // locked

            row.performClick();
            Dialog dialog = null;
            // The last QMUIDialog among the shown dialogs is the password prompt for the clicked
            // row.
            for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof com.qmuiteam.qmui.widget.dialog.QMUIDialog) dialog = d;
            // view() returns the first EditText under the prompt's decor view, which is the
            // password field.
            TextView input = (TextView) view(dialog.getWindow().getDecorView(), android.widget.EditText.class, null);
            input.setText("wrong");
            view(dialog.getWindow().getDecorView(), TextView.class, "确定").performClick();
            assertEquals("", input.getText().toString());   // refused: emptied, still asking
            assertTrue(dialog.isShowing());

            com.scwang.smartrefresh.layout.SmartRefreshLayout refresh = main.findViewById(R.id.refreshLayout);
            refresh.autoRefresh();   // empties the list and publishes MS_StudentRefresh; the console announces again
            shadowOf(Looper.getMainLooper()).idle();
            waitFor(() -> list.getAdapter().getItemCount() == 1);
            assertEquals(1, list.getAdapter().getItemCount());
            // Stopping the server here also means the finally block must start a new one.
            server.stop();   // the console withdraws its class: MT_TeacherStop
            waitFor(() -> list.getAdapter().getItemCount() == 0);
            assertEquals(0, list.getAdapter().getItemCount());
        } finally {
            // Runs even when an assertion fails, so later tests still find a version 6400 server.
            server = StandInServer.start("--version", "6400");
        }
    }

    @Test
    public void lockedClassEndedWhileThePasswordIsTypedFailsToJoin() throws Exception {
        server.stop();
        // The class is locked with password "abc", which the test types after the class has ended.
        server = StandInServer.start("--version", "5302", "--class-password", "abc");
        try {
            signIn(true);
            MainActivity main = open(MainActivity.class);
            RecyclerView list = main.findViewById(R.id.rv_main_class);
            waitFor(() -> list.getAdapter() != null && classList(main).findViewHolderForAdapterPosition(0) != null);
            classList(main).findViewHolderForAdapterPosition(0).itemView.performClick();
            Dialog dialog = null;
            for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof com.qmuiteam.qmui.widget.dialog.QMUIDialog) dialog = d;
            server.stop();   // the teacher ends the class: MT_TeacherStop empties the list
            waitFor(() -> list.getAdapter().getItemCount() == 0);
            ((TextView) view(dialog.getWindow().getDecorView(), android.widget.EditText.class, null)).setText("abc");
            // The password is right, but the class is gone from the list by now.
            view(dialog.getWindow().getDecorView(), TextView.class, "确定").performClick();
            // Five seconds of looper time let the join attempt fail and post its toast.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            TextView tip = org.robolectric.shadows.ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast);
            assertEquals("进入课堂失败，请检查网络！", tip.getText().toString());
            // Nothing was started, so the student stays on the class list.
            assertNull(shadowOf(main).getNextStartedActivity());
        } finally {
            server = StandInServer.start("--version", "6400");
        }
    }

    @Test
    public void joinTimesOutWhenTheConsoleIsSilent() throws Exception {
        server.options.put("version", "6400");
        signIn(true);
        MainActivity main = open(MainActivity.class);
        RecyclerView list = main.findViewById(R.id.rv_main_class);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        try (java.net.ServerSocket silent = new java.net.ServerSocket(0)) {   // takes the link, never says PT_GetStudentInfo
            // Reads the activity's private class list by reflection; changing the first
            // ClassInfo's port makes the join connect to the socket that never answers.
            List<com.zenreren.listenclass.bean.ClassInfo> classes = org.robolectric.util.ReflectionHelpers.getField(main, "mclassBeanList");
            classes.get(0).setClassPort(silent.getLocalPort());
            classList(main).findViewHolderForAdapterPosition(0).itemView.performClick();
            // Five seconds of looper time cover the join's wait, after which the failure toast
            // appears.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            TextView tip = org.robolectric.shadows.ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast);
            assertEquals("进入课堂失败，请检查网络！", tip.getText().toString());
            assertNull(shadowOf(main).getNextStartedActivity());
        }
    }

    /** The first view of the type (with the text, when given) under root. */
    private static View view(View root, Class<? extends View> type, String text) {
        // The TextView cast only runs when text is given, so a text may be passed only with a
        // TextView type. Search is depth-first, root before its children.
        if (type.isInstance(root) && (text == null || text.equals(((TextView) root).getText().toString()))) return root;
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                View v = view(((android.view.ViewGroup) root).getChildAt(i), type, text);
                if (v != null) return v;
            }
        }
        // No match anywhere under root gives null.
        return null;
    }

    @Test
    public void personCentreShowsUserAndOpensItsRows() throws Exception {
        signIn(false);
        // With isnotebookable false the notebook row is GONE, as checked below.
        ConstDefine.isnotebookable = false;
        // A 2048-byte file in the external cache makes the clear-cache row show "2.00KB".
        java.nio.file.Files.write(new java.io.File(app.getExternalCacheDir(), "x.bin").toPath(), new byte[2048]);
        PersonCenterActivity centre = open(PersonCenterActivity.class);
        assertEquals(CurrentUser.UserName, ((TextView) centre.findViewById(R.id.tv_person_center_name)).getText().toString());
        assertEquals("学号：stu001", ((TextView) centre.findViewById(R.id.tv_person_center_number)).getText().toString());
        assertEquals(View.GONE, centre.findViewById(R.id.tv_person_center_notebook).getVisibility());

        centre.findViewById(R.id.tv_person_center_about).performClick();
        assertEquals(".ui.AboutActivity", next(centre));
        // Re-armed so the download row click, right after the about click, gets through.
        ClickGate.open();
        centre.findViewById(R.id.tv_person_center_download).performClick();
        assertEquals(".ui.FileDownloadActivity", next(centre));
        centre.findViewById(R.id.tv_update).performClick();
        // The update row starts an intent whose URI ends with the app's package name.
        assertTrue(shadowOf(centre).getNextStartedActivity().getData().toString().endsWith("pkgname=com.zenreren.listenclass"));

        AboutActivity about = open(AboutActivity.class);
        assertTrue(((TextView) about.findViewById(R.id.tv_version)).getText().toString().startsWith("智慧课堂学生端 V"));
        TextView links = about.findViewById(R.id.tv_secret_potorol);
        ((Spanned) links.getText()).getSpans(0, links.length(), ClickableSpan.class)[1].onClick(links);
        assertEquals(".ui.SecretProtocolActivity", next(about));

        com.allen.library.SuperTextView cache = centre.findViewById(R.id.tv_person_center_clearcahe);
        // The size text is the second child of the SuperTextView row.
        TextView size = (TextView) cache.getChildAt(1);
        assertEquals("2.00KB", size.getText().toString());
        ClickGate.open();
        cache.performClick();
        // Confirming with the 确定 button clears the cache; the row then reads "0KB" and the file is
        // deleted.
        view(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class, "确定").performClick();
        assertEquals("0KB", size.getText().toString());
        assertFalse(new java.io.File(app.getExternalCacheDir(), "x.bin").exists());

        ClickGate.open();
        centre.findViewById(R.id.tv_logout).performClick();
        // Confirming logout sends to LoginActivity, and a relogin afterwards returns 0.
        view(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class, "确定").performClick();
        assertEquals("com.zenreren.base.authentication.activities.LoginActivity", shadowOf(centre).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, new LoginOperate(app).reLogin());
    }

    @Test
    public void tokenInvalidOffersReloginAndExitClosesAll() throws Exception {
        server.options.put("version", "6400");
        signIn(true);
        // Reset first so the wait below only ends once MainActivity has set it again.
        ConstDefine.isnotebookable = false;
        MainActivity main = open(MainActivity.class);
        RecyclerView list = main.findViewById(R.id.rv_main_class);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1 && ConstDefine.isnotebookable);   // S22: the note server
        PersonCenterActivity centre = open(PersonCenterActivity.class);
        // The notebook row is clicked to reach NoteActivity.
        centre.findViewById(R.id.tv_person_center_notebook).performClick();
        Intent noteIntent = shadowOf(centre).getNextStartedActivity();
        assertEquals(com.mellevia.stu.notetool.activity.NoteActivity.class.getName(), noteIntent.getComponent().getClassName());
        // NoteActivity is built from the intent the centre actually sent and tracked in opened so
        // tearDown destroys it.
        ActivityController<com.mellevia.stu.notetool.activity.NoteActivity> note = Robolectric.buildActivity(com.mellevia.stu.notetool.activity.NoteActivity.class, noteIntent).setup();
        opened.add(note);

        // Reports an invalid token through the callback manager; each open screen's listener may
        // react.
        CallBackManager.getInstance().invalid(3);
        shadowOf(Looper.getMainLooper()).idle();
        long shown = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog && d.isShowing()).count();
        assertEquals(1, shown);   // one relogin dialog though init() runs on both the version and the MQTT path
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button exits: every open screen, including NoteActivity, is finishing
        // afterwards and the session is gone.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
        assertTrue(centre.isFinishing());
        assertTrue(note.get().isFinishing());
        assertEquals(0, new LoginOperate(app).reLogin());
    }
}
