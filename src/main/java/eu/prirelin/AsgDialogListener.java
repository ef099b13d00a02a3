/*
 * Click handler that opens a dialog for editing NTRIP caster settings. It fills five EditText
 * fields from the owner's preferences, falling back to built-in defaults. Its positive button
 * passes this listener to SaveAsgListener, which reads the same fields back and stores them.
 */
package eu.prirelin;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import pl.lanralor.parcel.R;

public final class AsgDialogListener implements View.OnClickListener {
    public final MainNtripConfig owner;

    /**
     * Reassigned on every click, so they refer to the most recently shown dialog; SaveAsgListener
     * reads them directly from here.
     */
    public EditText casterIp,casterPort,username,password,stream;

    public AsgDialogListener(MainNtripConfig owner) {
        this.owner = owner;
    }
    @Override
    public final void onClick(View view){
        AlertDialog.Builder builder = new AlertDialog.Builder(owner);
        LayoutInflater inflater = owner.getLayoutInflater();
        // Inflated without a parent because the dialog supplies the container through setView.
        final View dialogView = inflater.inflate(R.layout.dialog_asg, null);
        builder.setView(dialogView);
        builder.setTitle(R.string.z203);
        casterIp = (EditText) dialogView.findViewById(R.id.ntripcasterip);
        // Defaults apply only when a key is missing; SaveAsgListener writes all five keys, so
        // after one save the stored values are shown.
        casterIp.setText(owner.prefs.getString("ntripcasterip", "91.198.76.2"));
        casterPort = (EditText) dialogView.findViewById(R.id.ntripcasterport);
        casterPort.setText(owner.prefs.getString("ntripcasterport", "2101"));
        stream = (EditText) dialogView.findViewById(R.id.ntripstream);
        stream.setText(owner.prefs.getString("ntripstream", "RTN4G_VRS_RTCM32"));
        username = (EditText) dialogView.findViewById(R.id.ntripusername);
        username.setText(owner.prefs.getString("ntripusername", ""));
        password = (EditText) dialogView.findViewById(R.id.ntrippassword);
        password.setText(owner.prefs.getString("ntrippassword", ""));
        builder.setPositiveButton(R.string.z204,new SaveAsgListener(this));
        // A null listener makes the negative button only close the dialog, without saving.
        builder.setNegativeButton(R.string.z205,null);
        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
