/*
 * Runs the app's classroom screens against a local server that offers a console speaking a
 * pipe-separated text protocol over TCP, a file server, an FTP server and a projection receiver.
 * Before each test the app signs in, binds its projection service and connects TcpUtil to the
 * console. enter() then opens the classroom with a ClassInfo pointing at those ports and waits for
 * the join message. Tests push messages with server.console.send, open whatever screen the app
 * starts through next(), and check either the app's replies with sent() or the views. Every opened
 * activity is destroyed newest first after the test, and the TCP link is closed.
 */
package com.zenreren.listenclass.v3.ui;

import device.Device;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPUtils;
import com.frank.screenprojection.ScreenService;
import com.squareup.picasso.PicassoProvider;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.zenreren.base.authentication.base.CurrentUser;
import com.zenreren.listenclass.R;
import com.zenreren.listenclass.bean.ClassInfo;
import com.zenreren.listenclass.common.ConstDefine;
import com.zenreren.listenclass.util.TcpUtil;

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
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import cn.bertsir.zbar.QRActivity;
import com.zenreren.download.DownloadService2;
import com.zenreren.download.DownloadManager;
import com.zenreren.download.DownloadEntry;
import com.zenreren.download.DownloadStatus;
import com.zenreren.download.db.DBController;
import com.zenreren.download.notify.DataChanger;
import com.zenreren.listenclass.v3.view.CircleProgressBar;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowEnvironment;
import stubserver.StandInServer;

/** The v3 classroom (server 6400 and up) against the console stand-in, through the app's own screens. */
@RunWith(RobolectricTestRunner.class)
public class ClassroomV3Test {
    /**
     * Shared across the class; started in startServer and stopped in stopServer.
     */
    private static StandInServer server;
    /**
     * Created for each test; its binder is what the app gets on binding, and the projection test
     * reads its capture listener.
     */
    private ScreenService screen;
    private final List<ActivityController<? extends Activity>> opened = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start("--version", "6400");
        // Places a file named a.png in the server's download folder so the material test can load
        // it over HTTP; its bytes are just its name.
        Files.write(server.files.resolve("DownLoad").resolve("a.png"), "a.png".getBytes());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Same poll as elsewhere: up to 300 rounds of 20 ms looper time plus 20 ms sleep, then one
     * last idle, and it never fails itself.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first message students sent that holds text, waiting while the app's main thread runs. */
    static String sent(String text) throws InterruptedException {
        // Matching is by contains, so a prefix such as the start of a login message matches the
        // full message. The result is the earliest match or null, which is why callers clear
        // received messages before waiting for a repeat.
        waitFor(() -> server.console.received().stream().anyMatch(m -> m.contains(text)));
        return server.console.received().stream().filter(m -> m.contains(text)).findFirst().orElse(null);
    }

    /** Signs stu001 in through the app's login code, points the online-class setting here and joins over TCP. */
    @Before
    public void signInAndConnect() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the device's service manager: binding the projection service hands its binder back
        screen = Robolectric.buildService(ScreenService.class).create().get();
        // Binding ScreenService by this component name now yields this service instance's binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ScreenService.class), screen.onBind(null));
        if (ShadowContentResolver.getProvider(Uri.parse("content://com.zenreren.listenclass.com.squareup.picasso")) == null) {
            Robolectric.setupContentProvider(PicassoProvider.class, "com.zenreren.listenclass.com.squareup.picasso");
        }
        Device.storeServer(app, server.url());
        Device.login(app, "stu001", "Stu12345");
        // The online-class URL goes into preferences, and the class TCP endpoint is the console on
        // loopback.
        SPUtils.getInstance().put(ConstDefine.ONLINE_CLASS_URL, server.url());
        ConstDefine.localIp = "127.0.0.1";
        ConstDefine.tcp_ip = "127.0.0.1";
        ConstDefine.tcp_port = server.console.port();
        // Clears messages from earlier tests so they cannot satisfy sent().
        server.console.clearReceived();
        // the device's public folders (Pictures, the camera's) lie in its external storage
        ShadowEnvironment.setExternalStoragePublicDirectory(android.os.Environment.getExternalStorageDirectory().toPath());
        ((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(androidx.core.content.FileProvider.class, "sCache")).clear();
        // Connects before any screen opens; the setup fails if no link exists after about 6 s.
        TcpUtil.getInstance().connect();
        waitFor(() -> TcpUtil.getInstance().isconnect());
        assertTrue(TcpUtil.getInstance().isconnect());
    }

