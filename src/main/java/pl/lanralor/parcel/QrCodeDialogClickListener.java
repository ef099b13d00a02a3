/*
 * On a dialog click, builds and shows a second dialog holding a QR code made from the saved parcel
 * value. The bitmap is kept in mapsActivity.qrBitmap so the save-and-share button can write the
 * same image. The camera button reaches the activity through this listener's field.
 */
package pl.lanralor.parcel;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.WriterException;

public final class QrCodeDialogClickListener implements
            DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
                AlertDialog.Builder myBuild = new AlertDialog.Builder(mapsActivity);
                View dialogview = mapsActivity.getLayoutInflater()
                        .inflate(R.layout.dialog_qrcod, null);
                myBuild.setView(dialogview);
                myBuild.setTitle(R.string.m268);
                myBuild.setIcon(R.drawable.ic_launcher);
                ImageView qrcodeImg = dialogview.findViewById(R.id.qrcodeimg);
                TextView parcelName = dialogview.findViewById(R.id.qrcodparcel);
                parcelName.setText(mapsActivity.prefs.getString("parcel", null));
                // utwórz kod QR na podstawie numeru działki
                String parcel = mapsActivity.prefs.getString("parcel", null);
                // The parcel value is appended to a fixed web address prefix. A missing preference
                // ends the text with null, because Java string concatenation writes null that way.
                String qrContent = "https://plotmap.example/?identifyParcel=" + parcel;

                // Cleared first so that a WriterException leaves null instead of an earlier code,
                // and the image view then shows no picture.
                mapsActivity.qrBitmap = null;
                try {
                    mapsActivity.qrBitmap = mapsActivity.generateQrCode(qrContent);
                } catch (WriterException e) {
                    e.printStackTrace();
                }
                qrcodeImg.setImageBitmap(mapsActivity.qrBitmap);
                // wyświetl okno z kodem QR
                myBuild.setPositiveButton(R.string.m267, new SaveAndShareQrClickListener(this));
                myBuild.setNeutralButton(R.string.m266, new NoOpNeutralClickListener());
                myBuild.setNegativeButton(R.string.m264, new CameraPermissionClickListener(this));
                myBuild.show();
            }

        public final MapsActivity mapsActivity;
        public QrCodeDialogClickListener(MapsActivity mapsActivity) {
            this.mapsActivity = mapsActivity;
        }
    }
