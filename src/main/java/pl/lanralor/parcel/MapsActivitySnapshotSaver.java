/*
 * Writes the map snapshot taken for the report to a JPEG file in the folder stored under
 * folder_tmp in the preferences of MapsActivityPremiumCheckCallback.
 */
package pl.lanralor.parcel;

import android.graphics.Bitmap;

import com.google.android.gms.maps.GoogleMap;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public final class MapsActivitySnapshotSaver implements GoogleMap.SnapshotReadyCallback {
    public final MapsActivityPremiumCheckCallback callback;
    public Bitmap snapshot;

    public MapsActivitySnapshotSaver(MapsActivityPremiumCheckCallback callback) {
        this.callback = callback;
        this.snapshot = null;
    }

    @Override
    public final void onSnapshotReady(Bitmap bitmap) {
        this.snapshot = bitmap;
        try {
            // The folder string is joined to the file name with no separator, so it must end with
            // one; with the default "nic" the path becomes the relative "nicmap_infodzialka.jpg".
            File file = new File(this.callback.preferences.getString("folder_tmp", "nic") + "map_infodzialka.jpg");
            try {
                OutputStream outputStream = new BufferedOutputStream(new FileOutputStream(file));
                try {
                    // Quality 100 is the highest JPEG setting; write failures are printed and
                    // otherwise ignored.
                    this.snapshot.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                } finally {
                    outputStream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
