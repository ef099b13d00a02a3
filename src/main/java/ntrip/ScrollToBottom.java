package ntrip;

import android.view.View;

import eu.prirelin.MainNtripConfig;

/** Scrolls the NTRIP log to its newest line. */
public final class ScrollToBottom implements Runnable {
    public final MainNtripConfig activity;

    public ScrollToBottom(MainNtripConfig activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.logScroll.fullScroll(View.FOCUS_DOWN);
    }
}