    @After
    public void leave() {
        // Newest first so screens started from the classroom go before it; already destroyed ones
        // are skipped.
        for (int i = opened.size() - 1; i >= 0; i--) {
            if (!opened.get(i).get().isDestroyed()) {
                opened.get(i).pause().stop().destroy();
            }
        }
        // Closed so the next test's connect starts from a new link.
        TcpUtil.getInstance().disconnect();
    }

    /**
     * Returns the activity but records the controller. Once enter() has run, opened.get(0) is the
     * classroom, which backToClassroom relies on.
     */
    private <T extends Activity> T open(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        opened.add(c);
        return c.get();
    }

    /**
     * Every endpoint points at the server: the class port is the console, the HTTP port is the
     * file server's given as a string, and the FTP host, port, user, password and path come from
     * the server's options. Course and teacher ids also come from those options. Joining must send
     * PS_StudentInfo with the local IP, the account and the user name.
     */
    private CollegeListenClassMainActivity enter() throws Exception {
        ClassInfo info = new ClassInfo();
        info.setClassIP("127.0.0.1");
        info.setClassPort(server.console.port());
        info.setHttpPort(String.valueOf(server.fileServer.port()));
        info.setFtpIP("127.0.0.1");
        info.setFtpPort(server.ftp.port());
        info.setFtpUser(server.option("ftp-user"));
        info.setFtpPwd(server.option("ftp-password"));
        info.setFtpPath(server.option("ftp-path"));
        info.setCourseID(server.option("class-id"));
        info.setTeacherId(server.option("teacher-id"));
        CollegeListenClassMainActivity main = open(CollegeListenClassMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CollegeListenClassMainActivity.class).putExtra("data", info));
        assertNotNull(sent("PS_StudentInfo|127.0.0.1|stu001|" + CurrentUser.UserName));
        return main;
    }

    /** The started activity of the given class, opened. */
    private <T extends Activity> T next(Activity from, Class<T> cls) throws Exception {
        // The one-element array lets the lambda keep the intent. Each poll consumes one queued
        // intent, so the kept one is the first to appear, even when the start is posted from a
        // background reply.
        Intent[] started = {null};
        waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertNotNull("nothing started from " + from, started[0]);
        assertEquals(cls.getName(), started[0].getComponent().getClassName());
        return open(cls, started[0]);
    }

    /**
     * Every section (materials, activities, questions, downloads) holds its own list under the id
     * rv_class_item, so label picks which list is read.
     */
    private static RecyclerView.ViewHolder row(View label, int position) throws InterruptedException {
        RecyclerView rv = label.findViewById(R.id.rv_class_item);
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > position);
        return laidOut(rv, position);
    }

    /**
     * Measures 720 wide exactly and at most 1600 tall and lays out without waiting; it is used
     * where the adapter is already known to hold the row.
     */
    private static RecyclerView.ViewHolder laidOut(RecyclerView rv, int position) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 720, rv.getMeasuredHeight());
        return rv.findViewHolderForAdapterPosition(position);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void enterListsTheMaterialsAndOpensOneByType() throws Exception {
        CollegeListenClassMainActivity main = enter();
        View label = main.findViewById(R.id.material_label);
        // The materials section stays hidden until a first material list arrives.
        assertEquals(View.GONE, label.getVisibility());
        String url = "http://127.0.0.1:" + server.fileServer.port() + "/DownLoad/a.png";
        // A material list with index 0 and one entry whose URL is the file placed in startServer.
        server.console.send("PT_GeneralFileList|{\"currentIndex\":0,\"materialBeanList\":[{\"fileName\":\"a.png\",\"fileUrl\":\"" + url + "\"}]}");
        waitFor(() -> label.getVisibility() == View.VISIBLE);
        RecyclerView.ViewHolder row = row(label, 0);
        assertEquals("a.png", ((TextView) row.itemView.findViewById(R.id.tv_name)).getText().toString());

        row.itemView.performClick();
        // A .png name opens in the fragment tagged ImageviewFragment, waited for until it is
        // added.
        CollegeMaterialShowActivity show = next(main, CollegeMaterialShowActivity.class);
        waitFor(() -> {
            Fragment f = show.getSupportFragmentManager().findFragmentByTag("ImageviewFragment");
            return f != null && f.isAdded();
        });
        assertNotNull(show.getSupportFragmentManager().findFragmentByTag("ImageviewFragment"));
        assertEquals("a.png", text(show, R.id.tv_material_title));
    }

    @Test
    public void aMaterialNamedWithoutADotOpensAsUnsupported() throws Exception {
        CollegeListenClassMainActivity main = enter();
        View label = main.findViewById(R.id.material_label);
        String url = "http://127.0.0.1:" + server.fileServer.port() + "/DownLoad/readme";
        server.console.send("PT_GeneralFileList|{\"currentIndex\":0,\"materialBeanList\":[{\"fileName\":\"readme\",\"fileUrl\":\"" + url + "\"}]}");
        waitFor(() -> label.getVisibility() == View.VISIBLE);
        row(label, 0).itemView.performClick();
        CollegeMaterialShowActivity show = next(main, CollegeMaterialShowActivity.class);
        // A name with no dot gets the no-support text instead of a viewer.
        waitFor(() -> show.findViewById(R.id.tv_no_support).getVisibility() == View.VISIBLE);
        assertEquals("不支持此资料显示", text(show, R.id.tv_no_support));
    }

    @Test
    public void signInByScannedCodeSendsTheLoginAndAWrongCodeIsRefused() throws Exception {
        CollegeListenClassMainActivity main = enter();
        // Two scan rounds with different codes. The count of one login message below shows that
        // exactly one of them led to a login.
        for (String code : new String[]{"LGCODE|Sign|9999", "LGCODE|Sign|1234"}) {
            server.console.send("PT_StartSign|1|12,34");
            waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_scan_sign).performClick();
            // The scanner's content root is read by position: child 1 is the code field and child
            // 2 the button that submits it, so a change to that layout breaks these lines.
            ViewGroup scan = (ViewGroup) ((ViewGroup) next(main, QRActivity.class).findViewById(android.R.id.content)).getChildAt(0);
            ((EditText) scan.getChildAt(1)).setText(code);
            scan.getChildAt(2).performClick();
            // Runs what the submit posted before the next round opens another sign dialog.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(sent("PS_StudentLogin|stu001"));
        assertEquals(1, server.console.received().stream().filter(m -> m.contains("PS_StudentLogin")).count());
        // The progress indicator, read by its field name, is showing while the sign-in waits for
        // the server and hides on PT_StudentSignSucess.
        KProgressHUD hud = ReflectionHelpers.getField(main, "mKProgressHUD");
        assertTrue(hud.isShowing());
        server.console.send("PT_StudentSignSucess");
        waitFor(() -> !hud.isShowing());
        assertTrue(!hud.isShowing());
    }

    @Test
    public void aScannedCodeOfOneFieldLeavesTheClassroomOpen() throws Exception {
        CollegeListenClassMainActivity main = enter();
        server.console.send("PT_StartSign|1|12,34");
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_scan_sign).performClick();
        ViewGroup scan = (ViewGroup) ((ViewGroup) next(main, QRActivity.class).findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) scan.getChildAt(1)).setText("hello");
        scan.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A code of one field must not close the classroom.
        assertTrue(!main.isFinishing());
    }

    @Test
    public void voteByOptionSendsTheResultAndShowsTheCounts() throws Exception {
        CollegeListenClassMainActivity main = enter();
        View label = main.findViewById(R.id.class_activity_label);
        server.console.send("PT_StartVote|Lunch|1|5|Rice*Noodles");
        waitFor(() -> label.getVisibility() == View.VISIBLE);
        RecyclerView.ViewHolder row = row(label, 0);
        assertEquals("Lunch", ((TextView) row.itemView.findViewById(R.id.tv_name)).getText().toString());

        row.itemView.performClick();
        VoteActivity vote = next(main, VoteActivity.class);
        waitFor(() -> "Lunch".equals(text(vote, R.id.tv_option_vote_title)));
        // The remaining-time text contains 分.
        assertTrue(text(vote, R.id.tv_vote_over_time).contains("分"));
        RecyclerView options = vote.findViewById(R.id.rv_option_vote);
        options.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.AT_MOST));
        options.layout(0, 0, 720, options.getMeasuredHeight());
        // Position 1 is the second option, sent as V1-2, so option ids count from 1.
        options.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertNotNull(sent("PS_VoteFinish|V1|V1-2"));
        waitFor(() -> text(vote, R.id.tv_total_vote_count).startsWith("1"));
        // The total is shown as the count followed by a line break.
        assertTrue(text(vote, R.id.tv_total_vote_count).startsWith("1\n"));

        server.console.send("PT_EndVote");
        waitFor(() -> "投票结束".equals(text(vote, R.id.tv_vote_over_tip)));
        // After PT_EndVote the same field names the option with the most votes.
        assertEquals("Noodles 票数最多", text(vote, R.id.tv_vote_over_time));
    }

    @Test
    public void questionSwitchOpensTheQuestionAndTheAnswerIsResentUntilReceived() throws Exception {
        CollegeListenClassMainActivity main = enter();
        server.console.send("PT_QuestionStart|1|[{\"Index\":1,\"QueType\":0,\"QueTitle\":\"Pick\",\"OptionsNum\":4,\"StuAnswer\":\"\",\"ImageUrl\":\"\"}]");
        server.console.send("PT_QuestionSwitch|1|0");
        // The switch to question 1 opens the question screen; its title shows the position out of
        // the set's size.
        CollegeClassQuestionActivity question = next(main, CollegeClassQuestionActivity.class);
        assertEquals("随堂提问(1/1)", text(question, R.id.tv_material_title));
        // The first child of ll_answer is the choice group; index 2 becomes answer C.
        RadioGroup choices = (RadioGroup) ((LinearLayout) question.findViewById(R.id.ll_answer)).getChildAt(0);
        ((RadioButton) choices.getChildAt(2)).setChecked(true);
        question.findViewById(R.id.tv_commit).performClick();
        String answer = sent("PS_QuestionAnswer|1|stu001|");
        assertNotNull(answer);
        assertTrue(answer.contains("\"StuAnswer\":\"C\""));

        // no reply: the answer goes out again after 2 s
        server.console.clearReceived();
        // Advances the main looper by 2 s so the resend timer fires; received messages were
        // cleared just before, so the match below can only be the resend.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertNotNull(sent("PS_QuestionAnswer|1|stu001|"));
        server.console.send("PT_QuestionAnswer|Received|1");
        waitFor(() -> text(question, R.id.tv_user_tip).contains("提交成功"));
        assertTrue(text(question, R.id.tv_user_tip).contains("第1题答案提交成功"));

        // back in the classroom the question list comes from the server
        View label = main.findViewById(R.id.class_question_label);
        // The pause and resume make the classroom fetch the question list from the server.
        opened.get(0).pause().resume();
        waitFor(() -> label.getVisibility() == View.VISIBLE);
        assertEquals("【单选题】", ((TextView) row(label, 0).itemView.findViewById(R.id.tv_name)).getText().toString());
        server.console.send("PT_QuestionFinish");
        waitFor(question::isFinishing);
        backToClassroom();
        // One page with option 2 checked, the answer given earlier.
        assertEquals(java.util.Arrays.asList(2), review(main, 0, 1));

        // a second set, started later, comes first; the review of each set shows its answers, page by page
        server.console.send("PT_QuestionStart|1|[{\"Index\":1,\"QueType\":3,\"QueTitle\":\"Sure\",\"StuAnswer\":\"\",\"ImageUrl\":\"\"},"
                + "{\"Index\":2,\"QueType\":0,\"QueTitle\":\"Pick\",\"OptionsNum\":4,\"StuAnswer\":\"\",\"ImageUrl\":\"\"}]");
        // The second set's first question is a judgement question (type 3); options are then
        // chosen by index.
        server.console.send("PT_QuestionSwitch|1|0");
        CollegeClassQuestionActivity second = next(main, CollegeClassQuestionActivity.class);
        // Question 1 gets option 0 and question 2 option 1; PT_QuestionSwitch|2 moves the screen
        // between them.
        answer(second, 0, 1);
        server.console.send("PT_QuestionSwitch|2");
        answer(second, 1, 2);
        server.console.send("PT_QuestionFinish");
        waitFor(second::isFinishing);
        backToClassroom();
        // The newer set is row 0, labelled by its first question's type.
        assertEquals("【判断题】", ((TextView) row(label, 0).itemView.findViewById(R.id.tv_name)).getText().toString());
        // The newer set reviews as [0, 1] over two pages; the older set, now row 1, still shows
        // option 2.
        assertEquals(java.util.Arrays.asList(0, 1), review(main, 0, 2));
        assertEquals(java.util.Arrays.asList(2), review(main, 1, 1));
    }

    /** Checks the option of the shown question, commits it and gets the console's receipt. */
    private static void answer(Activity question, int option, int number) throws InterruptedException {
        // Waits until the title shows this question's number, so the option goes to the right
        // question. The receipt is sent without waiting for the answer message, and the method
        // returns once the tip confirms this number.
        waitFor(() -> text(question, R.id.tv_material_title).contains("(" + number + "/"));
        ((RadioButton) ((RadioGroup) ((LinearLayout) question.findViewById(R.id.ll_answer)).getChildAt(0)).getChildAt(option)).setChecked(true);
        question.findViewById(R.id.tv_commit).performClick();
        server.console.send("PT_QuestionAnswer|Received|" + number);
        waitFor(() -> text(question, R.id.tv_user_tip).contains("第" + number + "题答案提交成功"));
    }

    /** The top screen goes (as the device destroys a finished one) and the classroom resumes. */
    private void backToClassroom() {
        // Precondition: the last controller is the top screen and the first is the classroom.
        // Destroying the top one and resuming the classroom mirrors returning to it.
        opened.remove(opened.size() - 1).pause().stop().destroy();
        opened.get(0).pause().resume();
    }

    /** Opens the 随堂提问 row's set for review and swipes through its pages: the option checked on each (below 0: none). */
    private List<Integer> review(CollegeListenClassMainActivity main, int position, int pages) throws Exception {
        // Tapping a set's row opens it for review on its first page.
        row(main.findViewById(R.id.class_question_label), position).itemView.performClick();
        CollegeClassQuestionActivity review = next(main, CollegeClassQuestionActivity.class);
        List<Integer> checked = new ArrayList<>();
        for (int page = 0; page < pages; page++) {
            long t = android.os.SystemClock.uptimeMillis();
            int[] swipeLeft = {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_MOVE, android.view.MotionEvent.ACTION_UP};
            // From the second page on, a left swipe on the activity: down, move and up at x 600,
            // 350 and 100 (600 − 250·i) on y 400, 20 ms apart.
            for (int i = 0; page > 0 && i < 3; i++) {
                review.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 20 * i, swipeLeft[i], 600 - 250 * i, 400, 0));
            }
            // Subtracting 50 turns the checked button id into the option index the asserts
            // compare, e.g. a checked option 2 gives 2. With nothing checked the id is −1 and the
            // result −51.
            checked.add(((RadioGroup) ((LinearLayout) review.findViewById(R.id.ll_answer)).getChildAt(0)).getCheckedRadioButtonId() - 50);
        }
        // Leaves the review so the next review or row read starts from the classroom.
        backToClassroom();
        return checked;
    }

    /** The text of the app's latest tip toast. */
    private static String toast() {
        android.widget.Toast t = ShadowToast.getLatestToast();
        // Null when no toast was shown; otherwise the text of the app's custom toast layout.
        return t == null ? null : ((TextView) t.getView().findViewById(R.id.tv_toast)).getText().toString();
    }

    /** Answers the app's picture picker with the file. */
    private static void pick(Activity a, java.io.File f) {
        // Precondition: the tap just started the picker. Its request is consumed here and answered
        // with RESULT_OK and the file's URI as data.
        Intent ask = shadowOf(a).getNextStartedActivity();
        shadowOf(a).receiveResult(ask, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
    }

    private static java.io.File photo(String name) throws Exception {
        // Writes a 4×4 PNG into the app's cache directory under the given name.
        java.io.File f = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, new java.io.FileOutputStream(f));
        return f;
    }

    @Test
    public void sharedFilesOfTheOwnGroupDownloadAndOpen() throws Exception {
        // Clears the download manager, change notifier and database controller singletons before
        // the classroom opens, so this test builds new ones instead of reusing an earlier test's.
        for (Class<?> c : new Class<?>[]{DownloadManager.class, DataChanger.class, DBController.class}) {
            ReflectionHelpers.setStaticField(c, "mInstance", null);
        }
        CollegeListenClassMainActivity main = enter();
        // Assigns group 2 before the file list arrives; of the two files sent with different send
        // types, only a.png is listed, as the count of 1 shows.
        server.console.send("PS_StartDivedeGroup|{\"groupNum\":2,\"groupName\":\"G2\",\"mGroupDetailBeans\":[]}");
        String url = "http://127.0.0.1:" + server.fileServer.port() + "/DownLoad/";
        server.console.send("PT_FileDownloadList|[{\"fileName\":\"b.png\",\"fileUrl\":\"" + url + "b.png\",\"fileSize\":\"5\",\"fileSendType\":3},"
                + "{\"fileName\":\"a.png\",\"fileUrl\":\"" + url + "a.png\",\"fileSize\":\"5\",\"fileSendType\":2}]");
        View label = main.findViewById(R.id.download_label);
        waitFor(() -> label.getVisibility() == View.VISIBLE);
        assertEquals(1, ((RecyclerView) label.findViewById(R.id.rv_class_item)).getAdapter().getItemCount());
        CircleProgressBar ring = row(label, 0).itemView.findViewById(R.id.cp_progress);
        assertEquals("a.png", ((TextView) row(label, 0).itemView.findViewById(R.id.id_downloading_res_name)).getText().toString());

        // Tapping the ring starts a download service, which Robolectric does not run. Each poll
        // therefore builds DownloadService2 for every queued service intent and calls
        // onStartCommand itself, until the row's ring reaches 100.
        ring.performClick();
        Application app = RuntimeEnvironment.getApplication();
        waitFor(() -> {
            for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
                Robolectric.buildService(DownloadService2.class, i).create().get().onStartCommand(i, 0, 1);
            }
            return ((CircleProgressBar) laidOut(label.findViewById(R.id.rv_class_item), 0).itemView.findViewById(R.id.cp_progress)).getProgress() == 100;
        });
        // The activity's own download list must mark the entry done, not only the ring.
        assertEquals(DownloadStatus.done, ((List<DownloadEntry>) ReflectionHelpers.getField(main, "mdownloadFilesList")).get(0).status);
        // Tapping a finished file asks the system to view it as image/png.
        row(label, 0).itemView.findViewById(R.id.cp_progress).performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("image/png", open.getType());
    }

    @Test
    public void aSharedFileWhoseNameEndsAnotherIsListedToo() throws Exception {
        CollegeListenClassMainActivity main = enter();
        String url = "http://127.0.0.1:" + server.fileServer.port() + "/DownLoad/";
        // ab.png is listed first; the later b.png is a suffix of that name and must still be added
        // as a second row.
        server.console.send("PT_FileDownloadList|[{\"fileName\":\"ab.png\",\"fileUrl\":\"" + url + "ab.png\",\"fileSize\":\"5\",\"fileSendType\":0}]");
        View label = main.findViewById(R.id.download_label);
        waitFor(() -> label.getVisibility() == View.VISIBLE);
        server.console.send("PT_FileDownloadList|[{\"fileName\":\"b.png\",\"fileUrl\":\"" + url + "b.png\",\"fileSize\":\"5\",\"fileSendType\":0}]");
        RecyclerView rv = label.findViewById(R.id.rv_class_item);
        waitFor(() -> rv.getAdapter().getItemCount() == 2);
        assertEquals("b.png", ((TextView) row(label, 1).itemView.findViewById(R.id.id_downloading_res_name)).getText().toString());
    }

    @Test
    public void brainstormShowsTheTopicAndSubmitsTextAndPhoto() throws Exception {
        CollegeListenClassMainActivity main = enter();
        // Duration 5, a topic and one attached file; the same message is sent again as the reply
        // to the screen's info request.
        String start = "ClassActivity|BrainStorm|Start|{\"Duration\":5,\"PublishTime\":\"12-17\",\"Topic\":\"Rivers\",\"FileList\":[{\"fileName\":\"a.png\",\"fileUrl\":\"u\"}]}";
        server.console.send(start);
        View label = main.findViewById(R.id.class_activity_label);
        waitFor(() -> label.getVisibility() == View.VISIBLE);
        row(label, 0).itemView.performClick();
        BrainStormingActivity storm = next(main, BrainStormingActivity.class);
        assertEquals("Rivers", text(storm, R.id.tv_brain_title));
        // One material view per attached file.
        assertEquals(1, ((ViewGroup) storm.findViewById(R.id.ll_brain_storm_material)).getChildCount());
        assertNotNull(sent("M|PS_GetBrainStormInfo"));
        server.console.send(start);
        // The clock counts up from Duration: it shows 00:00:05, then 00:00:06 one second later.
        waitFor(() -> "00:00:05".equals(text(storm, R.id.tv_brain_count_down)));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals("00:00:06", text(storm, R.id.tv_brain_count_down));

        ((EditText) storm.findViewById(R.id.et_student_question_content)).setText("Wide");
        // Camera permission is granted so the add-image tap goes on to the picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        storm.findViewById(R.id.iv_add_image).performClick();
        pick(storm, photo("s.png"));
        storm.findViewById(R.id.tv_commit).performClick();
        String submit = sent("M|ClassActivity|BrainStorm|SubmitViewpoint|");
        // The viewpoint message ends with the text and the uploaded file's FTP path plus name. The
        // file must exist under that path in the server's files, with the leading slash dropped.
        assertTrue(submit, submit.endsWith("{\"Content\":\"Wide\",\"FileList\":[\"" + server.option("ftp-path") + "s.png\"]}"));
        assertTrue(Files.exists(server.files.resolve(server.option("ftp-path").replaceFirst("^/", "")).resolve("s.png")));

        // Reopens the screen; Stop must finish it and hide the activities section.
        row(label, 0).itemView.performClick();
        BrainStormingActivity again = next(main, BrainStormingActivity.class);
        server.console.send("ClassActivity|BrainStorm|Stop");
        waitFor(again::isFinishing);
        assertTrue(again.isFinishing());
        assertEquals(View.GONE, label.getVisibility());
    }

    @Test
    public void debateAssignsTheSideAndSendsSpeechAndConclusion() throws Exception {
        CollegeListenClassMainActivity main = enter();
        // Group G1 is set first, so BeginDebate listing G1 on the square side makes this student a
        // positive debater with 60 s shown as 00:01:00.
        server.console.send("PT_UpdateGroupInfo|x|{\"GroupNumber\":1,\"GroupName\":\"G1\"}");
        server.console.send("ClassActivity|Debate|Start|x|Yes*No");
        server.console.send("ClassActivity|Debate|BeginDebate|{\"RemainderTime\":60,\"SquareGroup\":[\"G1\"],\"NegativeGroup\":[\"G2\"]}");
        DebateActivity debate = next(main, DebateActivity.class);
        assertEquals("正锋相对(正方辩手)", text(debate, R.id.tv_material_title));
        assertEquals("正方: Yes", text(debate, R.id.tv_positive));
        assertEquals("00:01:00", text(debate, R.id.tv_debate_time_countdown));

        debate.findViewById(R.id.iv_debate_start).performClick();
        // Start asks to speak as Positive; after SpeakBegin the clock counts down. Stopping at 59
        // s sends those seconds with the side.
        assertNotNull(sent("M|ClassActivity|Debate|RequestSpeak|Positive"));
        server.console.send("ClassActivity|Debate|SpeakBegin");
        waitFor(() -> "00:00:59".equals(text(debate, R.id.tv_debate_time_countdown)));
        debate.findViewById(R.id.iv_debate_stop).performClick();
        assertNotNull(sent("M|ClassActivity|Debate|SpeakEnd|59|Positive"));

        // The conclusion phase resets the clock to the 30 s in the message.
        server.console.send("ClassActivity|Debate|BeginConclusion|x|30");
        waitFor(() -> "00:00:30".equals(text(debate, R.id.tv_debate_time_countdown)));
        debate.findViewById(R.id.iv_debate_start).performClick();
        assertNotNull(sent("M|ClassActivity|Debate|RequestConclusion|Positive"));
        debate.findViewById(R.id.iv_debate_stop).performClick();
        assertNotNull(sent("M|ClassActivity|Debate|ConclusionEnd|Positive"));
        server.console.send("ClassActivity|Debate|Stop");
        waitFor(debate::isFinishing);
        assertTrue(debate.isFinishing());
    }

    @Test
    public void askTheTeacherSendsTextAndPhoto() throws Exception {
        CollegeListenClassMainActivity main = enter();
        main.findViewById(R.id.tv_ask_question).performClick();
        CollegeStudentQuestionActivity ask = next(main, CollegeStudentQuestionActivity.class);
        ((EditText) ask.findViewById(R.id.et_question)).setText("Why?");
        ask.findViewById(R.id.tv_question_send).performClick();
        // Text alone goes in the first field, with the file fields left empty.
        assertNotNull(sent("PS_StudentQuestion|Why?||"));

        ask.findViewById(R.id.iv_question_add).performClick();
        pick(ask, photo("q.png"));
        // A photo goes in the second field, named temp plus the file name, and is uploaded under
        // that name to the FTP path; the list then holds both questions.
        assertNotNull(sent("PS_StudentQuestion||tempq.png|"));
        assertTrue(Files.exists(server.files.resolve(server.option("ftp-path").replaceFirst("^/", "")).resolve("tempq.png")));
        assertEquals(2, ((RecyclerView) ask.findViewById(R.id.rv_college_question)).getAdapter().getItemCount());
    }

    @Test
    public void groupsTipsPicksAndHandwritingReachTheScreen() throws Exception {
        CollegeListenClassMainActivity main = enter();
        // The group lists stu001 as a member, so the group label shows G2 and a toast names it.
        server.console.send("PS_StartDivedeGroup|{\"groupNum\":2,\"groupName\":\"G2\",\"mGroupDetailBeans\":[{\"userName\":\"A\",\"userId\":\"stu001\"}]}");
        waitFor(() -> "G2".equals(text(main, R.id.tv_my_group)));
        assertEquals("教师已分组，你在G2", toast());
        server.console.send("ToolTip|Look up");
        waitFor(() -> "Look up".equals(toast()));
        // Picking this account's id shows the picked toast.
        server.console.send("SelectStdOrGroupTool|stu001");
        waitFor(() -> "恭喜您被挑中啦~".equals(toast()));
        // Handwriting appears as a material row named after the last path segment of its URL.
        server.console.send("PT_SendHandwriting|http://127.0.0.1/x/h.png");
        View label = main.findViewById(R.id.material_label);
        waitFor(() -> label.getVisibility() == View.VISIBLE);
        assertEquals("h.png", ((TextView) row(label, 0).itemView.findViewById(R.id.tv_name)).getText().toString());
        server.console.send("PS_StopDivedeGroup");
        // Stopping the groups puts the default label back.
        waitFor(() -> "我的小组".equals(text(main, R.id.tv_my_group)));
    }

    @Test
    public void projectionToTheTeacherStreamsFramesToTheReceiver() throws Exception {
        CollegeListenClassMainActivity main = enter();
        main.findViewById(R.id.tv_screen_projection).performClick();
        // The tap requests projection with the account id; the request is answered after overlays
        // are allowed.
        assertNotNull(sent("PS_Start_Screen|stu001|"));
        org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true);
        // The agreement gives the receiver's address, port and the screen size; the app then
        // starts the capture consent activity, caught below.
        server.console.send("PT_Agree_Screen|{\"screenIp\":\"127.0.0.1\",\"screenPort\":" + server.projection.port() + ",\"screenState\":1,\"pcScreenWidth\":1280,\"pcScreenHeight\":720}");
        Intent[] ask = {null};
        waitFor(() -> (ask[0] = shadowOf(main).getNextStartedActivity()) != null);
        // the system's capture consent: a projection token from the device's projection service
        android.os.IInterface[] token = {null};
        // queryLocalInterface hands back the proxy, so code reading the token from this binder
        // gets the proxy directly.
        android.os.Binder binder = new android.os.Binder() {
            @Override
            public android.os.IInterface queryLocalInterface(String descriptor) {
                return token[0];
            }
        };
        // The proxy answers asBinder with the binder, boolean methods with true, int methods with
        // 0 and all others with null.
        token[0] = (android.os.IInterface) java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{android.media.projection.IMediaProjection.class},
                (p, m, a) -> m.getName().equals("asBinder") ? binder : m.getReturnType() == boolean.class ? Boolean.TRUE : m.getReturnType() == int.class ? 0 : null);
        android.os.Bundle extras = new android.os.Bundle();
        // The extra under which the platform passes the projection binder in the consent result.
        extras.putBinder("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", binder);
        shadowOf(main).receiveResult(ask[0], Activity.RESULT_OK, new Intent().putExtras(extras));
        waitFor(() -> "投屏中".equals(text(main, R.id.tv_screen_projection)));
        assertEquals("投屏中", text(main, R.id.tv_screen_projection));

        // the encoder (a device) hands its frames to the service, which streams them
        com.frank.screenprojection.ScreenCaputre.ScreenCaputreListener encoded = ReflectionHelpers.getField(screen, "caputreListener");
        // Two frames of different sizes; the receiver must count exactly two.
        encoded.onImageData(new byte[20000]);
        encoded.onImageData(new byte[]{0, 0, 0, 1, 0x41, 1});
        waitFor(() -> server.projection.frames() >= 2);
        assertEquals(2, server.projection.frames());
        // Stopping resets the button label.
        server.console.send("PT_Stop_Screen");
        waitFor(() -> "投屏".equals(text(main, R.id.tv_screen_projection)));
    }
}
