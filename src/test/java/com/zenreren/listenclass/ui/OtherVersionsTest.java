/*
 * Drives screens of the app under Robolectric against a local server started once for the class.
 * Each test signs in through the app's login code, opens activities with intents built the way the
 * host builds them, and then checks views, drawn pixels or the messages the server received. Every
 * controller opened through open() is recorded so close() can tear the screens down newest first.
 * Static ConstDefine settings and the TcpUtil singleton outlive any one activity, so they are
 * reset after each test. waitFor runs the paused main looper while replies from other threads
 * arrive.
 */
package com.zenreren.listenclass.ui;

import device.Device;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.allen.library.manage.RxUrlManager;
import com.blankj.utilcode.util.SPUtils;
import com.squareup.picasso.PicassoProvider;
import com.zenreren.base.authentication.base.CurrentUser;
import com.zenreren.listenclass.R;
import com.zenreren.listenclass.bean.ClassInfo;
import com.zenreren.listenclass.bean.QuestionBean;
import com.zenreren.listenclass.common.ConstDefine;
import com.zenreren.listenclass.util.TcpUtil;
import com.zenreren.listenclass.v3.ui.QuestionBrowserActivity;
import com.zenreren.listenclass.v3.ui.VoteListActivity;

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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import butterknife.internal.ClickGate;
import stubserver.StandInServer;

