/*
 * Receives each decoded code from the scanner and passes it, wrapped in a runnable, to the
 * activity's UI thread, where the beep, preview restart and link opening happen.
 */
package pl.lanralor.parcel;

import com.budiyev.android.codescanner.DecodeCallback;
import com.google.zxing.Result;

public final class ScanerCodeDecodeCallback implements DecodeCallback {

    public final ScanerCodeActivity activity;

    public ScanerCodeDecodeCallback(ScanerCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDecoded(final Result result) {

        ScanerCodeResultRunnable sccr = new ScanerCodeResultRunnable(this, result);

        activity.runOnUiThread(sccr);
    }
}
