/*
 * Holds a server response: error and message strings, lists of Specialist, ParcelN and Reklama
 * items, one OuserService, and appversion. merchantId, crc and price_w_groszach are filled only
 * through their setters, because neither constructor sets them. The class implements Parcelable;
 * the Parcel constructor reads error, message, the three lists, the service and appversion in that
 * order.
 */
package pl.lanralor.parcel.objects;

import android.os.Parcelable;

import java.util.List;

public class Myresponse implements Parcelable {
    private String error;
    private String message;
    private List<Specialist> listspec;
    private List<ParcelN> history;
    private List<Reklama> reklamy;
    private OuserService ouerservice;
    private int merchantId;
    private String crc;
    private int price_w_groszach;
    private String appversion;

    public Myresponse(){

    }

    /**
     * Leaves merchantId and price_w_groszach at 0 and crc at null.
     */
    public Myresponse(String error, String message, List<Specialist> listspec, List<ParcelN> history, List<Reklama> reklamy, OuserService ouerservice, String appversion) {
        this.error = error;
        this.message = message;
        this.listspec = listspec;
        this.history = history;
        this.reklamy = reklamy;
        this.ouerservice = ouerservice;
        this.appversion = appversion;

    }

    /**
     * Fields must be read in the order they were written. Each list is rebuilt through its element
     * type's CREATOR, and the service is loaded with OuserService's class loader.
     */
    public Myresponse(android.os.Parcel in) {
        error = in.readString();
        message = in.readString();
        listspec = in.createTypedArrayList(Specialist.CREATOR);
        history = in.createTypedArrayList(ParcelN.CREATOR);
        reklamy = in.createTypedArrayList(Reklama.CREATOR);
        ouerservice = in.readParcelable(OuserService.class.getClassLoader());
        appversion = in.readString();
    }

    /**
     * Android uses this to rebuild instances from a Parcel; newArray returns an array of nulls of
     * the given size.
     */
    public static final Creator<Myresponse> CREATOR = new Creator<Myresponse>() {
        @Override
        public Myresponse createFromParcel(android.os.Parcel in) {
            return new Myresponse(in);
        }

        @Override
        public Myresponse[] newArray(int size) {
            return new Myresponse[size];
        }
    };

    public String getAppversion() {
        return appversion;
    }

    public void setAppversion(String appversion) {
        this.appversion = appversion;
    }

    public OuserService getOuerservice() {
        return ouerservice;
    }

    public void setOuerservice(OuserService ouerservice) {
        this.ouerservice = ouerservice;
    }

    public String getCrc() {
        return crc;
    }

    public void setCrc(String crc) {
        this.crc = crc;
    }

    public int getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(int merchantId) {
        this.merchantId = merchantId;
    }

    public int getPrice_w_groszach() {
        return price_w_groszach;
    }

    public void setPrice_w_groszach(int price_w_groszach) {
        this.price_w_groszach = price_w_groszach;
    }

    public List<Reklama> getReklamy() {
        return reklamy;
    }

    public void setReklamy(List<Reklama> reklamy) {
        this.reklamy = reklamy;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<Specialist> getListspec() {
        return listspec;
    }

    public void setListspec(List<Specialist> listspec) {
        this.listspec = listspec;
    }

    public List<ParcelN> getHistory() {
        return history;
    }

    public void setHistory(List<ParcelN> history) {
        this.history = history;
    }

    /**
     * 0 means no special contents, such as file descriptors, are flattened.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {

    }
}
