package my.alvinex.common;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import my.alvinex.common.log.Logger;

/**
 * The game engine's bridge: the engine calls the abstract methods and gets its answers through sendLoginCallback
 * and sendLogoutCallback.
 */
public abstract class MainActivityBase extends AppCompatActivity {

    /** What the engine is told; set by the engine's host. */
    public interface EngineCallback {
        void onLogin(String json);

        void onLogout(String json);
    }

    public static EngineCallback engine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initOnCreate();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public abstract void initOnCreate();

    public abstract void login();

    public abstract void login(String s);

    public abstract void logout();

    public abstract void pay(String json);

    public abstract void changeAccount();

    public abstract void submitExtendData(String json);

    public abstract void logoutAccount();

    public void sendLoginCallback(String json) {
        Logger.info("login callback: " + json);
        if (engine != null) {
            engine.onLogin(json);
        }
    }

    public void sendLogoutCallback(String json) {
        Logger.info("logout callback: " + json);
        if (engine != null) {
            engine.onLogout(json);
        }
    }
}
