/*
 * Holds one point record, combining identifiers, geographic and plane coordinates, heights, an
 * error, a description, a coordinate-type code, a timestamp and a distance, and moves it between
 * Android components as a Parcel. The partial constructors fill only some fields and leave the
 * rest at 0 or null. Serialization depends on writeToParcel and the Parcel constructor walking the
 * fields in exactly the same order.
 */
package pl.lanralor.parcel.objects;

import android.os.Parcel;
import android.os.Parcelable;

public class Point2 implements Parcelable {
    private int id;
    private int object_id;
    private String point_id;
    private double point_b;
    private double point_l;
    private double point_hel;
    private double point_error;
    private String point_desc;
    private double point_x;
    private double point_y;
    private double point_h;
    private int point_type_coor;
    private double distanceToMe;
    private String point_created_at;

    /**
     * Leaves every field at its default, so the record must be filled through the setters.
     */
    public Point2(){

    }
    /**
     * Sets only the plane coordinates. For example, new Point2(10.5, 20.0) still has id 0 and
     * point_desc null, and those defaults are what writeToParcel sends.
     */
    public Point2(double point_x,double point_y){
        this.point_x = point_x;
        this.point_y = point_y;
    }
    public Point2(int id,double point_b,double point_l,double point_x,double point_y)
    {
        this.id = id;
        this.point_b = point_b;
        this.point_l = point_l;
        this.point_x = point_x;
        this.point_y = point_y;
    }
    /**
     * Same as the five-argument form but also sets point_h. object_id, point_id, point_hel, error,
     * description, type, timestamp and distance stay unset.
     */
    public Point2(int id,double point_b,double point_l,double point_x,double point_y,double point_h)
    {
        this.id = id;
        this.point_b = point_b;
        this.point_l = point_l;
        this.point_x = point_x;
        this.point_y = point_y;
        this.point_h = point_h;
    }
    /**
     * Full constructor. Its parameter order, with point_desc after point_h, is the order the
     * Parcel code uses, not the order in which the fields are declared.
     */
    public Point2(int id,int object_id,String point_id,double point_b,double point_l,double point_hel,double point_error,double point_x,double point_y,double point_h,String point_desc,int point_type_coor,String point_created_at,double distanceToMe) {
        this.id = id;
        this.object_id = object_id;
        this.point_id = point_id;
        this.point_b = point_b;
        this.point_l = point_l;
        this.point_hel = point_hel;
        this.point_error = point_error;
        this.point_x = point_x;
        this.point_y = point_y;
        this.point_h = point_h;
        this.point_type_coor = point_type_coor;
        this.point_desc = point_desc;
        this.point_created_at = point_created_at;
        this.distanceToMe = distanceToMe;
    }

    public double getDistanceToMe() {return distanceToMe;}

    public int getId() {return id;}

    public int getObject_id() {return object_id; }

    public double getPoint_b() {return point_b;}

    public String getPoint_created_at() { return point_created_at; }

    public String getPoint_desc() {return point_desc;}

    public double getPoint_error() {return point_error; }

    public double getPoint_h() { return point_h; }

    public double getPoint_hel() {return point_hel;}

    public String getPoint_id() { return point_id; }

    public double getPoint_l() { return point_l; }

    public int getPoint_type_coor() { return point_type_coor; }

    public double getPoint_x() { return point_x; }

    public double getPoint_y() {return point_y; }

    public void setDistanceToMe(double distanceToMe) { this.distanceToMe = distanceToMe; }

    public void setId(int id) { this.id = id; }

    public void setObject_id(int object_id) { this.object_id = object_id; }

    public void setPoint_b(double point_b) { this.point_b = point_b; }

    public void setPoint_created_at(String point_created_at) { this.point_created_at = point_created_at; }

    public void setPoint_desc(String point_desc) { this.point_desc = point_desc; }

    public void setPoint_error(double point_error) { this.point_error = point_error; }

    public void setPoint_h(double point_h) { this.point_h = point_h; }

    public void setPoint_hel(double point_hel) {  this.point_hel = point_hel; }

    public void setPoint_id(String point_id) { this.point_id = point_id; }

    public void setPoint_l(double point_l) { this.point_l = point_l; }

    public void setPoint_type_coor(int point_type_coor) {  this.point_type_coor = point_type_coor; }

    public void setPoint_x(double point_x) { this.point_x = point_x; }

    public void setPoint_y(double point_y) { this.point_y = point_y; }

    /**
     * Reads the fields in the sequence writeToParcel writes them. Ints, strings and doubles take
     * different space in a Parcel, so a single read out of place or of the wrong type shifts every
     * later value.
     */
    public Point2(Parcel in) {
        id = in.readInt();
        object_id = in.readInt();
        point_id = in.readString();
        point_b = in.readDouble();
        point_l = in.readDouble();
        point_hel = in.readDouble();
        point_error = in.readDouble();
        point_x = in.readDouble();
        point_y = in.readDouble();
        point_h = in.readDouble();
        point_desc = in.readString();
        point_type_coor = in.readInt();
        point_created_at = in.readString();
        distanceToMe = in.readDouble();
    }

    /**
     * Android looks up this static CREATOR to rebuild instances and typed arrays. newArray returns
     * an array of nulls of the requested size.
     */
    public static final Creator<Point2> CREATOR = new Creator<Point2>() {
        @Override
        public Point2 createFromParcel(Parcel in) {
            return new Point2(in);
        }

        @Override
        public Point2[] newArray(int size) {
            return new Point2[size];
        }
    };

    /**
     * Returns 0 because no field is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(object_id);
        dest.writeString(point_id);
        dest.writeDouble(point_b);
        dest.writeDouble(point_l);
        dest.writeDouble(point_hel);
        dest.writeDouble(point_error);
        dest.writeDouble(point_x);
        dest.writeDouble(point_y);
        dest.writeDouble(point_h);
        dest.writeString(point_desc);
        dest.writeInt(point_type_coor);
        dest.writeString(point_created_at);
        dest.writeDouble(distanceToMe);
    }
}
