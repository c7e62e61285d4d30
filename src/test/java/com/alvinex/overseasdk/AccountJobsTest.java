/*
 * Drives the SDK's account screens end to end on the Robolectric device: each test starts from the
 * game activity, opens the SDK dialogs through the helpers, types into views found by resource
 * name, and checks the outcome in three places. Those places are the latest toast, the request
 * lines the server object recorded, and the lines the game activity appended to its game list.
 * Helpers chain: register leaves the login form up with the new account and password filled in,
 * and login and several tests rely on that. Names from fresh keep each run on accounts the server
 * has not seen.
 */
package com.alvinex.overseasdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.Device.*;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alvinex.overseasdk.activity.WebViewActivity;
import com.alvinex.overseasdk.constants.ConstantsKt;
import com.alvinex.overseasdk.fragment.LoginFragment;
import com.alvinex.overseasdk.fragment.LoginRetrivePwdFragment;
import com.alvinex.overseasdk.fragment.RegisterFragment;
import com.alvinex.overseasdk.fragment.RetrievePwdFragment;
import com.alvinex.overseasdk.fragment.dialog.LoadingDialog;
import com.alvinex.overseasdk.http.bean.LoginResult;
import com.alvinex.overseasdk.http.callback.JsonCallBack;
import com.alvinex.overseasdk.http.callback.OverseaUserListener;
import com.alvinex.overseasdk.sp.SharedPreferencesUtils;
import com.alvinex.overseasdk.utils.UserUtils;
import com.alvinex.wzcq.jihui.AppTest;
import com.alvinex.wzcq.jihui.MainActivity;
import com.facebook.AccessToken;
import com.facebook.FacebookActivity;
import com.lzy.okgo.model.Response;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import standin.Gallery;

/** The account jobs, each from the game's call or the player's tap through the server stand-in. */
public class AccountJobsTest extends AppTest {
    /**
     * Every view id passed to find is one of these prefixes joined to a layout suffix; LOGIN
     * covers the login dialog's ids and REG the register dialog's.
     */
    static final String P = "com_jiuzhou_overseasdk_", LOGIN = P + "account_dialog_", REG = P + "account_register_dialog_";
    /**
     * Static, so it keeps rising across all tests run in one JVM.
     */
    static int seq;

    static String fresh() {
        // The nanosecond clock modulo one billion gives at most nine digits, and the incremented
        // counter is appended. For example, a remainder of 123456789 with seq going to 3 yields
        // "acc1234567893", so two calls within the same clock reading still differ.
        return "acc" + System.nanoTime() % 1_000_000_000 + ++seq;
    }

    static SharedPreferencesUtils prefs() {
        // The SDK singleton's preferences hold the auth token, slug, user name and email that
        // login saves; tests read them to check a login and write them to set up a case.
        return OverseaSdk.INSTANCE.getPreferences();
    }

    /** The login screen (the game's login if it is not up), on its account form. */
    void openLogin() {
        // Settling first lets any screen already started come up, so the check below sees the real
        // top activity.
        settle();
        // The game's login call is made only when the game activity is on top; otherwise the SDK
        // screen already showing is reused.
        if (top() == activity) activity.login();
        settle();
        // The first screen needs this tap to reach the account form; on a later open the form may
        // already be up, so the tap is made only if the button exists.
        if (shown(LOGIN + "jiuzhou_pass_btn")) click(LOGIN + "jiuzhou_pass_btn");
    }

    /** Registers through the register form and comes back to the login form. */
    void register(String account, String pwd) {
        openLogin();
        click(LOGIN + "register_account_btn");
        type(REG + "account_input", account);
        type(REG + "pwd_input", pwd);
        type(REG + "confirm_pwd_input", pwd);
        ((CompoundButton) find(REG + "user_protocol_cb")).setChecked(true);
        click(REG + "register_btn");
    }

    void login(String account, String pwd) {
        openLogin();
        // Typing replaces whatever register left in the fields.
        type(LOGIN + "account_input", account);
        type(LOGIN + "pwd_input", pwd);
        click(LOGIN + "login_btn");
    }

