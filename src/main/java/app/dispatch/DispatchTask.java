/*
 * Runnable that, when run, calls i on the stored dispatcher with the owning HandlerHost and the
 * x_2.a value.
 */
package app.dispatch;

import d6.l_2;
import d6.m_2;

import i5.x_2;

public final class DispatchTask implements Runnable {
    public final l_2 dispatcher;
    public final HandlerHost owner;

    public DispatchTask(m_2 dispatcher, HandlerHost owner) {
        this.dispatcher = dispatcher;
        this.owner = owner;
    }

    @Override
    public final void run() {
        x_2 unit = x_2.a;
        this.dispatcher.i(this.owner, unit);
    }
}
