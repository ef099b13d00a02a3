// Stand-in for the payment SDK: the transfer presenter; the payment service behind it is not rebuilt, so it
// only holds the screen and the transfer it was given. See README, "Stand-ins".
package r7;

import android.content.Context;

import q7.h_2;

public class a_2 {
    public final Context context;
    public final c_2 view;
    public final h_2 transfer;

    public a_2(Context context, c_2 view, h_2 transfer) {
        this.context = context;
        this.view = view;
        this.transfer = transfer;
    }
}
