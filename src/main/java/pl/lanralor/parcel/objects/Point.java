/*
 * Stores one surveyed point: geographic B and L, plane X and Y, two Z values, an error, an index,
 * labels, and Uklad, which names the coordinate system the plane values belong to. Most methods
 * only read or replace one field. transfToPUWG1992 is the only method that derives values: it
 * turns B and L into X and Y and relabels Uklad. Unlike the other classes in this package, it is
 * not Parcelable.
 */
package pl.lanralor.parcel.objects;

import com.google.android.gms.common.internal.PuwgProjection;

import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * Klasa zawiera parametry Punktu
 */
public class Point {

    private double B;
    private String Data;
    private float error;
    private int I;
    private String  ID;
    /**
     * X and Y start at 0 and Uklad at WGS84, so a point whose transformation was never run reports
     * zero plane coordinates under the WGS84 label.
     */
    private double L,odlegloscDoStanowiska,X=0,Y=0;
    private String Uklad="WGS84";
    private double ZKro,Zele;
    private NumberFormat formatter = new DecimalFormat("#0.0000");



    public void setError(float error) {
        this.error = error;
    }

    public void setB(double b) {
        this.B = b;
    }

    public void setID(String id) {
        this.ID = id;
    }
    public void setI(int i) {
        this.I = i;
    }

    public void setL(double l) {
        this.L = l;
    }

    public void setData(String data) {
        Data = data;
    }

    public void setOdlegloscDoStanowiska(double odlegloscDoStanowiska) {
        this.odlegloscDoStanowiska = odlegloscDoStanowiska;
    }

    public void setUklad(String uklad) {
        Uklad = uklad;
    }

    public void setX(double x) {
        this.X = x;
    }

    public void setY(double y) {
        this.Y = y;
    }

    public void setZKro(double ZKro) {
        this.ZKro = ZKro;
    }

    public void setZele(double Zele) {
        this.Zele = Zele;
    }

    public double getB() {
        return B;
    }
    public String getData() {
        return Data;
    }

    public float getError() {
        return error;
    }

    public int getI() {
        return I;
    }

    public String getID() {
        return ID;
    }

    public double getL() {
        return L;
    }
    public double getOdlegloscDoStanowiska() {
        return odlegloscDoStanowiska;
    }
    public String getUklad() {
        return Uklad;
    }
    public double getX() {
        return X;
    }

    public double getY() {
        return Y;
    }

    public double getZKro() {
        return ZKro;
    }

    public double getZele() {
        return Zele;
    }

    /**
     * Reads B and L through the getters, stores the first two entries of the returned array as X
     * and Y, and only then changes Uklad. The result is always recomputed from B and L and never
     * from the current X and Y, so repeating the call with unchanged B and L gives the same X and
     * Y.
     */
    public void transfToPUWG1992() {
        double[] str = PuwgProjection.toPuwg1992(getB(),getL());
        setX(str[0]);
        setY(str[1]);
        setUklad("PUWG 1992");

    }
}