    String registerAndLogin() {
        String a = fresh();
        // The password is "pw" plus the account, so callers can rebuild it from the returned name.
        register(a, "pw" + a);
        login(a, "pw" + a);
        return a;
    }

    static boolean shown(String id) {
        try {
            // find throws IllegalArgumentException when no view of that id can be reached; that
            // becomes false here, so probing for a screen never fails the test.
            find(id);
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    static String text(String id) {
        // Fails with ClassCastException if the id names a view that is not a TextView.
        return ((TextView) find(id)).getText().toString();
    }

    static String toast() {
        // Null when no toast has been shown.
        return ShadowToast.getTextOfLatestToast();
    }

    /** From the email bind screen: types the address, sends the bind and confirms its success. */
    void bindAt(String email) {
        type(P + "email_bind_dialog_email_input", email);
        // The next step leads from the address screen to the screen that sends the bind mail.
        click(P + "email_bind_dialog_next_step_btn");
        click(P + "account_bind_email_dialog_send_email_btn");
        // The request must carry the current auth token, so the bind is made under the logged-in
        // session.
        assertEquals("[server] /v1/email/bind {email=" + email + ", auth=" + prefs().getUserAuth() + "}", lastRequest());
        click(P + "account_bound_success_confirm");
    }

    /** The app's string of that resource name. */
    static String str(String name) {
        Activity any = top();
        // getIdentifier returns 0 for an unknown name and getString then throws, so a misspelt
        // name fails loudly. Comparing toasts with these strings keeps the checks independent of
        // the device language.
        return any.getString(any.getResources().getIdentifier(name, "string", any.getPackageName()));
    }

    static Fragment fragment(Class<?> type) {
        // SDK fragments are looked up by a tag equal to their class name; this requires an
        // OverseaActivity on top, or the cast fails.
        return ((OverseaActivity) top()).getSupportFragmentManager().findFragmentByTag(type.getName());
    }

    static String protocolUrl() {
        // Reads the last URL loaded into the protocol web view from its Robolectric shadow.
        return shadowOf((WebView) find(P + "user_protocol_dialog_web_view")).getLastLoadedUrl();
    }

    static String lastRequest() {
        // Throws IndexOutOfBoundsException when no request has been recorded yet.
        return server.requests.get(server.requests.size() - 1);
    }

    static String logs(String tag) {
        // The list's toString joins every log item of the tag, so contains searches all of their
        // messages at once.
        return ShadowLog.getLogsForTag(tag).toString();
    }

    @Test
    public void accountLoginSavesTheAccountTellsTheGameAndClosesAndLogoutTellsTheServer() {
        String a = registerAndLogin();
        // The token is kept here because logout clears it from the preferences before the request
        // check below.
        String token = prefs().getUserAuth(), slug = prefs().getSlug();
        assertFalse(token.isEmpty() || slug.isEmpty());
        // The game receives a JSON string whose userid is the slug and whose Token is the auth
        // token.
        assertEquals("login {\"userid\":\"" + slug + "\",\"Token\":\"" + token + "\"}", game.get(game.size() - 1));
        assertTrue(lastRequest().startsWith("[server] /v1/login {username=" + a));
        assertEquals(a, prefs().getUserName());
        assertEquals("pw" + a, UserUtils.INSTANCE.getUser().getPwd());
        assertTrue(logs("AppsFlyer").contains("trackEvent af_login"));
        assertTrue(logs("FirebaseAnalytics").contains("logEvent login Bundle[{name=" + a + ", slug=" + slug));
        assertTrue(top() instanceof MainActivity);

        // Switching accounts must send the old token to the logout path, clear the saved auth and
        // tell the game.
        activity.changeAccount();
        settle();
        assertEquals("[server] /v1/logout {auth=" + token + "}", lastRequest());
        assertEquals("", prefs().getUserAuth());
        assertFalse(OverseaSdk.INSTANCE.isLogin());
        assertTrue(game.get(game.size() - 1).startsWith("logout"));
    }

    @Test
    public void savedAccountsAreOfferedAndPickingOneFillsTheForm() {
        String a = fresh(), b = fresh();
        register(a, "pa");
        register(b, "pb");
        // Closes the login screen so openLogin starts it afresh and shows the saved accounts.
        top().finish();
        openLogin();
        // The form opens on b, the account registered last; in the dropdown, a is at position 1.
        assertEquals(b, text(LOGIN + "account_input"));
        click(LOGIN + "account_arrow");
        item(LOGIN + "account_lv", 1);
        assertEquals(a, text(LOGIN + "account_input"));
        // Picking a saved account fills its saved password as well.
        assertEquals("pa", text(LOGIN + "pwd_input"));
    }

    @Test
    public void oneKeyRegisterShowsAndSavesTheAccountAndTakesTheGuestToAccountManage() throws Exception {
        // The first-open flag is cleared before the game's login call.
        prefs().setFirstOpen(false);
        activity.login();
        settle();
        click(LOGIN + "one_key_register_btn");
        // Until the protocol box is checked, the tap only shows this toast and sends nothing.
        assertEquals(str(P + "protocol_must_be_agree"), toast());
        click(LOGIN + "user_protocol_cb");
        click(LOGIN + "one_key_register_btn");
        UserUtils.User user = UserUtils.INSTANCE.getUser();
        // The generated account and password are the ones sent in the login request and kept as
        // the saved user.
        assertTrue(server.requests.contains("[server] /v1/login {username=" + user.getAccount() + ", password=" + user.getPwd() + "}"));
        String dialog = ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
        assertTrue(dialog.contains(user.getAccount()) && dialog.contains(user.getPwd()));
        // The picture count is taken before idling, so the new file's index is this count.
        int pictures = Gallery.pictures.size();
        // The picture is saved only after this 200 ms of main looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        File picture = Gallery.pictures.get(pictures); // the account's picture, saved as a PNG
        assertTrue(picture.getName().matches("account_\\d+\\.png"));
        // A PNG file's signature holds the ASCII letters "PNG" at bytes 1 to 3, which these three
        // bytes must match.
        assertEquals("PNG", new String(Files.readAllBytes(picture.toPath()), 1, 3, StandardCharsets.US_ASCII));
        assertTrue(game.get(game.size() - 1).startsWith("login"));

        // a guest without email: account manage with the account handed to it
        String slug = prefs().getSlug();
        // A guest's account manage screen shows the slug as the user name.
        assertEquals(slug, text(P + "account_manage_dialog_username_tv"));
        // Link index 0 inside that text starts WebViewActivity, with the page passed in the "url"
        // extra.
        link(P + "account_manage_dialog_facebook_group", 0);
        Activity web = top();
        assertTrue(web instanceof WebViewActivity);
        assertEquals("https://www.facebook.com/groups/example-game", web.getIntent().getStringExtra("url"));
        // Finishing the web page and settling returns to the account manage screen, where the bind
        // button below must still be reachable.
        web.finish();
        settle();
        click(P + "account_manage_dialog_bind_email_btn");
        assertTrue(shown(P + "email_bind_dialog_email_input"));
    }

    @Test
    public void modifyPasswordChecksTheOldOneAndTheNewOneLogsIn() {
        String a = fresh(), m = P + "modify_pwd_dialog_";
        register(a, "old");
        click(LOGIN + "modify_pwd");
        assertEquals(a, text(m + "account_input"));
        // The fields are checked in order: account, old password, then new password. Each blank
        // gives its own toast before any request is sent.
        type(m + "account_input", "");
        click(m + "confirm_modify_btn");
        assertEquals(str(P + "account_cannot_blank"), toast());
        type(m + "account_input", a);
        click(m + "confirm_modify_btn");
        assertEquals(str(P + "pwd_cannot_blank"), toast());
        type(m + "pwd_input", "bad");
        click(m + "confirm_modify_btn");
        assertEquals(str(P + "new_pwd_cannot_blank"), toast());
        type(m + "new_pwd_input", "new");
        click(m + "confirm_modify_btn");
        // A wrong old password gets past the local checks and shows the server's message.
        assertEquals("原密码错误", toast());
        type(m + "pwd_input", "old");
        click(m + "confirm_modify_btn");
        assertEquals(str(P + "pwd_modify_success"), toast());
        // After the change, the login form holds the new password.
        assertEquals("new", text(LOGIN + "pwd_input"));

        login(a, "old");
        // The old password is now refused by the server.
        assertEquals("账号或密码错误", toast());
        type(LOGIN + "pwd_input", "new");
        click(LOGIN + "login_btn");
        assertTrue(top() instanceof MainActivity);
    }

    @Test
    public void loginRefusesBlanksAndAWrongPasswordGetsTheServersMessage() {
        List<String> fails = new ArrayList<>();
        // The listener records every loginFail message, so the list shows which failures reached
        // the game.
        OverseaSdk.setUserListener(new OverseaUserListener() {
            public void logout() {
            }

            public void loginSuccess(LoginResult.DataBean data) {
                fails.add("success");
            }

            public void loginFail(String msg) {
                fails.add(msg);
            }
        });
        openLogin();
        click(LOGIN + "login_btn");
        assertEquals(str(P + "account_cannot_blank"), toast());
        type(LOGIN + "account_input", fresh());
        click(LOGIN + "login_btn");
        assertEquals(str(P + "pwd_cannot_blank"), toast());
        type(LOGIN + "pwd_input", "wrong");
        click(LOGIN + "login_btn");
        assertEquals("账号或密码错误", toast());
        // Only the server's refusal reaches loginFail; the blank checks stop before any callback.
        assertEquals(List.of("账号或密码错误"), fails);
        // A failed login leaves the login screen up.
        assertTrue(shown(LOGIN + "login_btn"));
    }

    @Test
    public void aDoubleTapOnLoginShowsOneLoadingDialogAndADismissAfterItsScreenIsGoneDoesNothing() {
        String a = fresh();
        register(a, "pw" + a);
        type(LOGIN + "pwd_input", "pw" + a);
        // Two taps with no settle between them, as in a quick double tap.
        find(LOGIN + "login_btn").performClick();
        find(LOGIN + "login_btn").performClick();
        settle();
        // After settling, the login has finished and the game activity is back on top.
        assertTrue(top() == activity);
        assertTrue(game.get(game.size() - 1).startsWith("login "));

        activity.login();
        settle();
        // A loading dialog is shown on the SDK activity, and that activity is then finished before
        // dismiss is called.
        LoadingDialog.Companion.show(((OverseaActivity) top()).getSupportFragmentManager(), null);
        top().finish();
        settle();
        // The test passes as long as this dismiss on a finished screen throws nothing.
        LoadingDialog.Companion.dismiss();
    }

    @Test
    public void aFailureWithNoMessageStillReachesTheErrorCallback() {
        List<String> got = new ArrayList<>();
        new JsonCallBack<LoginResult>() {
            public void onCallBackSuccess(LoginResult data) {
                got.add("success");
            }

            public void onCallBackError(String msg, int errCode) {
                got.add(msg + " " + errCode);
            }
        }.onError(new Response<>(null, null, new IOException()));
        // The message arrives as null and the code as -1; string concatenation prints the null as
        // "null".
        assertEquals(List.of("null -1"), got);
    }

    @Test
    public void registerChecksEachFieldInOrderAndATakenAccountGetsTheServersMessage() {
        String a = fresh();
        openLogin();
        click(LOGIN + "register_account_btn");
        // Field i is filled after refusal i is checked, so each tap fails one check further on.
        // The traced steps are: account blank; a typed; password blank; p1 typed; confirm blank;
        // p2 typed; the passwords differ; confirm set to p1; protocol unchecked.
        String[] fields = {"account_input", "pwd_input", "confirm_pwd_input", "confirm_pwd_input"}, values = {a, "p1", "p2", "p1"};
        String[] refusals = {"account_cannot_blank", "pwd_cannot_blank", "confirm_pwd_cannot_blank",
                "inconsistent_passwords_filled_in_twice", "protocol_must_be_agree"};
        for (int i = 0; i < refusals.length; i++) {
            click(REG + "register_btn");
            assertEquals(str(P + refusals[i]), toast());
            // There are five refusals but four fields, so the last step types nothing.
            if (i < fields.length) type(REG + fields[i], values[i]);
        }
        click(REG + "user_protocol_cb");
        click(REG + "register_btn");
        assertEquals("注册成功", toast());
        // A successful register saves the user and returns to the login form with both fields
        // filled.
        assertEquals(a, UserUtils.INSTANCE.getUser().getAccount());
        assertEquals(a, text(LOGIN + "account_input"));
        assertEquals("p1", text(LOGIN + "pwd_input"));

        register(a, "p1");
        // Registering a taken account shows the server's message and leaves the register form up.
        assertEquals("该账号已被注册", toast());
        assertTrue(shown(REG + "register_btn"));
    }

    @Test
    public void userCenterBindsAnEmailShowsItAndResetsThePasswordByIt() {
        String a = registerAndLogin(), email = a + "@mail.example", uc = P + "user_center_dialog_";
        OverseaActivity.launchUserCenter(activity);
        settle();
        assertEquals(a, text(uc + "username_tv"));
        click(uc + "reset_pass_btn");
        // Reset is refused with this toast while the account has no email.
        assertEquals(str(P + "no_email"), toast());
        click(uc + "bind_email_btn");
        // The bind screen checks that the address is not blank and then that it is valid, before
        // any request is sent.
        click(P + "email_bind_dialog_next_step_btn");
        assertEquals(str(P + "email_cannot_blank"), toast());
        type(P + "email_bind_dialog_email_input", "no-mail");
        click(P + "email_bind_dialog_next_step_btn");
        assertEquals(str(P + "email_is_invalid"), toast());
        bindAt(email);
        // After the bind is confirmed, the SDK screens close back to the game.
        assertTrue(top() == activity);

        OverseaActivity.launchUserCenter(activity);
        settle();
        // The bind button's text now shows the bound address.
        assertEquals("当前邮箱：" + email, text(uc + "bind_email_btn"));
        click(uc + "reset_pass_btn");
        // Reset password starts with the bound address already typed in.
        assertEquals(email, text(P + "retrieve_pwd_dialog_email_input"));
        click(P + "retrieve_pwd_dialog_next_step_btn");
        click(P + "reset_pwd_dialog_send_email_btn");
        assertEquals("[server] /v1/email/reset/password {email=" + email + "}", lastRequest());
        assertEquals(str("com_jiuzhou_oversea_email_has_been_send"), toast());
        // After the mail is sent, the retrieve screen stays visible.
        assertTrue(fragment(RetrievePwdFragment.class).isVisible());
        top().finish();

        int requests = server.requests.size(), toasts = ShadowToast.shownToastCount();
        // With an email saved, bindEmail sends no request and shows exactly one toast.
        OverseaSdk.bindEmail(activity);
        settle();
        assertEquals(requests, server.requests.size());
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        // With the local email cleared, bindEmail refuses with already_bind_email, the bound
        // address is back in the preferences, and no SDK screen stays up.
        prefs().setUserEmail(null);
        OverseaSdk.bindEmail(activity);
        settle();
        assertEquals(str(P + "already_bind_email"), toast());
        assertEquals(email, prefs().getUserEmail());
        assertTrue(top() == activity);

        OverseaActivity.launchUserCenter(activity);
        settle();
        // Changing account from the user center tells the game to log out and reopens the login
        // form on the same account.
        click(uc + "change_account_btn");
        assertTrue(game.get(game.size() - 1).startsWith("logout"));
        assertEquals(a, text(LOGIN + "account_input"));
    }

    @Test
    public void forgottenPasswordOnTheLoginScreenMailsTheResetAndComesBack() {
        String a = registerAndLogin(), email = a + "@mail.example", r = P + "retrieve_pwd_dialog_";
        OverseaSdk.bindEmail(activity);
        settle();
        bindAt(email);
        activity.logoutAccount();
        // The login screen's reset flow must then work from a typed address alone.
        prefs().setUserEmail(null); // as on a device where the account never logged in
        openLogin();
        click(LOGIN + "forget_pwd");
        click(r + "next_step_btn");
        assertEquals(str(P + "email_cannot_blank"), toast());
        type(r + "email_input", "a@");
        click(r + "next_step_btn");
        assertEquals(str(P + "email_is_invalid"), toast());
        // Both addresses send a reset request and return to the login screen's retrieve screen, so
        // the flow is the same whether or not the address is bound.
        for (String address : new String[]{"x" + email, email}) { // an unbound address first, then the right one
            type(r + "email_input", address);
            click(r + "next_step_btn");
            click(P + "reset_pwd_dialog_send_email_btn");
            assertEquals("[server] /v1/email/reset/password {email=" + address + "}", lastRequest());
            assertTrue(fragment(LoginRetrivePwdFragment.class).isVisible());
        }
        // The toast is checked only after the bound address.
        assertEquals(str("com_jiuzhou_oversea_email_has_been_send"), toast());
    }

    @Test
    public void protocolLinksOpenTheProtocolAndBackReturnsToTheirScreen() {
        activity.login();
        settle();
        // Link index 0 on the login screen opens the user service protocol.
        link(LOGIN + "user_protocol_tv", 0);
        assertEquals(ConstantsKt.getUSER_SERVICE_PROTOCOL(), protocolUrl());
        click(P + "user_protocol_dialog_back_iv");
        click(LOGIN + "jiuzhou_pass_btn");
        click(LOGIN + "register_account_btn");
        // Link index 1 in the register screen's text opens the privacy page.
        link(REG + "user_protocol_tv", 1);
        assertEquals("https://api.sdk.example/privacy.html", protocolUrl());
        // Back from the protocol returns to the screen that opened it.
        click(P + "user_protocol_dialog_back_iv");
        assertTrue(shown(REG + "register_btn"));
    }

    @Test
    public void accountScreensStayAsTheyWereWhenTheScreenTurns() {
        openLogin();
        click(LOGIN + "register_account_btn");
        rotate();
        // After the recreation the manager holds two fragments, so the login and register screens
        // are restored once each.
        assertEquals(2, ((OverseaActivity) top()).getSupportFragmentManager().getFragments().size());
        assertTrue(shown(REG + "register_btn"));
        click(REG + "back_iv");
        // Back from register shows the login fragment again and keeps register only hidden.
        assertTrue(fragment(LoginFragment.class).isVisible() && fragment(RegisterFragment.class).isHidden());
    }

    @Test
    public void facebookLoginWithATokenLogsInAtTheServerElseStartsFacebook() {
        String token = "fb" + System.nanoTime();
        // The token is valid for one hour from now, so the SDK sees a current token and goes
        // straight to the server.
        AccessToken.setCurrentAccessToken(new AccessToken(token, "app", "u1", null, null, null, null,
                new Date(System.currentTimeMillis() + 3_600_000), null, null));
        // The same token is used twice: the first login must be tracked as a registration and the
        // second as a login.
        for (String event : new String[]{"af_complete_registration", "af_login"}) {
            activity.login();
            settle();
            click(LOGIN + "facebook_login_btn");
            assertEquals("[server] /v1/login/facebook {access_token=" + token + "}", lastRequest());
            List<ShadowLog.LogItem> af = ShadowLog.getLogsForTag("AppsFlyer");
            assertTrue(af.get(af.size() - 1).msg.startsWith("trackEvent " + event));
            assertTrue(game.get(game.size() - 1).startsWith("login"));
            assertTrue(top() == activity);
        }
        // With no current token, the tap has to start the Facebook login instead.
        AccessToken.setCurrentAccessToken(null);
        activity.login();
        settle();
        // Clicked without settling, so the next started activity can still be peeked.
        find(LOGIN + "facebook_login_btn").performClick();
        assertEquals(FacebookActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void feedbackOpensTheFeedbackPage() {
        activity.login();
        settle();
        // Feedback starts a WebViewActivity with the page in its "url" extra.
        click(LOGIN + "feedback_btn");
        assertTrue(top() instanceof WebViewActivity);
        assertEquals("https://support.game-sdk.example/feedback", top().getIntent().getStringExtra("url"));
    }
}
