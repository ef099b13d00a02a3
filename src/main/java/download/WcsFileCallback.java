package download;

import android.content.Intent;
import android.view.View;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.ResponseBody;

import pl.lanralor.parcel.myparcel.InfoMyParcelActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** Writes an orthophoto downloaded for a saved parcel under folder_tmp, then offers it for sharing. */
abstract class WcsFileCallback implements Callback<ResponseBody> {
    final InfoMyParcelActivity activity;
    final String fileName;

    WcsFileCallback(InfoMyParcelActivity activity, String fileName) {
        this.activity = activity;
        this.fileName = fileName;
    }

    @Override
    public final void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        File file = new File(activity.prefs.getString("folder_tmp", "nic") + fileName);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(response.body().bytes());
        } catch (IOException | RuntimeException e) {
            activity.showSnackbar("Błąd w pobieraniu ortofotomapy");
            activity.mProgressView.setVisibility(View.GONE);
            return;
        }
        activity.mProgressView.setVisibility(View.GONE);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity.getApplicationContext(),
                "pl.lanralor.parcel.provider", new File(new File(activity.getCacheDir(), "out_pliki"), fileName)));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, "Udostępnij przez"), null);
    }

    @Override
    public final void onFailure(Call<ResponseBody> call, Throwable t) {
        activity.showSnackbar("Błąd w pobieraniu ortofotomapy");
        activity.mProgressView.setVisibility(View.GONE);
        new File(activity.prefs.getString("folder_tmp", "nic") + fileName).delete();
    }
}
