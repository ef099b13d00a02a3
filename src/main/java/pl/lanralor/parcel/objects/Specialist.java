/*
 * Describes a specialist company listing with three teryt strings, contact and image data, a type
 * code and a status, and moves it between Android components as a Parcel. Aside from plain
 * accessors, the only logic is serialization. writeToParcel and the Parcel constructor walk the
 * sixteen fields in the same order as the full constructor and the field declarations.
 */
package pl.lanralor.parcel.objects;

import android.os.Parcel;
import android.os.Parcelable;

public class Specialist implements Parcelable {
    private int id;
    private int typ_spec;
    private String teryt1;
    private String teryt2;
    private String teryt3;
    private String company;
    private String nip;
    private String address;
    private String img_baner;
    private String img_logo;
    private String www;
    private String email;
    private String phone;
    private String description;
    private int status;
    private String created_at;

    /**
     * Leaves ints at 0 and strings null until the setters run.
     */
    public Specialist(){

    }

    /**
     * Copies each argument as given. Strings may be null and are then written to a Parcel as null.
     */
    public Specialist(int id,int typ_spec,String teryt1,String teryt2,String teryt3,
                      String company,String nip,String address,String img_baner,String img_logo,
                      String www,String email,String phone,String description,int status,String created_at){
        this.id = id;
        this.typ_spec = typ_spec;
        this.teryt1 = teryt1;
        this.teryt2 = teryt2;
        this.teryt3 = teryt3;
        this.company = company;
        this.nip = nip;
        this.address = address;
        this.img_baner = img_baner;
        this.img_logo = img_logo;
        this.www = www;
        this.email = email;
        this.phone = phone;
        this.description = description;
        this.status = status;
        this.created_at = created_at;
    }

    public String getAddress() { return address; }

    public String getCompany() {
        return company;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getDescription() { return description; }

    public String getEmail() {
        return email;
    }

    public int getId() {
        return id;
    }

    public String getImg_baner() {
        return img_baner;
    }

    public String getImg_logo() {
        return img_logo;
    }

    public String getNip() {
        return nip;
    }

    public String getPhone() {
        return phone;
    }

    public int getStatus() {return status;  }

    public String getTeryt1() {
        return teryt1;
    }

    public String getTeryt2() {
        return teryt2;
    }

    public String getTeryt3() {
        return teryt3;
    }

    public int getTyp_spec() {
        return typ_spec;
    }

    public String getWww() {
        return www;
    }

    public void setAddress(String address) { this.address = address; }

    public void setCompany(String company) { this.company = company; }

    public void setCreated_at(String created_at) { this.created_at = created_at; }

    public void setDescription(String description) { this.description = description; }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImg_baner(String img_baner) {  this.img_baner = img_baner; }

    public void setImg_logo(String img_logo) {
        this.img_logo = img_logo;
    }

    public void setNip(String nip) {
        this.nip = nip;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setStatus(int status) { this.status = status;  }

    public void setTeryt1(String teryt1) {
        this.teryt1 = teryt1;
    }

    public void setTeryt2(String teryt2) { this.teryt2 = teryt2; }

    public void setTeryt3(String teryt3) {
        this.teryt3 = teryt3;
    }

    public void setTyp_spec(int typ_spec) {
        this.typ_spec = typ_spec;
    }

    public void setWww(String www) {  this.www = www;  }


    /**
     * Reads two ints, then twelve strings, then an int and a final string, mirroring
     * writeToParcel. Adding a field to only one of the two methods shifts every value after it.
     */
    public Specialist(Parcel in) {
        id = in.readInt();
        typ_spec = in.readInt();
        teryt1 = in.readString();
        teryt2 = in.readString();
        teryt3 = in.readString();
        company = in.readString();
        nip = in.readString();
        address = in.readString();
        img_baner = in.readString();
        img_logo = in.readString();
        www = in.readString();
        email = in.readString();
        phone = in.readString();
        description = in.readString();
        status = in.readInt();
        created_at = in.readString();
    }

    /**
     * Android uses this CREATOR to rebuild Specialist objects. newArray gives an array of nulls.
     */
    public static final Creator<Specialist> CREATOR = new Creator<Specialist>() {
        @Override
        public Specialist createFromParcel(Parcel in) {
            return new Specialist(in);
        }

        @Override
        public Specialist[] newArray(int size) {
            return new Specialist[size];
        }
    };

    /**
     * Returns 0 since the object holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(typ_spec);
        dest.writeString(teryt1);
        dest.writeString(teryt2);
        dest.writeString(teryt3);
        dest.writeString(company);
        dest.writeString(nip);
        dest.writeString(address);
        dest.writeString(img_baner);
        dest.writeString(img_logo);
        dest.writeString(www);
        dest.writeString(email);
        dest.writeString(phone);
        dest.writeString(description);
        dest.writeInt(status);
        dest.writeString(created_at);
    }
}
