package download;

import pl.lanralor.parcel.myparcel.InfoMyParcelActivity;

/** The high-resolution orthophoto of a saved parcel. */
public final class WcsHrCallback extends WcsFileCallback {
    public WcsHrCallback(InfoMyParcelActivity activity) {
        super(activity, "orto_high_res_infodzialka.tiff");
    }
}
