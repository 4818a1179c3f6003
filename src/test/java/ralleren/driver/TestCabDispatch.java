package ralleren.driver;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.robolectric.TestLifecycleApplication;

/**
 * The app for every Robolectric test (robolectric.properties): at a test's end the payment SDK's app scope ends, as
 * the app's process would, so its work (the experiments poll its start sends) stops with the test instead of running
 * on into the next test's setup.
 */
public class TestCabDispatch extends CabDispatch implements TestLifecycleApplication {

    @Override public void beforeTest(Method method) { }

    @Override public void prepareTest(Object test) { }

    @Override public void afterTest(Method method) {
        try {
            Field holder = Class.forName("com.squareup.sdk.reader.internal.AppBootstrapHolder").getDeclaredField("appBootstrap");
            holder.setAccessible(true);
            Object delegate = holder.get(null);
            if (delegate == null) return;
            Method destroy = Class.forName("com.squareup.RegisterAppDelegate").getDeclaredMethod("destroyApplicationScope");
            destroy.setAccessible(true);
            destroy.invoke(delegate);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
