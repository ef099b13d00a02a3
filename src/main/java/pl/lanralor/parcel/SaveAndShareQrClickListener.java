/*
 * Writes the QR bitmap held by the activity to a JPEG file and opens the system share chooser with
 * a content URI. The activity is reached through the QR dialog listener, which sets qrBitmap
 * before this button can be pressed.
 */
package pl.lanralor.parcel;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public final class SaveAndShareQrClickListener implements
                DialogInterface.OnClickListener {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                MapsActivity mapsActivity = listener.mapsActivity;
                try {
                    // The preference is joined to the file name with no separator, so folder_tmp
                    // must end with one: folder1/ gives folder1/qrcode_plotmap.jpg.
                    String file_path_doc = mapsActivity.prefs.getString("folder_tmp", "nic")+ "qrcode_plotmap.jpg";
                    File file = new File(file_path_doc);

                    try {
                        FileOutputStream fout = new FileOutputStream(file);
                        BufferedOutputStream bos = new BufferedOutputStream(fout);
                        // A null qrBitmap throws here and is caught below, so nothing is
                        // shared; the file is closed either way.
                        try {
                            // Quality 100 is the highest JPEG setting.
                            mapsActivity.qrBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                        } finally {
                            bos.close();
                        }
                        File out_folder_path = new File(mapsActivity.getApplicationContext().getCacheDir(), "out_pliki");
                        // The shared URI points at out_pliki/qrcode_plotmap.jpg in the cache
                        // directory. It carries the image just written only when folder_tmp names
                        // that folder.
                        File out_file_path = new File(out_folder_path, "qrcode_plotmap.jpg");
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("image/jpeg");
                        // getUriForFile throws when the file lies outside the provider's
                        // configured paths. The exception is caught and printed, so no chooser
                        // opens.
                        Uri fileUri = FileProvider.getUriForFile(mapsActivity.getApplicationContext(), "pl.lanralor.parcel.provider", out_file_path);
                        shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
                        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mapsActivity.startActivity(Intent.createChooser(shareIntent, "Udostępnij przez"), null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        public final QrCodeDialogClickListener listener;
        public SaveAndShareQrClickListener(QrCodeDialogClickListener listener) {
            this.listener = listener;
        }
    }
