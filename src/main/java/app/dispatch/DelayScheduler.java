/*
 * Abstract base whose f passes its delay, block and context unchanged to the static q0_2.a_2.a and
 * returns the handle from that call.
 */
package app.dispatch;

import d6.b2_2;
import d6.o2_2;
import d6.q0_2;
import d6.z0_2;

import org.jetbrains.annotations.NotNull;

public abstract class DelayScheduler extends b2_2 implements q0_2 {
    public DelayScheduler() {
        super();
    }

    @Override
    @NotNull
    public z0_2 f(long delayMillis, @NotNull o2_2 block, @NotNull l5.f_2 context) {
        return q0_2.a_2.a(delayMillis, block, context);
    }
}
