/*
 * Saves the map snapshot requested by ParcelRequestCallback as a JPEG. The file goes in the temp
 * folder stored in that callback's preferences, and the bitmap is kept in a public field.
 */
package pl.lanralor.parcel;

import android.graphics.Bitmap;

import com.google.android.gms.maps.GoogleMap;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public final class SnapshotSaver implements GoogleMap.SnapshotReadyCallback {
    public Bitmap bitmap = null;
    public final ParcelRequestCallback callback;

    public SnapshotSaver(ParcelRequestCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onSnapshotReady(Bitmap snapshot) {
        bitmap = snapshot;
        try {
            String path = callback.prefs.getString("folder_tmp", "nic");
            // The file name is appended directly to folder_tmp, so the stored path must end with a
            // separator for the file to land inside that folder.
            File file = new File(path + "map_infodzialka.jpg");
            try {
                OutputStream fout = new BufferedOutputStream(new FileOutputStream(file));
                // Quality 100 is the highest JPEG setting. Write or close failures are printed and
                // otherwise ignored.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fout);

                fout.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }
}
