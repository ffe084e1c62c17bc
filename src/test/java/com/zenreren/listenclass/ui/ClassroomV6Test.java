/*
 * Runs the student app's V6 classroom screens under Robolectric against a StandInServer that is
 * started once for the whole class and shared by every test. Before each test the student signs in
 * through the app's login code, the static TCP settings in ConstDefine are pointed at the server's
 * console port, and TcpUtil connects. Each test then enters MaterialShowActivityV6 with the
 * server's first class record, pushes console messages through server.console.send, and checks
 * both the screens and the messages the app sent back. Waiting is done by polling with waitFor,
 * which keeps running the main looper so that work posted from network threads gets delivered.
 * After each test every activity opened through open is torn down, newest first, and the socket is
 * closed.
 */
package com.zenreren.listenclass.ui;

import device.Device;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.zenreren.base.authentication.base.CurrentUser;
import com.zenreren.listenclass.R;
import com.zenreren.listenclass.bean.ClassInfo;
import com.zenreren.listenclass.common.ConstDefine;
import com.zenreren.listenclass.util.TcpUtil;
import com.zenreren.listenclass.view.TPView;

import butterknife.internal.ClickGate;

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
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import razerdp.basepopup.BasePopupInitializer;
import razerdp.basepopup.BasePopupWindow;
import stubserver.StandInServer;
import stubserver.State;

/** The V6 classroom (server 5400-6299) against the console stand-in, through the app's own screens. */
@RunWith(RobolectricTestRunner.class)
public class ClassroomV6Test {
    /**
     * Started in startServer and stopped in stopServer, so files written and class records made by
     * one test are still there for the next.
     */
    private static StandInServer server;
    /**
     * Holds every activity opened through open. New controllers go to the front, so leave destroys
     * activities in the reverse order of opening.
     */
    private final java.util.List<ActivityController<?>> controllers = new java.util.ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        // The Javadoc places the V6 classroom in the 5400 to 6299 range, and this run asks for
        // 5400.
        server = StandInServer.start("--version", "5400");
        // Seeds the DownLoad folder with one file per material type that the switch test covers.
        // Each file holds its own name as bytes, so a.png holds the five bytes of "a.png". The url
        // helper serves materials from this folder.
        for (String name : new String[]{"a.png", "b.html", "c.mp4", "d.mp3", "e.pdf", "f.ppt", "g.xyz"}) {
            Files.write(server.files.resolve("DownLoad").resolve(name), name.getBytes());
        }
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Checks done before each round and stops at the first true, allowing at most 300 rounds. Each
     * round idles the main looper and sleeps 20 ms, so the wait is about 6 s at most. A timeout
     * returns silently, so callers assert afterwards.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // A last idle delivers anything posted during the final sleep, so the caller's assertion
        // sees the result of the message that made done true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits, running the main looper, for a message to the console that contains text. */
    static String sent(String text) throws InterruptedException {
        String[] found = {null};
        // A lambda cannot assign a local variable, so it stores the first matching message in a
        // one-element array while also acting as the polling test. Only messages since the last
        // clearReceived are searched.
        waitFor(() -> (found[0] = server.console.received().stream().filter(m -> m.contains(text)).findFirst().orElse(null)) != null);
        return found[0];
    }

