/*
 * Handles one decoded code on the UI thread: it plays a short beep, restarts the scanner preview
 * so another code can be read, and tries to open the code's text as a link in another app.
 */
package pl.lanralor.parcel;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.google.zxing.Result;

public final class ScanerCodeResultRunnable implements Runnable {

    public final ScanerCodeDecodeCallback callback;
    public final Result result;

    public ScanerCodeResultRunnable(ScanerCodeDecodeCallback callback, Result result) {
        this.callback = callback;
        this.result = result;
    }

    @Override
    public final void run() {

        // The tone plays at volume 100 for 150 ms, and the release is delayed to 200 ms so that it
        // comes after the tone ends.
        ToneGenerator tg = new ToneGenerator(AudioManager.STREAM_MUSIC, 100);
        tg.startTone(ToneGenerator.TONE_CDMA_PIP, 150);
        // Released once the tone has played.
        new Handler(Looper.getMainLooper()).postDelayed(tg::release, 200);


        callback.activity.codeScanner.startPreview();
        // Uri.parse does not check the text, so any decoded string becomes the intent's data.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(result.getText()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A code that no app can open (plain text, say) is shown instead.
        try {
            callback.activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(callback.activity, result.getText(), Toast.LENGTH_LONG).show();
        }

    }

}
