package com.ixvera.ailove;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.facebook.drawee.view.SimpleDraweeView;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): creates the Application under Robolectric, starts the manifest's
 * launcher Activity, prints the visible view tree with its texts and saves a screenshot PNG.
 */
public class RunApp {
    public static void main(String[] args) throws Exception {
        Result r = JUnitCore.runClasses(Launch.class);
        for (Failure f : r.getFailures()) System.err.println(f.getTrace());
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    /**
     * The host as a phone is: external storage mounted (Robolectric's default device has it
     * "removed") and room on it and on the data partition (400 MB each in 4 KB blocks).
     */
    public static void setUpPhone() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100_000, 100_000, 100_000);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100_000, 100_000, 100_000);
    }

    /** Runs the main looper, on a clock that moves on, until {@code done} holds (10 s at most); says whether it holds. */
    public static boolean waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        return done.getAsBoolean();
    }

    /** Draws the activity's window as a 360x640 screen shows it into a PNG file; returns the file's path. */
    public static String screenshot(Activity a, String out) throws IOException {
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 360, 640);
        Bitmap bmp = Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        return out;
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @LazyApplication(LazyApplication.LazyLoad.ON) // the Application starts on a phone already set up
    @Config(qualifiers = "w360dp-h640dp") // the screen that the screenshot shows
    public static class Launch {
        @Test
        public void launch() throws Exception {
            setUpPhone();
            Context ctx = RuntimeEnvironment.getApplication();
            // the Application (StubServerApplication, robolectric.properties) has started it
            System.out.println("stand-in server on 127.0.0.1:" + stubserver.StubServer.start().port());
            System.out.println("application: " + ctx.getClass().getName() + " created");
            Intent launch = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
            String launcher = launch.getComponent().getClassName();
            Class<? extends Activity> cls = Class.forName(launcher).asSubclass(Activity.class);
            System.out.println("launcher: " + launcher);
            Activity a = Robolectric.buildActivity(cls, launch).setup().visible().get();
            // As a user would: agree to the privacy dialog if it asks, then wait for the splash to
            // hand over to the next page.
            Dialog dialog = ShadowDialog.getLatestDialog();
            View agree = dialog != null && dialog.isShowing() ? dialog.findViewById(R.id.confirm_btn) : null;
            if (agree != null) {
                dump(dialog.getWindow().getDecorView(), "dialog: ");
                System.out.println("privacy dialog: agree");
                agree.performClick();
            }
            Intent next = null;
            for (int i = 0; i < 100 && next == null; i++) { // the splash ad counts down 5 s
                Thread.sleep(20);
                shadowOf(a.getMainLooper()).idleFor(Duration.ofMillis(200));
                next = shadowOf(a).getNextStartedActivity();
            }
            if (next != null && next.getComponent() != null) {
                System.out.println("next page: " + next.getComponent().getClassName());
                a = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                        .setup().visible().get();
                // the home page's answers come in: its feed lists its cards, and their pictures load
                Activity page = a;
                waitFor(() -> feedCards(page) > 0 && picturesIn(page.getWindow().getDecorView()));
            }
            dump(a.getWindow().getDecorView(), "");
            String out = System.getProperty("screenshot", "target/screenshot.png");
            // a picture fades in from its first draw: a first drawing starts the fades, the second shows them done
            screenshot(a, out);
            shadowOf(a.getMainLooper()).idleFor(Duration.ofSeconds(1));
            System.out.println("screenshot: " + screenshot(a, out));
        }

        /** The cards in the home feed's list (none while the page has no feed or no answer). */
        static int feedCards(Activity a) {
            RecyclerView feed = a.findViewById(R.id.tool_main_brv);
            return feed == null ? 0 : ((BaseQuickAdapter<?, ?>) feed.getAdapter()).getData().size();
        }

        /** Whether every picture view under v that was given a picture shows it. */
        static boolean picturesIn(View v) {
            if (v instanceof SimpleDraweeView && ((SimpleDraweeView) v).getController() != null) {
                return ((SimpleDraweeView) v).getHierarchy().hasImage();
            }
            if (v instanceof ViewGroup) {
                ViewGroup g = (ViewGroup) v;
                for (int i = 0; i < g.getChildCount(); i++) {
                    if (!picturesIn(g.getChildAt(i))) return false;
                }
            }
            return true;
        }

        static void dump(View v, String indent) {
            if (v.getVisibility() != View.VISIBLE) {
                return;
            }
            String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
            System.out.println(indent + v.getClass().getSimpleName() + text);
            if (v instanceof ViewGroup) {
                ViewGroup g = (ViewGroup) v;
                for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ");
            }
        }
    }
}
