/*
 * Plain data object with an int id and five strings (title, imgbaner, email, phone,
 * urldescription) that can be passed between Android components as a Parcelable. writeToParcel
 * writes the id as an int, then the five strings, in the same order the Parcel constructor reads
 * them. Myresponse reads one instance of it through readParcelable.
 */
package pl.lanralor.parcel.objects;

import android.os.Parcelable;

public class OuserService implements Parcelable {
    private int id;
    private String title;
    private String imgbaner;
    private String email;
    private String phone;
    private String urldescription;


    /**
     * Leaves id at 0 and every string at null.
     */
    public OuserService() {
    }

    public OuserService(int id, String title, String imgbaner, String email, String phone, String urldescription) {
        this.id = id;
        this.title = title;
        this.imgbaner = imgbaner;
        this.email = email;
        this.phone = phone;
        this.urldescription = urldescription;
    }

    /**
     * The read order must match writeToParcel exactly. If title and email were swapped in only one
     * of the two, a title would arrive as the email.
     */
    public OuserService(android.os.Parcel in) {
        this.id = in.readInt();
        this.title = in.readString();
        this.imgbaner = in.readString();
        this.email = in.readString();
        this.phone = in.readString();
        this.urldescription = in.readString();
    }

    /**
     * Android uses this to rebuild instances from a Parcel; newArray returns an array of nulls.
     */
    public static final Creator<OuserService> CREATOR = new Creator<OuserService>() {
        @Override
        public OuserService createFromParcel(android.os.Parcel in) {
            return new OuserService(in);
        }

        @Override
        public OuserService[] newArray(int size) {
            return new OuserService[size];
        }
    };

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImgbaner() {
        return imgbaner;
    }

    public void setImgbaner(String imgbaner) {
        this.imgbaner = imgbaner;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getUrldescription() {
        return urldescription;
    }

    public void setUrldescription(String urldescription) {
        this.urldescription = urldescription;
    }

    @Override
    public int describeContents() {

        return 0;
    }

    /**
     * writeString accepts null, and the matching readString returns null, so empty fields travel
     * as null.
     */
    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(imgbaner);
        dest.writeString(email);
        dest.writeString(phone);
        dest.writeString(urldescription);
    }
}
