/*
 * Keeps one lazily built instance of each BaseModule subclass in a shared map guarded by the class
 * lock; clearAll empties it so later requests build fresh instances.
 */
package my.alvinex.common.update.manager.base;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import my.alvinex.common.log.Logger;

public abstract class BaseModule {
    // One shared instance per subclass
    private static Map<Class<? extends BaseModule>, BaseModule> instances = new HashMap();
    /**
     * Left null by getInstance; nothing here assigns it.
     */
    public Context context;

    public static synchronized <E extends BaseModule> E getInstance(Class<E> clazz) {
        try {
            if (instances.containsKey(clazz)) {
                return (E) instances.get(clazz);
            }
            // Needs an accessible no-argument constructor; on failure null is returned and nothing
            // is cached, so a later call retries.
            E instance = clazz.newInstance();
            instances.put(clazz, instance);
            return instance;
        } catch (InstantiationException e) {
            Logger.error("热更引擎构造异常", e);
            return null;
        } catch (IllegalAccessException e) {
            Logger.error("热更引擎访问异常", e);
            return null;
        }
    }

    public static synchronized void clearAll() {
        instances.clear();
    }
}
