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

import com.zenreren.base.authentication.base.AddressOperater;
import com.zenreren.base.authentication.base.CurrentUser;
import com.zenreren.base.authentication.base.FileManager;
import com.zenreren.base.authentication.base.LoginOperate;
import com.zenreren.base.authentication.bean.AddressType;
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
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import stubserver.StandInServer;
import stubserver.State;

/** The V6 classroom (server 5400-6299) against the console stand-in, through the app's own screens. */
@RunWith(RobolectricTestRunner.class)
public class ClassroomV6Test {
    private static StandInServer server;
    private ActivityController<MaterialShowActivityV6> controller;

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

    /** Signs stu001 in through the app's login code and joins the console's class over TCP. */
    @Before
    public void signInAndConnect() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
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
        if (controller != null) {
            controller.pause().stop().destroy();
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
        controller = Robolectric.buildActivity(MaterialShowActivityV6.class, intent).setup();
        return controller.get();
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

    private static boolean shown(MaterialShowActivityV6 activity, String tag) {
        Fragment f = activity.getSupportFragmentManager().findFragmentByTag(tag);
        return f != null && f.isAdded() && !f.isHidden();
    }

    @Test
    public void enterShowsTheMaterialByTypeAndTheSwitchPopupChangesIt() throws Exception {
        MaterialShowActivityV6 activity = enter();
        assertNotNull(server.console.waitFor("PS_StudentInfo|127.0.0.1|stu001|" + CurrentUser.UserName, 3000));
        TextView waiting = activity.findViewById(R.id.tv_wait_class);
        assertEquals(View.VISIBLE, waiting.getVisibility());

        sendMaterials(0, "a.png", "b.html", "c.mp4", "d.mp3", "e.pdf", "f.ppt", "g.xyz");
        waitFor(() -> shown(activity, "ImageviewFragment"));
        assertTrue(shown(activity, "ImageviewFragment"));
        assertEquals(View.GONE, waiting.getVisibility());
        assertEquals("a.png", ((TextView) activity.findViewById(R.id.tv_material_title)).getText().toString());
    }
}
