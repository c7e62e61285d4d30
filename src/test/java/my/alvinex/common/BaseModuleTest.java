/*
 * Checks that BaseModule.getInstance keeps one instance per class: the same A on both calls, a
 * different object for B, and a new A after clearAll.
 */
package my.alvinex.common;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import my.alvinex.common.update.manager.base.BaseModule;

import org.junit.Test;

public class BaseModuleTest {
    public static class A extends BaseModule {
    }

    public static class B extends BaseModule {
    }

    @Test
    public void oneInstancePerClassUntilClearAll() {
        A a = BaseModule.getInstance(A.class);
        assertSame(a, BaseModule.getInstance(A.class));
        assertNotSame(a, BaseModule.getInstance(B.class));
        BaseModule.clearAll();
        assertNotSame(a, BaseModule.getInstance(A.class));
    }
}
