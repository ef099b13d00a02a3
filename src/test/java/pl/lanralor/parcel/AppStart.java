/*
 * Walks the app from its launcher activity through up to ten screens while a stub server answers
 * its requests. Each screen is built and given time to load and to start its successor. It is then
 * printed as a view tree and drawn to a PNG. The intent it starts next becomes the following
 * screen, and the walk ends when no screen is started.
 */
package pl.lanralor.parcel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StubServer;

/**
 * Starts the app in its host (not a test): the stub server, then the launcher activity of the manifest,
 * following each screen it opens. For each screen it prints the visible views with their texts and writes
 * a PNG under target/start. Run: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        AndroidHost.prepare();
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The cap of ten screens ends the walk if screens keep opening one another.
        for (int screen = 1; intent != null && screen <= 10; screen++) {
            Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
            // Waits up to 30 steps of 100 ms main-looper time, with a short real sleep so
            // background threads can deliver, and stops early once the screen has started another.
            for (int i = 0; i < 30 && shadowOf(activity).peekNextStartedActivity() == null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
            }
            show(screen, activity);
            // The welcome screen is paged through with eight presses of next before its started
            // activity is read.
            if (activity instanceof pl.lanralor.parcel.help.WelcomeActivity) {
                // the user pages through the slides
                View next = activity.findViewById(R.id.btn_next);
                for (int page = 0; page < 8; page++) {
                    next.performClick();
                    shadowOf(Looper.getMainLooper()).idle();
                }
            }
            intent = shadowOf(activity).getNextStartedActivity();
            // Intents with no component, such as chooser or view intents, are printed and skipped,
            // since they cannot be built as an app activity.
            while (intent != null && intent.getComponent() == null) {
                System.out.println("   -> " + intent);
                intent = shadowOf(activity).getNextStartedActivity();
            }
        }
        StubServer.stop();
    }

    private static void show(int number, Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("== Screen " + number + ": " + activity.getClass().getName());
        print(root, "  ");
        // Width and height are raised to at least 1 because Bitmap.createBitmap rejects zero
        // sizes, which a view that was never laid out would have.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/start");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, number + "-" + activity.getClass().getSimpleName() + ".png"))) {
            // PNG is lossless, so the quality value has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void print(View view, String indent) {
        // An invisible view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only views with an ID or a text are printed, but every visible child is still visited.
        if (view.getId() != View.NO_ID || view instanceof TextView) {
            String name = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
            String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
            System.out.println(indent + view.getClass().getSimpleName() + " " + name + text);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
