/*
 * Dialog click handler whose body is empty; pressing its button runs no code here.
 */
package pl.lanralor.parcel;

import android.content.DialogInterface;

public final class NoOpDialogClickListener2 implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {

        }
    }
