/*
 * Saves the caster dialog: it reads the five fields of the AsgDialogListener it was built with,
 * trims them, and writes them under the keys that listener reads. It also stores a fixed protocol
 * value and sets the GGA-sending flag to true.
 */
package eu.prirelin;

import android.content.DialogInterface;
import android.content.SharedPreferences;

public final class SaveAsgListener implements DialogInterface.OnClickListener {
    public final AsgDialogListener listener;

    public SaveAsgListener(AsgDialogListener listener){
        this.listener = listener;
    }

    @Override
    public final void onClick(DialogInterface it, int i) {
        try {
            final SharedPreferences.Editor edit = listener.owner.prefs.edit();
            // These two values are written on every save, whatever was stored before.
            edit.putString("networkprotocol", "ntripv2");
            edit.putString("ntripcasterip", listener.casterIp.getText().toString().trim());
            edit.putString("ntripcasterport", listener.casterPort.getText().toString().trim());
            edit.putString("ntripusername", listener.username.getText().toString().trim());
            edit.putString("ntrippassword", listener.password.getText().toString().trim());
            edit.putString("ntripstream", listener.stream.getText().toString().trim());
            edit.putBoolean("ntripsendggatocaster", true);
            // commit writes to storage synchronously before it returns.
            edit.commit();
        } catch (Exception e) {
            // Any exception while reading the fields or saving is shown in a snackbar on the
            // owning activity.
            MainNtripConfig.showSnackbar(listener.owner,"Błąd " + e);
        }
    }
}
