/*
 * Receives completion of a Task with no result value and ignores whether it succeeded or failed.
 */
package pl.lanralor.parcel;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public final class NoOpCompleteListener implements OnCompleteListener<Void> {
        @Override
        public void onComplete(Task<Void> task) {
        }
    }
