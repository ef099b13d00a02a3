/*
 * Handles the delete button of MyParcelActivity. When the parcel list has at least one entry, it
 * asks for confirmation in an AlertDialog whose positive button runs DeleteParcelsListener. When
 * the list is empty, it shows the z221 message instead.
 */
package pl.lanralor.parcel.myparcel;

import android.app.AlertDialog;
import android.view.View;

import pl.lanralor.parcel.R;

public final class DeleteButtonListener implements View.OnClickListener
{
    /**
     * DeleteParcelsListener reaches the parcel list, the database and the list refresh through
     * this field.
     */
    public final MyParcelActivity activity;

    public DeleteButtonListener(MyParcelActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v)
    {
        if (activity.parcels.size() > 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setIcon(R.drawable.ic_launcher);
            builder.setTitle(R.string.z234);
            builder.setMessage(R.string.z235);
            builder.setNegativeButton(R.string.m266, new NegativeClickListener());
            builder.setPositiveButton(R.string.m303, new DeleteParcelsListener(this));
            builder.show();
        } else
            activity.showMessage(activity.getString(R.string.z221));
    }
}
