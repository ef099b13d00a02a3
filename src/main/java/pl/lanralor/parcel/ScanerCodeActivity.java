/*
 * Hosts a camera code scanner: onCreate builds it on the layout's view and hands each decoded
 * result to a callback. The preview runs while the screen is resumed and is released on pause, and
 * a tap on the view starts the preview again.
 */
package pl.lanralor.parcel;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.budiyev.android.codescanner.CodeScanner;
import com.budiyev.android.codescanner.CodeScannerView;

public class ScanerCodeActivity extends AppCompatActivity {

    public CodeScanner codeScanner;

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_scaner_code);

        final CodeScannerView scannerView = findViewById(R.id.scanner_view);

        codeScanner = new CodeScanner(this, scannerView);

        codeScanner.setDecodeCallback(new ScanerCodeDecodeCallback(this));

        scannerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                codeScanner.startPreview();
            }
        });

    }

    @Override
    public final void onResume() {

        super.onResume();

        codeScanner.startPreview();

    }

    @Override
    public final void onPause() {

        // Frees the camera before the activity pauses, and onResume starts the preview anew when
        // the user returns.
        codeScanner.releaseResources();

        super.onPause();

    }


}
