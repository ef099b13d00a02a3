/*
 * Holds an id with a link and an image name and passes them between Android components as a
 * Parcel. The id is written and read first, followed by the two strings.
 */
package pl.lanralor.parcel.objects;

import android.os.Parcel;
import android.os.Parcelable;

public class Reklama implements Parcelable {
    private String link;
    private String imgname;
    private int id;

    public Reklama(){

    }
    public Reklama(int id,String link,String imgname) {
        this.id = id;
        this.link = link;
        this.imgname = imgname;
    }

    public int getId() {return id;}

    public String getImgname() {
        return imgname;
    }

    public String getLink() {
        return link;
    }

    public void setId(int id) { this.id = id; }

    public void setImgname(String imgname) { this.imgname = imgname; }

    public void setLink(String link) { this.link = link; }

    /**
     * The read order of id, link, imgname differs from the field declaration order. What matters
     * is that it matches writeToParcel, which uses the same sequence.
     */
    public Reklama(Parcel in) {
        id = in.readInt();
        link = in.readString();
        imgname = in.readString();
    }

    /**
     * Android uses this to rebuild instances. newArray returns slots that are all null.
     */
    public static final Creator<Reklama> CREATOR = new Creator<Reklama>() {
        @Override
        public Reklama createFromParcel(Parcel in) {
            return new Reklama(in);
        }

        @Override
        public Reklama[] newArray(int size) {
            return new Reklama[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(link);
        dest.writeString(imgname);
    }
}
