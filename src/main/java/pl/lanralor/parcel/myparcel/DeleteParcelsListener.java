/*
 * Runs when the deletion dialog is confirmed. For each parcel in the activity's list whose checked
 * flag is 1, it deletes the files that CacheNameFilter matches for the parcel's teryt in the app's
 * external pictures folder. It then removes the database rows with that teryt from the "myparcels"
 * table. Everything is reached through buttonListener.activity, and the activity reloads its list
 * at the end.
 */
package pl.lanralor.parcel.myparcel;

import android.content.Context;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import pl.lanralor.parcel.objects.Parcel;

import app.parcel.storage.CacheNameFilter;

public final class DeleteParcelsListener implements DialogInterface.OnClickListener {
    public final DeleteButtonListener buttonListener;

    public DeleteParcelsListener(DeleteButtonListener buttonListener) {
        this.buttonListener = buttonListener;
    }

    // Removes every checked parcel: its saved images and its database row.
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The list is not changed during the loop, so the indexes stay valid. Only the database
        // and files change.
        for (int i = 0; i < this.buttonListener.activity.parcels.size(); i++) {
            Parcel parcel = (Parcel)this.buttonListener.activity.parcels.get(i);
            // Only the value 1 counts as checked; 0 or any other value leaves the parcel
            // untouched.
            if (parcel.getCheckedParcel() == 1) {
                SQLiteOpenHelper database = this.buttonListener.activity.database;
                Context context = this.buttonListener.activity.getApplication().getBaseContext();

                String teryt = parcel.getTeryt();
                File imgDirectory = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);

                // Without a readable pictures folder there are no images to delete.
                File[] toBeDeleted = imgDirectory == null ? null : imgDirectory.listFiles(new CacheNameFilter(teryt));
                List<File> toDelete = new ArrayList<>();
                for (int index = 0; toBeDeleted != null && index < toBeDeleted.length; index++) {
                    File file = toBeDeleted[index];
                    if (file.exists())
                        file.delete();
                }


                String selection = "teryt = ?";
                String[] args = {String.valueOf(teryt)};
                SQLiteDatabase db = database.getWritableDatabase();
                // Deletes every row with this teryt, so two saved rows sharing one teryt are both
                // removed.
                db.delete("myparcels", selection, args);
            }
        }
        // Runs even when no parcel was checked, so the list is reloaded on every confirmation.
        this.buttonListener.activity.refreshParcelList();
    }
}
