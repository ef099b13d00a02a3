/*
 * Empty dialog click handler; pressing its button triggers no action here.
 */
package pl.lanralor.parcel;

import android.content.DialogInterface;

public final class CancelClickListener implements DialogInterface.OnClickListener {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }
