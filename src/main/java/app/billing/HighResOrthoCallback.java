/*
 * Handles the download of a high-resolution orthophoto TIFF. onResponse writes the body bytes to a
 * file under the folder stored in the activity's folder_tmp preference, then opens a share chooser
 * for a file of the same name in the cache subfolder out_pliki. Every error path in onResponse
 * goes through onFailure, which hides the progress view, shows a snackbar and deletes the
 * temporary file. Both methods act on the one ReportActivity held in the field.
 */
package app.billing;

import android.content.Intent;
import android.view.View;

import androidx.core.content.FileProvider;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.ResponseBody;

import pl.lanralor.parcel.ReportActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class HighResOrthoCallback implements Callback<ResponseBody> {
    /**
     * Retrofit on Android runs callbacks on the main thread, which lets both methods change this
     * activity's views directly.
     */
    public final ReportActivity activity;

    public HighResOrthoCallback(ReportActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFailure(Call<ResponseBody> call, Throwable t) {
        this.activity.progressView.setVisibility(View.GONE);
        this.activity.showSnackbar("Błąd w pobieraniu ortofotomapy");
        // The preference value is joined by plain concatenation, so it must end with a path
        // separator; onResponse builds the same path when writing.
        File file = new File(activity.prefs.getString("folder_tmp", "nic") + "orto_high_res_infodzialka.tiff");
        if (file.exists()) {
            file.delete();
        }
    }

    @Override
    public final void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        final ReportActivity reportActivity = activity;
        ResponseBody body = response.body();
        // An error status comes without a body: the download failed.
        if (body == null) {
            // Passing null is harmless because onFailure never reads the throwable.
            onFailure(call, null);
            return;
        }
        byte[] bytes;
        try {
            bytes = body.bytes();
        } catch (IOException e) {
            onFailure(call, e);
            return;
        }
        try {
            File f2 = new File(reportActivity.prefs.getString("folder_tmp", "nic") + "orto_high_res_infodzialka.tiff");
            if (f2.exists()) {
                f2.delete();
            }
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(f2));
            try {
                bos.write(bytes);
                bos.flush();
            } finally {
                // Closing in finally releases the file handle even when write throws; that
                // exception still reaches the outer catch.
                bos.close();
            }
        } catch (Exception e) {
            // A failed read or write removes the file and offers nothing to share.
            onFailure(call, e);
            return;
        }
        reportActivity.progressView.setVisibility(View.GONE);
        File outputFile = new File(reportActivity.getApplicationContext().getCacheDir(), "out_pliki");
        // FileProvider.getUriForFile below throws IllegalArgumentException unless this path is
        // covered by the paths configured for the given authority.
        File file = new File(outputFile, "orto_high_res_infodzialka.tiff");

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");

        //put file string as stream output extra
        intent.putExtra(Intent.EXTRA_STREAM,
                FileProvider.getUriForFile(
                        reportActivity.getApplicationContext(), "pl.lanralor.parcel.provider",
                        file));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        reportActivity.startActivity(Intent.createChooser(intent, "Udostępnij przez"), null);
    }
}
