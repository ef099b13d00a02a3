/*
 * RecyclerView adapter that shows one row per ParcelN, using the hist_list_row layout.
 * onCreateViewHolder inflates a row and caches its TextView in a ParcelViewHolder.
 * onBindViewHolder writes the parcel's name into that TextView and attaches a ParcelClickListener.
 * The list is held by reference, so changes to it show once the adapter is notified. The Context
 * must be a SearchActivity, because the click listener casts it to one.
 */
package app.ui;

import android.content.Context;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import pl.lanralor.parcel.R;
import pl.lanralor.parcel.objects.ParcelN;

public final class ParcelAdapter extends RecyclerView.Adapter {
    public final List<ParcelN> parcels;
    public final Context context;

    public ParcelAdapter(Context context, ArrayList<ParcelN> data) {
        this.parcels = data;
        this.context = context;
        PreferenceManager.getDefaultSharedPreferences(context);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        // Passes the parent so the row gets its layout params, with attachToRoot false because
        // RecyclerView adds the view itself.
        View view = inflater.inflate(R.layout.hist_list_row, viewGroup, false);
        return new ParcelViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ParcelViewHolder holder = (ParcelViewHolder) viewHolder;
        ParcelN item  = parcels.get(position);
        String parcelName = item.getName();
        holder.nameView.setText(parcelName);
        // A fresh listener on every bind keeps a recycled row pointing at its current item.
        holder.itemView.setOnClickListener(new ParcelClickListener(this, item));

    }


    @Override
    public final int getItemCount() {
        return parcels.size();
    }

    public final class ParcelViewHolder extends RecyclerView.ViewHolder {
        public final TextView nameView;

        public ParcelViewHolder(View view) {
            super(view);
            // Looked up once per holder, so binding does not search the view tree again.
            nameView = (TextView) view.findViewById(R.id.parcel);
        }
    }
}
