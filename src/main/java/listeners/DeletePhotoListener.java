/*
 * Dialog button handler that deletes the photo file, returns RESULT_OK to the screen that started
 * the photo screen, and closes it.
 */
package listeners;

import android.app.Activity;
import android.content.DialogInterface;

import java.io.File;

import pl.lanralor.parcel.photos.InfoPhotoActivity;

/** Confirms a photo's deletion: removes the file and closes its screen. */
public final class DeletePhotoListener implements DialogInterface.OnClickListener {
    public final InfoPhotoActivity activity;
    public final File file;

    public DeletePhotoListener(InfoPhotoActivity activity, File file) {
        this.activity = activity;
        this.file = file;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        file.delete();
        // RESULT_OK lets the caller tell a deletion apart from a plain back press, which returns
        // RESULT_CANCELED.
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }
}
