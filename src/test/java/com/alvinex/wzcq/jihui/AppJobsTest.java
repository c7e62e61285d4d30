/*
 * Runs the app's jobs through AppTest's launched MainActivity: the application's start and crash
 * reporting, activation events and the update prompt, the floating ball, role reports, page
 * opening and Facebook sharing. Assertions read three records: Device.server.requests, the
 * requests the server received in order; ShadowLog entries under the AppsFlyer and
 * FirebaseAnalytics tags; and Device.game, what the engine callback received. since and logs count
 * from those records, and since takes a request count recorded before an action, so traffic from
 * the launch is left out.
 */
package com.alvinex.wzcq.jihui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.alvinex.overseasdk.CrashHandler;
import com.alvinex.overseasdk.OverseaActivity;
import com.alvinex.overseasdk.OverseaSdk;
import com.alvinex.overseasdk.activity.WebViewActivity;
import com.alvinex.overseasdk.floatingball.FloatPopup;
import com.alvinex.overseasdk.share.FacebookShareResult;
import com.alvinex.overseasdk.share.OverseaShareListener;
import com.alvinex.overseasdk.share.ShareType;
import com.appsflyer.AppsFlyerProperties;
import com.lzy.okgo.OkGo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import my.alvinex.common.update.RealApplicationLoader;
import standin.Device;

/** The app's jobs, each through the app as it is joined: the shell's start, MainActivity, the SDK's calls. */
public class AppJobsTest extends AppTest {
    /**
     * The shared prefix of the SDK layouts' id names, joined with a name before Device looks it
     * up.
     */
    private static final String ID = "com_jiuzhou_overseasdk_";

    @Test
    public void appStartRunsTheSdkOnTheRealApplication() {
        // The activity's getApplication is HTApplication, but its application context is the
        // MYApplication the SDK keeps in OverseaSdk.app.
        Application app = (Application) activity.getApplicationContext();
        assertTrue(activity.getApplication() instanceof HTApplication);
        assertTrue(app instanceof MYApplication);
        assertSame(app, OverseaSdk.app);
        // The stored game id must equal the key Device.server was started with.
        assertEquals("YOUR_APP_KEY", OverseaSdk.INSTANCE.getPreferences().getGameId());
        Map<String, String> headers = OkGo.getInstance().getCommonHeaders();
        assertEquals("application/json", headers.get("Accept"));
        assertTrue(headers.get("Info").contains("\"package_name\":\"com.alvinex.wzcq.jihui\""));
        // Authorization is present as an empty string rather than absent.
        assertEquals("", headers.get("Authorization"));
        assertEquals(1, logs("AppsFlyer", "startTracking com.alvinex.wzcq.jihui"));
        assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());

