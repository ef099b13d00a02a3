package app.billing;

import com.google.gson.Gson;

import pl.lanralor.parcel.objects.Myresponse;

import s7.b_2;
import s7.h0_2;

import v7.c_2;
import v7.e_2;
import v7.o_2;

public interface ApiClient {
    /**
     * Built once when the interface is initialized and shared by every caller.
     */
    h0_2 api = createApi();

    static h0_2 createApi(){
        h0_2.b_2 retrofitBuilder = new h0_2.b_2();
        // Each endpoint below is a query string, such as ?history, resolved against this base URL.
        retrofitBuilder.a("https://service.example/api/v1/");

        Gson gson = new Gson();
        u7.a_2 factory;
        factory = new u7.a_2(gson);
        retrofitBuilder.c.add(factory);
        t7.g_2 factory2 = new t7.g_2();
        retrofitBuilder.d.add(factory2);
        return retrofitBuilder.b();
    }

    @e_2
    @o_2("?bt")
    b_2<String> sendMacAddress(@c_2("macaddress")String macaddress);

    @e_2
    @o_2("?sendtoservicesurv")
    b_2<Myresponse> sendServiceSurvey(
            @c_2("teryt")String teryt,
            @c_2("question")String question,
            @c_2("type")String type,
            @c_2("phone")String phone,
            @c_2("id")String id);

    @e_2
    @o_2("?history")
    b_2<Myresponse> getHistory(@c_2("id")String id);

    @e_2
    @o_2("?staticinfo")
    b_2<String> postStaticInfo(
            @c_2("androidID") String droidID,
            @c_2("version") String version,
            @c_2("parcel") String parcel);

    @e_2
    @o_2("?lserviceorder")
    b_2<String> postServiceOrder(
            @c_2("androidID") String droidID,
            @c_2("version") String version,
            @c_2("descript") String descript);

    @e_2
    @o_2("?backup")
    b_2<String> uploadBackup(
            @c_2("teryt") String teryt,
            @c_2("data") String data,
            @c_2("points") String points);
}
