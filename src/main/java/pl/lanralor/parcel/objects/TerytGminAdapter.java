/*
 * Adapts a list of Teryt records for a spinner-style widget. Both the selected view and each
 * drop-down row show black text of the form "NAZWA, NAZWA_DOD". The base ArrayAdapter inflates or
 * recycles each row, then this class overwrites its color and text, while count and items come
 * straight from the constructor's list.
 */
package pl.lanralor.parcel.objects;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public class TerytGminAdapter extends ArrayAdapter<Teryt> {

    private Context context;
    /**
     * The list given to the base adapter; getCount, getItem and both view methods index into it,
     * so positions must stay below its size.
     */
    private List<Teryt> values;

    public TerytGminAdapter(Context context, int textViewResourceId, List<Teryt> values) {
        super(context, textViewResourceId, values);
        this.context = context;
        this.values = values;
    }

    @Override
    public int getCount(){
        return values.size();
    }

    @Override
    public Teryt getItem(int position){
        return values.get(position);
    }

    @Override
    public long getItemId(int position){
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast requires the row layout's root to be a TextView; string concatenation prints
        // "null" for a missing NAZWA_DOD.
        TextView label = (TextView) super.getView(position, convertView, parent);
        label.setTextColor(Color.BLACK);
        label.setText((values.get(position).getNAZWA()) + ", " + values.get(position).getNAZWA_DOD());
        return label;
    }

    @Override
    public View getDropDownView(int position, View convertView,ViewGroup parent) {
        TextView label = (TextView) super.getDropDownView(position, convertView, parent);
        label.setTextColor(Color.BLACK);
        label.setText((values.get(position).getNAZWA()) + ", " + values.get(position).getNAZWA_DOD());
        return label;
    }
}
