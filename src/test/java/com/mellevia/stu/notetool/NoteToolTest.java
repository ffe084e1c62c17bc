/*
 * Robolectric tests that open the note tool through NoteToolManager, as the main app does, and
 * drive its screens against a local server started for each test. open calls the manager from a
 * plain host activity, then starts the NoteActivity the manager asked the host to start and waits
 * for its first load; startFrom does the same for screens opened by taps. The tool's network calls
 * run on real background threads, so waitFor drains the main looper and sleeps until a condition
 * holds. seed creates notes through the tool's own API client after opening the tool, which sets
 * the ConstrantManager values those notes need.
 */
package com.mellevia.stu.notetool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.mellevia.stu.notetool.View.SwipeMenuLayout;
import com.mellevia.stu.notetool.activity.AddNoteActivity;
import com.mellevia.stu.notetool.activity.EditNoteActivity;
import com.mellevia.stu.notetool.activity.NoteActivity;
import com.mellevia.stu.notetool.activity.NoteSubjectActivity;
import com.mellevia.stu.notetool.activity.SearchNoteActivity;
import com.mellevia.stu.notetool.activity.ShowImageActivity;
import com.mellevia.stu.notetool.adapter.NoteAdapter;
import com.mellevia.stu.notetool.callback.OpenNoteCallBack;
import com.mellevia.stu.notetool.model.NoteBean;
import com.mellevia.stu.notetool.network.api.SafeApiManager;
import com.mellevia.stu.notetool.network.postbody.NotePostBody;
import com.mellevia.stu.notetool.utils.ConstrantManager;
import com.mellevia.stu.notetool.utils.NoteToolManager;

import org.junit.After;
import org.junit.Before;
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

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.NoteEndpoints;
import stubserver.StandInServer;

