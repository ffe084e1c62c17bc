package com.zenreren.listenclass.ui;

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

import com.zenreren.base.authentication.base.AddressOperater;
import com.zenreren.base.authentication.base.CurrentUser;
import com.zenreren.base.authentication.base.FileManager;
import com.zenreren.base.authentication.base.LoginOperate;
import com.zenreren.base.authentication.bean.AddressType;
import com.zenreren.listenclass.R;
import com.zenreren.listenclass.bean.ClassInfo;
import com.zenreren.listenclass.common.ConstDefine;
import com.zenreren.listenclass.util.TcpUtil;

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
    private static StandInServer server;
    private final java.util.List<ActivityController<?>> controllers = new java.util.ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start("--version", "5400");
        for (String name : new String[]{"a.png", "b.html", "c.mp4", "d.mp3", "e.pdf", "f.ppt", "g.xyz"}) {
            Files.write(server.files.resolve("DownLoad").resolve(name), name.getBytes());
        }
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits, running the main looper, for a message to the console that contains text. */
    static String sent(String text) throws InterruptedException {
        String[] found = {null};
        waitFor(() -> (found[0] = server.console.received().stream().filter(m -> m.contains(text)).findFirst().orElse(null)) != null);
        return found[0];
    }

    /** Signs stu001 in through the app's login code and joins the console's class over TCP. */
    @Before
    public void signInAndConnect() throws Exception {
        ClickGate.open();
        Application app = RuntimeEnvironment.getApplication();
        // the platform starts the popup library's declared provider; Robolectric leaves that to the test
        Robolectric.setupContentProvider(BasePopupInitializer.class);
        new LoginOperate(app);
        new AddressOperater(app).writeAddress(server.url());
        AddressType type = new AddressType();
        type.setType(2);
        type.setSchoolName("");
        new AddressOperater(app).writeAddressType(type);
        FileManager.getInstence().setAddress(server.url());
        boolean[] signedIn = {false};
        new LoginOperate(app).login("stu001", "Stu12345", () -> signedIn[0] = true);
        waitFor(() -> signedIn[0]);
        assertEquals("stu001", CurrentUser.UserID);
        ConstDefine.log_path = app.getCacheDir().getAbsolutePath() + "/";
        ConstDefine.localIp = "127.0.0.1";
        ConstDefine.tcp_ip = "127.0.0.1";
        ConstDefine.tcp_port = server.console.port();
        server.console.clearReceived();
        TcpUtil.getInstance().connect();
        waitFor(() -> TcpUtil.getInstance().isconnect());
        assertTrue(TcpUtil.getInstance().isconnect());
    }

    @After
    public void leave() {
        for (ActivityController<?> c : controllers) {
            c.pause().stop().destroy();
        }
        TcpUtil.getInstance().disconnect();
    }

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

    private <T extends android.app.Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        controllers.add(0, c);
        return c.get();
    }

    private String url(String name) {
        return "http://127.0.0.1:" + server.state.classes.get(0).httpPort + "/DownLoad/" + name;
    }

    private void sendMaterials(int current, String... names) {
        StringBuilder json = new StringBuilder("{\"currentIndex\":" + current + ",\"materialBeanList\":[");
        for (int i = 0; i < names.length; i++) {
            json.append(i == 0 ? "" : ",").append("{\"fileName\":\"").append(names[i])
                    .append("\",\"fileUrl\":\"").append(url(names[i])).append("\"}");
        }
        server.console.send("PT_GeneralFileList|" + json + "]}");
    }

    /** Whether a fragment of the class named is on the screen. */
    private static boolean shown(MaterialShowActivityV6 activity, String name) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.getClass().getSimpleName().equals(name) && f.isAdded() && !f.isHidden()) {
                return true;
            }
        }
        return false;
    }

    /** Opens the switch popup and taps its row at position. */
    private static void pick(MaterialShowActivityV6 activity, int position) throws Exception {
        activity.findViewById(R.id.iv_switch_material).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Field field = MaterialShowActivityV6.class.getDeclaredField("mPopupSwitchMaterial");
        field.setAccessible(true);
        RecyclerView list = ((BasePopupWindow) field.get(activity)).getContentView().findViewById(R.id.rv_material);
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 600, 2000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void enterShowsTheMaterialByTypeAndTheSwitchPopupChangesIt() throws Exception {
        MaterialShowActivityV6 activity = enter();
        assertNotNull(sent("PS_StudentInfo|127.0.0.1|stu001|" + CurrentUser.UserName));
        TextView waiting = activity.findViewById(R.id.tv_wait_class);
        assertEquals(View.VISIBLE, waiting.getVisibility());

        sendMaterials(0, "a.png", "b.html", "c.mp4", "d.mp3", "e.pdf", "f.ppt", "g.xyz");
        waitFor(() -> shown(activity, "ImageviewFragment"));
        assertTrue(shown(activity, "ImageviewFragment"));
        assertEquals(View.GONE, waiting.getVisibility());
        TextView title = activity.findViewById(R.id.tv_material_title);
        assertEquals("a.png", title.getText().toString());

        for (String media : new String[]{"c.mp4", "d.mp3"}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url(media)), new ShadowMediaPlayer.MediaInfo(5000, 0));
        }
        String[] tags = {null, "WebviewFragment", "VideoFragment", "AudioFragment", "PdfFragment"};
        for (int i = 1; i < tags.length; i++) {
            pick(activity, i);
            assertTrue(tags[i], shown(activity, tags[i]));
            assertTrue(!shown(activity, "ImageviewFragment"));
        }
        assertEquals("e.pdf", title.getText().toString());

        TextView noSupport = activity.findViewById(R.id.tv_no_support);
        pick(activity, 5);
        assertEquals(View.VISIBLE, noSupport.getVisibility());
        assertEquals("点击跳转到外部程序打开", noSupport.getText().toString());
        assertTrue(!shown(activity, "PdfFragment"));
        noSupport.performClick();
        assertEquals("请安WPS后进行预览", ShadowToast.getTextOfLatestToast());

        pick(activity, 6);
        assertEquals("不支持此资料显示", noSupport.getText().toString());
        assertEquals("g.xyz", title.getText().toString());

        sendMaterials(0);
        waitFor(() -> waiting.getVisibility() == View.VISIBLE);
        assertEquals("智慧课堂", title.getText().toString());
    }

    /** Opens the question screen the way the classroom starts it. */
    private ClassQuestionActivityV6 openQuestions(MaterialShowActivityV6 activity, int type) throws Exception {
        String questions = "[{\"Index\":1,\"QueType\":0,\"QueTitle\":\"1+1=?\",\"OptionsNum\":4},"
                + "{\"Index\":2,\"QueType\":3,\"QueTitle\":\"2>1\"},{\"Index\":3,\"QueType\":2,\"QueTitle\":\"Why?\"}]";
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
        ClassQuestionActivityV6 question = openQuestions(activity, 1);
        View commit = question.findViewById(R.id.tv_commit);
        android.widget.LinearLayout answer = question.findViewById(R.id.ll_answer);
        ((android.widget.RadioGroup) answer.getChildAt(0)).getChildAt(1).performClick();
        commit.performClick();
        String sent = sent("PS_QuestionAnswer|1|stu001|");
        assertTrue(sent, sent.contains("\"StuAnswer\":\"B\"") && sent.contains("\"Index\":1"));
        assertTrue(!commit.isEnabled());
        server.console.send("PT_QuestionAnswer|Received|1");
        waitFor(() -> String.valueOf(((TextView) question.findViewById(R.id.tv_user_tip)).getText()).contains("第1题答案提交成功"));

        server.console.clearReceived();
        server.console.send("PT_QuestionSwitch|2|0");
        waitFor(() -> commit.isEnabled());
        ((android.widget.RadioGroup) answer.getChildAt(0)).getChildAt(0).performClick();
        commit.performClick();
        sent = sent("PS_QuestionAnswer|1|stu001|");
        assertTrue(sent, sent.contains("\"StuAnswer\":\"1\"") && sent.contains("\"Index\":2"));

        server.console.clearReceived();
        server.console.send("PT_QuestionSwitch|3|0");
        waitFor(() -> commit.isEnabled());
        ((TextView) question.findViewById(R.id.et_answer_blank)).setText("Because");
        assertEquals("7/200", ((TextView) question.findViewById(R.id.tv_text_limit)).getText().toString());
        server.console.send("PT_QuestionStop");
        sent = sent("PS_QuestionAnswer|1|stu001|");
        assertTrue(sent, sent.contains("\"StuAnswer\":\"Because\""));

        server.console.send("PT_QuestionAgain");
        waitFor(() -> commit.isEnabled());
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d.isShowing() && d.findViewById(R.id.tv_sign_sure_tips) != null));
        server.console.send("PT_QuestionFinish");
        waitFor(question::isFinishing);
        assertTrue(question.isFinishing());
    }

    @Test
    public void quickAnswerClaimsAndTheResultDecides() throws Exception {
        MaterialShowActivityV6 activity = enter();
        ClassQuestionActivityV6 question = openQuestions(activity, 2);
        android.app.Dialog quick = ShadowDialog.getLatestDialog();
        assertEquals("点击抢答！", ((TextView) quick.findViewById(R.id.tv_sign_sure_tips)).getText().toString());
        quick.findViewById(R.id.tv_sign_sure_ok).performClick();
        assertNotNull(sent("PS_QuestionAnswer|2|stu001|" + CurrentUser.UserName + "|{}"));

        server.console.send("PT_QuestionResult|stu002|李四");
        View commit = question.findViewById(R.id.tv_commit);
        waitFor(() -> !commit.isEnabled());
        assertTrue(!commit.isEnabled());
        server.console.send("PT_QuestionAgain");
        waitFor(commit::isEnabled);
        assertTrue(ShadowDialog.getLatestDialog() != quick && ShadowDialog.getLatestDialog().isShowing());
    }
}
