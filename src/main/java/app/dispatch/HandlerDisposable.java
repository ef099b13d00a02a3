/*
 * Handle for a task given to a HandlerHost; dispose calls removeCallbacks on the host's handler
 * with that same Runnable.
 */
package app.dispatch;

import d6.o2_2;
import d6.z0_2;

public final class HandlerDisposable implements z0_2 {
    public final HandlerHost host;

    public final Runnable task;

    public HandlerDisposable(HandlerHost host, o2_2 task) {
        this.host = host;
        this.task = task;
    }

    @Override
    public final void dispose() {
        this.host.handler.removeCallbacks(this.task);
    }
}
