/*
 * A mutable sample of position, orientation, satellite fix and dilution-of-precision values that
 * Android can pass between components as a Parcelable. writeToParcel flattens every field in a
 * fixed order, and CREATOR rebuilds an instance through the Parcel constructor, which reads them
 * back in that same order. clear() resets every field to zero, or null for label.
 */
package app.track;

import android.os.Parcel;
import android.os.Parcelable;

public final class TrackPoint implements Parcelable {
    
    /**
     * The framework uses this to rebuild instances: createFromParcel delegates to the Parcel
     * constructor, and newArray returns an array of nulls of the requested size.
     */
    public static final Parcelable.Creator<TrackPoint> CREATOR = new Parcelable.Creator<TrackPoint>() {
        @Override
        public final TrackPoint createFromParcel(Parcel source) {
            return new TrackPoint(source);
        }

        @Override
        public final TrackPoint[] newArray(int size) {
            return new TrackPoint[size];
        }
    };
    public long timestamp;
    public double positionX;
    public double positionY;
    public double positionZ;
    public double offsetX;
    public double offsetY;
    public double heading;
    public double pitch;
    public double roll;
    public double bearing;
    public int satelliteCount;
    public int fixStatus;
    public double accuracy;
    public double horizontalDop;
    public double verticalDop;
    public String label;

    /**
     * Sets only the position. Offsets are zeroed explicitly, while timestamp, orientation and fix
     * fields keep their Java defaults.
     */
    public TrackPoint(double x, double y, double z) {
        positionX = x;
        positionY = y;
        positionZ = z;
        offsetX = 0.0;
        offsetY = 0.0;
    }

    public final void clear() {
        timestamp = 0L;
        positionX = 0.0;
        positionY = 0.0;
        positionZ = 0.0;
        offsetX = 0.0;
        offsetY = 0.0;
        heading = 0.0;
        pitch = 0.0;
        roll = 0.0;
        bearing = 0.0;
        satelliteCount = 0;
        fixStatus = 0;
        accuracy = 0.0;
        horizontalDop = 0.0;
        verticalDop = 0.0;
        label = null;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // The write order is the format, so any field added, removed or reordered here must be
        // mirrored in the Parcel constructor, or every later value is read from the wrong bytes.
        dest.writeLong(timestamp);
        dest.writeDouble(positionX);
        dest.writeDouble(positionY);
        dest.writeDouble(positionZ);
        dest.writeDouble(offsetX);
        dest.writeDouble(offsetY);
        dest.writeDouble(heading);
        dest.writeDouble(pitch);
        dest.writeDouble(roll);
        dest.writeDouble(bearing);
        dest.writeInt(satelliteCount);
        dest.writeInt(fixStatus);
        dest.writeDouble(accuracy);
        dest.writeDouble(horizontalDop);
        dest.writeDouble(verticalDop);
        // writeString accepts null, so an unset label round-trips as null.
        dest.writeString(label);
    }

    /**
     * Leaves every field at its Java default, the same state clear() produces.
     */
    public TrackPoint() {}

    // Parcelable reconstructor
    public TrackPoint(Parcel source) {
        // Types and sequence match writeToParcel exactly: long, nine doubles, two ints, three
        // doubles, then the string.
        timestamp = source.readLong();
        positionX = source.readDouble();
        positionY = source.readDouble();
        positionZ = source.readDouble();
        offsetX = source.readDouble();
        offsetY = source.readDouble();
        heading = source.readDouble();
        pitch = source.readDouble();
        roll = source.readDouble();
        bearing = source.readDouble();
        satelliteCount = source.readInt();
        fixStatus = source.readInt();
        accuracy = source.readDouble();
        horizontalDop = source.readDouble();
        verticalDop = source.readDouble();
        label = source.readString();
    }
}
