/*
 * Walks through the SDK's screens by tapping views found by resource id name, so a screen whose
 * layout, id or string is absent fails on the find that expects it. The first test goes from login
 * to the protocol page, registration, email binding and the saved-accounts list. The second opens
 * the public-account, user-center, pay and loading screens from their entry calls. Each step
 * relies on Device.settle running posted work, so that the view a tap brought up is shown before
 * the next find.
 */
package com.alvinex.overseasdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static standin.Device.click;
import static standin.Device.find;
import static standin.Device.settle;
import static standin.Device.type;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.alvinex.overseasdk.activity.PayActivity;
import com.alvinex.overseasdk.utils.UserUtils;
import com.alvinex.wzcq.jihui.AppTest;

import org.junit.Test;

import standin.Device;

/** Every screen opens from the app: its layout, ids and strings are there. */
public class ScreensTest extends AppTest {
    /**
     * Every id name these screens use starts with this prefix; Device.find resolves the prefix
     * plus the name through getIdentifier in the app's package.
     */
    private static final String P = "com_jiuzhou_overseasdk_";

    /**
     * Tap, then check: click settles the main looper, so find sees the screen the tap brought up,
     * or throws if that view is not shown.
     */
    private static void open(String button, String view) {
        click(P + button);
        find(P + view);
    }

    @Test
    public void loginScreenAndTheScreensItLeadsTo() {
        // Starting logged out with no stored email puts login on the login screen, and lets the
        // later bindEmail call reach the email-binding screens.
        OverseaSdk.INSTANCE.setLogin(false);
        OverseaSdk.INSTANCE.getPreferences().setUserEmail(null);
        // A name that differs on every run; it also serves as the local part of the email
        // addresses typed later.
        String name = "s" + System.nanoTime();

        activity.login();
        settle();
        assertTrue(Device.top() instanceof OverseaActivity);
        TextView protocol = (TextView) find(P + "account_dialog_user_protocol_tv");
        Spanned text = (Spanned) protocol.getText();
        // The protocol text must carry at least two ClickableSpans; the text each one covers is
        // compared with a fixed title.
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals("《用户服务协议》", text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());
        assertEquals("《隐私保护政策》", text.subSequence(text.getSpanStart(links[1]), text.getSpanEnd(links[1])).toString());
        // Calling the first span's onClick acts as a tap on that link; the protocol page's back
        // icon then returns to the account-choice screen.
        links[0].onClick(protocol);
        settle();
        open("user_protocol_dialog_back_iv", "account_dialog_jiuzhou_pass_btn");
        // a second saved account: the next login screen offers the saved-accounts list
        UserUtils.INSTANCE.saveUser(new UserUtils.User("earlier", "secret0", 0));

        open("account_dialog_jiuzhou_pass_btn", "account_dialog_pwd_input");
        open("account_dialog_register_account_btn", "account_register_dialog_account_input");
        type(P + "account_register_dialog_account_input", name);
        type(P + "account_register_dialog_pwd_input", "secret1");
        type(P + "account_register_dialog_confirm_pwd_input", "secret1");
        click(P + "account_register_dialog_user_protocol_cb");
        // After registering, the login screen comes back with the new name already in its account
        // input.
        open("account_register_dialog_register_btn", "account_dialog_login_btn");
        assertEquals(name, ((TextView) find(P + "account_dialog_account_input")).getText().toString());
        click(P + "account_dialog_login_btn");
        // Device.launch cleared Device.game, so its first entry must be this login's callback to
        // the engine.
        assertTrue(Device.game.get(0).startsWith("login "));

        // logged in, no email: the info fetch leads to the email screens
        OverseaSdk.bindEmail(activity);
        settle();
        type(P + "email_bind_dialog_email_input", name + "@example.com");
        open("email_bind_dialog_next_step_btn", "account_bind_email_dialog_send_email_btn");
        open("account_bind_email_dialog_send_email_btn", "account_bound_success_confirm");
        click(P + "account_bound_success_confirm");
        // Confirming the bound email closes every screen above MainActivity.
        assertTrue(Device.top() == activity);

        // two saved accounts: the list opens from the arrow
        activity.login();
        settle();
        open("account_dialog_account_arrow", "account_dialog_account_lv");
        // Position 1 is the second entry in the list; the assert below requires it to be the
        // account saved earlier.
        Device.item(P + "account_dialog_account_lv", 1);
        assertEquals("earlier", ((TextView) find(P + "account_dialog_account_input")).getText().toString());
        open("account_dialog_modify_pwd", "modify_pwd_dialog_new_pwd_input");
        open("account_modify_pwd_dialog_back_iv", "account_dialog_forget_pwd");
        open("account_dialog_forget_pwd", "retrieve_pwd_dialog_email_input");
        type(P + "retrieve_pwd_dialog_email_input", name + "@example.com");
        open("retrieve_pwd_dialog_next_step_btn", "reset_pwd_dialog_send_email_btn");
    }

    @Test
    public void entryScreensAndTheLoadingDialog() {
        OverseaActivity.showPublicAccount(activity);
        settle();
        // The public-account screen closes from its next-step button before the user center opens.
        click(P + "email_bind_dialog_next_step_btn");
        OverseaActivity.launchUserCenter(activity);
        settle();
        find(P + "user_center_dialog_username_tv");
        click(P + "account_user_center_dialog_close_icon");
        OverseaSdk.pay(activity, "0.99", "CNY", "gold60", "G1", "r1", "1", "60 gold", "gold", "1:G1");
        settle();
        find(P + "pay_dialog_google_pay_btn");
        click(P + "pay_dialog_close_icon");
        assertTrue(Device.top() == activity);

        // Starting PayActivity directly shows its loading dialog; finishing it lets settle drop it
        // from Device's stack.
        activity.startActivity(new Intent(activity, PayActivity.class));
        settle();
        assertTrue(Device.top() instanceof PayActivity);
        assertEquals("加载中...", ((TextView) find(P + "loading_dialog_loading_text")).getText().toString());
        Device.top().finish();
        settle();
    }
}
