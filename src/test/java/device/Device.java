package device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.TextView;
import android.widget.Toast;
import androidx.test.platform.app.InstrumentationRegistry;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/**
 * The device of the start command (start.sh): runs the app on Robolectric and takes a user's lines on stdin
 * (show, tap, longtap, type, drag, rotate, back, wait, answer, shot, quit). Not a test: its name keeps it out of surefire.
 * Arguments (system property start.args): [activity class] [key=value | key:int=1 | key:long=1 | key:bool=true ...]
 * [--server=URL] [--user=NAME --password=PW].
 */
@RunWith(Device.Runner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-port-xhdpi")
public class Device {
    /** One activity on the stack: its controller and the request code its caller gave (-1 for none). */
    private static class Screen {
        final ActivityController<? extends Activity> controller;
        final int requestCode;
        boolean resumed, stopped;
        Screen(ActivityController<? extends Activity> controller, int requestCode) {
            this.controller = controller;
            this.requestCode = requestCode;
        }
        Activity activity() { return controller.get(); }
    }

    private final List<Screen> stack = new ArrayList<>();
    private final Map<Toast, Long> toasts = new HashMap<>();
    private final Map<ComponentName, ServiceController<? extends Service>> services = new HashMap<>();
    private Application app;
    private IntentForResult otherApp;   // the other app on top (gallery, camera, browser ...), until back or answer
    private Activity anyActivity;       // reaches Robolectric's record of started activities
    private int toastsSeen, startId;
    private long lastReal;

    /** Robolectric's runner; while the manifest's Application class is not in the build, a plain Application stands in. */
    public static class Runner extends RobolectricTestRunner {
        public Runner(Class<?> c) throws org.junit.runners.model.InitializationError {
            super(c, defaultInjector().bind(org.robolectric.pluginapi.config.GlobalConfigProvider.class, Runner::config).build());
        }

        private static Config config() {
            try (InputStream in = Device.class.getResourceAsStream("/com/android/tools/test_config.properties")) {
                java.util.Properties p = new java.util.Properties();
                p.load(in);
                String manifest = new String(Files.readAllBytes(new File(p.getProperty("android_merged_manifest")).toPath()));
                java.util.regex.Matcher m = java.util.regex.Pattern.compile("<application[^>]*?android:name=\"([^\"]+)\"").matcher(manifest);
                if (m.find()) Class.forName(m.group(1));
            } catch (ClassNotFoundException e) {
                System.out.println("* " + e.getMessage() + " is not in the build: a plain Application stands in");
                return new Config.Builder().setApplication(Application.class).build();
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
            return new Config.Builder().build();
        }
    }

    public static void main(String[] args) {
        org.junit.runner.Result result = new JUnitCore().run(Device.class);
        result.getFailures().forEach(f -> System.out.println("* stopped by " + f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        app = RuntimeEnvironment.getApplication();
        for (android.content.pm.ProviderInfo p : app.getPackageManager()   // a device starts the declared providers
                .getPackageInfo(app.getPackageName(), android.content.pm.PackageManager.GET_PROVIDERS).providers)
            org.robolectric.Robolectric.buildContentProvider(Class.forName(p.name).asSubclass(android.content.ContentProvider.class)).create(p);
        ShadowLog.setCaptureLogsEnabled(false);
        ShadowLog.stream = new PrintStream(new FileOutputStream("target/logcat.txt"), true);
        SystemClock.setCurrentTimeMillis(Instant.now().toEpochMilli());   // the wall clock of a real device
        // the device is on the school's Wi-Fi
        android.net.ConnectivityManager cm = app.getSystemService(android.net.ConnectivityManager.class);
        android.net.NetworkInfo wifi = org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
                android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED);
        shadowOf(cm).setActiveNetworkInfo(wifi);
        shadowOf(cm).setNetworkInfo(android.net.ConnectivityManager.TYPE_WIFI, wifi);
        android.net.NetworkCapabilities caps = org.robolectric.shadows.ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addTransportType(android.net.NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        // a device's player opens any stream; Robolectric's plays a minute of nothing for each
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(60000, 0));
        externalStorage();
        lastReal = realNow();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Bundle extras = new Bundle();
        String user = null, password = null, server = null;
        for (String a : System.getProperty("start.args", "").trim().split("\\s+")) {
            if (a.startsWith("--server=")) server = a.substring(9);
            else if (a.startsWith("--user=")) user = a.substring(7);
            else if (a.startsWith("--password=")) password = a.substring(11);
            else if (a.contains("=")) putExtra(extras, a);
            else if (!a.isEmpty()) intent = new Intent().setClassName(app, a);
        }
        if (intent == null) throw new IllegalStateException("no launcher activity in the manifest: name one");
        intent.putExtras(extras);
        if (server != null) {
            storeServer(app, server);
            System.out.println("* server " + server);
        }
        // the v3 classroom's vote and question service is a setting: on this device it points at this machine
        com.blankj.utilcode.util.SPUtils.getInstance().put(com.zenreren.listenclass.common.ConstDefine.ONLINE_CLASS_URL,
                server != null ? server : "http://127.0.0.1/");
        if (user != null) signIn(user, password);
        for (String key : extras.keySet())   // an extra given as @token carries the signed-in user's token
            if ("@token".equals(extras.get(key))) intent.putExtra(key, com.zenreren.base.authentication.base.CurrentUser.Token);
        launch(intent, -1);
        settle();

        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (java.util.Scanner in = new java.util.Scanner(System.in)) {
                while (in.hasNextLine()) lines.add(in.nextLine());
            }
            lines.add("quit");
        });
        reader.setDaemon(true);
        reader.start();
        while (!stack.isEmpty()) {
            String line = lines.poll(10, TimeUnit.MILLISECONDS);
            if (line == null) { settle(); continue; }
            line = line.trim();
            if (line.isEmpty()) continue;
            if (line.equals("quit")) break;
            try {
                command(line);
            } catch (IllegalArgumentException e) {
                System.out.println("! " + e.getMessage());
            }
            settle();
            System.out.println("ok " + line.split(" ")[0]);
        }
        System.out.println(stack.isEmpty() ? "* the app has closed" : "* quit");
    }

    /** A phone's external storage: mounted, its public folders (Pictures, the camera's) in it. */
    public static void externalStorage() {
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        org.robolectric.shadows.ShadowEnvironment.setExternalStoragePublicDirectory(android.os.Environment.getExternalStorageDirectory().toPath());
    }

    /** --server=URL: stores the school server's address as the login settings do (AddressOperater, manual type 2). */
    public static void storeServer(Context app, String url) throws Exception {
        new com.zenreren.base.authentication.base.LoginOperate(app);   // sets the login files' folder first
        com.zenreren.base.authentication.base.AddressOperater operater = new com.zenreren.base.authentication.base.AddressOperater(app);
        operater.writeAddress(url);
        com.zenreren.base.authentication.bean.AddressType type = new com.zenreren.base.authentication.bean.AddressType();
        type.setType(2);
        type.setSchoolName("");
        operater.writeAddressType(type);
        com.zenreren.base.authentication.base.FileManager.getInstence().setAddress(url);
    }

    /** Signs the user in through the app's own LoginOperate.login, as LoginActivity does: true once it is done (20 s at most). */
    public static boolean login(Context host, String user, String password) throws InterruptedException {
        boolean[] done = {false};
        new com.zenreren.base.authentication.base.LoginOperate(host).login(user, password == null ? "" : password, () -> done[0] = true);
        long end = realNow() + 20000;
        while (!done[0] && realNow() < end) { Thread.sleep(10); ShadowLooper.shadowMainLooper().idle(); }
        return done[0];
    }

    /** --user/--password: signs the user in, then does what the licence gate does before its check. */
    private void signIn(String user, String password) throws InterruptedException {
        ActivityController<Activity> host = Robolectric.buildActivity(Activity.class).setup();   // holds the login's progress dialog
        if (!login(host.get(), user, password)) {
            Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
            throw new IllegalStateException("sign-in of " + user + " failed" + (toast == null ? "" : ": " + toastText(toast)));
        }
        host.pause().stop().destroy();
        toastsSeen = shadowOf(app).getShownToasts().size();
        System.out.println("* signed in " + user);
        behindGate(app);
        System.out.println("* behind the licence check: WebUrl " + com.zenreren.listenclass.common.ConstDefine.WebUrl);
    }

    /**
     * What CheckLockActivity.getServerInfo sets before its licence check (which always refuses here): the SOAP D00
     * lookup of the school's WebUrl through the app's SoapUtil/DataFormat, then the HTTP client's base URL.
     */
    public static void behindGate(Context context) {
        com.zenreren.listenclass.util.soap.AbSoapParams params = new com.zenreren.listenclass.util.soap.AbSoapParams();
        params.put("sysID", "D00");
        params.put("subjectID", "");
        String base = new com.zenreren.base.authentication.base.AddressOperater(context).getBaseAddress();
        com.zenreren.listenclass.common.ConstDefine.WebUrl = com.zenreren.listenclass.util.soap.DataFormat.getInstance().getServerInfo(
                com.zenreren.listenclass.util.soap.SoapUtil.getWebServiceResult("http://LGCPWS_Basic.org/", "WS_G_GetSubSystemServerInfo",
                        base + "Base/WS/Service_Basic.asmx?=WS_G_GetSubSystemServerInfo", params));
        com.zenreren.listenclass.common.ConstDefine.serverIP =
                com.zenreren.listenclass.util.ToolUtils.analysisDomainname(com.zenreren.listenclass.common.ConstDefine.WebUrl);
        com.zenreren.listenclass.app.MainApplication.getInstance().initRxBaseUrl();
    }

    private static void putExtra(Bundle extras, String a) {
        String key = a.substring(0, a.indexOf('=')), value = a.substring(a.indexOf('=') + 1);
        if (key.endsWith(":int")) extras.putInt(key.substring(0, key.length() - 4), Integer.parseInt(value));
        else if (key.endsWith(":long")) extras.putLong(key.substring(0, key.length() - 5), Long.parseLong(value));
        else if (key.endsWith(":bool")) extras.putBoolean(key.substring(0, key.length() - 5), Boolean.parseBoolean(value));
        else if (value.startsWith("@json:")) {   // key=@json:Class:[...] an ArrayList of beans, key=@json:Class:{...} one bean
            Class<?> cls = appClass(value.substring(6, value.indexOf(':', 6)));
            String json = value.substring(value.indexOf(':', 6) + 1);
            Object bean = new com.google.gson.Gson().fromJson(json, json.startsWith("[")
                    ? com.google.gson.reflect.TypeToken.getParameterized(ArrayList.class, cls).getType() : cls);
            if (bean instanceof android.os.Parcelable) extras.putParcelable(key, (android.os.Parcelable) bean);
            else extras.putSerializable(key, (java.io.Serializable) bean);
        }
        else extras.putString(key, value);
    }

    private void command(String line) throws Exception {
        String[] w = line.split(" ", 3);
        String arg = w.length > 1 ? w[1] : "";
        switch (w[0]) {
            case "show": show(); break;
            case "tap": if (!tapLink(arg)) tap(find(arg), false); break;
            case "longtap": tap(find(arg), true); break;
            case "type": {
                View v = find(arg);
                if (!(v instanceof TextView)) throw new IllegalArgumentException(arg + " takes no text");
                v.requestFocus();
                ((TextView) v).setText(w.length > 2 ? w[2] : "");
                break;
            }
            case "drag": drag(find(arg), w.length > 2 ? w[2].split(" ") : new String[0]); break;
            case "rotate": {   // the user turns the device: the other orientation, handed to the top activity
                boolean land = app.getResources().getConfiguration().orientation != android.content.res.Configuration.ORIENTATION_LANDSCAPE;
                RuntimeEnvironment.setQualifiers(land ? "+land" : "+port");
                stack.get(stack.size() - 1).controller.configurationChange();
                System.out.println("* " + (land ? "landscape" : "portrait"));
                break;
            }
            case "back": back(); break;
            case "wait": {
                long end = realNow() + Long.parseLong(arg);
                while (realNow() < end) { Thread.sleep(10); settle(); }
                break;
            }
            case "answer": answer(new File(arg).getAbsoluteFile()); break;
            case "shot": shot(new File(arg)); break;
            default: throw new IllegalArgumentException("commands: show, tap <id>[#n], longtap <id>[#n], type <id> <text>, drag <id>[#n] <x,y> <x,y>..., "
                    + "rotate, back, wait <ms>, answer <file>, shot <file.png>, quit");
        }
    }

    private static long realNow() { return Instant.now().toEpochMilli(); }

    /** Lets the main looper run up to the real time, then does what the system does for the app's requests. */
    private void settle() {
        long now = realNow();
        ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(Math.max(0, now - lastReal)));
        lastReal = now;
        boolean changed = true;
        while (changed && !stack.isEmpty()) {
            changed = startRequested() | finishFinishing() | runServices();
            ShadowLooper.shadowMainLooper().idle();
        }
        List<Toast> shown = shadowOf(app).getShownToasts();
        for (; toastsSeen < shown.size(); toastsSeen++) {
            toasts.put(shown.get(toastsSeen), SystemClock.uptimeMillis());
            System.out.println("* toast: " + toastText(shown.get(toastsSeen)));
        }
    }

    private Activity top() { return stack.get(stack.size() - 1).activity(); }

    /** Activities the app asked for: its own ones come on top, others are another app's screen. */
    private boolean startRequested() {
        IntentForResult r = ((ShadowActivity) Shadow.extract(anyActivity)).getNextStartedActivityForResult();
        if (r == null) return false;
        Intent intent = r.intent;
        if (intent.getComponent() == null) {
            ResolveInfo ri = app.getPackageManager().resolveActivity(intent, 0);
            if (ri != null && app.getPackageName().equals(ri.activityInfo.packageName)) {
                intent = new Intent(intent).setClassName(app, ri.activityInfo.name);
            }
        }
        if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {   // the system asks, the user allows
            String[] names = intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
            Screen s = stack.get(stack.size() - 1);
            pause(s);
            shadowOf(app).grantPermissions(names);
            System.out.println("* allowed " + String.join(", ", names));
            bringBack(s, who(r.intent), r.requestCode, Activity.RESULT_OK, new Intent()
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[names.length]));
            return true;
        }
        ComponentName c = intent.getComponent();
        if (c != null && c.getPackageName().equals(app.getPackageName())) {
            launch(intent, r.requestCode);
        } else {
            System.out.println("* other app: " + intent + (r.requestCode >= 0 ? " (answer <file> or back)" : " (back returns)"));
            stop(stack.get(stack.size() - 1));
            otherApp = r;
            if (android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION.equals(intent.getAction())) {   // the user turns the switch on
                org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true);
                System.out.println("* the setting now allows drawing over other apps (back returns)");
            } else if (c != null && c.equals(((android.media.projection.MediaProjectionManager) app.getSystemService(Context.MEDIA_PROJECTION_SERVICE))
                    .createScreenCaptureIntent().getComponent())) {   // the system's capture consent: the user starts it
                System.out.println("* screen capture allowed");
                returnFromOtherApp(Activity.RESULT_OK, new Intent().putExtra("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", projectionToken()));
            }
        }
        return true;
    }

    @SuppressWarnings("unchecked")
    private static <T> Class<? extends T> appClass(String name) {
        try {
            return (Class<? extends T>) Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("not in the build: " + name);
        }
    }

    private void launch(Intent intent, int requestCode) {
        Class<? extends Activity> cls = appClass(intent.getComponent().getClassName());
        int flags = intent.getFlags(), mode = ActivityInfo.LAUNCH_MULTIPLE;
        try {
            mode = app.getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode;
        } catch (PackageManager.NameNotFoundException e) {
            System.out.println("* warning: " + cls.getName() + " is not declared in the manifest; a device would refuse it");
        }
        boolean singleTop = (flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0 || mode != ActivityInfo.LAUNCH_MULTIPLE;
        boolean clearTop = (flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 || mode >= ActivityInfo.LAUNCH_SINGLE_TASK;
        if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            while (!stack.isEmpty()) close(stack.size() - 1, false);
        }
        int found = -1;
        for (int i = stack.size() - 1; i >= 0 && found < 0; i--) {
            if (stack.get(i).activity().getClass() == cls && (clearTop || i == stack.size() - 1)) found = i;
        }
        if (found >= 0) {
            while (stack.size() > found + 1) close(stack.size() - 1, false);
            Screen s = stack.get(found);
            if (singleTop && !s.activity().isFinishing()) {
                pause(s);
                if (s.stopped) s.controller.restart();
                s.stopped = false;
                s.controller.newIntent(intent);
                resume(s);
                System.out.println("* new intent to " + cls.getName());
                return;
            }
            close(found, false);
        }
        Screen below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (below != null) pause(below);
        Screen s = new Screen(Robolectric.buildActivity(cls, intent), requestCode);
        anyActivity = s.activity();
        stack.add(s);
        s.controller.setup();
        s.resumed = true;
        if (below != null && stack.contains(below)) stop(below);
        System.out.println("* started " + cls.getName());
    }

    private static void pause(Screen s) {
        if (s.resumed) s.controller.pause();
        s.resumed = false;
    }

    private static void stop(Screen s) {
        pause(s);
        if (!s.stopped) s.controller.saveInstanceState(new Bundle()).stop();
        s.stopped = true;
    }

    /** The screen comes back on top: restarted if it was stopped, given the result it waits for, resumed. */
    private static void bringBack(Screen s, String who, int requestCode, int resultCode, Intent data) {
        if (s.stopped) s.controller.restart();
        s.stopped = false;
        if (requestCode >= 0) shadowOf(s.activity()).internalCallDispatchActivityResult(who, requestCode, resultCode, data);
        resume(s);
    }

    private static void resume(Screen s) {
        if (!s.resumed) s.controller.resume();
        s.resumed = true;
    }

    /** Destroys the activity at i; from the top it hands its result to the one below, which comes back. */
    private void close(int i, boolean toTop) {
        Screen s = stack.remove(i);
        Activity a = s.activity();
        pause(s);
        if (i == stack.size() && toTop && !stack.isEmpty()) {
            bringBack(stack.get(stack.size() - 1), null, s.requestCode, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
        }
        stop(s);
        s.controller.destroy();
        System.out.println("* finished " + a.getClass().getName());
    }

    private boolean finishFinishing() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (stack.get(i).activity().isFinishing()) {
                close(i, i == stack.size() - 1);
                return true;
            }
        }
        return false;
    }

    /** Services the app starts run until they stop; bound ones Robolectric runs (robolectric.bindRealServices). */
    private boolean runServices() {
        boolean changed = false;
        Object bound = ReflectionHelpers.getField(Shadow.extract(InstrumentationRegistry.getInstrumentation()), "realBoundServices");
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            ComponentName c = i.getComponent();
            if (c == null || !c.getPackageName().equals(app.getPackageName())
                    || ((Map<?, ?>) ReflectionHelpers.getField(bound, "records")).containsKey(c)) continue;
            ServiceController<? extends Service> s = services.get(c);
            if (s == null) services.put(c, s = Robolectric.buildService(Device.<Service>appClass(c.getClassName()), i).create());
            s.withIntent(i).startCommand(0, ++startId);
            changed = true;
        }
        for (Intent i; (i = shadowOf(app).getNextStoppedService()) != null; ) changed |= stopService(i.getComponent());
        for (ComponentName c : new ArrayList<>(services.keySet())) {
            if (shadowOf(services.get(c).get()).isStoppedBySelf()) changed |= stopService(c);
        }
        return changed;
    }

    private boolean stopService(ComponentName c) {
        ServiceController<? extends Service> s = services.remove(c);
        if (s != null) s.destroy();
        return s != null;
    }

    /** A projection token from the device's projection service, as its consent screen hands it back. */
    private static android.os.IBinder projectionToken() {
        android.os.IInterface[] token = {null};
        android.os.Binder binder = new android.os.Binder() {
            @Override
            public android.os.IInterface queryLocalInterface(String descriptor) {
                return token[0];
            }
        };
        token[0] = (android.os.IInterface) java.lang.reflect.Proxy.newProxyInstance(Device.class.getClassLoader(), new Class<?>[]{android.media.projection.IMediaProjection.class},
                (p, m, a) -> m.getName().equals("asBinder") ? binder : m.getReturnType() == boolean.class ? Boolean.TRUE : m.getReturnType() == int.class ? 0 : null);
        return binder;
    }

    /** Back from the other app's screen: it answers as the user left it. */
    private void returnFromOtherApp(int resultCode, Intent data) {
        int requestCode = otherApp.requestCode;
        String who = requestCode < 0 ? null : who(otherApp.intent);
        otherApp = null;
        bringBack(stack.get(stack.size() - 1), who, requestCode, resultCode, data);
    }

    /** Who in the activity asked (null: the activity; a framework fragment, a permission request: its own key), as the system answers it. */
    private static String who(Intent request) {
        Object asked = ReflectionHelpers.callInstanceMethod(Shadow.extract(InstrumentationRegistry.getInstrumentation()),
                "getTargetAndRequestCodeForIntent", ReflectionHelpers.ClassParameter.from(Intent.class, request));
        return ReflectionHelpers.getField(asked, "target");
    }

    private void answer(File file) throws Exception {
        if (otherApp == null || otherApp.requestCode < 0) throw new IllegalArgumentException("no request to another app waits for an answer");
        if (!file.isFile()) throw new IllegalArgumentException("no such file: " + file);
        Intent result = new Intent();
        Uri out = otherApp.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        if (out != null) {   // camera, crop: the picture goes where the app asked
            try (OutputStream o = "file".equals(out.getScheme()) ? new FileOutputStream(out.getPath())
                    : app.getContentResolver().openOutputStream(out)) {
                o.write(Files.readAllBytes(file.toPath()));
            }
            result.setData(out);
        } else if (MediaStore.ACTION_IMAGE_CAPTURE.equals(otherApp.intent.getAction())) {
            result.putExtra("data", BitmapFactory.decodeFile(file.getPath()));
        } else {   // gallery, file picker
            result.setData(Uri.fromFile(file));
        }
        returnFromOtherApp(Activity.RESULT_OK, result);
    }

    private void back() {
        if (otherApp != null) {
            returnFromOtherApp(Activity.RESULT_CANCELED, null);
            return;
        }
        List<View> windows = windows();
        View w = windows.isEmpty() ? null : windows.get(windows.size() - 1);
        if (w == null || w == top().getWindow().getDecorView()) {
            top().onBackPressed();
        } else {
            w.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            w.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        }
    }

    /** The windows on screen, bottom first: the top activity's, then its dialogs and popups. */
    private List<View> windows() {
        List<View> on = new ArrayList<>();
        if (otherApp != null) return on;
        List<View> below = new ArrayList<>();
        for (Screen s : stack) if (s.activity() != top()) below.add(s.activity().getWindow().getDecorView());
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            Activity owner = activityOf(root.getContext());
            if (root.getVisibility() == View.VISIBLE && !below.contains(root) && (owner == null || owner == top())) on.add(root);
        }
        // the activity's own window lies under its dialogs and popups, even those it showed before its window was added
        on.sort(java.util.Comparator.comparing(v -> ((WindowManager.LayoutParams) v.getLayoutParams()).type != WindowManager.LayoutParams.TYPE_BASE_APPLICATION));
        return on;
    }

    private static Activity activityOf(Context c) {
        while (c instanceof ContextWrapper && !(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
        return c instanceof Activity ? (Activity) c : null;
    }

    private List<Toast> toastsOnScreen() {
        List<Toast> on = new ArrayList<>();
        for (Map.Entry<Toast, Long> t : toasts.entrySet()) {
            long shown = t.getKey().getDuration() == Toast.LENGTH_LONG ? 3500 : 2000;
            if (SystemClock.uptimeMillis() - t.getValue() < shown && !shadowOf(t.getKey()).isCancelled()) on.add(t.getKey());
        }
        return on;
    }

    private static String toastText(Toast t) {
        String text = ReflectionHelpers.getField(Shadow.extract(t), "text");
        if (text == null && t.getView() != null) text = texts(t.getView(), new StringBuilder()).toString().trim();
        return text;
    }

    private static StringBuilder texts(View v, StringBuilder sb) {
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append(' ');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), sb);
        return sb;
    }

    private void show() {
        if (otherApp != null) {
            System.out.println("other app: " + otherApp.intent);
            return;
        }
        System.out.println("activity " + top().getClass().getName());
        for (View w : windows()) {
            System.out.println("window " + (w == top().getWindow().getDecorView() ? "activity"
                    : w.getClass().getName().contains("Popup") ? "popup" : "dialog"));
            print(w, "  ", new HashMap<>());
        }
        for (Toast t : toastsOnScreen()) System.out.println("toast \"" + toastText(t) + "\"");
    }

    private void print(View v, String indent, Map<String, Integer> seen) {
        if (v.getVisibility() != View.VISIBLE) return;
        String id = idName(v);
        if (id != null) {
            int n = seen.merge(id, 1, Integer::sum);
            if (n > 1) id += "#" + n;
        }
        StringBuilder sb = new StringBuilder(indent).append(id == null ? "-" : id).append(' ').append(v.getClass().getSimpleName());
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            sb.append(" \"").append(t.getText().toString().replace("\n", "\\n")).append('"');
            if (t.getText().length() == 0 && t.getHint() != null) sb.append(" hint \"").append(t.getHint()).append('"');
        }
        if (v instanceof WebView) sb.append(" url \"").append(((WebView) v).getUrl()).append('"');
        if (v instanceof Checkable) sb.append(((Checkable) v).isChecked() ? " checked" : " unchecked");
        if (!v.isEnabled()) sb.append(" disabled");
        System.out.println(sb);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i), indent + "  ", seen);
        }
    }

    private static String idName(View v) {
        if (v.getId() == View.NO_ID || (v.getId() >>> 24) == 0) return null;   // ids set in code (not resources) have no name
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The n-th visible view named id ("id" or "id#n") in the topmost window that has one. */
    private View find(String name) {
        String id = name.contains("#") ? name.substring(0, name.indexOf('#')) : name;
        int n = name.contains("#") ? Integer.parseInt(name.substring(name.indexOf('#') + 1)) : 1;
        List<View> windows = windows();
        for (int i = windows.size() - 1; i >= 0; i--) {
            List<View> hits = new ArrayList<>();
            collect(windows.get(i), id, hits);
            if (!hits.isEmpty()) {
                if (n > hits.size()) throw new IllegalArgumentException(id + " is there " + hits.size() + " times");
                return hits.get(n - 1);
            }
        }
        throw new IllegalArgumentException("no view " + id + " on screen");
    }

    private static void collect(View v, String id, List<View> hits) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (id.startsWith("\"") ? v instanceof TextView && id.equals("\"" + ((TextView) v).getText() + "\"") : id.equals(idName(v))) hits.add(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), id, hits);
    }

    /** A finger drawn over the view through the points (x,y as fractions of its width and height): down, moves, up. */
    private static void drag(View v, String[] points) {
        if (points.length < 1) throw new IllegalArgumentException("drag <id> <x,y> <x,y> ... (fractions of the view)");
        long t = SystemClock.uptimeMillis();
        int[] at = new int[2];
        v.getLocationInWindow(at);   // the finger reaches the window, which hands it down (the activity sees it first)
        List<float[]> path = new ArrayList<>();   // ten moves between two points, as a finger's events come
        float[] last = null;
        for (String point : points) {
            String[] xy = point.split(",");
            float[] next = {at[0] + Float.parseFloat(xy[0]) * v.getWidth(), at[1] + Float.parseFloat(xy[1]) * v.getHeight()};
            for (int k = 1; last != null && k < 10; k++) path.add(new float[]{last[0] + (next[0] - last[0]) * k / 10, last[1] + (next[1] - last[1]) * k / 10});
            path.add(last = next);
        }
        for (int i = 0; i <= path.size(); i++) {   // the finger lifts at the last point
            float[] xy = path.get(Math.min(i, path.size() - 1));
            int action = i == 0 ? android.view.MotionEvent.ACTION_DOWN : i == path.size() ? android.view.MotionEvent.ACTION_UP : android.view.MotionEvent.ACTION_MOVE;
            android.view.MotionEvent e = android.view.MotionEvent.obtain(t, t + 20L * i, action, xy[0], xy[1], 0);
            v.getRootView().dispatchTouchEvent(e);
            e.recycle();
        }
        for (int i = 0; i < 60; i++) {   // the frames that carry a settling scroll (a pager's page, a list's header): drawn on a device, not here
            ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(16));
            v.computeScroll();
        }
    }

    /** A finger on the view: the first view from it up that takes clicks gets it, or the list that holds it as a row. */
    private static void tap(View v, boolean longPress) throws Exception {
        if (v.getLabelFor() != View.NO_ID && !v.isClickable()) v = ((View) v.getParent()).findViewById(v.getLabelFor());   // a word over a button: the finger reaches the button
        for (View x = v; x != null; x = x.getParent() instanceof View ? (View) x.getParent() : null) {
            if (!x.isEnabled()) throw new IllegalArgumentException(idName(x) + " is disabled");
            if (longPress ? x.isLongClickable() : x.isClickable() || x.hasOnClickListeners()) {
                if (longPress) x.performLongClick(); else x.performClick();
                return;
            }
            if (x.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) x.getParent();
                int position = list.getPositionForView(x);
                if (!longPress) {
                    list.performItemClick(x, position, list.getItemIdAtPosition(position));
                } else if (list instanceof AbsListView) {
                    ReflectionHelpers.callInstanceMethod(AbsListView.class, list, "performLongPress",
                            ReflectionHelpers.ClassParameter.from(View.class, x), ReflectionHelpers.ClassParameter.from(int.class, position),
                            ReflectionHelpers.ClassParameter.from(long.class, list.getItemIdAtPosition(position)));
                }
                return;
            }
        }
        System.out.println("* nothing takes that " + (longPress ? "long tap" : "tap"));
    }

    /** `tap "<text>"` on a link in a text (a ClickableSpan over just that text), topmost window first: the link's click. */
    private boolean tapLink(String name) {
        if (!name.startsWith("\"")) return false;
        List<View> windows = windows();
        for (int i = windows.size() - 1; i >= 0; i--) if (clickLink(windows.get(i), name.substring(1, name.length() - 1))) return true;
        return false;
    }

    private static boolean clickLink(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return false;
        if (v instanceof TextView && ((TextView) v).getText() instanceof android.text.Spanned) {
            android.text.Spanned s = (android.text.Spanned) ((TextView) v).getText();
            for (android.text.style.ClickableSpan span : s.getSpans(0, s.length(), android.text.style.ClickableSpan.class)) {
                if (s.subSequence(s.getSpanStart(span), s.getSpanEnd(span)).toString().equals(text)) { span.onClick(v); return true; }
            }
        }
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (clickLink(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    /** Moves each view's running animation back by its length, so that it is drawn as it ends (a repeating one goes on). */
    private static void endAnimations(View v) {
        android.view.animation.Animation a = v.getAnimation();
        if (a != null && !a.hasEnded()) a.setStartTime(v.getDrawingTime() - a.computeDurationHint());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) endAnimations(((ViewGroup) v).getChildAt(i));
    }

    /** Draws the windows on screen, dialogs dimming what lies below, and toasts at the bottom. */
    private void shot(File file) throws Exception {
        android.util.DisplayMetrics dm = app.getResources().getDisplayMetrics();
        Bitmap bitmap = Bitmap.createBitmap(dm.widthPixels, dm.heightPixels, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.BLACK);
        for (View w : windows()) {
            WindowManager.LayoutParams lp = (WindowManager.LayoutParams) w.getLayoutParams();
            if ((lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) canvas.drawColor(Color.argb((int) (lp.dimAmount * 255), 0, 0, 0));
            Rect at = new Rect();
            Gravity.apply(lp.gravity, w.getWidth(), w.getHeight(), new Rect(0, 0, dm.widthPixels, dm.heightPixels), lp.x, lp.y, at);
            canvas.save();
            canvas.translate(at.left, at.top);
            w.jumpDrawablesToCurrentState();   // state changes (a radio's dot) animate by frames that no screen shows here
            Canvas frame = new Canvas(Bitmap.createBitmap(Math.max(1, w.getWidth()), Math.max(1, w.getHeight()), Bitmap.Config.ARGB_8888));
            w.draw(frame);   // a first frame starts waiting animations
            endAnimations(w);   // the frames a screen would have shown since: the last ends them, the next draws what they leave
            w.draw(frame);
            w.draw(canvas);
            canvas.restore();
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(14 * dm.density);
        float y = dm.heightPixels - 64 * dm.density;
        for (Toast t : toastsOnScreen()) {
            String text = toastText(t);
            float width = paint.measureText(text), pad = 12 * dm.density, x = (dm.widthPixels - width) / 2;
            paint.setColor(Color.argb(220, 50, 50, 50));
            canvas.drawRoundRect(x - pad, y - pad - paint.getTextSize(), x + width + pad, y + pad, pad, pad, paint);
            paint.setColor(Color.WHITE);
            canvas.drawText(text, x, y, paint);
            y -= 3 * paint.getTextSize() + 2 * pad;
        }
        if (file.getAbsoluteFile().getParentFile() != null) file.getAbsoluteFile().getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("* wrote " + file.getAbsolutePath());
    }
}
