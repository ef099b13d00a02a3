/*
 * Used as the QR dialog's neutral button. Its empty body means the press only lets the dialog
 * close.
 */
package pl.lanralor.parcel;

import android.content.DialogInterface;

public final class NoOpNeutralClickListener implements DialogInterface.OnClickListener {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                }
