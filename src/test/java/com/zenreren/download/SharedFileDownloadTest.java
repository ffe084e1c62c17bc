/*
 * Runs the download module end to end under Robolectric. Files are written into the
 * StandInServer's DownLoad folder and fetched through URLs from SlowLink. Each test sets SlowLink
 * flags (holdAfter, release, ignoreRange, chunked) to shape the transfer, then drives
 * ClassMaterialShareActivity, FileDownloadActivity or DownloadManager directly. Downloads run in
 * DownloadService2, started by intent, so idle hands every recorded start intent to one service
 * instance before idling the main looper, and waitFor repeats that until a condition holds or
 * fails after 15 seconds. setUp gives each test new singletons and a fresh port, and tearDown
 * shuts down screen, service, link and server.
 */
package com.zenreren.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenreren.download.db.DBController;
import com.zenreren.download.notify.DataChanger;
import com.zenreren.download.util.FileUtil;
import com.zenreren.listenclass.R;
import com.zenreren.listenclass.ui.ClassMaterialShareActivity;
import com.zenreren.listenclass.ui.FileDownloadActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import stubserver.StandInServer;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class SharedFileDownloadTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private StandInServer console;
    private SlowLink link;
    /**
     * Created by idle from the first start intent and reused for every later intent in the same
     * test.
     */
    private ServiceController<DownloadService2> service;
    /**
     * The screen under test, kept so tearDown can take it down. A test that destroys it itself
     * sets it to null.
     */
    private ActivityController<? extends Activity> screen;

    @Before
    public void setUp() throws Exception {
        // The static mInstance singletons would otherwise carry queued entries and database
        // handles into the next test, so each one is nulled and rebuilt on first use.
        for (Class<?> c : new Class<?>[]{DownloadManager.class, DataChanger.class, DBController.class}) {
            java.lang.reflect.Field f = c.getDeclaredField("mInstance");
            f.setAccessible(true);
            f.set(null, null);
        }
        int filePort;
        // Binding port 0 makes the OS choose a free port. The socket is closed at once so the port
        // can be passed to both the server and SlowLink.
        try (java.net.ServerSocket free = new java.net.ServerSocket(0)) {
            filePort = free.getLocalPort();
        }
        console = StandInServer.start("--file-port", "" + filePort);
        link = new SlowLink(filePort);
    }

    @After
    public void tearDown() {
        // Follows the normal pause, stop, destroy order so the screen's teardown code runs.
        if (screen != null) screen.pause().stop().destroy();
        if (service != null) service.destroy();
        link.stop();
        console.stop();
    }

    @Test
    public void shareScreenDownloadsTwoFiles() throws Exception {
        byte[] a = serve("a.pdf", 300_000), b = serve("b.txt", 5_000);
        link.holdAfter = 100_000;
        Activity act = openShare(entry("a.pdf", a.length), entry("b.txt", b.length));
        // The test watches these entries' status and percent fields, which the screen updates as
        // the downloads progress.
        List<DownloadEntry> list = shared(act);
        DownloadEntry ea = list.get(0), eb = list.get(1);

        // On this screen, the click on tv_downloading_pause starts both downloads, as the wait
        // that follows expects.
        click(act, R.id.tv_downloading_pause);
        waitFor(() -> progress(act) > 0 && eb.status == DownloadStatus.done);
        assertTrue(progress(act) < 100);

        link.release.countDown();
        waitFor(() -> ea.status == DownloadStatus.done);
        String dir = FileUtil.getFileDownloadDir(app);
        assertArrayEquals(a, Files.readAllBytes(new File(dir, "a.pdf").toPath()));
        assertArrayEquals(b, Files.readAllBytes(new File(dir, "b.txt").toPath()));

        // The tab tagged 0 in download_indicator switches to the downloaded list.
        act.findViewById(R.id.download_indicator).findViewWithTag(0).performClick();
        RecyclerView downloaded = act.findViewById(R.id.rv_downloaded);
        waitFor(() -> downloaded.getAdapter().getItemCount() == 2);
    }

    @Test
    public void pauseResumesWithRangeAndCancelRemoves() throws Exception {
        byte[] x = serve("x.mp4", 400_000);
        serve("y.doc", 300_000);
        link.holdAfter = 100_000;
        Activity act = openShare(entry("x.mp4", x.length), entry("y.doc", 300_000));
        List<DownloadEntry> list = shared(act);
        DownloadEntry ex = list.get(0), ey = list.get(1);
        click(act, R.id.tv_downloading_pause);
        waitFor(() -> ex.percent > 0 && ey.percent > 0);

        // Row 0's button toggles the entry; with the download running, this click pauses it.
        row(act, R.id.rv_downloading, 0).findViewById(R.id.id_downloading_operate_btn).performClick();
        waitFor(() -> ex.status == DownloadStatus.pause);
        long stopped = ex.currentLength;
        // The partial file on disk must be as long as the recorded progress, because resume
        // requests the bytes from that offset onward.
        assertEquals(stopped, new File(ex.downloadpath).length());

        View delete = findText(row(act, R.id.rv_downloading, 1), "删除");
        ((View) delete.getParent()).performClick();
        idle();
        assertEquals(1, list.size());
        assertFalse(new File(ey.downloadpath).exists());

        link.release.countDown();
        row(act, R.id.rv_downloading, 0).findViewById(R.id.id_downloading_operate_btn).performClick();
        waitFor(() -> ex.status == DownloadStatus.done);
        // For example, a pause after 100 000 bytes must resume with bytes=100000-, so only the
        // missing tail is fetched.
        assertEquals("bytes=" + stopped + "-", link.ranges.get(link.ranges.size() - 1));
        assertArrayEquals(x, Files.readAllBytes(new File(ex.downloadpath).toPath()));
        waitFor(() -> !DBController.getInstance(app).querydownloaded().isEmpty());
        List<DownloadEntry> done = DBController.getInstance(app).querydownloaded();
        assertEquals(1, done.size());
        assertEquals(ex.Id, done.get(0).Id);
    }

    @Test
    public void resumeThatTheServerAnswersWholeKeepsTheFileWhole() throws Exception {
        byte[] x = serve("x.mp4", 400_000);
        link.holdAfter = 100_000;
        Activity act = openShare(entry("x.mp4", x.length));
        DownloadEntry ex = shared(act).get(0);
        // With a single entry, the first click starts the download and the second pauses it.
        row(act, R.id.rv_downloading, 0).findViewById(R.id.id_downloading_operate_btn).performClick();
        waitFor(() -> ex.percent > 0);
        row(act, R.id.rv_downloading, 0).findViewById(R.id.id_downloading_operate_btn).performClick();
        waitFor(() -> ex.status == DownloadStatus.pause);

        link.ignoreRange = true;
        link.release.countDown();
        row(act, R.id.rv_downloading, 0).findViewById(R.id.id_downloading_operate_btn).performClick();
        waitFor(() -> ex.status == DownloadStatus.done);
        assertArrayEquals(x, Files.readAllBytes(new File(ex.downloadpath).toPath()));
    }

    @Test
    public void aFileOfUnknownSizeSentWithoutALengthEndsAsDone() throws Exception {
        byte[] u = serve("u.txt", 3_000);
        link.chunked = true;
        DownloadEntry e = entry("u.txt", 0);
        DownloadManager.getInstance(app).add(e);
        waitFor(() -> DBController.getInstance(app).querydownloaded().size() == 1);
        assertEquals(u.length, DBController.getInstance(app).querydownloaded().get(0).totalLength);
        assertArrayEquals(u, Files.readAllBytes(new File(FileUtil.getFileDownloadDir(app), "u.txt").toPath()));
    }

    @Test
    public void downloadedTabOpensAndDeletes() throws Exception {
        DownloadEntry[] pq = downloadTwoAndOpen();
        DownloadEntry p = pq[0], q = pq[1];
        Activity act = screen.get();
        row(act, R.id.rv_downloaded, 0).performClick();
        Intent view = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        assertEquals("com.zenreren.listenclass.app.WitclassProvider", view.getData().getAuthority());

        click(act, R.id.tv_download_edit);
        click(act, R.id.tv_downloaded_select_all);
        // The returned row is not used; the call lays the list out again so it reflects select-all
        // before the delete.
        row(act, R.id.rv_downloaded, 0);
        click(act, R.id.tv_downloaded_select_delete);
        assertFalse(new File(p.downloadpath).exists());
        assertFalse(new File(q.downloadpath).exists());
        assertTrue(DBController.getInstance(app).querydownloaded().isEmpty());
        assertEquals(View.VISIBLE, act.findViewById(R.id.tv_empty).getVisibility());
    }

    @Test
    public void deselectAllThenOneTickDeletesOnlyThatFile() throws Exception {
        DownloadEntry[] pq = downloadTwoAndOpen();
        DownloadEntry p = pq[0], q = pq[1];
        Activity act = screen.get();
        click(act, R.id.tv_download_edit);
        click(act, R.id.tv_downloaded_select_all);
        click(act, R.id.tv_downloaded_select_all);
        row(act, R.id.rv_downloaded, 1).findViewById(R.id.cb_downloaded).performClick();
        click(act, R.id.tv_downloaded_select_delete);
        assertTrue(new File(p.downloadpath).exists());
        assertFalse(new File(q.downloadpath).exists());
    }

    /** Downloads p.pdf, then q.txt, and opens the download screen; returns the two entries. */
    private DownloadEntry[] downloadTwoAndOpen() throws Exception {
        serve("p.pdf", 2_000);
        serve("q.txt", 3_000);
        DownloadEntry p = entry("p.pdf", 2_000), q = entry("q.txt", 3_000);
        DownloadManager.getInstance(app).add(p);
        waitFor(() -> DBController.getInstance(app).querydownloaded().size() == 1);
        DownloadManager.getInstance(app).add(q);
        waitFor(() -> DBController.getInstance(app).querydownloaded().size() == 2);

        screen = Robolectric.buildActivity(FileDownloadActivity.class).setup();
        return new DownloadEntry[] {p, q};
    }

    @Test
    public void shareScreenTakesOnlySameNameAndSizeAsDownloaded() throws Exception {
        serve("b.txt", 5_000);
        DownloadEntry b = entry("b.txt", 5_000);
        DownloadManager.getInstance(app).add(b);
        waitFor(() -> DBController.getInstance(app).querydownloaded().size() == 1);

        Activity act = openShare(entry("b.txt", 5_000), entry("c.doc", 5_000));
        List<DownloadEntry> list = shared(act);
        assertEquals(DownloadStatus.done, list.get(0).status);
        assertEquals(DownloadStatus.idle, list.get(1).status);
        assertEquals(View.VISIBLE, row(act, R.id.rv_downloading, 1).findViewById(R.id.id_downloading_operate_btn).getVisibility());
    }

    @Test
    public void notFoundShowsErrorAndKeepsEntryPaused() throws Exception {
        serve("z.ppt", 300_000);
        link.holdAfter = 100_000;
        Activity act = openShare(entry("z.ppt", 300_000));
        DownloadEntry ez = shared(act).get(0);
        row(act, R.id.rv_downloading, 0).findViewById(R.id.id_downloading_operate_btn).performClick();
        waitFor(() -> ez.percent > 0);
        row(act, R.id.rv_downloading, 0).findViewById(R.id.id_downloading_operate_btn).performClick();
        waitFor(() -> ez.status == DownloadStatus.pause);
        long stopped = ez.currentLength;

        Files.delete(console.files.resolve("DownLoad/z.ppt"));
        row(act, R.id.rv_downloading, 0).findViewById(R.id.id_downloading_operate_btn).performClick();
        waitFor(() -> "下载出错，请检查网络连接".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(DownloadStatus.pause, ez.status);
        assertEquals(stopped, ez.currentLength);
    }

    @Test
    public void leavingRightAfterARowTapKeepsTheAppRunning() throws Exception {
        serve("z.ppt", 300_000);
        Activity act = openShare(entry("z.ppt", 300_000));
        row(act, R.id.rv_downloading, 0).findViewById(R.id.id_downloading_operate_btn).performClick();
        screen.pause().stop().destroy();
        screen = null;
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));   // the label's delayed refresh
    }

    private byte[] serve(String name, int size) throws java.io.IOException {
        // Random is seeded with the size, so the same size always gives the same bytes. The
        // returned array is the expected download contents.
        byte[] data = new byte[size];
        new java.util.Random(size).nextBytes(data);
        Files.write(console.files.resolve("DownLoad/" + name), data);
        return data;
    }

    private DownloadEntry entry(String name, long size) {
        DownloadEntry e = new DownloadEntry();
        e.url = link.url("/DownLoad/" + name);
        e.userId = "s01";
        // The Id joins url and userId; tests match rows from the downloaded table against entries
        // by this Id.
        e.Id = e.url + e.userId;
        e.name = name;
        e.totalLength = size;
        return e;
    }

    private Activity openShare(DownloadEntry... entries) {
        ArrayList<DownloadEntry> list = new ArrayList<>(java.util.Arrays.asList(entries));
        // The screen reads the entries from the "data" extra, and shared reads that same extra
        // back.
        Intent intent = new Intent(app, ClassMaterialShareActivity.class).putExtra("data", list).putExtra("type", 2);
        screen = Robolectric.buildActivity(ClassMaterialShareActivity.class, intent).setup();
        return screen.get();
    }

    @SuppressWarnings("unchecked")
    private List<DownloadEntry> shared(Activity act) {
        // Returns the list from the activity's own intent, which is where the screen keeps the
        // entries, and whose size drops when one is deleted.
        return (List<DownloadEntry>) act.getIntent().getSerializableExtra("data");
    }

    private void click(Activity act, int id) {
        act.findViewById(id).performClick();
        idle();
    }

    private View row(Activity act, int listId, int position) {
        RecyclerView rv = act.findViewById(listId);
        // An exact 1080 by 1920 measure and layout make the RecyclerView bind its rows.
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, which
        // would make this line throw.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private int progress(Activity act) {
        // Reads the progress bar of row 0, the first entry passed to openShare.
        View row = row(act, R.id.rv_downloading, 0);
        return ((ProgressBar) row.findViewById(R.id.id_downloading_download_progress_bar)).getProgress();
    }

    private static View findText(View v, String text) {
        // contentEquals compares against any CharSequence, so styled or Spannable label text also
        // matches.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private void idle() {
        Intent intent;
        // Robolectric records startService intents instead of running a service, so each one is
        // passed to onStartCommand by hand, with the service built from the first intent. The
        // start id is always 1.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (service == null) service = Robolectric.buildService(DownloadService2.class, intent).create();
            service.get().onStartCommand(intent, 0, 1);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Unlike SignInTest's waitFor, this one fails the test with "timed out" after 15 seconds
        // instead of returning silently.
        long end = System.currentTimeMillis() + 15_000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }
}
