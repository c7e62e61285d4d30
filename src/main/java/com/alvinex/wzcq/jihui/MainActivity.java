/*
 * Bridges the MainActivityBase game interface to OverseaSdk. initOnCreate registers a listener
 * that turns SDK login and logout events into base-class callbacks, then starts the SDK. Login,
 * pay, role reporting and account switching forward to SDK calls, and resume and activity results
 * pass through.
 */
package com.alvinex.wzcq.jihui;

import android.content.Intent;

import com.alvinex.overseasdk.OverseaSdk;
import com.alvinex.overseasdk.http.bean.LoginResult;
import com.alvinex.overseasdk.http.callback.OverseaUserListener;

import my.alvinex.common.MainActivityBase;
import my.alvinex.common.parser.ExtendDataParser;
import my.alvinex.common.parser.PayOrderParser;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

public class MainActivity extends MainActivityBase {

    @Override
    public void initOnCreate() {
        OverseaSdk.setUserListener(new OverseaUserListener() {
            @Override
            public void logout() {
                MainActivity.this.sendLogoutCallback("");
            }

            @Override
            public void loginSuccess(@NotNull LoginResult.DataBean dataBean) {
                // The login payload uses the keys "userid", holding the SDK slug, and "Token"; if
                // a put throws, the partly filled object is still sent.
                JSONObject json = new JSONObject();
                try {
                    json.put("userid", dataBean.getSlug());
                    json.put("Token", dataBean.getToken());

                } catch (Exception e) {

                }
                MainActivity.this.sendLoginCallback(json.toString());
            }

            @Override
            public void loginFail(@Nullable String msg) {
            }

        });
        OverseaSdk.onCreate(this);

    }

    @Override
    public void login() {
        OverseaSdk.login(this);
    }

    @Override
    public void login(String s) {
    }

    @Override
    public void logout() {

    }

    @Override
    public void pay(String json) {
        final PayOrderParser info = PayOrderParser.parse(json);
        // 透传参数：serverId:orderId
        String callbackInfo = String.format("%s:%s", info.serverId, info.orderId);
        // Price, product and role fields pass straight from the parsed order, and the currency is
        // always "CNY"; for serverId 5 and orderId "A1", callbackInfo is "5:A1".
        OverseaSdk.pay(this, info.price, "CNY", info.productId, info.orderId, info.roleId, info.serverId, info.productName, info.productDesc, callbackInfo);
    }

    @Override
    public void changeAccount() {
        // changeAccount and logoutAccount both only log out of the SDK.
        OverseaSdk.logout();
    }

    @Override
    public void submitExtendData(String json) {
        final ExtendDataParser data = ExtendDataParser.parse(json);
        // Type 3 uploads player info and type 4 uploads a level-up; any other type is ignored.
        switch (data.type) {
            case 3:
                // Concatenating with "" passes serverId as a String.
                OverseaSdk.uploadGamePlayerInfo(data.roleName, data.serverName, data.roleId, data.serverId + "");
                break;
            case 4:
                OverseaSdk.uploadGamePlayerLevelUp(data.roleName, data.serverName, data.roleLevel);
                break;
        }
    }

    @Override
    public void logoutAccount() {
        OverseaSdk.logout();
    }


    @Override
    public void onResume() {
        super.onResume();
        OverseaSdk.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards each activity result to the SDK after the base class has handled it.
        OverseaSdk.onActivityResult(requestCode, resultCode, data);
    }


}
