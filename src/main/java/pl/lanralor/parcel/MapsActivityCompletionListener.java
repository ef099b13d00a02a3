/*
 * Receives completion of a Play services task with no result value and does nothing with it.
 */
package pl.lanralor.parcel;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public final class MapsActivityCompletionListener implements OnCompleteListener<Void> {
    @Override
    public final void onComplete(Task<Void> task) {
    }
}
