package my.alvinex.common.update;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.List;

import my.alvinex.common.log.Logger;

/**
 * Lets a shell Application hand the process to the real one: attach builds and attaches it, create makes it the
 * application the framework hands out. Failures are logged and leave the shell in place.
 */
public class RealApplicationLoader {
    private static Application shell;
    private static Application realApplication;

    /** Builds the named application and attaches it to the shell's base context. */
    public static void attach(Application shell, String realApplicationName) {
        RealApplicationLoader.shell = shell;
        try {
            Application app = (Application) Class.forName(realApplicationName).newInstance();
            Method attach = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
            attach.setAccessible(true);
            attach.invoke(app, shell.getBaseContext());
            realApplication = app;
        } catch (Exception e) {
            Logger.error("real application attach failed: " + realApplicationName, e);
        }
    }

    public static Application getRealApplication() {
        return realApplication;
    }

    /**
     * Puts the real application in the shell's place: LoadedApk.mApplication (what getApplicationContext answers),
     * ActivityThread.mInitialApplication and ActivityThread.mAllApplications.
     */
    @SuppressWarnings("unchecked")
    public static void create() {
        if (realApplication == null) {
            return;
        }
        try {
            // every lookup first, so that a failure changes nothing
            Object loadedApk = field(shell.getBaseContext().getClass(), "mPackageInfo").get(shell.getBaseContext());
            Field apkApplication = field(loadedApk.getClass(), "mApplication");
            Class<?> threadClass = Class.forName("android.app.ActivityThread");
            Object thread = threadClass.getMethod("currentActivityThread").invoke(null);
            Field initialApplication = field(threadClass, "mInitialApplication");
            List<Application> all = (List<Application>) field(threadClass, "mAllApplications").get(thread);
            apkApplication.set(loadedApk, realApplication);
            initialApplication.set(thread, realApplication);
            Collections.replaceAll(all, shell, realApplication);
        } catch (Exception e) {
            Logger.error("real application create failed", e);
        }
    }

    private static Field field(Class<?> clazz, String name) throws NoSuchFieldException {
        Field f = clazz.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }
}
