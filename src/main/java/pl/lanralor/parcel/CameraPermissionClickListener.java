/*
 * Handles a dialog button by opening the code scanner when the camera permission is already
 * granted, and by asking for that permission otherwise. It reaches the activity through the QR
 * dialog listener that created it.
 */
package pl.lanralor.parcel;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public final class CameraPermissionClickListener implements DialogInterface.OnClickListener {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            MapsActivity mapsActivity = listener.mapsActivity;
                            int cameraPermissionStatus = ContextCompat.checkSelfPermission(
                                    mapsActivity, Manifest.permission.CAMERA);
                            // When permission is missing, only the request is made, with request
                            // code 2. The scanner is not started on this click, and the permission
                            // result goes to the activity under that code.
                            if(cameraPermissionStatus != PackageManager.PERMISSION_GRANTED){
                                ActivityCompat.requestPermissions(mapsActivity,
                                        new String[] { Manifest.permission.CAMERA }, 2);
                            } else{
                                Intent scanner = new Intent(mapsActivity, ScanerCodeActivity.class);
                                mapsActivity.startActivity(scanner);
                            }
                        }

                        public final QrCodeDialogClickListener listener;
                        public CameraPermissionClickListener(QrCodeDialogClickListener listener) {
                            this.listener = listener;
                        }
                    }
