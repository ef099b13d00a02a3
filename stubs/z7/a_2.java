// Stand-in for the payment SDK: the result a transfer screen finishes with (cancelled, error).
// See README, "Stand-ins".
package z7;

import java.io.Serializable;

public class a_2 implements Serializable {
    public final boolean cancelled;
    public final String error;

    public a_2(boolean cancelled, String error) {
        this.cancelled = cancelled;
        this.error = error;
    }
}
