/*
 * Holds one parcel record. It has identifiers sel_dz and teryt, a pointsBL string, two float
 * centroid values and a long creation value. It also has description, province, district,
 * community and precinct texts, area and price doubles, four customer fields, a checked flag and
 * four image fields. It implements Parcelable: all 22 fields are written and read in the same
 * order with matching types. The class name clashes with android.os.Parcel, so the platform type
 * is always written with its full name here. DeleteParcelsListener reads getTeryt and
 * getCheckedParcel, treating 1 as checked.
 */
package pl.lanralor.parcel.objects;

import android.os.Parcelable;

public class Parcel implements Parcelable
{
    private String sel_dz;
    private String teryt;
    private String pointsBL;
    /**
     * A float keeps about seven significant digits. A value near 52 is stored in steps of about
     * 0.0000038, so finer detail is lost.
     */
    private float centroldB;
    private float centroldL;
    private long created;
    private String description;
    private String province;
    private String district;
    private String community;
    private String precinct;
    private double area;
    private double price;
    private String customerName;
    private String customerPhone;
    private String customerEmail;
    private String customerDescription;
    /**
     * Int flag rather than boolean; DeleteParcelsListener treats only 1 as checked.
     */
    private int checkedParcel;
    private String uklad_img;
    private int width_img;
    private int height_img;
    private String box_img;

    /**
     * Leaves every number at 0 and every string at null.
     */
    public Parcel() {
    }

    /**
     * Each read must pair with the write at the same position and of the same type. Reading
     * created with readInt would take 4 of its 8 bytes and shift every field after it.
     */
    public Parcel(android.os.Parcel in)
    {
        sel_dz = in.readString();
        teryt = in.readString();
        pointsBL = in.readString();
        centroldB = in.readFloat();
        centroldL = in.readFloat();
        created = in.readLong();
        description = in.readString();
        province = in.readString();
        district = in.readString();
        community = in.readString();
        precinct = in.readString();
        area = in.readDouble();
        price = in.readDouble();
        customerName = in.readString();
        customerPhone = in.readString();
        customerEmail = in.readString();
        customerDescription = in.readString();
        checkedParcel = in.readInt();
        uklad_img = in.readString();
        width_img = in.readInt();
        height_img = in.readInt();
        box_img = in.readString();
    }

    /**
     * Parameters follow the field order. Neighbours of the same type, such as centroldB and
     * centroldL or width_img and height_img, can be swapped without a compile error.
     */
    public Parcel(String sel_dz, String teryt, String pointsBL, float centroldB, float centroldL, long created, String description,
                  String province, String district, String community, String precinct, double area, double price,
                  String customerName, String customerPhone, String customerEmail, String customerDescription,
                  int checkedParcel, String uklad_img, int width_img, int height_img, String box_img) {
        this.sel_dz = sel_dz;
        this.teryt = teryt;
        this.pointsBL = pointsBL;
        this.centroldB = centroldB;
        this.centroldL = centroldL;
        this.created = created;
        this.description = description;
        this.province = province;
        this.district = district;
        this.community = community;
        this.precinct = precinct;
        this.area = area;
        this.price = price;
        this.customerName = customerName;
        this.customerPhone = customerPhone;
        this.customerEmail = customerEmail;
        this.customerDescription = customerDescription;
        this.checkedParcel = checkedParcel;
        this.uklad_img = uklad_img;
        this.width_img = width_img;
        this.height_img = height_img;
        this.box_img = box_img;
    }

    /**
     * Android uses this to rebuild a record from an android.os.Parcel; newArray returns an array
     * of nulls.
     */
    public static final Creator<Parcel> CREATOR = new Creator<Parcel>() {
        @Override
        public Parcel createFromParcel(android.os.Parcel in) {
            return new Parcel(in);
        }
        @Override
        public Parcel[] newArray(int size) {
            return new Parcel[size];
        }
    };

    public String getSel_dz() {
        return sel_dz;
    }

    public void setSel_dz(String sel_dz) {
        this.sel_dz = sel_dz;
    }

    public String getTeryt() {
        return teryt;
    }

    public void setTeryt(String teryt) {
        this.teryt = teryt;
    }

    public String getPointsBL() {
        return pointsBL;
    }

    public void setPointsBL(String pointsBL) {
        this.pointsBL = pointsBL;
    }

    public float getCentroldB() {
        return centroldB;
    }

    public void setCentroldB(float centroldB) {
        this.centroldB = centroldB;
    }

    public float getCentroldL() {
        return centroldL;
    }

    public void setCentroldL(float centroldL) {
        this.centroldL = centroldL;
    }

    public long getCreated() {
        return created;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getCommunity() {
        return community;
    }

    public void setCommunity(String community) {
        this.community = community;
    }

    public String getPrecinct() {
        return precinct;
    }

    public void setPrecinct(String precinct) {
        this.precinct = precinct;
    }

    public double getArea() {
        return area;
    }

    public void setArea(double area) {
        this.area = area;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getCustomerPhone() {
        return customerPhone;
    }

    public void setCustomerPhone(String customerPhone) {
        this.customerPhone = customerPhone;
    }

    public String getCustomerEmail() {
        return customerEmail;
    }

    public void setCustomerEmail(String customerEmail) {
        this.customerEmail = customerEmail;
    }

    public String getCustomerDescription() {
        return customerDescription;
    }

    public void setCustomerDescription(String customerDescription) {
        this.customerDescription = customerDescription;
    }

    /**
     * Returns the raw flag with no range check, so a setter call with 2 leaves the parcel
     * unchecked for DeleteParcelsListener.
     */
    public int getCheckedParcel()
    {
        return checkedParcel;
    }

    public void setCheckedParcel(int checkedParcel)
    {
        this.checkedParcel = checkedParcel;
    }

    public String getUklad_img() {
        return uklad_img;
    }

    public void setUklad_img(String uklad_img) {
        this.uklad_img = uklad_img;
    }

    /**
     * Setters store any int, including 0 or negative sizes.
     */
    public int getWidth_img() {
        return width_img;
    }

    public void setWidth_img(int width_img) {
        this.width_img = width_img;
    }

    public int getHeight_img() {
        return height_img;
    }

    public void setHeight_img(int height_img) {
        this.height_img = height_img;
    }

    public String getBox_img() {
        return box_img;
    }

    public void setBox_img(String box_img) {
        this.box_img = box_img;
    }

    /**
     * 0 means no special contents, such as file descriptors, are flattened.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Adding a field means adding it at the same position here and in the android.os.Parcel
     * constructor. writeString accepts null, which readString returns as null.
     */
    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeString(sel_dz);
        dest.writeString(teryt);
        dest.writeString(pointsBL);
        dest.writeFloat(centroldB);
        dest.writeFloat(centroldL);
        dest.writeLong(created);
        dest.writeString(description);
        dest.writeString(province);
        dest.writeString(district);
        dest.writeString(community);
        dest.writeString(precinct);
        dest.writeDouble(area);
        dest.writeDouble(price);
        dest.writeString(customerName);
        dest.writeString(customerPhone);
        dest.writeString(customerEmail);
        dest.writeString(customerDescription);
        dest.writeInt(checkedParcel);
        dest.writeString(uklad_img);
        dest.writeInt(width_img);
        dest.writeInt(height_img);
        dest.writeString(box_img);
    }

}
