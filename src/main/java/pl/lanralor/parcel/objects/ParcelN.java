/*
 * Holds a name and a creation-time string and passes them between Android components as a Parcel.
 * The Parcel constructor and writeToParcel must use the same order, name first.
 */
package pl.lanralor.parcel.objects;

import android.os.Parcel;
import android.os.Parcelable;

public class ParcelN implements Parcelable {
    private String name;
    private String created_at;
    /**
     * Reads the two strings in the order writeToParcel wrote them. Swapping the two reads would
     * swap the values without any error.
     */
    public ParcelN(Parcel in) {
        name = in.readString();
        created_at = in.readString();
    }
    public static final Creator<ParcelN> CREATOR = new Creator<ParcelN>() {
        @Override
        public ParcelN createFromParcel(Parcel in) {
            return new ParcelN(in);
        }

        @Override
        public ParcelN[] newArray(int size) {
            return new ParcelN[size];
        }
    };

    public ParcelN() {
    }
    public ParcelN(String name, String created_at) {
        this.name = name;
        this.created_at = created_at;
    }

    public String getName() {
        return name;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns 0 because the object holds only strings and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(created_at);
    }
}
