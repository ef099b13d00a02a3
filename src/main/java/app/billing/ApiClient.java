/*
 * Declares a Retrofit service in which all six methods POST form-encoded fields to one base URL,
 * naming the action in the query string. The shared Retrofit instance is built once, when the
 * interface is initialized. Replies arrive either as a raw String or as a Myresponse parsed from
 * JSON.
 */
package app.billing;

import com.google.gson.Gson;

import pl.lanralor.parcel.objects.Myresponse;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ApiClient {
    /**
     * Interface fields are implicitly public static final, so every caller shares this one
     * instance.
     */
    Retrofit api = createApi();

    static Retrofit createApi(){
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
        // The trailing slash is required: Retrofit rejects a base URL whose path does not end in
        // one, and a relative path such as ?bt resolves to .../api/v1/?bt.
        retrofitBuilder.baseUrl("https://service.example/api/v1/");

        Gson gson = new Gson();
        GsonConverterFactory factory;
        factory = GsonConverterFactory.create(gson);
        // Plain-text replies (String) first, JSON replies (Myresponse) through Gson.
        retrofitBuilder.addConverterFactory(ScalarsConverterFactory.create());
        // Gson accepts any type, so registering it before the scalars factory would send String
        // replies through JSON parsing.
        retrofitBuilder.addConverterFactory(factory);
        return retrofitBuilder.build();
    }

    @FormUrlEncoded
    @POST("?bt")
    Call<String> sendMacAddress(@Field("macaddress")String macaddress);

    @FormUrlEncoded
    @POST("?sendtoservicesurv")
    Call<Myresponse> sendServiceSurvey(
            @Field("teryt")String teryt,
            @Field("question")String question,
            @Field("type")String type,
            @Field("phone")String phone,
            @Field("id")String id);

    @FormUrlEncoded
    @POST("?history")
    Call<Myresponse> getHistory(@Field("id")String id);

    @FormUrlEncoded
    @POST("?staticinfo")
    Call<String> postStaticInfo(
            @Field("androidID") String droidID,
            @Field("version") String version,
            @Field("parcel") String parcel);

    @FormUrlEncoded
    @POST("?lserviceorder")
    Call<String> postServiceOrder(
            @Field("androidID") String droidID,
            @Field("version") String version,
            @Field("descript") String descript);

    @FormUrlEncoded
    @POST("?backup")
    Call<String> uploadBackup(
            @Field("teryt") String teryt,
            @Field("data") String data,
            @Field("points") String points);
}
