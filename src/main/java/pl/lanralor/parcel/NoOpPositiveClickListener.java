package pl.lanralor.parcel;

import android.content.DialogInterface;

/**
 * Positive button whose click does nothing apart from the dialog's default dismissal.
 */
public final class NoOpPositiveClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Puste rozwiązanie - kliknięcie przycisku nie wykonuje żadnej akcji.
    }
}
