package download;

import pl.lanralor.parcel.myparcel.InfoMyParcelActivity;

/** The standard-resolution orthophoto of a saved parcel. */
public final class WcsSdCallback extends WcsFileCallback {
    public WcsSdCallback(InfoMyParcelActivity activity) {
        super(activity, "orto_standard_res_infodzialka.tiff");
    }
}
