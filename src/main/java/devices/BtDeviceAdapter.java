package devices;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import pl.lanralor.parcel.R;

/**
 * The bonded Bluetooth devices to choose the GNSS receiver from; a tap stores the choice
 * ("btdeviceaddress", "btdevicename"), which the NTRIP session connects to.
 */
public final class BtDeviceAdapter extends RecyclerView.Adapter<BtDeviceAdapter.Row> {
    private final Context context;
    private final ArrayList<BtDevice> devices;
    private final SharedPreferences prefs;

    public BtDeviceAdapter(Context context, ArrayList<BtDevice> devices, SharedPreferences prefs) {
        this.context = context;
        this.devices = devices;
        this.prefs = prefs;
    }

    static final class Row extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView address;

        Row(View view) {
            super(view);
            name = view.findViewById(R.id.bt_name);
            address = view.findViewById(R.id.bt_address);
        }
    }

    @NonNull
    @Override
    public Row onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Row(LayoutInflater.from(context).inflate(R.layout.bt_device_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Row row, int position) {
        BtDevice device = devices.get(position);
        row.name.setText(device.name);
        row.address.setText(device.address);
        boolean chosen = device.address.equals(prefs.getString("btdeviceaddress", ""));
        row.itemView.setBackgroundColor(chosen ? context.getColor(R.color.mybackgroundb) : Color.TRANSPARENT);
        row.itemView.setOnClickListener(v -> {
            prefs.edit().putString("btdeviceaddress", device.address).putString("btdevicename", device.name).commit();
            notifyDataSetChanged();
        });
    }

    @Override
    public int getItemCount() {
        return devices.size();
    }
}
