/*
 * Bundles the data of one property listing so it can be passed between Android components as a
 * Parcel. The data covers location strings, a coordinate list kept as a single string, a centroid,
 * area and price, customer contact details, image settings and a checked marker. Apart from the
 * constructors and the Parcel code, each method just reads or replaces one field. The Parcel
 * constructor and writeToParcel form a pair whose field order and types must match exactly, so a
 * new field has to be added to both at the same position.
 */
package pl.lanralor.parcel.objects;

import android.os.Parcel;
import android.os.Parcelable;

public class RealEstate implements Parcelable {
    private String sel_dz;
    private String terytlist;
    private String pointsBL; //lista wspolrzednych
    /**
     * Kept as float, with about seven significant decimal digits, so a coordinate like 52.2296756
     * is held roughly as 52.22968. writeFloat and readFloat keep it as a float in the Parcel.
     */
    private float centroldB,centroldL;
    /**
     * Written with writeLong and read with readLong. Reading it with any other width would
     * misalign every field after it.
     */
    private long created;
    private String description,province,district,community,precinct;
    private double area,price;

    private String customerName;
    private String customerPhone;
    private String customerEmail;
    private String customerDescription;

    private String uklad_img;
    private int width_img,height_img;
    private String box_img;
    /**
     * Although declared last, checkedParcel is serialized right after customerDescription and
     * before uklad_img, following the full constructor's parameter order.
     */
    private int checkedParcel;

    /**
     * Leaves strings null and numbers 0 until setters run.
     */
    public RealEstate(){

    }
    /**
     * Assigns each argument directly with no checks, so null strings and zero or negative area and
     * price are stored exactly as given.
     */
    public RealEstate(String sel_dz,String terytlist,String pointsBL,float centroldB,float centroldL,long created,
                      String description,String province,String district,String community,String precinct,double area,double price,
                      String customerName,String customerPhone,String customerEmail,String customerDescription
    ,int checkedParcel,String uklad_img,int width_img,int height_img, String box_img){
        this.sel_dz = sel_dz;
        this.terytlist = terytlist;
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

    public double getArea() {return area;}

    public String getBox_img() {
        return box_img;
    }

    public float getCentroldB() {
        return centroldB;
    }

    public float getCentroldL() {
        return centroldL;
    }

    public int getCheckedParcel() { return checkedParcel; }

    public String getCommunity() {
        return community;
    }

    public long getCreated() {
        return created;
    }

    public String getCustomerDescription() {
        return customerDescription;
    }

    public String getCustomerEmail() {
        return customerEmail;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getCustomerPhone() {
        return customerPhone;
    }

    public String getDescription() {
        return description;
    }

    public String getDistrict() {
        return district;
    }

    public int getHeight_img() {
        return height_img;
    }

    public String getPointsBL() {  return pointsBL; }

    public String getPrecinct() {
        return precinct;
    }

    public double getPrice() {
        return price;
    }

    public String getProvince() {
        return province;
    }

    public String getSel_dz() {
        return sel_dz;
    }

    public String getTerytlist() {
        return terytlist;
    }

    public String getUklad_img() {
        return uklad_img;
    }

    public int getWidth_img() {
        return width_img;
    }

    public void setArea(double area) { this.area = area; }

    public void setBox_img(String box_img) {
        this.box_img = box_img;
    }

    public void setCentroldB(float centroldB) { this.centroldB = centroldB;  }

    public void setCentroldL(float centroldL) { this.centroldL = centroldL;  }

    public void setCheckedParcel(int checkedParcel) { this.checkedParcel = checkedParcel;  }

    public void setCommunity(String community) { this.community = community;  }

    public void setCreated(long created) { this.created = created;  }

    public void setCustomerDescription(String customerDescription) {
        this.customerDescription = customerDescription;
    }

    public void setCustomerEmail(String customerEmail) {
        this.customerEmail = customerEmail;
    }

    public void setCustomerName(String customerName) { this.customerName = customerName;  }

    public void setCustomerPhone(String customerPhone) { this.customerPhone = customerPhone;  }

    public void setDescription(String description) { this.description = description;  }

    public void setDistrict(String district) { this.district = district;  }

    public void setHeight_img(int height_img) {  this.height_img = height_img; }

    public void setPointsBL(String pointsBL) {  this.pointsBL = pointsBL; }

    public void setPrecinct(String precinct) { this.precinct = precinct;  }

    public void setPrice(double price) { this.price = price;  }

    public void setProvince(String province) { this.province = province;  }

    public void setSel_dz(String sel_dz) { this.sel_dz = sel_dz;  }

    public void setTerytlist(String terytlist) { this.terytlist = terytlist;  }

    public void setUklad_img(String uklad_img) { this.uklad_img = uklad_img;  }

    public void setWidth_img(int width_img) {  this.width_img = width_img; }

    /**
     * Reads the 22 values in the order writeToParcel wrote them. The sequence mixes String, float,
     * long, double and int, so a read of the wrong type at any step misaligns all later fields.
     */
    public RealEstate(Parcel in) {
        sel_dz = in.readString();
        terytlist = in.readString();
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
     * Used by Android to recreate RealEstate objects from a Parcel. newArray only allocates slots,
     * all of them null.
     */
    public static final Creator<RealEstate> CREATOR = new Creator<RealEstate>() {
        @Override
        public RealEstate createFromParcel(Parcel in) {
            return new RealEstate(in);
        }

        @Override
        public RealEstate[] newArray(int size) {
            return new RealEstate[size];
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
        dest.writeString(sel_dz);
        dest.writeString(terytlist);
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