/** The note tool's jobs, opened as the main app opens it, against the note service stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NoteToolTest {
    /**
     * USER keys the notes the server stores, checked later as notes.notes.get(USER).
     */
    private static final String USER = "S1001", TOKEN = "tok-1";
    /**
     * A fresh server per test, so notes never carry over from one test to the next.
     */
    private StandInServer server;
    private NoteEndpoints notes;
    private String url;
    private Activity host;
    /**
     * Every activity started here, so tearDown can take each one through pause, stop and destroy.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        device.Device.externalStorage();   // a phone's storage is mounted
        server = StandInServer.start();
        notes = server.school.notes;
        url = server.state.subsystems.get("S22"); // what MainActivity's SOAP lookup stores as notebook_Url
        // A bare Activity acts as the caller; the note screen's Intent is captured from its shadow
        // rather than launched.
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        // Activities are torn down before the server stops.
        for (ActivityController<?> c : opened) c.pause().stop().destroy();
        server.stop();
    }

    /** As PersonCenterActivity.callNotetool calls it (system "D00", subject "All"). */
    private NoteActivity open(String systemId, int userType, String[] result) {
        return open(systemId, userType, result, "All");
    }

    private NoteActivity open(String systemId, int userType, String[] result, String subject) {
        // Both callbacks write into result[0], so the caller reads whichever message came back:
        // the success text or the refusal.
        NoteToolManager.getInstance().openZenrerenNoteTool(host, url, "SCH1", USER, "小明", userType, TOKEN,
                systemId, "智慧课堂", subject, "class1", "我的笔记", new OpenNoteCallBack() {
                    @Override
                    public void onSuccess(String msg) {
                        result[0] = msg;
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        result[0] = errorMsg;
                    }
                });
        // When the manager refuses the arguments, no Intent is started and null is returned.
        Intent next = shadowOf(host).getNextStartedActivity();
        if (next == null) return null;
        NoteActivity activity = start(NoteActivity.class, next);
        // The list shows its refresh indicator during the first load, so the indicator going off
        // marks the first page as shown.
        waitFor(() -> !refreshing(activity));
        return activity;
    }

    private NoteActivity open() {
        return open("D00", 2, new String[1]);
    }

    private static boolean refreshing(Activity a) {
        return ((SwipeRefreshLayout) a.findViewById(R.id.swipeRefreshlayout)).isRefreshing();
    }

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup runs create, start and resume, so the first load begins here.
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        opened.add(c);
        return c.get();
    }

    /** Real time passes for the background calls; the main looper runs what they post. */
    private static void waitFor(BooleanSupplier done) {
        // Up to 500 rounds of 20 ms, about 10 s, before giving up. idle runs first in each round,
        // so results posted from background threads are applied before the check.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out");
    }

    /** Taps closer together than 1 s are ignored by the list. */
    private static void click(View view) throws InterruptedException {
        // The wait comes before the tap, so two clicks issued back to back are still 1 s apart.
        Thread.sleep(1000);
        view.performClick();
    }

    private static List<NoteBean> rows(Activity a) {
        // Reads the adapter's noteList field directly, meaning everything the list holds, not only
        // the rows laid out on screen.
        return ((NoteAdapter) ((RecyclerView) a.findViewById(R.id.recyclerView)).getAdapter()).noteList;
    }

    /** Saves notes through the tool's own API client; every fifth holds characters special in a regex. */
    private void seed(int count, String subject) {
        seed("D00", count, subject);
    }

    private void seed(String system, int count, String subject) {
        // Opening first is required: it fills the ConstrantManager user, system, subject and
        // resource values read below. The NoteActivity it opens stays in opened until tearDown.
        open(system, 2, new String[1], subject);
        for (int i = 1; i <= count; i++) {
            NotePostBody body = new NotePostBody();
            body.setUserID(ConstrantManager.childUserID);
            body.setSystemID(ConstrantManager.currentSystemid);
            body.setSystemName(ConstrantManager.currentSystemName);
            body.setSubjectID(ConstrantManager.currentNoteSubjectID);
            body.setSubjectName(ConstrantManager.currnetNoteSubject);
            body.setResourceName(ConstrantManager.currentResourceName);
            body.setNoteTitle("笔记" + i);
            // Notes 5 and 10 get the regex-special content; the rest get plain text.
            body.setNoteContent(i % 5 == 0 ? "<p>公式 a*b(c) $x^2\\y</p>" : "<p>内容" + i + "</p>");
            // Every third note is a key point; out of 12 that gives 3, 6, 9 and 12.
            body.setIsKeyPoint(i % 3 == 0 ? 1 : 0);
            // Waits for the reply and requires the success code "00".
            assertEquals("00", SafeApiManager.getTestApi(3).addNote(body).blockingFirst().ErrorCode);
        }
    }

    private <T extends Activity> T startFrom(Activity from, View view, Class<T> type) throws InterruptedException {
        // The Intent is taken from the source activity's shadow and checked for the expected class
        // before it is started.
        click(view);
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return start(type, next);
    }

    private <T extends Activity> T startFrom(Activity from, int viewId, Class<T> type) throws InterruptedException {
        return startFrom(from, from.findViewById(viewId), type);
    }

    private static View row(Activity a, int position) {
        // The row must already be laid out; otherwise the view holder is null and this throws.
        return ((RecyclerView) a.findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(position).itemView;
    }

    /** Picks a picture in the gallery; returns once it is uploaded. */
    private static void pickPicture(AddNoteActivity add) throws Exception {
        LinearLayout images = add.findViewById(R.id.ll_images);
        // The picture counts as added once the image strip gains exactly one child.
        int before = images.getChildCount();
        add.findViewById(R.id.iv_add_image).performClick();
        // The popup is held in a private field, so it is read by reflection to reach its album
        // option.
        PopupWindow pop = ReflectionHelpers.getField(add, "mImagePop");
        pop.getContentView().findViewById(R.id.tv_album).performClick();
        Intent pick = shadowOf(add).getNextStartedActivityForResult().intent;
        // The album option must start a pick request that expects a result.
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A small temp file serves as the chosen picture and is handed back as the pick result.
        File picture = File.createTempFile("pic", ".png");
        Files.write(picture.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        waitFor(() -> images.getChildCount() == before + 1);
    }

    @Test
    public void openShowsTheListAndRefusesOtherUserTypes() throws Exception {
        String[] result = new String[1];
        // User type 1 is refused: no screen opens and the failure message is reported.
        assertNull(open("D00", 1, result));
        assertEquals("参数不合法，开启笔记工具失败！", result[0]);
        NoteActivity a = open("D00", 2, result);
        assertEquals("开启成功", result[0]);
        // No notes exist yet, so the empty view shows.
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_empty).getVisibility());
        // Opening also registers resource "class1" with the server; that call finishes in the
        // background, hence the wait.
        waitFor(() -> notes.resources.containsKey("class1"));
        assertEquals("我的笔记", notes.resources.get("class1").get("ResourceName"));
    }

    @Test
    public void listPagesRefreshesAndFilters() throws Exception {
        seed(12, "All");
        NoteActivity a = open();
        // The first page holds 10 of the 12 notes, newest first, so 笔记12 is on top.
        assertEquals(10, rows(a).size());
        assertEquals("笔记12", rows(a).get(0).getNoteTitle());
        RecyclerView list = a.findViewById(R.id.recyclerView);
        // Scrolling to the end loads the next page, which adds the last two notes.
        list.scrollBy(0, 100000);
        waitFor(() -> rows(a).size() == 12);

        SwipeRefreshLayout srl = a.findViewById(R.id.swipeRefreshlayout);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(srl, "mListener")).onRefresh();
        waitFor(() -> rows(a).size() == 10);

        // The star filter keeps the 4 key points among the 12 notes: 3, 6, 9 and 12.
        a.findViewById(R.id.ll_star).performClick();
        waitFor(() -> !refreshing(a));
        assertEquals(4, rows(a).size());
        for (NoteBean n : rows(a)) assertEquals(1, n.getIsKeyPoint());
    }

    /** A page missed while the device is offline loads on the next scroll once it is back online. */
    @Test
    public void aPageMissedOfflineLoadsOnceBackOnline() throws Exception {
        seed(12, "All");
        NoteActivity a = open();
        assertEquals(10, rows(a).size());
        RecyclerView list = a.findViewById(R.id.recyclerView);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network, the load-more is skipped and the list stays at 10.
        shadowOf(cm).setActiveNetworkInfo(null);
        list.scrollBy(0, 100000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(10, rows(a).size());
        shadowOf(cm).setActiveNetworkInfo(online);
        // The list is already at the bottom, so it backs up a little first; the next downward
        // scroll then has room to move and triggers the load again.
        list.scrollBy(0, -100);
        list.scrollBy(0, 100000);
        waitFor(() -> rows(a).size() == 12);
    }

    @Test
    public void subjectFilterAndRegexKeywordSearch() throws Exception {
        // Five notes go under subject B and two under C, all in system D00; opening with system
        // "All" lists all seven.
        seed(5, "B");
        seed(2, "C");
        NoteActivity a = open("All", 2, new String[1]);
        assertEquals(7, rows(a).size());
        NoteSubjectActivity choose = startFrom(a, R.id.ll_filter, NoteSubjectActivity.class);
        RecyclerView subjects = choose.findViewById(R.id.rv_subject);
        // Waits until all three subject rows are both in the adapter and laid out before one is
        // tapped.
        waitFor(() -> subjects.getAdapter().getItemCount() == 3 && subjects.getChildCount() == 3);
        for (int i = 0; i < 3; i++) {
            // Picks the row by its text rather than by its position.
            if (((TextView) subjects.getChildAt(i)).getText().toString().equals("数学")) subjects.getChildAt(i).performClick();
        }
        choose.findViewById(R.id.tv_confirm).performClick();
        assertTrue(choose.isFinishing());
        // Confirming closes the chooser and reloads the list with that subject's 5 notes.
        waitFor(() -> !refreshing(a) && rows(a).size() == 5);
        for (NoteBean n : rows(a)) assertEquals("S2-Maths", n.getSubjectID());
        // The filter icon switches to its selected image while a subject filter is set.
        assertEquals(R.mipmap.notetool_filter_selected, shadowOf(((android.widget.ImageView) a.findViewById(R.id.iv_filter)).getBackground()).getCreatedFromResId());

        SearchNoteActivity search = startFrom(a, R.id.fl_search, SearchNoteActivity.class);
        ((EditText) search.findViewById(R.id.et_search)).setText("a*b(c) $x^2\\");
        search.findViewById(R.id.tv_search).performClick();
        RecyclerView found = search.findViewById(R.id.recyclerView);
        waitFor(() -> found.getChildCount() > 0);
        assertEquals(1, ((NoteAdapter) found.getAdapter()).noteList.size());
        assertEquals("笔记5", ((NoteAdapter) found.getAdapter()).noteList.get(0).getNoteTitle());
    }

    @Test
    public void addNoteWithAPictureFromTheGallery() throws Exception {
        NoteActivity a = open();
        AddNoteActivity add = startFrom(a, R.id.ll_add_note, AddNoteActivity.class);
        ((EditText) add.findViewById(R.id.et_note_title)).setText("实验");
        ((EditText) add.findViewById(R.id.et_note_content)).setText("步骤一");
        pickPicture(add);
        add.findViewById(R.id.tv_save).performClick();
        // Saving closes the editor, and the list reloads with the single new note.
        waitFor(() -> add.isFinishing() && rows(a).size() == 1);
        NoteBean note = rows(a).get(0);
        assertEquals("实验", note.getNoteTitle());
        assertEquals(1, note.getImageUrls().size());
        // The uploaded picture's address lies under the note service's base address plus
        // "NoteImages/".
        assertTrue(note.getImageUrls().get(0).startsWith(url + "NoteImages/"));
        assertTrue(note.getNoteContent().contains("<p>步骤一</p>"));
    }

    @Test
    public void editAndSaveThenDeleteBySwipeMenu() throws Exception {
        seed(2, "All");
        NoteActivity a = open();
        // Row 0 is the newer note, 笔记2.
        EditNoteActivity edit = startFrom(a, row(a, 0).findViewById(R.id.ll_content), EditNoteActivity.class);
        EditText title = edit.findViewById(R.id.et_note_title);
        assertEquals("笔记2", title.getText().toString());
        title.setText("笔记2 改");
        edit.findViewById(R.id.tv_save).performClick();
        waitFor(() -> edit.isFinishing() && !refreshing(a) && rows(a).get(0).getNoteTitle().equals("笔记2 改"));
        assertEquals(2, rows(a).size());

        // Row 1 is 笔记1; swiping it left opens its delete menu.
        SwipeMenuLayout row = (SwipeMenuLayout) row(a, 1);
        swipeLeft(row);
        assertTrue(row.isExpand());
        row.findViewById(R.id.btnDelete).performClick();
        // Deleting asks for confirmation in a dialog first.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.bt_confirm).performClick();
        waitFor(() -> rows(a).size() == 1);
        assertEquals("笔记2 改", rows(a).get(0).getNoteTitle());
        // The server keeps only the edited note for this user.
        assertEquals(1, notes.notes.get(USER).size());
        assertEquals("删除成功！", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast)).getText().toString());
    }

    /** The filter stays reachable once the last note under it is deleted, in D39 mode as in "All" mode. */
    @Test
    public void deletingTheLastFilteredNoteKeepsTheFilterInD39Mode() throws Exception {
        // One note under subject B in system D39, then the tool is opened with that subject.
        seed("D39", 1, "B");
        NoteActivity a = open("D39", 2, new String[1], "B");
        NoteSubjectActivity choose = startFrom(a, R.id.ll_filter, NoteSubjectActivity.class);
        RecyclerView subjects = choose.findViewById(R.id.rv_subject);
        // Two subject entries appear, and the second one is chosen.
        waitFor(() -> subjects.getChildCount() == 2);
        subjects.getChildAt(1).performClick();
        choose.findViewById(R.id.tv_confirm).performClick();
        waitFor(() -> !refreshing(a) && rows(a).size() == 1);
        swipeLeft(row(a, 0));
        row(a, 0).findViewById(R.id.btnDelete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.bt_confirm).performClick();
        waitFor(() -> rows(a).isEmpty());
        // The filter control stays visible even with no notes left.
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_filter).getVisibility());
    }

    /**
     * Presses near the right edge at mid height, then moves left 40 px every 10 ms for 10 steps,
     * and lifts 400 px left of the start after 120 ms.
     */
    private static void swipeLeft(View row) {
        long t = SystemClock.uptimeMillis();
        float y = row.getHeight() / 2f, x = row.getWidth() - 10;
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            row.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x - i * 40, y, 0));
        }
        row.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x - 400, y, 0));
    }

    @Test
    public void showTheNotePicturesInTheViewer() throws Exception {
        NoteActivity a = open();
        AddNoteActivity add = startFrom(a, R.id.ll_add_note, AddNoteActivity.class);
        // Two pictures, so the viewer later has two pages.
        pickPicture(add);
        pickPicture(add);
        add.findViewById(R.id.tv_save).performClick();
        waitFor(() -> rows(a).size() == 1);
        EditNoteActivity edit = startFrom(a, row(a, 0).findViewById(R.id.ll_content), EditNoteActivity.class);
        LinearLayout images = edit.findViewById(R.id.ll_images);
        assertEquals(2, images.getChildCount());
        // Tapping the second picture opens the viewer on index 1, labelled "2/2".
        images.getChildAt(1).performClick();
        ShowImageActivity viewer = start(ShowImageActivity.class, shadowOf(edit).getNextStartedActivity());
        ViewPager pager = viewer.findViewById(R.id.vp_image);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2/2", ((TextView) viewer.findViewById(R.id.tv_index)).getText().toString());
    }

    @Test
    public void notifyFinishEventClosesTheTool() throws Exception {
        NoteActivity a = open();
        assertFalse(a.isFinishing());
        // Closing works through the manager alone, with no handle to the activity; idle lets the
        // close reach the activity on the main looper before the check.
        NoteToolManager.getInstance().closeNotetool();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.isFinishing());
    }
}