/** Screens kept from other versions that nothing in the app starts, opened as the host would open them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OtherVersionsTest {
    /**
     * Shared by every test in the class: created in startServer and stopped in stopServer, so a
     * test must never stop it itself.
     */
    private static StandInServer server;
    /**
     * Controllers opened during the current test, in opening order; close() walks this list
     * backwards and it starts empty for each test instance.
     */
    private final List<ActivityController<? extends Activity>> opened = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        // Started once with these arguments, so all tests talk to the same server and port.
        server = StandInServer.start("--version", "6400");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Polls done at most 300 times. Each round advances the main looper's clock by 20 ms and
     * sleeps 20 ms of real time so background threads can post their results. After about 6 s it
     * gives up without failing and leaves the caller's assertion to report. The final idle runs
     * anything posted after the last check.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Signs stu001 in through the app's login code; the school server and the online-class setting point here. */
    @Before
    public void signIn() throws Exception {
        ClickGate.open();
        Application app = RuntimeEnvironment.getApplication();
        // Registers the image provider only when no provider is known for that authority, so later
        // tests in the same run reuse the first registration.
        if (ShadowContentResolver.getProvider(Uri.parse("content://com.zenreren.listenclass.com.squareup.picasso")) == null) {
            Robolectric.setupContentProvider(PicassoProvider.class, "com.zenreren.listenclass.com.squareup.picasso");
        }
        // The server address is stored before login, since the login call that follows goes
        // through the app's code to this address.
        Device.storeServer(app, server.url());
        Device.login(app, "stu001", "Stu12345");
        // The online-class URL is kept in two places, preferences and the static WebUrl.
        // RxUrlManager's list is cleared before the URL is set, so no URL from an earlier test
        // stays in it.
        SPUtils.getInstance().put(ConstDefine.ONLINE_CLASS_URL, server.url());
        ConstDefine.WebUrl = server.url();
        RxUrlManager.getInstance().clear().setUrl(ConstDefine.WebUrl);
    }

    @After
    public void close() {
        // Newest first, so a screen started from another goes before its starter. Controllers
        // whose activity is already destroyed are skipped, so only live ones are paused, stopped
        // and destroyed.
        for (int i = opened.size() - 1; i >= 0; i--) {
            if (!opened.get(i).get().isDestroyed()) {
                opened.get(i).pause().stop().destroy();
            }
        }
        // Both are process-wide: the class set by a test and an open TCP link would otherwise
        // carry into the next test.
        ConstDefine.currentClassinfo = null;
        TcpUtil.getInstance().disconnect();
    }

    /**
     * setup() takes the activity through create, start, resume and visible before the controller
     * is recorded for close().
     */
    private <T extends Activity> ActivityController<T> open(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        opened.add(c);
        return c;
    }

    private <T extends Activity> ActivityController<T> open(Class<T> cls) {
        return open(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    /**
     * getNextStartedActivity consumes one queued intent per call. The method fails if nothing was
     * started or the intent targets another class. It then opens the class with that very intent,
     * so the extras arrive as the app sent them.
     */
    private <T extends Activity> ActivityController<T> next(Activity from, Class<T> cls) {
        Intent started = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from, started);
        assertEquals(cls.getName(), started.getComponent().getClassName());
        return open(cls, started);
    }

    /**
     * Waits until the adapter holds the position, then measures 720 wide exactly and at most 1600
     * tall and lays out. Without a layout pass no holders are bound and
     * findViewHolderForAdapterPosition returns null, which can still happen for rows below 1600
     * pixels.
     */
    private static RecyclerView.ViewHolder row(RecyclerView rv, int position) throws InterruptedException {
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > position);
        rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 720, rv.getMeasuredHeight());
        return rv.findViewHolderForAdapterPosition(position);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Depth-first search that checks a view before its children and returns the first TextView
     * whose text equals text exactly, or null when none matches.
     */
    private static View withText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Precondition: the add or edit action on list was just tapped, so the add screen's intent is
     * queued. Saving must make that screen finish itself.
     */
    private void write(NotebookActivity list, String text) {
        ActivityController<AddNotebookActivity> add = next(list, AddNotebookActivity.class);
        ((EditText) add.get().findViewById(R.id.et_notebook)).setText(text);
        add.get().findViewById(R.id.tv_save).performClick();
        assertTrue(add.get().isFinishing());
    }

    @Test
    public void notebookAddsEditsListsAndDeletesTheUsersNotes() throws Exception {
        ActivityController<NotebookActivity> c = open(NotebookActivity.class);
        NotebookActivity list = c.get();
        RecyclerView rv = list.findViewById(R.id.rv_notebook);
        list.findViewById(R.id.tv_notebook_add).performClick();
        write(list, "first");
        ClickGate.open();
        list.findViewById(R.id.tv_notebook_add).performClick();
        write(list, "second");
        // The pause and resume make the list reload its notes before they are counted.
        c.pause().resume();
        assertEquals(2, rv.getAdapter().getItemCount());
        // The newest note is first: "second" sits at position 0, so "first" is at position 1.
        assertEquals("second", text(row(rv, 0).itemView, R.id.tv_mynotebook_content));

        ((View) row(rv, 1).itemView.findViewById(R.id.tv_mynotebook_content).getParent()).performClick();
        write(list, "first, edited");
        c.pause().resume();
        assertEquals("first, edited", text(row(rv, 1).itemView, R.id.tv_mynotebook_content));
        // The time must have a four-digit year, two-digit month and day, then hours and minutes
        // separated by a colon.
        assertTrue(text(row(rv, 1).itemView, R.id.tv_mynote_time).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));

        ((View) withText(row(rv, 0).itemView, "删除").getParent()).performClick();
        assertEquals(1, rv.getAdapter().getItemCount());
        c.pause().resume();
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals("first, edited", text(row(rv, 0).itemView, R.id.tv_mynotebook_content));
    }

    @Test
    public void homeworkListShowsTheClassWorkWithTheStudentsSubmitState() throws Exception {
        // The task list takes its course from the static current class; only the course id is set
        // here.
        ClassInfo info = new ClassInfo();
        info.setCourseID("C001");
        ConstDefine.currentClassinfo = info;
        StudentTaskActivity task = open(StudentTaskActivity.class).get();
        RecyclerView rv = task.findViewById(R.id.recyclerview);
        // Waits for a second row before the first is read, so both rows are checked against a
        // fully loaded list.
        row(rv, 1);
        RecyclerView.ViewHolder first = row(rv, 0);
        assertEquals("第一章 课后练习", text(first.itemView, R.id.tv_class_task_name));
        assertEquals("已提交", text(first.itemView, R.id.tv_class_task_type));
        assertEquals("未提交", text(row(rv, 1).itemView, R.id.tv_class_task_type));
        assertEquals("交作业 >", text(row(rv, 1).itemView, R.id.tv_class_task_report));
        // The empty-state view must not be visible once rows exist.
        assertNotEquals(View.VISIBLE, task.findViewById(R.id.tv_no_resource).getVisibility());
    }

    /**
     * Builds a single-pointer event whose down time and event time are both now, dispatches it
     * straight to the view and recycles it afterwards.
     */
    private static void touch(View v, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /**
     * Draws the view into a fresh ARGB bitmap of its own size; a result of 0 is a fully
     * transparent pixel. The view must already be laid out, because createBitmap throws on a zero
     * width or height.
     */
    private static int pixel(View v, int x, int y) {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b.getPixel(x, y);
    }

    /**
     * Horizontal stroke at y 100: down at x 20, moves at 40, 60 … 300 (14 moves), up at 300, so it
     * crosses the checked point (150, 100).
     */
    private static void stroke(View v) {
        touch(v, MotionEvent.ACTION_DOWN, 20, 100);
        for (int x = 40; x <= 300; x += 20) {
            touch(v, MotionEvent.ACTION_MOVE, x, 100);
        }
        touch(v, MotionEvent.ACTION_UP, 300, 100);
    }

    @Test
    public void whiteboardDrawsWithThePenAndTheEraserClears() throws Exception {
        WhiteboardActivity board = open(WhiteboardActivity.class).get();
        View tp = board.findViewById(R.id.tp_whiteboard);
        // Wider than 300 so the whole stroke lands inside the view.
        assertTrue(tp.getWidth() > 300);
        // Transparent before any drawing.
        assertEquals(0, pixel(tp, 150, 100));
        stroke(tp);
        assertNotEquals(0, pixel(tp, 150, 100));

        // With the eraser selected, the same stroke turns the point back to transparent, so
        // erasing clears rather than paints white.
        board.findViewById(R.id.tv_whiteboard_erase).performClick();
        stroke(tp);
        assertEquals(0, pixel(tp, 150, 100));
    }

    @Test
    public void videoTestKeepsOneVideoWhenTheDeviceTurns() throws Exception {
        ActivityController<VideoTestActivity> c = open(VideoTestActivity.class);
        // recreate destroys and rebuilds the activity as a rotation does; exactly one fragment
        // afterwards means the restored fragment is not joined by a second one.
        c.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, c.get().getSupportFragmentManager().getFragments().size());
    }

    /**
     * Builds a question with four options, an empty student answer and an empty image URL; only
     * index, type and title differ between callers.
     */
    private static QuestionBean question(int index, int type, String title) {
        QuestionBean q = new QuestionBean();
        q.setIndex(index);
        q.setQueType(type);
        q.setQueTitle(title);
        q.setOptionsNum(4);
        q.setStuAnswer("");
        q.setImageUrl("");
        return q;
    }

    /**
     * Returns the question text of the first resumed fragment, or null while none is resumed.
     */
    private static String currentPage(Activity a) {
        for (Fragment f : ((androidx.fragment.app.FragmentActivity) a).getSupportFragmentManager().getFragments()) {
            if (f.isResumed()) {
                return text(f.getView(), R.id.tv_question_content);
            }
        }
        return null;
    }

    @Test
    public void questionBrowserPagesThroughTheQuestions() throws Exception {
        ArrayList<QuestionBean> questions = new ArrayList<>();
        questions.add(question(1, 0, ""));
        questions.add(question(2, 3, "Is the sky <b>blue</b>?"));
        QuestionBrowserActivity browser = open(QuestionBrowserActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), QuestionBrowserActivity.class).putExtra("data", questions)).get();
        ViewPager pager = browser.findViewById(R.id.viewpager);
        waitFor(() -> currentPage(browser) != null);
        // An empty title with type 0 is shown as the index, a dot and the bracketed type label.
        assertEquals("1.【单选题】", currentPage(browser));
        // Jumps without animation, then waits until the shown text differs from page one.
        pager.setCurrentItem(1, false);
        waitFor(() -> !"1.【单选题】".equals(currentPage(browser)));
        // The title's HTML is rendered, so the bold tags do not appear in the text.
        assertEquals("Is the sky blue?", currentPage(browser));
    }

    @Test
    public void voteListLoadsTheStudentsVotes() throws Exception {
        // The vote is started on the server before the list opens, so the list's first load
        // already contains it; the options are separated by *.
        server.console.send("PT_StartVote|Lunch|1|5|Rice*Noodles");
        VoteListActivity votes = open(VoteListActivity.class).get();
        RecyclerView rv = votes.findViewById(R.id.rv_vote);
        RecyclerView.ViewHolder first = row(rv, 0);
        assertEquals("Lunch", text(first.itemView, R.id.tv_title));
        assertEquals("进行中...", text(first.itemView, R.id.tv_state));

        first.itemView.performClick();
        Intent started = shadowOf(votes).getNextStartedActivity();
        // Tapping the row starts a screen carrying the vote's id as the server assigned it.
        assertEquals("V1", started.getStringExtra("voteID"));
    }

    @Test
    public void classQuestionAnswersAndCommitsOverTheClassLink() throws Exception {
        // Points the TCP link at the server console on loopback and connects. The messages
        // received are cleared only after the link is up, so the checks below see only what this
        // screen sends.
        ConstDefine.localIp = "127.0.0.1";
        ConstDefine.tcp_ip = "127.0.0.1";
        ConstDefine.tcp_port = server.console.port();
        ConstDefine.currentClassinfo = new ClassInfo();
        TcpUtil.getInstance().connect();
        waitFor(() -> TcpUtil.getInstance().isconnect());
        server.console.clearReceived();
        ArrayList<QuestionBean> questions = new ArrayList<>();
        questions.add(question(1, 0, "Pick"));
        // One question, question number 1, askWay 0 and commitstate 0, passed as the screen's
        // extras.
        ClassQuestionActivity screen = open(ClassQuestionActivity.class, new Intent(RuntimeEnvironment.getApplication(), ClassQuestionActivity.class)
                .putExtra("data", questions).putExtra("questionNumber", 1).putExtra("askWay", 0).putExtra("commitstate", 0)).get();
        RecyclerView rv = screen.findViewById(R.id.rv_class_question);
        RadioGroup choices = row(rv, 0).itemView.findViewById(R.id.radioGroup);
        ((RadioButton) choices.getChildAt(1)).setChecked(true);
        screen.findViewById(R.id.tv_class_question_commit).performClick();
        waitFor(() -> server.console.received().stream().anyMatch(m -> m.contains("PS_QuestionAnswer|")));
        String answer = server.console.received().stream().filter(m -> m.contains("PS_QuestionAnswer|")).findFirst().orElse("");
        // The answer carries the account id followed by the signed-in user's name between pipes.
        assertTrue(answer, answer.contains("|stu001|" + CurrentUser.UserName + "|"));
        assertTrue(answer, answer.contains("\"StuAnswer\":\"B\""));
        // Commit is disabled once the answer has gone out.
        assertTrue(!screen.findViewById(R.id.tv_class_question_commit).isEnabled());
    }
}
