/*
 * Keeps one territorial register entry, an id, four integer codes and two name strings, and passes
 * it between Android components as a Parcel. The five ints are written before the two strings.
 */
package pl.lanralor.parcel.objects;

import android.os.Parcel;
import android.os.Parcelable;

public class Teryt implements Parcelable {
    /**
     * These fields have package access, so other classes in this package can read or change them
     * directly without the accessors.
     */
    int id;
    int WOJ;
    int POW;
    int GMI;
    int RODZ;
    String NAZWA;
    String NAZWA_DOD;
    /**
     * Leaves all codes at 0 and both names null.
     */
    public Teryt()
    {

    }
    public Teryt(int id,int woj,int pow,int gmi,int rodz,String nazwa,String nazwa_dod)
    {
        this.id = id;
        this.WOJ = woj;
        this.POW = pow;
        this.GMI = gmi;
        this.RODZ = rodz;
        this.NAZWA = nazwa;
        this.NAZWA_DOD = nazwa_dod;
    }
    public int getId(){return this.id; }

    public int getWOJ(){return this.WOJ; }

    public int getPOW(){return this.POW; }

    public int getGMI(){return this.GMI; }

    public int getRODZ(){return this.RODZ; }

    public String getNAZWA(){return this.NAZWA; }

    public String getNAZWA_DOD(){return this.NAZWA_DOD; }

    public void setId(int id){this.id = id; }

    public void setWOJ(int woj){this.WOJ = woj; }

    public void setPOW(int pow){this.POW = pow; }

    public void setGMI(int gmi){this.GMI = gmi; }

    public void setRODZ(int rodz){ this.RODZ = rodz;}

    public void setNAZWA(String nazwa){this.NAZWA = nazwa; }

    public void setNAZWA_DOD(String nazwa_dod){this.NAZWA_DOD = nazwa_dod;}

    /**
     * Reads five ints and then two strings in the order writeToParcel writes them. A mismatch in
     * order would put values into the wrong fields.
     */
    public Teryt(Parcel in) {
        id = in.readInt();
        WOJ = in.readInt();
        POW = in.readInt();
        GMI = in.readInt();
        RODZ = in.readInt();
        NAZWA = in.readString();
        NAZWA_DOD = in.readString();
    }

    /**
     * Android uses this to rebuild Teryt objects. newArray returns an array of nulls.
     */
    public static final Creator<Teryt> CREATOR = new Creator<Teryt>() {
        @Override
        public Teryt createFromParcel(Parcel in) {
            return new Teryt(in);
        }

        @Override
        public Teryt[] newArray(int size) {
            return new Teryt[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(WOJ);
        dest.writeInt(POW);
        dest.writeInt(GMI);
        dest.writeInt(RODZ);
        dest.writeString(NAZWA);
        dest.writeString(NAZWA_DOD);
    }
}
