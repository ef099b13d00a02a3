package ui;

import android.view.View;

/** The "OK" action of a snackbar: tapping it only closes the snackbar. */
public final class SnackbarDismissListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
    }
}
