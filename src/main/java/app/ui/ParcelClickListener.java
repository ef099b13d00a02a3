/*
 * Handles a tap on a parcel row by copying the parcel's name into the SearchActivity input. If the
 * trimmed name is not blank, it stores the name and one part of it in preferences and then runs
 * the search. Any failure shows a message instead.
 */
package app.ui;

import android.content.SharedPreferences;
import android.view.View;

import pl.lanralor.parcel.R;
import pl.lanralor.parcel.objects.ParcelN;
import pl.lanralor.parcel.search.SearchActivity;

public final class ParcelClickListener implements View.OnClickListener {

    public ParcelClickListener(ParcelAdapter holder, ParcelN parcel) {
        this.holder = holder;
        this.parcel = parcel;
    }

    public final ParcelAdapter holder;
    public final ParcelN parcel;

    @Override
    public final void onClick(View v) {
        ((SearchActivity) holder.context).parcelInput.setText(parcel.getName());
        SearchActivity activity = (SearchActivity) holder.context;
        // Blank or whitespace-only names are ignored.
        if (!activity.parcelInput.getText().toString().trim().equals("")) {
            try {
                activity.parcelNumber = activity.parcelInput.getText().toString().trim();
                SharedPreferences.Editor ed = activity.preferences.edit();
                // Splits on literal dots and keeps the third part, so "a.b.c.d" stores "c". A name
                // with fewer than three parts throws before commit, so nothing is saved.
                ed.putString("sel_dz", activity.parcelNumber.split("\\.")[2]);
                ed.putString("parcel", activity.parcelNumber);
                // commit writes synchronously, so both values are stored before the search starts.
                ed.commit();
                activity.searchParcel(activity.parcelNumber);
            } catch (Exception ex) {
                // Catches failures from the split, the preference write or searchParcel alike.
                activity.showMessage(activity.getString(R.string.m440));
            }
        }

    }

}
