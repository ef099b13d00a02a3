package pl.lanralor.parcel;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Runs the main looper while background work (AsyncTask, Retrofit, the stub server) finishes. */
public final class Waits {
    private Waits() {
    }

    /**
     * Whether the activity shows a snackbar with this text. Material queues a snackbar while an earlier
     * one (of any screen of the process) is still up, so the clock runs until it appears.
     */
    public static boolean snackbarShows(android.app.Activity activity, String text) {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            java.util.ArrayList<android.view.View> found = new java.util.ArrayList<>();
            activity.getWindow().getDecorView().findViewsWithText(found, text, android.view.View.FIND_VIEWS_WITH_TEXT);
            for (android.view.View v : found) {
                if (v.getId() == com.google.android.material.R.id.snackbar_text) {
                    return true;
                }
            }
        }
        return false;
    }

    public static void until(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