        // The SDK's start once more on a fresh install (no customer id stored), under a previous crash handler
        List<Object> handedOn = new ArrayList<>();
        // This handler becomes the previous one the SDK's handler passes crashes to; it records
        // the throwable and then the requests sent so far, so the crash report must have gone out
        // before the crash is passed on.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> {
            handedOn.add(e);
            handedOn.addAll(Device.server.requests);
        });
        // Emptying AppsFlyer's stored values and setting ANDROID_ID to dev1 makes the next
        // onCreate act as on a fresh install, which must take AppUserId from the Android id.
        ReflectionHelpers.<Map<?, ?>>getField(AppsFlyerProperties.getInstance(), "values").clear();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "dev1");
        RealApplicationLoader.getRealApplication().onCreate();
        assertEquals("dev1", AppsFlyerProperties.getInstance().getString("AppUserId"));
        RuntimeException crash = new RuntimeException("boom");
        // The crash is delivered to whatever default handler the second onCreate installed.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
        assertSame(crash, handedOn.get(0));
        assertTrue(handedOn.stream().anyMatch(r -> r.toString().startsWith("[server] /v1/log/crash {log=java.lang.RuntimeException: boom")));

        // a later start keeps the stored customer id
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "dev2");
        // With dev2 now in ANDROID_ID, AppUserId stays dev1 because a value is already stored.
        RealApplicationLoader.getRealApplication().onCreate();
        assertEquals("dev1", AppsFlyerProperties.getInstance().getString("AppUserId"));
    }

    @Test
    public void mainActivityStartReportsOnceAndPromptsOnlyForANewerVersion() {
        try {
            // On the first launch the latest version code is 0, so no update prompt is shown.
            assertNull(updatePrompt());
            assertTrue(OverseaSdk.INSTANCE.getSdkFloatWindiwPayStatusManager().getShowFloatPop());
            // Version 2 makes the relaunched MainActivity prompt; the finally block puts 0 back so
            // that later launches do not prompt.
            Device.server.setLatestVersionCode(2);
            // Requests up to this index come from earlier launches; since(n) keeps only the ones
            // after.
            int n = Device.server.requests.size();
            activity = Device.launch();
            assertSame(activity, OverseaSdk.INSTANCE.getWeakActivity().get());
            // logs counts every entry of this test, which spans two launches, so a count of 1
            // shows each activation event is sent only once.
            assertEquals(1, logs("AppsFlyer", "trackEvent af_custom_event_activation"));
            assertEquals(1, logs("FirebaseAnalytics", "logEvent main_screen_first_open"));
            // product ids for third-party pay, then again once billing is connected
            assertEquals(2, since(n).stream().filter(r -> r.startsWith("[server] /v1/google/product")).count());
            // Pressing the positive button and running the posted work must start an intent for
            // the Play Store package with the app's details URL.
            updatePrompt().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals("com.android.vending", store.getPackage());
            assertEquals("https://play.google.com/store/apps/details?id=com.alvinex.wzcq.jihui", store.getDataString());
        } finally {
            Device.server.setLatestVersionCode(0);
        }
    }

    @Test
    public void floatingBallShowsAfterLoginWhileTheServerAllowsIt() {
        try {
            // ballOn is true only while the ball view's parent is this activity's decor view.
            assertFalse(ballOn(activity)); // before login
            // With the server's switch at 0, even a fresh login leaves the ball off.
            floatSwitch(0);
            login();
            assertFalse(ballOn(activity));
            assertTrue(Device.game.get(0).startsWith("login {\"userid\":\""));
            floatSwitch(1); // and log in again with the saved account
            activity.login();
            Device.settle();
            Device.click(ID + "account_dialog_login_btn");
            assertTrue(ballOn(activity));
            // Tapping the ball opens the user center, whose username view must be shown.
            Device.click(ID + "float_ball");
            Device.find(ID + "user_center_dialog_username_tv");
            Device.top().finish(); // closes the user center
            Device.settle();
            activity.logoutAccount();
            Device.settle();
            assertFalse(ballOn(activity));
            // Logout hands the engine "logout " followed by an empty string.
            assertEquals("logout ", Device.game.get(Device.game.size() - 1));
            MainActivity next = Device.launch(); // the ball is rebuilt against the new MainActivity
            assertSame(next, ReflectionHelpers.getField(FloatPopup.getInstance(), "activity"));
        } finally {
            // Restores the switch to 1 whether the test passed or failed, so that later tests
            // start with the ball allowed.
            floatSwitch(1);
        }
    }

    @Test
    public void roleReportsPostCreationAndEveryTenthLevel() {
        // An empty auth with slug u1 lets the role_creation event be matched by the slug it
        // carries.
        OverseaSdk.INSTANCE.getPreferences().setUserAuth("");
        OverseaSdk.INSTANCE.getPreferences().setSlug("u1");
        int n = Device.server.requests.size();
        // Type 3 is the creation report; type 4 with levels 1, 5 and 10 sends level reports for 1
        // and 10 only, and level 5 sends none.
        activity.submitExtendData(role(3, "1"));
        for (String level : new String[]{"1", "5", "10"}) activity.submitExtendData(role(4, level));
        activity.submitExtendData(role(2, "1"));
        Device.settle();
        // Compared as a set, so the order in which the requests arrive is not checked.
        assertEquals(Set.of("[server] /v1/role/create {role_name=Hero, server=S1, role_id=r1, server_id=7}",
                "[server] /v1/role/level {role_name=Hero, server=S1, level=1}",
                "[server] /v1/role/level {role_name=Hero, server=S1, level=10}"), new HashSet<>(since(n)));
        // Two af_level_achieved events, one for each reported level.
        assertEquals(2, logs("AppsFlyer", "trackEvent af_level_achieved"));
        assertEquals(1, ShadowLog.getLogsForTag("FirebaseAnalytics").stream().filter(l -> l.msg.startsWith("logEvent role_creation")
                && l.msg.contains("roleName=Hero") && l.msg.contains("slug=u1")).count());
    }

    @Test
    public void sdkCallsReportOpenPagesAndShowTheNotice() {
        Application app = RuntimeEnvironment.getApplication();
        OverseaSdk.INSTANCE.getPreferences().setUserAuth("");
        int n = Device.server.requests.size();
        // With an empty auth, the device-info upload posts /v1/activation with no fields.
        OverseaSdk.uploadDeviceInfo();
        Device.settle();
        assertEquals(List.of("[server] /v1/activation {}"), since(n));
        // A single AppsFlyer event carries the version and the update text as separate logged
        // parameters.
        OverseaSdk.INSTANCE.gameUpdatedTo("1.2", "fixes");
        assertEquals(1, logs("AppsFlyer", "trackEvent af_custom_event_in_game_update"));
        assertEquals(1, logs("AppsFlyer", "af_custom_event_in_game_updated_verison=1.2"));
        assertEquals(1, logs("AppsFlyer", "af_custom_event_in_game_updated_verison_info=fixes"));

        OverseaSdk.gotoUrl(activity, "https://www.facebook.com/groups/x");
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://www.facebook.com/groups/x", page.getStringExtra("url"));
        OverseaSdk.gotoUrl(activity, "https://example.com/a");
        page = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://example.com/a", page.getDataString());

        // With checkActivities on, Robolectric fails a start that no activity resolves, so
        // toActivity must show its not-found toast.
        shadowOf(app).checkActivities(true);
        OverseaSdk.toActivity(activity, "com.alvinex.wzcq.jihui");
        shadowOf(app).checkActivities(false);
        assertEquals("未找到Google Play商店", ShadowToast.getTextOfLatestToast());

        // The public-account screen must close, leaving MainActivity on top, from its close icon
        // as well as from its next-step button.
        for (String button : new String[]{"close_icon", "next_step_btn"}) {
            OverseaActivity.showPublicAccount(activity);
            Device.settle();
            Device.click(ID + "email_bind_dialog_" + button);
            assertSame(activity, Device.top());
        }
    }

    @Test
    public void shareToFacebookReportsEachOutcome() {
        // Records each listener call as a line, so the order and the arguments of the outcomes can
        // be compared.
        List<String> got = new ArrayList<>();
        OverseaSdk.setShareListener(new OverseaShareListener() {
            public void shareSuccess(ShareType type, FacebookShareResult result) {
                got.add("success " + type + " " + result.getCode());
            }

            public void shareCancel() {
                got.add("cancel");
            }

            public void shareError(String msg) {
                got.add("error " + msg);
            }
        });
        // A post_id gives success with code 1, cancel gives shareCancel, and error_code with
        // error_message gives shareError carrying both values.
        share("fbconnect://success?post_id=1_2");
        share("fbconnect://cancel");
        share("fbconnect://success?error_code=100&error_message=bad+link");
        assertEquals(List.of("success Facebook 1", "cancel"), got.subList(0, 2));
        assertTrue(got.get(2), got.get(2).matches("error .*facebookErrorCode: 100.*message: bad link.*"));
    }

    /** Shares; the share dialog's page redirects to redirect; the result goes back to MainActivity as a device hands it. */
    private void share(String redirect) {
        OverseaSdk.shareToFacebook(activity);
        // Peek rather than take: the intent must stay in Robolectric's started list for Device's
        // hook to bring up the share activity; it is kept to route the result back.
        Intent request = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        Device.settle();
        // The share page is in the latest dialog's window; webView searches it depth-first.
        WebView web = webView(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("facebook.com%2Fgroups%2Fexample-game"));
        // Handing the redirect to the page's WebViewClient makes the share activity set its
        // result.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, redirect);
        Activity dialog = Device.top();
        // Delivers the top activity's result code and intent to MainActivity for the original
        // request, as the system would when that activity finishes.
        shadowOf(activity).receiveResult(request, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
        Device.settle();
    }

    /**
     * Returns the first WebView in a depth-first search, or null; a view that is not a ViewGroup
     * ends the loop at once.
     */
    private static WebView webView(View v) {
        if (v instanceof WebView) return (WebView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            WebView w = webView(((ViewGroup) v).getChildAt(i));
            if (w != null) return w;
        }
        return null;
    }

    /** Registers a fresh account on the login screens and logs in with it. */
    private void login() {
        // Each click settles first, so every next id belongs to the screen the previous tap
        // opened.
        activity.login();
        Device.settle();
        Device.click(ID + "account_dialog_jiuzhou_pass_btn");
        Device.click(ID + "account_dialog_register_account_btn");
        // nanoTime gives a different account name on each call.
        Device.type(ID + "account_register_dialog_account_input", "p" + System.nanoTime());
        Device.type(ID + "account_register_dialog_pwd_input", "secret1");
        Device.type(ID + "account_register_dialog_confirm_pwd_input", "secret1");
        Device.click(ID + "account_register_dialog_user_protocol_cb");
        Device.click(ID + "account_register_dialog_register_btn");
        Device.click(ID + "account_dialog_login_btn");
    }

    /** The server's float switch, synced as at the SDK's start. */
    private static void floatSwitch(int status) {
        // Sets the server's switch, then syncStatus fetches it again; settle waits until that
        // request has finished.
        Device.server.setFloatStatus(status);
        OverseaSdk.INSTANCE.getSdkFloatWindiwPayStatusManager().syncStatus();
        Device.settle();
    }

    private static boolean ballOn(Activity activity) {
        // The ball view is read by reflection from the FloatPopup singleton; its parent is
        // compared with the given activity's window.
        View ball = ReflectionHelpers.getField(FloatPopup.getInstance(), "ball");
        return ball.getParent() == activity.getWindow().getDecorView();
    }

    private static AlertDialog updatePrompt() {
        // Searches every dialog shown so far for one still showing with the update message, and
        // answers null if there is none.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && "有新版本，更新？".contentEquals(shadowOf((AlertDialog) d).getMessage())) return (AlertDialog) d;
        }
        return null;
    }

    /**
     * For example, role(4, "10") yields type 4 with roleLevel "10"; roleId r1, roleName Hero,
     * serverName S1 and serverId 7 are fixed and reappear in the role requests.
     */
    private static String role(int type, String level) {
        return "{\"type\":" + type + ",\"roleId\":\"r1\",\"roleName\":\"Hero\",\"serverName\":\"S1\",\"serverId\":7,\"roleLevel\":\"" + level + "\"}";
    }

    /**
     * A copy, so requests that arrive later do not change the list being asserted.
     */
    private static List<String> since(int n) {
        return new ArrayList<>(Device.server.requests.subList(n, Device.server.requests.size()));
    }

    /**
     * Counts the entries under that tag whose message contains the text anywhere.
     */
    private static long logs(String tag, String text) {
        return ShadowLog.getLogsForTag(tag).stream().filter(l -> l.msg.contains(text)).count();
    }
}
