package api;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;

// Remote service queried by method name with a pair of coordinates.
public interface GeoService {
    // Shared client that creates the service instance: GUGiK's height service (NMT), which answers
    // with the height in metres as plain text.
    Retrofit retrofit = new Retrofit.Builder()
            .baseUrl("https://services.gugik.gov.pl/nmt/")
            .addConverterFactory(ScalarsConverterFactory.create())
            .build();

    // x and y are PUWG 1992 coordinates: X northing, Y easting.
    @GET(".")
    Call<String> call(@Query("request") String method, @Query("x") double x, @Query("y") double y);
}