    /** Signs stu001 in through the app's login code and joins the console's class over TCP. */
    @Before
    public void signInAndConnect() throws Exception {
        ClickGate.open();
        Application app = RuntimeEnvironment.getApplication();
        // the platform starts the popup library's declared provider; Robolectric leaves that to the test
        // each test is a new app: the popup library tracks activities of the Application it was first given
        org.robolectric.util.ReflectionHelpers.setStaticField(razerdp.basepopup.BasePopupSDK.class, "mApplicationContext", null);
        Robolectric.setupContentProvider(BasePopupInitializer.class);
        // The Picasso provider is registered under the app's authority only when the resolver has
        // none for it yet, so it is never registered twice.
        if (org.robolectric.shadows.ShadowContentResolver.getProvider(android.net.Uri.parse("content://com.zenreren.listenclass.com.squareup.picasso")) == null) {
            Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class, "com.zenreren.listenclass.com.squareup.picasso");
        }
        // The server address is stored before login runs. The assertion then confirms that login
        // set CurrentUser to the signed-in id.
        Device.storeServer(app, server.url());
        Device.login(app, "stu001", "Stu12345");
        assertEquals("stu001", CurrentUser.UserID);
        // These static fields are read by the app's TCP and log code, so they must be set before
        // connect. The tool-popup test changes tcp_port and later puts it back.
        ConstDefine.log_path = app.getCacheDir().getAbsolutePath() + "/";
        ConstDefine.localIp = "127.0.0.1";
        ConstDefine.tcp_ip = "127.0.0.1";
        ConstDefine.tcp_port = server.console.port();
        // Clearing the received messages here means sent() in a test only sees what this test's
        // connection produced.
        server.console.clearReceived();
        TcpUtil.getInstance().connect();
        // Setup fails if the link is still down after waitFor's roughly 6 s.
        waitFor(() -> TcpUtil.getInstance().isconnect());
        assertTrue(TcpUtil.getInstance().isconnect());
    }

    @After
    public void leave() {
        // Ends each activity's lifecycle before the socket is closed, newest first, so a child
        // screen goes before the classroom that started it.
        for (ActivityController<?> c : controllers) {
            c.pause().stop().destroy();
        }
        TcpUtil.getInstance().disconnect();
    }

    /**
     * Copies the first class record's teacher IP, TCP and HTTP ports and FTP settings into the
     * ClassInfo that the classroom reads from the "data" extra. The HTTP port is passed as a
     * string.
     */
    private MaterialShowActivityV6 enter() {
        State.ClassRecord record = server.state.classes.get(0);
        ClassInfo info = new ClassInfo();
        info.setClassIP(record.teacherIp);
        info.setClassPort(record.tcpPort);
        info.setHttpPort(String.valueOf(record.httpPort));
        info.setFtpIP(record.ftpIp);
        info.setFtpPort(record.ftpPort);
        info.setFtpUser(record.ftpUser);
        info.setFtpPwd(record.ftpPwd);
        info.setFtpPath(record.ftpPath);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MaterialShowActivityV6.class).putExtra("data", info);
        return open(MaterialShowActivityV6.class, intent);
    }

    /**
     * Robolectric's setup() takes the activity through create, start and resume. The controller is
     * kept so leave can tear the activity down.
     */
    private <T extends android.app.Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        controllers.add(0, c);
        return c.get();
    }

    /**
     * Builds a material address on the first class record's HTTP port under DownLoad, matching the
     * files written in startServer.
     */
    private String url(String name) {
        return "http://127.0.0.1:" + server.state.classes.get(0).httpPort + "/DownLoad/" + name;
    }

    private void sendMaterials(int current, String... names) {
        StringBuilder json = new StringBuilder("{\"currentIndex\":" + current + ",\"materialBeanList\":[");
        for (int i = 0; i < names.length; i++) {
            // Puts a comma before every entry except the first.
            json.append(i == 0 ? "" : ",").append("{\"fileName\":\"").append(names[i])
                    .append("\",\"fileUrl\":\"").append(url(names[i])).append("\"}");
        }
        server.console.send("PT_GeneralFileList|" + json + "]}");
    }

    /** Whether a fragment of the class named is on the screen. */
    private static boolean shown(MaterialShowActivityV6 activity, String name) {
        // Matches fragments by simple class name, so the fragment types need not be imported. A
        // fragment only counts if it is added and not hidden.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.getClass().getSimpleName().equals(name) && f.isAdded() && !f.isHidden()) {
                return true;
            }
        }
        return false;
    }

    /** Opens the switch popup and taps its row at position. */
    private static void pick(MaterialShowActivityV6 activity, int position) throws Exception {
        // Clicking shows the popup. The popup itself is then read from the private field
        // mPopupSwitchMaterial through reflection.
        activity.findViewById(R.id.iv_switch_material).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Field field = MaterialShowActivityV6.class.getDeclaredField("mPopupSwitchMaterial");
        field.setAccessible(true);
        RecyclerView list = ((BasePopupWindow) field.get(activity)).getContentView().findViewById(R.id.rv_material);
        // A RecyclerView creates no view holders until it is measured and laid out, so without
        // this the lookup below would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 600, 2000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Idling runs the switching work that the row click posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void enterShowsTheMaterialByTypeAndTheSwitchPopupChangesIt() throws Exception {
        MaterialShowActivityV6 activity = enter();
        // Entering makes the app send the student's local IP, id and name. Until a material list
        // arrives, the waiting text stays visible.
        assertNotNull(sent("PS_StudentInfo|127.0.0.1|stu001|" + CurrentUser.UserName));
        TextView waiting = activity.findViewById(R.id.tv_wait_class);
        assertEquals(View.VISIBLE, waiting.getVisibility());

        // currentIndex 0 points at a.png, so the image fragment is the first one shown.
        sendMaterials(0, "a.png", "b.html", "c.mp4", "d.mp3", "e.pdf", "f.ppt", "g.xyz");
        waitFor(() -> shown(activity, "ImageviewFragment"));
        assertTrue(shown(activity, "ImageviewFragment"));
        assertEquals(View.GONE, waiting.getVisibility());
        TextView title = activity.findViewById(R.id.tv_material_title);
        assertEquals("a.png", title.getText().toString());

        for (String media : new String[]{"c.mp4", "d.mp3"}) {
            // Robolectric's media player needs media info registered for a data source before it
            // can prepare it. Here each source gets a 5000 ms duration and no preparation delay.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url(media)), new ShadowMediaPlayer.MediaInfo(5000, 0));
        }
        // tags[i] is the fragment expected for row i. Rows 1 to 4 are b.html, c.mp4, d.mp3 and
        // e.pdf. Row 0 is null because the image row was already checked.
        String[] tags = {null, "WebviewFragment", "VideoFragment", "AudioFragment", "PdfFragment"};
        for (int i = 1; i < tags.length; i++) {
            pick(activity, i);
            assertTrue(tags[i], shown(activity, tags[i]));
            assertTrue(!shown(activity, "ImageviewFragment"));
        }
        // The last row picked in the loop is e.pdf, so the title follows it.
        assertEquals("e.pdf", title.getText().toString());

        TextView noSupport = activity.findViewById(R.id.tv_no_support);
        // Row 5 is f.ppt. It gets no fragment, only a clickable hint, and tapping the hint
        // produces the toast the test expects.
        pick(activity, 5);
        assertEquals(View.VISIBLE, noSupport.getVisibility());
        assertEquals("点击跳转到外部程序打开", noSupport.getText().toString());
        assertTrue(!shown(activity, "PdfFragment"));
        noSupport.performClick();
        assertEquals("请安WPS后进行预览", ShadowToast.getTextOfLatestToast());

        // Row 6 has an unknown extension, so the hint switches to the not-supported text while the
        // title still follows the pick.
        pick(activity, 6);
        assertEquals("不支持此资料显示", noSupport.getText().toString());
        assertEquals("g.xyz", title.getText().toString());

        // An empty list brings back the waiting text and resets the title to the default.
        sendMaterials(0);
        waitFor(() -> waiting.getVisibility() == View.VISIBLE);
        assertEquals("智慧课堂", title.getText().toString());
    }

    /** Opens the question screen the way the classroom starts it. */
    private ClassQuestionActivityV6 openQuestions(MaterialShowActivityV6 activity, int type) throws Exception {
        // Three questions: index 1 has QueType 0 with four options, index 2 has QueType 3, and
        // index 3 has QueType 2. The tests answer them with a letter, a number and free text
        // respectively.
        String questions = "[{\"Index\":1,\"QueType\":0,\"QueTitle\":\"1+1=?\",\"OptionsNum\":4},"
                + "{\"Index\":2,\"QueType\":3,\"QueTitle\":\"2>1\"},{\"Index\":3,\"QueType\":2,\"QueTitle\":\"Why?\"}]";
        // The console starts the questions and then switches to question 1. The classroom reacts
        // by starting ClassQuestionActivityV6, which Robolectric only records, so the test reads
        // that intent and opens the activity itself.
        server.console.send("PT_QuestionStart|1|" + type + "|" + questions);
        server.console.send("PT_QuestionSwitch|1|0");
        Intent[] next = {null};
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(ClassQuestionActivityV6.class.getName(), next[0].getComponent().getClassName());
        return open(ClassQuestionActivityV6.class, next[0]);
    }

    @Test
    public void questionsAreAnsweredAndCommitted() throws Exception {
        MaterialShowActivityV6 activity = enter();
        // Type 1 is the ordinary answering mode. quickAnswerClaimsAndTheResultDecides uses type 2.
        ClassQuestionActivityV6 question = openQuestions(activity, 1);
        View commit = question.findViewById(R.id.tv_commit);
        android.widget.LinearLayout answer = question.findViewById(R.id.ll_answer);
        ((android.widget.RadioGroup) answer.getChildAt(0)).getChildAt(1).performClick();
        // The radio group is the first child of ll_answer. Its second option maps to StuAnswer "B"
        // for question 1.
        commit.performClick();
        String sent = sent("PS_QuestionAnswer|1|stu001|");
        assertTrue(sent, sent.contains("\"StuAnswer\":\"B\"") && sent.contains("\"Index\":1"));
        // Commit stays disabled after an answer goes out, until the console moves on or asks
        // again.
        assertTrue(!commit.isEnabled());
        // This acknowledgement makes the tip report that question 1 was submitted.
        server.console.send("PT_QuestionAnswer|Received|1");
        waitFor(() -> String.valueOf(((TextView) question.findViewById(R.id.tv_user_tip)).getText()).contains("第1题答案提交成功"));

        // Clearing first keeps sent() from matching the answer to question 1.
        server.console.clearReceived();
        server.console.send("PT_QuestionSwitch|2|0");
        waitFor(() -> commit.isEnabled());
        ((android.widget.RadioGroup) answer.getChildAt(0)).getChildAt(0).performClick();
        commit.performClick();
        sent = sent("PS_QuestionAnswer|1|stu001|");
        // For question 2, picking the first option sends StuAnswer "1" rather than a letter.
        assertTrue(sent, sent.contains("\"StuAnswer\":\"1\"") && sent.contains("\"Index\":2"));

        server.console.clearReceived();
        server.console.send("PT_QuestionSwitch|3|0");
        waitFor(() -> commit.isEnabled());
        ((TextView) question.findViewById(R.id.et_answer_blank)).setText("Because");
        // The counter shows characters typed over 200. "Because" is seven characters, so it reads
        // 7/200.
        assertEquals("7/200", ((TextView) question.findViewById(R.id.tv_text_limit)).getText().toString());
        // Stop makes the app send the typed text on its own, without a commit click.
        server.console.send("PT_QuestionStop");
        sent = sent("PS_QuestionAnswer|1|stu001|");
        assertTrue(sent, sent.contains("\"StuAnswer\":\"Because\""));

        // Again re-enables commit. The check confirms that no quick-answer dialog appears in
        // ordinary mode.
        server.console.send("PT_QuestionAgain");
        waitFor(() -> commit.isEnabled());
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d.isShowing() && d.findViewById(R.id.tv_sign_sure_tips) != null));
        // Finish closes the question screen.
        server.console.send("PT_QuestionFinish");
        waitFor(question::isFinishing);
        assertTrue(question.isFinishing());
    }

    @Test
    public void aDeletedBlankAnswerIsNotCommitted() throws Exception {
        MaterialShowActivityV6 activity = enter();
        ClassQuestionActivityV6 question = openQuestions(activity, 1);
        View commit = question.findViewById(R.id.tv_commit);
        server.console.send("PT_QuestionSwitch|3|0");
        // The blank field only exists once the switch to question 3 has built its view.
        waitFor(() -> question.findViewById(R.id.et_answer_blank) != null);
        TextView blank = question.findViewById(R.id.et_answer_blank);
        blank.setText("Because");
        // Clearing the text resets the counter. A commit with empty text sends nothing, so the
        // button stays enabled.
        blank.setText("");
        assertEquals("0/200", ((TextView) question.findViewById(R.id.tv_text_limit)).getText().toString());
        commit.performClick();
        assertTrue(commit.isEnabled());   // nothing to send: the deleted text is no answer
    }

    @Test
    public void quickAnswerClaimsAndTheResultDecides() throws Exception {
        MaterialShowActivityV6 activity = enter();
        ClassQuestionActivityV6 question = openQuestions(activity, 2);
        // Type 2 opens a claim dialog. Tapping its OK sends the student's id, name and an empty
        // JSON object.
        android.app.Dialog quick = ShadowDialog.getLatestDialog();
        assertEquals("点击抢答！", ((TextView) quick.findViewById(R.id.tv_sign_sure_tips)).getText().toString());
        quick.findViewById(R.id.tv_sign_sure_ok).performClick();
        assertNotNull(sent("PS_QuestionAnswer|2|stu001|" + CurrentUser.UserName + "|{}"));

        // A result naming another student disables commit for this one.
        server.console.send("PT_QuestionResult|stu002|李四");
        View commit = question.findViewById(R.id.tv_commit);
        waitFor(() -> !commit.isEnabled());
        assertTrue(!commit.isEnabled());
        // Again re-enables commit and shows a new claim dialog, a different instance from the
        // first.
        server.console.send("PT_QuestionAgain");
        waitFor(commit::isEnabled);
        assertTrue(ShadowDialog.getLatestDialog() != quick && ShadowDialog.getLatestDialog().isShowing());
    }

    /** The first shown dialog that holds a view with this id. */
    private static android.app.Dialog dialogWith(int id) {
        // Returns null when no showing dialog contains the id.
        return ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing() && d.findViewById(id) != null).findFirst().orElse(null);
    }

    /** The latest toast's text, also of the app's own toast view (TipUtils). */
    private static String toast() {
        // The app's own toasts put their text in a tv_toast view. Plain toasts fall back to the
        // shadow's text, which is null when no toast has been shown.
        android.widget.Toast t = ShadowToast.getLatestToast();
        View text = t == null || t.getView() == null ? null : t.getView().findViewById(R.id.tv_toast);
        return text instanceof TextView ? ((TextView) text).getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    private static boolean dialogSays(String text) {
        // Searches the view tree of each showing dialog for a TextView with exactly this text.
        return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing() && find(d.getWindow().getDecorView(), text) != null);
    }

    /** Clicks the view in the latest dialog whose text is text (QMUI dialog actions). */
    private static void tapInDialog(String text) {
        // Only the latest dialog is searched. The assertion reports the missing text, and the idle
        // runs the work the click posted.
        View button = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        assertNotNull(text, button);
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search that returns the first TextView whose content equals text. contentEquals
     * compares characters, so styled text still matches. A view that is neither a match nor a
     * group yields null.
     */
    private static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            View found = find(((android.view.ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * getDeclaredField only sees fields declared on type itself, so callers name the class that
     * declares the private field.
     */
    private static Object field(Object owner, Class<?> type, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /** A small PNG the gallery hands back. */
    private static Intent picture(String name) throws Exception {
        // Writes a blank 40 by 30 PNG into the cache folder and returns it as a file Uri in the
        // intent's data, the form a gallery result takes.
        java.io.File file = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (java.io.OutputStream out = new java.io.FileOutputStream(file)) {
            android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        return new Intent().setData(android.net.Uri.fromFile(file));
    }

    /** Taps the popup's gallery row and answers the gallery with a picture. */
    private static void pickFromGallery(android.app.Activity activity, android.widget.PopupWindow popup, String name) throws Exception {
        // The gallery row starts an activity for a result. The plain started-activity list also
        // records that start, and reading it once clears it, so later getNextStartedActivity calls
        // only see newer starts.
        popup.getContentView().findViewById(R.id.tv_pupu_imageselect).performClick();
        Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(asked, android.app.Activity.RESULT_OK, picture(name));
        // the picture's name is the time in milliseconds
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(5));
    }

    @Test
    public void askTheTeacherUploadsPhotosAndPreviewDeletes() throws Exception {
        MaterialShowActivityV6 activity = enter();
        activity.findViewById(R.id.tv_material_question).performClick();
        // The ask button starts StudentQuestionActivity, which the test opens from the recorded
        // intent.
        StudentQuestionActivity ask = open(StudentQuestionActivity.class, shadowOf(activity).getNextStartedActivity());
        ((TextView) ask.findViewById(R.id.et_student_question_content)).setText("Why?");
        android.widget.PopupWindow popup = (android.widget.PopupWindow) field(ask, StudentQuestionActivity.class, "popupWindowPhoto");
        View add = ask.findViewById(R.id.iv_student_question_add_image);
        pickFromGallery(ask, popup, "p1.png");
        pickFromGallery(ask, popup, "p2.png");
        // After two pictures the add button hides, so two is where the list stops taking more.
        assertEquals(View.GONE, add.getVisibility());

        RecyclerView images = ask.findViewById(R.id.rv_question_img);
        images.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        images.layout(0, 0, 600, 300);
        // Tapping the second image opens the preview. Deleting there leaves one image, so the
        // index reads 1/1 and the add button returns.
        images.findViewHolderForAdapterPosition(1).itemView.performClick();
        ImagePreviewActivity preview = open(ImagePreviewActivity.class, shadowOf(ask).getNextStartedActivity());
        preview.findViewById(R.id.tv_preview_delete).performClick();
        assertEquals("1/1", ((TextView) preview.findViewById(R.id.tv_preview_index)).getText().toString());
        assertEquals(1, images.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, add.getVisibility());
        pickFromGallery(ask, popup, "p3.png");

        // mimagelist holds the local paths. The file names are what the message carries and what
        // the upload creates under DownLoad.
        java.util.List<String> paths = (java.util.List<String>) field(ask, StudentQuestionActivity.class, "mimagelist");
        String[] names = {new java.io.File(paths.get(0)).getName(), new java.io.File(paths.get(1)).getName()};
        ask.findViewById(R.id.tv_student_question_commit).performClick();
        // The message is PS_StudentQuestion, then the text, then both picture names in list order.
        assertNotNull(sent("PS_StudentQuestion|Why?|" + names[0] + "|" + names[1]));
        for (String name : names) {
            assertTrue(name, Files.exists(server.files.resolve("DownLoad").resolve(name)));
        }
    }

    @Test
    public void signInChecksTheRosterFromFtp() throws Exception {
        MaterialShowActivityV6 activity = enter();
        // sent is called only to wait until the student has announced itself. Its result is not
        // checked.
        sent("PS_StudentInfo");
        Thread.sleep(200);
        // The path names the roster file the app fetches over FTP. With the default roster the
        // sign-in dialog appears and its OK sends PS_StudentLogin.
        server.console.send("PT_StartLogin|1|/student.xml");
        waitFor(() -> dialogWith(R.id.tv_sign_sure_tips) != null);
        android.app.Dialog sign = dialogWith(R.id.tv_sign_sure_tips);
        assertEquals(CurrentUser.UserName + "同学，请签到后继续学习！", ((TextView) sign.findViewById(R.id.tv_sign_sure_tips)).getText().toString());
        sign.findViewById(R.id.tv_sign_sure_ok).performClick();
        assertNotNull(sent("PS_StudentLogin|stu001"));

        Files.createDirectories(server.files.resolve("other"));
        // This roster lists only stu999. Because the signed-in student is absent, the classroom
        // finishes and toasts that they are not in the class.
        Files.write(server.files.resolve("other/student.xml"), "<students><student><id>stu999</id><name>x</name></student></students>".getBytes());
        server.console.send("PT_StartLogin|1|/other/student.xml");
        waitFor(activity::isFinishing);
        assertTrue(activity.isFinishing());
        waitFor(() -> String.valueOf(toast()).contains("您不是本班级学生"));
        assertEquals(CurrentUser.UserName + "同学，您不是本班级学生！", toast());
    }

    @Test
    public void aRosterUnderAnotherNameIsReportedMissing() throws Exception {
        MaterialShowActivityV6 activity = enter();
        sent("PS_StudentInfo");
        Thread.sleep(200);
        // The same content under the name roster.xml is still reported missing, which shows that
        // the file name takes part in the check.
        Files.copy(server.files.resolve("student.xml"), server.files.resolve("roster.xml"));
        server.console.send("PT_StartLogin|1|/roster.xml");
        waitFor(activity::isFinishing);
        assertTrue(activity.isFinishing());
        assertTrue(ShadowToast.showedToast("学生花名册不存在"));
    }

    /** Joins group 1 (a "GroupInfo" code typed into the scanner) whose PC is this machine. */
    private void joinGroup(MaterialShowActivityV6 activity) throws Exception {
        // The scanner opens only with the camera permission granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        activity.findViewById(R.id.tv_scan_qr).performClick();
        cn.bertsir.zbar.QRActivity scanner = open(cn.bertsir.zbar.QRActivity.class, shadowOf(activity).getNextStartedActivity());
        android.view.ViewGroup root = (android.view.ViewGroup) ((android.view.ViewGroup) scanner.findViewById(android.R.id.content)).getChildAt(0);
        // The PC part points at the server's projection and FTP ports on loopback. Group names its
        // folder, and the later upload lands in the Group2 folder after the move to group 2.
        String pc = "127.0.0.1|" + server.projection.port() + "|" + server.ftp.port() + "|Group1";
        // The scan code is typed into any EditText directly under the scanner's content root. The
        // button with the confirm text then submits it.
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof android.widget.EditText) {
                ((TextView) root.getChildAt(i)).setText("GroupInfo|1|第一组|" + pc + "|1280|720");
            }
        }
        find(root, "确定").performClick();
        assertNotNull(sent("GS_ApplyJoinGroup|1|stu001|" + CurrentUser.UserName));
        // State 1 accepts the join. The return button's text then shows the group name.
        server.console.send("PT_JoinGroupState|1");
        TextView group = activity.findViewById(R.id.tv_material_return);
        waitFor(() -> "第一组".contentEquals(group.getText()));
        assertEquals("加入小组成功！", toast());
        // Starting the discussion shows the tool bar that the group tests use.
        server.console.send("PT_DiscussState|Start");
        waitFor(() -> activity.findViewById(R.id.cl_discuss_tools).getVisibility() == View.VISIBLE);
    }

    private static int strokes(TPView view, String name) throws Exception {
        // painthashmap is a private map from a board name to its strokes. A name with no entry
        // counts as zero strokes.
        java.util.List<?> list = ((java.util.Map<String, java.util.List<?>>) field(view, TPView.class, "painthashmap")).get(name);
        return list == null ? 0 : list.size();
    }

    private static void stroke(View view) {
        // Measures the view at 400 by 400, then sends down at (10,10), a move to (50,60) and up,
        // at times 0, 10 and 20 ms. That makes one stroke.
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 10, android.view.MotionEvent.ACTION_MOVE, 50, 60, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 20, android.view.MotionEvent.ACTION_UP, 50, 60, 0));
    }

    @Test
    public void groupsJoinUpdateUploadAndDraw() throws Exception {
        MaterialShowActivityV6 activity = enter();
        joinGroup(activity);
        TextView group = activity.findViewById(R.id.tv_material_return);
        // Fix updates the current group's details, and the toast names the new leader.
        server.console.send("PT_UpdateGroupInfo|Fix|1*第一组*127.0.0.1*" + server.projection.port() + "*" + server.ftp.port() + "*Group1|王五");
        waitFor(() -> String.valueOf(toast()).contains("组长是王五"));
        assertEquals("你在第一组,组长是王五", toast());
        // An exchange moves the student to group 2. The return button's text changes to the new
        // group name.
        server.console.send("PT_ExchangeGroupInfo|x|2*第二组*127.0.0.1*" + server.projection.port() + "*" + server.ftp.port() + "*Group2|李四");
        waitFor(() -> "第二组".contentEquals(group.getText()));
        assertEquals("老师已将你调入第二组,组长是李四", toast());

        activity.findViewById(R.id.tv_discuss_takephoto).performClick();
        android.widget.PopupWindow photo = (android.widget.PopupWindow) field(activity, MaterialShowActivityV6.class, "popupWindowPhoto");
        // The camera row only starts CameraActivity. The upload is checked through the gallery row
        // below.
        photo.getContentView().findViewById(R.id.tv_popu_takephoto).performClick();
        assertEquals(CameraActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.tv_discuss_takephoto).performClick();
        pickFromGallery(activity, photo, "g1.png");
        // The gallery pick sends GS_UploadFile with the file name and stores the picture in the
        // current group's folder.
        assertNotNull(sent("GS_UploadFile|g1.png"));
        assertTrue(Files.exists(server.files.resolve("Group2/g1.png")));

        TPView pen = activity.findViewById(R.id.tp_discuss);
        activity.findViewById(R.id.tv_discuss_pen).performClick();
        assertEquals(View.VISIBLE, pen.getVisibility());
        stroke(pen);
        // The discussion pen's strokes are kept under the key "whtieboard", spelled as it stands.
        assertEquals(1, strokes(pen, "whtieboard"));
        // A long press on this eraser asks for confirmation first. Tapping the confirm text clears
        // the strokes.
        activity.findViewById(R.id.tv_discuss_erase).performLongClick();
        tapInDialog("清除");
        assertEquals(0, strokes(pen, "whtieboard"));

        activity.findViewById(R.id.tv_discuss_whiteboard).performClick();
        android.app.Dialog board = dialogWith(R.id.tp_whiteboard);
        TPView whiteboard = board.findViewById(R.id.tp_whiteboard);
        stroke(whiteboard);
        assertEquals(1, strokes(whiteboard, "whiteboard"));
        // A long press on the whiteboard dialog's eraser clears at once, with no confirmation.
        board.findViewById(R.id.tv_whiteboard_erase).performLongClick();
        assertEquals(0, strokes(whiteboard, "whiteboard"));
        board.findViewById(R.id.iv_whiteboard_close).performClick();
        assertTrue(!board.isShowing());

        // Stopping the discussion hides both the tool bar and the pen surface.
        server.console.send("PT_DiscussState|Stop");
        waitFor(() -> activity.findViewById(R.id.cl_discuss_tools).getVisibility() == View.GONE);
        assertEquals(View.GONE, pen.getVisibility());
    }

    @Test
    public void voteDialogSendsTheChoice() throws Exception {
        enter();
        server.console.send("ElectronicVote|Start|春游去哪里");
        waitFor(() -> dialogWith(R.id.rg_dialog_vote) != null);
        android.app.Dialog vote = dialogWith(R.id.rg_dialog_vote);
        TextView commit = vote.findViewById(R.id.tv_commit);
        // Committing with nothing chosen only toasts.
        commit.performClick();
        assertEquals("请做出选择!", toast());
        ((android.widget.RadioButton) vote.findViewById(R.id.rb_oppose)).setChecked(true);
        commit.performClick();
        assertNotNull(sent("PS_ElectronicVote|stu001|1"));
        assertEquals("已提交", commit.getText().toString());

        // Again re-enables the button and restores its label. Stop disables every choice, and
        // Close dismisses the dialog.
        server.console.send("ElectronicVote|Again");
        waitFor(commit::isEnabled);
        assertEquals("提交", commit.getText().toString());
        server.console.send("ElectronicVote|Stop");
        waitFor(() -> !commit.isEnabled());
        assertTrue(!vote.findViewById(R.id.rb_accept).isEnabled());
        server.console.send("ElectronicVote|Close");
        waitFor(() -> !vote.isShowing());
        assertTrue(!vote.isShowing());
    }

    @Test
    public void screenProjectionStartsAndCancels() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The projection service is created by Robolectric and its binder is registered, so the
        // app's bindService call reaches this instance. Overlay permission is granted first.
        com.zenreren.listenclass.screenbroadcast.ScreenService service = Robolectric.buildService(com.zenreren.listenclass.screenbroadcast.ScreenService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new android.content.ComponentName(app, com.zenreren.listenclass.screenbroadcast.ScreenService.class), service.onBind(null));
        org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true);
        MaterialShowActivityV6 activity = enter();
        joinGroup(activity);
        while (shadowOf(activity).getNextStartedActivityForResult() != null) {
            // the scanner was started for a result too
        }
        // Tapping the screen button sends an apply request. When the console accepts, the app asks
        // for capture consent with a for-result start.
        activity.findViewById(R.id.tv_discuss_screen).performClick();
        assertNotNull(sent("GS_ScreenToPC|Apply|1|stu001|" + CurrentUser.UserName));
        server.console.send("PT_ScreenToPC|Accept");
        org.robolectric.shadows.ShadowActivity.IntentForResult[] consent = {null};
        waitFor(() -> (consent[0] = shadowOf(activity).getNextStartedActivityForResult()) != null);
        Intent granted = new Intent();
        // The consent result carries a Binder under the platform's media-projection extra key.
        granted.putExtra("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", new android.os.Binder());
        shadowOf(activity).receiveResult(consent[0].intent, android.app.Activity.RESULT_OK, granted);
        assertNotNull(sent("GS_ScreenToPC|Start|1|stu001"));
        server.console.send("PT_ScreenToPC|AllowStartScreen");
        TextView screen = activity.findViewById(R.id.tv_discuss_screen);
        waitFor(() -> "投屏中".contentEquals(screen.getText()));
        assertEquals("投屏中", screen.getText().toString());
        // Once the console allows the start, the button shows the projecting text and the
        // projection server holds one open connection.
        assertEquals(1, server.projection.open());

        // Tapping again asks for confirmation. Confirming sends a cancel, and the projection
        // connection closes.
        screen.performClick();
        tapInDialog("确定");
        assertNotNull(sent("GS_ScreenToPC|Cancel|1|stu001|" + CurrentUser.UserName));
        waitFor(() -> server.projection.open() == 0);
        assertEquals(0, server.projection.open());
    }

    @Test
    public void toolPopupOpensNotesAndSharesLeavingAndDroppedLinkTell() throws Exception {
        // Points the notebook tool at the server's NoteTool path.
        ConstDefine.notebook_Url = server.url() + "NoteTool/";
        MaterialShowActivityV6 activity = enter();
        activity.findViewById(R.id.iv_material_tool).performClick();
        android.widget.PopupWindow tools = (android.widget.PopupWindow) field(activity, MaterialShowActivityV6.class, "mToolPopu");
        tools.getContentView().findViewById(R.id.tv_material_notebook).performClick();
        assertTrue(shadowOf(activity).getNextStartedActivity().getComponent().getClassName().endsWith("NoteActivity"));
        activity.findViewById(R.id.iv_material_tool).performClick();
        tools.getContentView().findViewById(R.id.tv_material_share).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ClassMaterialShareActivity.class.getName(), share.getComponent().getClassName());
        // The share screen is started with type 2.
        assertEquals(2, share.getIntExtra("type", 0));

        // the link drops and the console's address no longer answers: three tries, then the exit dialog
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) activity.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        android.net.NetworkCapabilities wifi = org.robolectric.shadows.ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(android.net.NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), wifi);
        // Wi-Fi is reported as the active, connected network, so the app treats the drop as a lost
        // console and not as a lost network.
        shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));
        // A backlog of 1 on loopback is enough for the single reconnect. After accepting once, the
        // socket is closed, so the next tries find nothing listening.
        java.net.ServerSocket dropping = new java.net.ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress());
        TcpUtil.getInstance().disconnect();
        ConstDefine.tcp_port = dropping.getLocalPort();
        TcpUtil.getInstance().connect();
        dropping.accept().close();
        dropping.close();
        // Each round sleeps 500 ms of real time for the socket threads, then advances the looper
        // 2.1 s so timed retries fire. Six rounds cap the wait.
        for (int i = 0; i < 6 && !dialogSays("连接已断开"); i++) {
            Thread.sleep(500);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(2100));
        }
        assertTrue(dialogSays("连接已断开"));

        // Putting back the console port and reconnecting lets the leave messages reach the server.
        ConstDefine.tcp_port = server.console.port();
        TcpUtil.getInstance().connect();
        waitFor(() -> TcpUtil.getInstance().isconnect());
        server.console.clearReceived();
        activity.findViewById(R.id.tv_material_return).performClick();
        // Leaving through the dialog sends the exit message to the console and a leave message
        // with an empty second field, then finishes the classroom.
        tapInDialog("离开课堂");
        assertNotNull(sent("PS_StudentExitClass"));
        assertNotNull(sent("GS_LeavePC||stu001|" + CurrentUser.UserName));
        assertTrue(activity.isFinishing());
    }
}
