/*
 * Feeds a RecyclerView with one grid cell per photo file. onCreateViewHolder inflates the cell
 * layout and keeps its two views in a Holder, and onBindViewHolder fills them for a position and
 * wires the tap. getItemCount bounds the positions by the array's length. The array is fixed at
 * construction, so a changed folder needs a new adapter.
 */
package gallery;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.io.File;

import pl.lanralor.parcel.R;
import pl.lanralor.parcel.photos.InfoPhotoActivity;

/** The photo grid: a thumbnail and the file's name per photo; a tap opens the photo. */
public final class PhotoGridAdapter extends RecyclerView.Adapter<PhotoGridAdapter.Holder> {
    private final Activity activity;
    private final File[] photos;

    public PhotoGridAdapter(Activity activity, File[] photos) {
        this.activity = activity;
        // A null array becomes empty, so getItemCount returns 0 and onBindViewHolder is never
        // asked for a position.
        this.photos = photos == null ? new File[0] : photos;
    }

    static final class Holder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView name;

        Holder(View item) {
            super(item);
            image = item.findViewById(R.id.photo_thumb);
            name = item.findViewById(R.id.photo_name);
        }
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(activity).inflate(R.layout.photo_grid_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        File photo = photos[position];
        holder.name.setText(photo.getName());
        // The image is decoded at 300 by 300 and the centre is cropped, so every thumbnail is
        // square whatever the photo's aspect ratio.
        Picasso.get().load(photo).resize(300, 300).centerCrop().into(holder.image);
        // The listener is set again on every bind, so a recycled cell opens the photo it now
        // shows. Request code 1 lets the activity read the info screen's result, such as RESULT_OK
        // after a deletion.
        holder.itemView.setOnClickListener(v -> activity.startActivityForResult(
                new Intent(activity, InfoPhotoActivity.class).putExtra("photo", photo.getAbsolutePath()), 1));
    }

    @Override
    public int getItemCount() {
        return photos.length;
    }
}
