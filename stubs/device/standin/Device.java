// Stand-in for the device, the game engine and the player: runs the app under Robolectric and takes one command a line.
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.alvinex.wzcq.jihui.MainActivity;
import com.facebook.internal.FacebookInitProvider;
import com.lzy.okgo.OkGo;

import my.alvinex.common.MainActivityBase;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.security.SecureRandom;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;

/**
 * The start (README): the app from its manifest on a Robolectric device, the SDK's server stand-in on this machine,
 * the game engine's calls and the player's taps read from standard input. Tests drive the app through it too.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Device {
    public static SdkServer server;
    /** What the game engine got from the bridge, in order. */
    public static final List<String> game = new ArrayList<>();
    static final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    static int toasts, dialogs, pictures, appsFlyer, firebase;

    public static void main(String[] args) {
        org.junit.runner.Result result = JUnitCore.runClasses(Device.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** Starts the server stand-in once and points every request at it; before the application is created. */
    @BeforeClass
    public static void server() {
        if (server == null) server = SdkServer.start("YOUR_APP_KEY");
        System.setProperty("okgo.redirect", server.baseUrl());
    }

    /** The start's device has an Android id, 16 hex digits drawn once, as a device's is; before the application is created. */
    @BeforeClass
    public static void androidId() {
        Settings.Secure.putString(null, Settings.Secure.ANDROID_ID, String.format("%016x", new SecureRandom().nextLong()));
    }

    /** Launches MainActivity as the launcher does, with the Facebook SDK initialized as its provider does. */
    public static MainActivity launch() {
        stack.clear();
        game.clear();
        toasts = ShadowToast.shownToastCount();
        dialogs = ShadowDialog.getShownDialogs().size();
        pictures = Gallery.pictures.size();
        appsFlyer = ShadowLog.getLogsForTag("AppsFlyer").size();
        firebase = ShadowLog.getLogsForTag("FirebaseAnalytics").size();
        MainActivityBase.engine = new MainActivityBase.EngineCallback() {
            public void onLogin(String json) { game.add("login " + json); }
            public void onLogout(String json) { game.add("logout " + json); }
        };
        // the manifest's normal permission, granted at install as on a device
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.INTERNET);
        Robolectric.setupContentProvider(FacebookInitProvider.class);
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        bringUpOnStart();
        stack.add(Robolectric.buildActivity(MainActivity.class).setup());
        settle();
        return (MainActivity) stack.get(0).get();
    }

    @Test
    public void session() throws Exception {
        // the operator's settings of the server stand-in
        server.setLatestVersionCode(Long.getLong("server.latestVersionCode", 0));
        server.setFloatStatus(Integer.getInteger("server.floatStatus", 1));
        MainActivity main = launch();
        report();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        Instant mark = Instant.now();
        for (String line; (line = in.readLine()) != null; ) {
            // the device's clock follows the wall clock between commands
            pass(Duration.between(mark, mark = Instant.now()));
            String[] w = line.trim().split(" ", 3);
            if (w[0].isEmpty()) continue;
            System.out.println("> " + line.trim());
            try {
                switch (w[0]) {
                    case "login": main.login(); break;
                    case "pay": main.pay(line.trim().substring(4)); break;
                    case "extend": main.submitExtendData(line.trim().substring(7)); break;
                    case "change": main.changeAccount(); break;
                    case "logout": main.logoutAccount(); break;
                    case "show": show(); break;
                    case "type": type(w[1], w.length > 2 ? w[2] : ""); break;
                    case "click": click(w[1]); break;
                    case "item": item(w[1], Integer.parseInt(w[2])); break;
                    case "link": link(w[1], Integer.parseInt(w[2])); break;
                    case "wait": pass(Duration.ofMillis((long) (Double.parseDouble(w[1]) * 1000))); break;
                    case "dialog": dialog(line.trim().substring(7)); break;
                    case "back": top().onBackPressed(); break;
                    case "rotate": rotate(); break;
                    case "shot": shot(w[1]); break;
                    default: System.out.println("? login, pay <json>, extend <json>, change, logout, show, type <id> <text>,"
                            + " click <id>, item <id> <n>, link <id> <n>, wait <seconds>, dialog <button text>, back, rotate, shot <file.png>");
                }
            } catch (Exception e) {
                System.out.println("! " + e);
            }
            settle();
            report();
            mark = Instant.now();
        }
    }

    /** Lets that much time pass on the device's clock; what the main thread has posted runs when its time comes. */
    static void pass(Duration time) {
        long end = SystemClock.uptimeMillis() + time.toMillis();
        for (long to = 0; to < end; ) {
            long next = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis();
            to = next > SystemClock.uptimeMillis() && next < end ? next : end;
            ShadowSystemClock.advanceBy(Duration.ofMillis(to - SystemClock.uptimeMillis()));
            settle();
        }
    }

    /** Runs the main looper's due work until it is idle and no request is under way; removes finished activities. */
    public static void settle() {
        for (int i = 0, quiet = 0; i < 1000 && quiet < 3; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (int k = stack.size() - 1; k > 0; k--) {
                if (stack.get(k).get().isFinishing()) {
                    boolean wasTop = k == stack.size() - 1;
                    (wasTop ? stack.remove(k).pause() : stack.remove(k)).stop().destroy();
                    if (wasTop) stack.get(k - 1).resume();
                }
            }
            // idle for a few rounds in a row: no request under way and nothing posted (coroutines on IO post later)
            boolean idle = OkGo.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0
                    && shadowOf(Looper.getMainLooper()).isIdle();
            quiet = idle ? quiet + 1 : 0;
            try { Thread.sleep(5); } catch (InterruptedException e) { return; }
        }
    }

    /**
     * As on a device, an activity the app starts is brought up before the main thread runs what was queued after
     * the start: Robolectric's list of started activities posts each start at the front of the main queue. An
     * intent a test has taken off that list is not brought up.
     */
    @SuppressWarnings("serial")
    private static void bringUpOnStart() {
        List<Intent> pending = new ArrayList<>();
        ReflectionHelpers.setField(Shadow.extract(ShadowInstrumentation.getInstrumentation()), "startedActivities", new ArrayList<Intent>() {
            @Override
            public boolean add(Intent intent) {
                if (pending.isEmpty()) {
                    new Handler(Looper.getMainLooper()).postAtFrontOfQueue(() -> {
                        List<Intent> asked = new ArrayList<>(pending);
                        pending.clear();
                        for (Intent i : asked) if (contains(i)) start(i);
                    });
                }
                pending.add(intent);
                return super.add(intent);
            }
        });
    }

    @SuppressWarnings("unchecked")
    private static void start(Intent intent) {
        String cls = intent.getComponent() == null ? null : intent.getComponent().getClassName();
        System.out.println("activity: " + (cls != null ? cls : intent.getAction() + " " + intent.getData()));
        if (cls == null) return;
        try {
            stack.get(stack.size() - 1).pause();
            ActivityController<? extends Activity> next = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(cls), intent);
            stack.add(next); // before its setup, which may bring up what it starts
            next.setup();
        } catch (ClassNotFoundException e) {
            System.out.println("! " + e);
        }
    }

    public static Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    /** The showing dialog's window first, then the foreground activity's. */
    static List<View> windows() {
        List<View> roots = new ArrayList<>();
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) roots.add(d.getWindow().getDecorView());
        roots.add(top().getWindow().getDecorView());
        return roots;
    }

    /** The shown view with that id name. */
    public static View find(String idName) {
        int id = RuntimeEnvironment.getApplication().getResources()
                .getIdentifier(idName, "id", RuntimeEnvironment.getApplication().getPackageName());
        for (View root : windows()) {
            View v = find(root, id);
            if (v != null) return v;
        }
        throw new IllegalArgumentException("no shown view " + idName);
    }

    private static View find(View v, int id) {
        if (v.getId() == id && v.isShown()) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), id);
                if (found != null) return found;
            }
        }
        return null;
    }

    public static void type(String id, String text) {
        ((TextView) find(id)).setText(text);
    }

    public static void click(String id) {
        find(id).performClick();
        settle();
    }

    public static void item(String id, int n) {
        ListView list = (ListView) find(id);
        list.performItemClick(list.getAdapter().getView(n, null, list), n, list.getItemIdAtPosition(n));
        settle();
    }

    /** Taps the n-th link in a text, as LinkMovementMethod does. */
    public static void link(String id, int n) {
        TextView tv = (TextView) find(id);
        ((Spanned) tv.getText()).getSpans(0, tv.length(), ClickableSpan.class)[n].onClick(tv);
        settle();
    }

    /** The screen turns: the foreground activity is recreated from its saved state, as on a rotation. */
    public static void rotate() {
        stack.get(stack.size() - 1).recreate();
        settle();
    }

    /** Presses the showing dialog's button with that text. */
    public static void dialog(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        List<View> views = new ArrayList<>();
        collect(d.getWindow().getDecorView(), views, true);
        for (View v : views) {
            if (v instanceof Button && text.contentEquals(((Button) v).getText())) {
                v.performClick();
                settle();
                return;
            }
        }
        throw new IllegalArgumentException("no button " + text);
    }

    private static void collect(View v, List<View> out, boolean shownOnly) {
        if (shownOnly && !v.isShown() || v.getVisibility() != View.VISIBLE) return;
        out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out, shownOnly);
        }
    }

    /** Each shown view with an id: its id name, type, text and checked state. */
    static void show() {
        System.out.println("screen: " + top().getClass().getSimpleName());
        for (View root : windows()) {
            List<View> views = new ArrayList<>();
            collect(root, views, true);
            for (View v : views) {
                boolean noId = v.getId() == View.NO_ID;
                if (v.getId() >>> 24 != 0x7f && !(noId && v instanceof WebView)) continue;
                String line = "  " + (noId ? "(no id)" : v.getResources().getResourceEntryName(v.getId())) + " " + v.getClass().getSimpleName();
                if (v instanceof TextView) line += " \"" + ((TextView) v).getText() + "\"";
                if (v instanceof CompoundButton) line += ((CompoundButton) v).isChecked() ? " [x]" : " [ ]";
                if (v instanceof WebView) line += " " + page((WebView) v);
                if (v instanceof ListView) {
                    for (int i = 0; i < ((ListView) v).getCount(); i++) line += " | " + ((ListView) v).getItemAtPosition(i);
                }
                System.out.println(line);
            }
        }
    }

    /** What a WebView was given: its URL, or the HTML text it was given, on one line. */
    private static String page(WebView web) {
        ShadowWebView.LoadDataWithBaseURL html = shadowOf(web).getLastLoadDataWithBaseURL();
        return web.getUrl() != null || html == null ? web.getUrl() : html.data.replaceAll("\\s+", " ");
    }

    /** A picture of the foreground window, drawn natively. */
    static void shot(String file) throws Exception {
        List<View> roots = windows();
        View root = roots.get(0);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        if (roots.size() > 1) roots.get(1).draw(new Canvas(bitmap));
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("shot: " + file + " " + bitmap.getWidth() + "x" + bitmap.getHeight());
    }

    /** What happened: toasts, dialogs shown, pictures saved, the AppsFlyer and Firebase events, what the game got. */
    static void report() {
        List<android.widget.Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toasts < shown.size(); toasts++) {
            System.out.println("toast: " + ReflectionHelpers.getField(shadowOf(shown.get(toasts)), "text"));
        }
        List<Dialog> ds = ShadowDialog.getShownDialogs();
        for (; dialogs < ds.size(); dialogs++) {
            List<View> views = new ArrayList<>();
            collect(ds.get(dialogs).getWindow().getDecorView(), views, false);
            StringBuilder s = new StringBuilder("dialog:");
            for (View v : views) if (v instanceof TextView && ((TextView) v).length() > 0) s.append(" [").append(((TextView) v).getText()).append(']');
            System.out.println(s);
        }
        for (; pictures < Gallery.pictures.size(); pictures++) {
            File f = Gallery.pictures.get(pictures);
            System.out.println("gallery: " + f.getAbsolutePath() + " (" + f.length() + " bytes)");
        }
        appsFlyer = events("AppsFlyer", "trackEvent", appsFlyer);
        firebase = events("FirebaseAnalytics", "logEvent", firebase);
        for (String g : game) System.out.println("game: " + g);
        game.clear();
    }

    /** Prints the stand-in's events logged under that tag from index from on; answers the new count. */
    private static int events(String tag, String call, int from) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(tag);
        for (ShadowLog.LogItem log : logs.subList(from, logs.size())) {
            if (log.msg.startsWith(call + " ")) System.out.println("event: " + tag + " " + log.msg.substring(call.length() + 1));
        }
        return logs.size();
    }
}
