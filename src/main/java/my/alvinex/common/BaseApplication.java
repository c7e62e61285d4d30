package my.alvinex.common;

import android.app.Application;
import android.content.Context;

/**
 * Base of the real application; attachBaseContext is public so that the shell's loader can attach it.
 */
public class BaseApplication extends Application {

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }
}
