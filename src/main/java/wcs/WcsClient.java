/*
 * Declares Retrofit calls to the orthophoto WCS at two relative paths, StandardResolution and
 * HighResolution, which take identical query parameters. The Retrofit instance has no converter,
 * so each call returns a raw ResponseBody that the caller must read and close. The base URL ends
 * with a slash, which Retrofit needs to resolve the relative paths.
 */
package wcs;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Query;

// GUGiK's orthophoto Web Coverage Service: GetCoverage answers with a GeoTIFF of the box.
public interface WcsClient {
    /**
     * Held as an interface constant; a service implementation is obtained with
     * retrofit.create(WcsClient.class).
     */
    Retrofit retrofit = new Retrofit.Builder()
            .baseUrl("https://mapy.geoportal.gov.pl/wss/service/PZGIK/ORTO/WCS/")
            .build();

    /**
     * Each argument is sent under the query name shown and URL-encoded by Retrofit; BBOX is one
     * string, so its order and separators are up to the caller.
     */
    @GET("StandardResolution")
    Call<ResponseBody> getCoverage(@Query("SERVICE") String service, @Query("VERSION") String version,
                                   @Query("COVERAGE") String coverage, @Query("REQUEST") String request,
                                   @Query("CRS") String crs, @Query("RESPONSE_CRS") String responseCrs,
                                   @Query("BBOX") String bbox, @Query("WIDTH") int width,
                                   @Query("HEIGHT") int height, @Query("FORMAT") String format);

    @GET("HighResolution")
    Call<ResponseBody> getCoverageHighRes(@Query("SERVICE") String service, @Query("VERSION") String version,
                                          @Query("COVERAGE") String coverage, @Query("REQUEST") String request,
                                          @Query("CRS") String crs, @Query("RESPONSE_CRS") String responseCrs,
                                          @Query("BBOX") String bbox, @Query("WIDTH") int width,
                                          @Query("HEIGHT") int height, @Query("FORMAT") String format);
}
