package com.ixvera.ailove;

import android.graphics.Bitmap;

import com.vi.basesdk.util.ClickUtil;
import com.yy.mobile.util.CommonUtils;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.util.Map;

import app.axis.AxisCenter;

import stubserver.StubServer;

/**
 * The Application of every Robolectric run (robolectric.properties): the app's own, with the
 * stand-in server of its backends started first, so that no test or run reaches a real host
 * whichever test runs first or alone. A first native buffer call on the main thread sets up the
 * native graphics runtime's JNI class references before the app's background threads reach them
 * (from there, in the native graphics mode, they abort the JVM: "Class not found: java/nio/...").
 * Retrofit looks its platform up once, by the VM's name: the host names a phone's VM while it does,
 * so that Retrofit hands its callbacks to the main thread as on a phone; OkHttp, which reads the same
 * name, has taken this JVM's platform before. Each test starts as a new process does: the tap
 * guards, whose last tap times are statics that outlive a test in its sandbox, have seen no tap, and
 * the services of AxisCenter's cache, which hold the files of the test before (its models' paths,
 * removed with its app folders), are built anew.
 */
public class StubServerApplication extends BiApplication {

    @Override
    public void onCreate() {
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4));
        try {
            StubServer.start();
        } catch (Exception e) {
            throw new IllegalStateException("the stand-in server does not start", e);
        }
        okhttp3.internal.platform.Platform.get();
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            new retrofit2.Retrofit.Builder();
        } finally {
            System.setProperty("java.vm.name", vm);
        }
        try {
            staticField(CommonUtils.class, "sLastClickTime").setLong(null, 0);
            staticField(ClickUtil.class, "lastClickTime").setLong(null, 0);
            staticField(ClickUtil.class, "lastDoubleClickTime").setLong(null, 0);
            ((Map<?, ?>) staticField(AxisCenter.class, "serviceCache").get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }

    private static Field staticField(Class<?> owner, String name) throws NoSuchFieldException {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
